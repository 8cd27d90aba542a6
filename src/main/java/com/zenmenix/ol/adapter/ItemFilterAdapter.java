/*
 * Lists CategoryInfo names for picking a filter, with an optional time line under each name and a
 * divider between rows. The caller supplies a Context and passes the list to setTermList, which
 * replaces it and redraws. It registers a FilterClickListener to hear taps. A tap reports the
 * tapped item, records its index in mSelctePosition and redraws all rows.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CategoryInfo;

import java.util.List;

public class ItemFilterAdapter extends RecyclerView.Adapter<ItemFilterAdapter.ViewHolder> {


    private List<CategoryInfo> mTermList;
    private Context mContext;


    public ItemFilterAdapter(Context context) {
        this.mContext = context;
    }

    public void setTermList(List<CategoryInfo> termList) {
        this.mTermList = termList;
        notifyDataSetChanged();
    }

    private FilterClickListener mItemClick;

    public void setItemClickListener(FilterClickListener itemClick) {
        mItemClick = itemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.item_select_type, null));
    }

    /**
     * -1 means no row has been tapped yet.
     */
    private int mSelctePosition = -1;

    @Override
    public void onBindViewHolder(final ViewHolder itemHolder, final int position) {
        // A null entry returns before the click listener is set, so a recycled row keeps its
        // previous listener and texts.
        if (mTermList == null || mTermList.get(position) == null) {
            return;
        }
        CategoryInfo info = mTermList.get(position);
        itemHolder.tvType.setText(info.name);
        itemHolder.llTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null && mTermList.get(position) != null) {
                    mItemClick.onFilterClick(mTermList.get(position));
                    mSelctePosition = position;
                    notifyDataSetChanged();
                }
            }
        });
        // The time line is hidden for a null or empty time, so it takes no space. Both branches
        // set visibility because rows are reused.
        if (!TextUtils.isEmpty(info.time)) {
            itemHolder.tvTime.setVisibility(View.VISIBLE);
            itemHolder.tvTime.setText(info.time);
        } else {
            itemHolder.tvTime.setVisibility(View.GONE);
        }

        // With 3 rows, only row 2 hides its divider.
        if (position == mTermList.size() - 1) {
            itemHolder.dividerView.setVisibility(View.GONE);
        } else {
            itemHolder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return (mTermList == null) ? 0 : mTermList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are reused only at the same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout llTerm;
        ImageView ivChecked;
        TextView tvType;
        TextView tvTime;
        View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);
            llTerm = itemView.findViewById(R.id.ll_content);
            ivChecked = itemView.findViewById(R.id.iv_checked);
            tvType = itemView.findViewById(R.id.tv_type);
            tvTime = itemView.findViewById(R.id.tv_time);
            dividerView = itemView.findViewById(R.id.view_diss);
        }
    }

    public interface FilterClickListener {
        void onFilterClick(CategoryInfo info);
    }
}
