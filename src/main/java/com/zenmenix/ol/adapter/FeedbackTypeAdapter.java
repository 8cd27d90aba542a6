/*
 * Shows feedback categories as text rows and highlights one of them. setData supplies the
 * categories and setSelected records the chosen position, and both redraw the list. getView
 * colours the chosen row dark and the others gray. mSelectPosition starts at 0, so the first row
 * is highlighted until setSelected is called.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.res.FeedBackCateInfo;

import java.util.List;

public class FeedbackTypeAdapter extends BaseAdapter{

    private List<FeedBackCateInfo> mDataList;
    private Context mContext;
    private int mSelectPosition;

    public FeedbackTypeAdapter(Context context){
        mContext = context;
    }

    public void setData(List<FeedBackCateInfo> list){
        mDataList = list;
        notifyDataSetChanged();
    }

    public void setSelected(int position){
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public FeedBackCateInfo getItem(int position) {
        // Out-of-range positions return null instead of throwing. With an empty list getCount is 0
        // and the upper bound is -1, so every position returns null.
        if ( position < 0 || position > getCount() - 1 ){
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the category's cateId, not the position.
        return mDataList.get(position).cateId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_type, null);
            TextView tvType = (TextView) convertView.findViewById(R.id.tv_type);
            // The TextView is stored as the row's tag, so recycled rows skip findViewById.
            convertView.setTag(tvType);
        }
        TextView tvType = (TextView) convertView.getTag();

        if(mDataList == null){
            return convertView;
        }
        tvType.setText(mDataList.get(position).cateName);
        showSelected(tvType, position);
        return convertView;
    }

    private void showSelected(TextView tv, int position){
        if (mSelectPosition == position){
            tv.setTextColor(mContext.getResources().getColor(R.color.black_1D0F00));
        }else{
            tv.setTextColor(mContext.getResources().getColor(R.color.gray_9));
        }
    }


}
