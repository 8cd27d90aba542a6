/*
 * A ListView adapter that shows ten answer rows from the item_question_answer layout. It caches
 * each row's check box and text view in a tag holder but puts no data into them.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenmenix.ol.R;

public class AnswerAdapter extends BaseAdapter {
    private final Context mContext;

    public AnswerAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view. The looked-up child views are
        // stored in the row's tag so a reused row can skip the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_question_answer, null);
            viewHolder.mCheckBox= (CheckBox) convertView.findViewById(R.id.cb_answer_check);
            viewHolder.tvAnswer= (TextView) convertView.findViewById(R.id.tv_answer_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        return convertView;
    }

    @Override
    public int getCount() {
        // The row count is fixed at ten and does not depend on any data.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the child views of one row. It is stored as the row view's tag.
     */
    public class ViewHolder {
        CheckBox mCheckBox;
        TextView tvAnswer;
    }
}
