/*
 * Shows category terms in a RecyclerView, with a check mark on the term whose id equals the
 * selected id. Tapping a row hands its CategoryInfo to the FilterClickListener. The tapped row's
 * id then becomes the selection, and every row is redrawn so the check mark moves. setSelectId
 * lets the caller preset the selection, which shows on the next bind.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CategoryInfo;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private List<CategoryInfo> mTermList;
    private Context mContext;
    private String mSelcteId;
    private FilterClickListener mItemClick;


    public FilterAdapter(Context context) {
        mContext = context;
    }

    public void setTermList(List<CategoryInfo> list) {
        mTermList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(FilterClickListener itemClickListener) {
        mItemClick = itemClickListener;
    }

    /**
     * Does not redraw by itself, so the check mark moves only when rows are bound again, for
     * example after setTermList.
     */
    public void setSelectId(String selectId){
        mSelcteId = selectId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_filter_type, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (mTermList == null || mTermList.get(position) == null) return;
        CategoryInfo info = mTermList.get(position);
        holder.tvType.setText(info.name);
        holder.llTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection changes only when a listener is set. The listener runs before the
                // new id is stored, so during the callback the old id is still selected.
                if (mItemClick != null && mTermList.get(position) != null) {
                    mItemClick.onFilterClick(mTermList.get(position));
                    mSelcteId = mTermList.get(position) == null ? "" : mTermList.get(position).id;
                    notifyDataSetChanged();
                }
            }
        });

        // TextUtils.equals treats two nulls as equal, so while no selection is set, a term whose
        // id is null shows as checked.
        if (TextUtils.equals(mSelcteId, info.id)){
            holder.ivChecked.setVisibility(View.VISIBLE);
        }else{
            holder.ivChecked.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mTermList == null ? 0 : mTermList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder bound at one position is only reused
        // at that same position.
        return position;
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
