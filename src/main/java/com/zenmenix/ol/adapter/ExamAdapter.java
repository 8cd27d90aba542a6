/*
 * Lists test papers in a RecyclerView; each row shows a TestpaperRes title, and a tap sends that
 * paper to the onExamClickListener. A divider separates the rows, and the last row hides it.
 * setTermList supplies the list and redraws.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.res.TestpaperRes;

import java.util.List;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ViewHolder> {

    /**
     * Optional; checked for null at tap time, so it can be set after rows are bound.
     */
    private onExamClickListener mItemClickListener;

    private Context mContext;

    private List<TestpaperRes> mTermList;


    public ExamAdapter(Context context) {
        this.mContext = context;
    }

    public void setTermList(List<TestpaperRes> list) {
        mTermList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(onExamClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public ExamAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.item_excercise_test, null));
    }

    @Override
    public void onBindViewHolder(final ExamAdapter.ViewHolder holder, int position) {
        if (mTermList == null || mTermList.isEmpty()) {
            return;
        }
        final TestpaperRes info = mTermList.get(position);
        if (info == null) {
            return;
        }
        holder.tvExamName.setText(info.title);
        // Captures this bind's paper, so a tap reports the paper shown when the row was bound.
        holder.rlTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mItemClickListener) {
                    mItemClickListener.onExamClick(info);
                }
            }
        });
        // The divider is hidden only on the last row. Both branches set it because a recycled
        // holder may have been the last row before. With three papers, positions 0 and 1 show it
        // and position 2 hides it.
        if (position == mTermList.size() - 1) {
            holder.viewDivider.setVisibility(View.GONE);
        } else {
            holder.viewDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mTermList == null || mTermList.isEmpty() ? 0 : mTermList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlTerm;
        TextView tvExamName;
        View viewDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            rlTerm = (RelativeLayout) itemView.findViewById(R.id.rl_exam);
            tvExamName = (TextView) itemView.findViewById(R.id.tv_test_name);
            viewDivider = itemView.findViewById(R.id.view_divider);
        }
    }


    public interface onExamClickListener {
        void onExamClick(TestpaperRes info);
    }

}
