/*
 * Provides one section of a vlayout DelegateAdapter, with one item_question_bank row per
 * CategoryInfo. The section's layout comes from the LayoutHelper given to the constructor. Tapping
 * a row passes that category to QuestionBankChooseListener.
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
import com.zenmenix.ol.model.CategoryInfo;
import com.sellalin.mylibrary.GlobalConstant;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class QuestionBankAdapter extends DelegateAdapter.Adapter<QuestionBankAdapter.ViewHolder> {
    private Context mContext;
    private List<CategoryInfo> mTermList;
    private QuestionBankChooseListener mItemClickListener;
    /**
     * Supplied by the caller and returned as is, so the caller picks how this section is arranged.
     */
    private LayoutHelper helper;

    public QuestionBankAdapter(Context context, LayoutHelper helper) {
        mContext = context;
        this.helper = helper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The DelegateAdapter asks each sub-adapter for its helper to place that section's items.
        return helper;
    }

    public void setTermList(List<CategoryInfo> termList) {
        mTermList = termList;
        notifyDataSetChanged();
    }

    public void setItemClickListener(QuestionBankChooseListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_question_bank, null);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Guards the index lookup when no list has been set.
        if (mTermList == null || mTermList.isEmpty()) {
            return;
        }
        // final so the click listener below can capture this row's category.
        final CategoryInfo info = mTermList.get(position);

        // Image address is GlobalConstant.PIC_ADDRESS with questionpic appended.
        holder.sdvQuestionBank.setImageURI(GlobalConstant.PIC_ADDRESS + info.questionpic);
        holder.tvQuestionName.setText(info.name);

        // The listener is rebuilt on each bind, so a reused holder reports the category it now
        // shows.
        holder.llTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onQuestionBankClick(info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only null is checked here; an empty list still gives 0 through size().
        return mTermList == null ? 0 : mTermList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvQuestionBank;
        TextView tvQuestionName;
        LinearLayout llTerm;

        public ViewHolder(View view) {
            super(view);
            llTerm = (LinearLayout) view.findViewById(R.id.ll_recommend);
            sdvQuestionBank = (SimpleDraweeView) view.findViewById(R.id.sdv_recommend_one);
            tvQuestionName = (TextView) view.findViewById(R.id.tv_question_name);
        }
    }

    public interface QuestionBankChooseListener {
        /**
         * Called with the CategoryInfo captured when the tapped row was bound.
         */
        void onQuestionBankClick(CategoryInfo courseInfo);
    }
}
