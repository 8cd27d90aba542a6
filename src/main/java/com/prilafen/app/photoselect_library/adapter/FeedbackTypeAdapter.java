/*
 * List adapter for feedback type labels, with one position drawn as selected. setSelected stores
 * that index and redraws. getView reuses each row's TextView from its tag, sets the label, then
 * styles it by comparing the row position with the stored index.
 */
package com.prilafen.app.photoselect_library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilafen.app.photoselect_library.R;

import java.util.List;

public class FeedbackTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mDataList;
    /**
     * Defaults to 0, so the first label is shown as selected until setSelected is called; an index
     * that matches no row selects none.
     */
    private int mSelectPosition;

    public FeedbackTypeAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public String getItem(int position) {
        // Positions outside the list return null instead of going to the list.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView typeView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_type, null);
            typeView = (TextView) convertView.findViewById(R.id.tv_type);
            // The tag holds the TextView directly, with no separate holder class.
            convertView.setTag(typeView);
        } else {
            typeView = (TextView) convertView.getTag();
        }

        if (mDataList == null) {
            return convertView;
        }

        typeView.setText(mDataList.get(position));
        showSelected(typeView, position);
        return convertView;
    }

    private void showSelected(TextView view, int position) {
        if (mSelectPosition == position) {
            // The selected row gets the app-colored rounded background and white text; every other
            // row gets the gray background and gray text, so recycled rows are always restyled.
            view.setBackgroundResource(R.drawable.bg_corner_4dp_app_default_color);
            view.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            view.setBackgroundResource(R.drawable.bg_rect_container_shape_gray_dark);
            view.setTextColor(mContext.getResources().getColor(R.color.gray_9));
        }
    }
}
