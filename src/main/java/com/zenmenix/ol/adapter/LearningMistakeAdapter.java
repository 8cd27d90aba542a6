/*
 * Feeds a vlayout DelegateAdapter section with ErrorExamInfo rows, showing each item's addtime and
 * title. The LayoutHelper passed to the constructor is what onCreateLayoutHelper returns, so the
 * caller chooses how the rows are arranged. setTermList replaces the list and redraws. Tapping a
 * row passes its item to the LearningMistakeClickListener if one is set.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.res.ErrorExamInfo;

import java.util.List;

public class LearningMistakeAdapter extends DelegateAdapter.Adapter<LearningMistakeAdapter.ViewHolder> {

    /**
     * Kept by reference from setTermList; while it is null the section has zero rows.
     */
    private List<ErrorExamInfo> mTermList;
    private Context mContext;

    public LearningMistakeAdapter(Context context, LayoutHelper helper) {
        this.mContext = context;
        this.helper = helper;
    }


    private LayoutHelper helper;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    public void setTermList(List<ErrorExamInfo> termList) {
        this.mTermList = termList;
        notifyDataSetChanged();
    }

    private LearningMistakeClickListener mItemClickListener;

    public void setItemClickListener(LearningMistakeClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public LearningMistakeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is used for inflation, so the layout root's size attributes are not applied.
        return new LearningMistakeAdapter.ViewHolder(View.inflate(mContext, R.layout.item_learning_mistakes_collection, null));
    }

    @Override
    public void onBindViewHolder(final LearningMistakeAdapter.ViewHolder itemHolder, int position) {
        if (mTermList == null || mTermList.isEmpty()) {
            return;
        }
        final ErrorExamInfo info = mTermList.get(position);
        // A null entry returns early, leaving the recycled row with its previous texts and click
        // listener.
        if (info == null) {
            return;
        }
        itemHolder.tvTime.setText(info.addtime);
        itemHolder.tvContent.setText(info.title);

        // info is final and captured here, so the tap reports the item bound to this row, not
        // whatever the list holds when the tap happens.
        itemHolder.llTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mItemClickListener) {
                    mItemClickListener.onMistakeClick(info);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return (null == mTermList) ? 0 : mTermList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llTerm;
        TextView tvTime;
        TextView tvTimeDetail;
        TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            llTerm = itemView.findViewById(R.id.ll_content);
            tvTime = itemView.findViewById(R.id.tv_mistake_time);
            tvTimeDetail = itemView.findViewById(R.id.tv_mistake_time_detail);
            tvContent = itemView.findViewById(R.id.tv_question_content);
        }
    }


    public interface LearningMistakeClickListener {
        void onMistakeClick(ErrorExamInfo info);
    }
}
