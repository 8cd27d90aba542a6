/*
 * Adds a single fixed picture row from item_home_question_img as one vlayout DelegateAdapter
 * section. It takes no data list and has no click handling. Its layout is decided by the
 * LayoutHelper passed in.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.zenmenix.ol.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class QuestionBankImgAdapter extends DelegateAdapter.Adapter<QuestionBankImgAdapter.ViewHolder> {
    private Context mContext;
    private LayoutHelper helper;

    public QuestionBankImgAdapter(Context context, LayoutHelper helper) {
        mContext = context;
        this.helper = helper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the caller's helper unchanged for this section.
        return helper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_home_question_img, null);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Loads a bundled drawable on each bind, so the row shows the same picture wherever it is
        // recycled.
        holder.sdvBankImg.setImageResource(R.drawable.img_home_bank_picture);
    }

    @Override
    public int getItemCount() {
        // Always one item, so the section takes space even before any other data loads.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvBankImg;

        public ViewHolder(View view) {
            super(view);
            sdvBankImg = (SimpleDraweeView) view.findViewById(R.id.sdv_question_bank_img);
        }
    }
}
