/*
 * Lists filter categories as single-choice rows, each showing a CategoryInfo name and a check mark
 * on the chosen one. A tap passes the category to the FilterClickListener, records its position in
 * mSelctePosition and redraws every row, so only that row shows the check. setTermList supplies
 * the list and redraws.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CategoryInfo;

import java.util.List;

public class DefaultFilterAdapter extends RecyclerView.Adapter<DefaultFilterAdapter.ViewHolder> {

    private FilterClickListener mItemClick;

    private Context mContext;

    private List<CategoryInfo> mTermList;

    /**
     * Position of the chosen row; -1 matches no position, so no check mark shows until the first
     * tap.
     */
    private int mSelctePosition = -1;

    public DefaultFilterAdapter(Context context) {
        this.mContext = context;
    }

    public void setTermList(List<CategoryInfo> list) {
        mTermList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(FilterClickListener itemClick) {
        this.mItemClick = itemClick;
    }

    @Override
    public DefaultFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.item_filter_type, null));
    }

    @Override
    public void onBindViewHolder(final DefaultFilterAdapter.ViewHolder holder, final int position) {
        if (mTermList == null || mTermList.get(position) == null) {
            return;
        }
        final CategoryInfo info = mTermList.get(position);
        holder.tvType.setText(info.name);
        holder.llTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection moves only when a listener is set, so without one a tap changes
                // nothing. The entry is read again from the current list at tap time.
                if (mItemClick != null && mTermList.get(position) != null) {
                    mItemClick.onFilterClick(mTermList.get(position));
                    mSelctePosition = position;
                    notifyDataSetChanged();
                }
            }
        });
        // Both branches are needed because a holder bound before the selection moved still shows
        // its old check state.
        if (mSelctePosition == position) {
            holder.ivChecked.setVisibility(View.VISIBLE);
        } else {
            holder.ivChecked.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only at the same
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return mTermList == null ? 0 : mTermList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llTerm;
        ImageView ivChecked;
        TextView tvType;

        public ViewHolder(View itemView) {
            super(itemView);
            llTerm = (LinearLayout) itemView.findViewById(R.id.ll_content);
            ivChecked = (ImageView) itemView.findViewById(R.id.iv_checked);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }


    public interface FilterClickListener {
        void onFilterClick(CategoryInfo info);
    }

}
