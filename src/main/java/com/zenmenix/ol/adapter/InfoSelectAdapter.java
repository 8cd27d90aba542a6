/*
 * Shows a single-choice list of CategoryInfo names, with a check mark on the selected row and a
 * divider under every row except the last. A name given through setDefaultStr picks the starting
 * row when setTermList runs. The listener from setItemClickListener hears both that default pick
 * and later taps. Both setters must be called before setTermList, because that method reads them
 * only once. Tapping a row reports its item, moves the selection and redraws all rows.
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

public class InfoSelectAdapter extends RecyclerView.Adapter<InfoSelectAdapter.ViewHolder> {


    private List<CategoryInfo> mTermList;
    private Context mContext;
    /**
     * Index of the checked row. It starts at 0, so the first row is checked when no name matches
     * the default.
     */
    private int selectPosition = 0;
    private String mDefaultStr;

    public InfoSelectAdapter(Context context) {
        this.mContext = context;
    }

    public void setTermList(List<CategoryInfo> termList) {
        // A null or empty list is ignored, so the previous list and selection stay on screen.
        if (termList == null || termList.isEmpty()) {
            return;
        }
        this.mTermList = termList;
        for (int i = 0; i < mTermList.size(); i++) {
            CategoryInfo info = mTermList.get(i);
            // TextUtils.equals handles null, so a null default matches a null name. Every match
            // moves the selection and fires the listener: with names [A, B, B] and default B, the
            // listener is called twice and row 2 ends up checked.
            if (TextUtils.equals(info.name, mDefaultStr)) {
                selectPosition = i;
                if (mItemClick != null) {
                    mItemClick.onItemClickListener(info);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setDefaultStr(String str) {
        mDefaultStr = str;
    }

    private FilterClickListener mItemClick;

    public void setItemClickListener(FilterClickListener itemClick) {
        mItemClick = itemClick;
    }

    @Override
    public InfoSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.item_filter_user_info, null));
    }

    @Override
    public void onBindViewHolder(final InfoSelectAdapter.ViewHolder itemHolder, final int position) {
        if (mTermList == null || mTermList.get(position) == null) {
            return;
        }
        CategoryInfo info = mTermList.get(position);
        itemHolder.tvType.setText(info.name);
        // The position is captured at bind time. Each tap calls notifyDataSetChanged, which
        // rebinds every row and refreshes its captured position.
        itemHolder.llTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null && mTermList.get(position) != null) {
                    mItemClick.onItemClickListener(mTermList.get(position));
                    selectPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
        if (selectPosition == position) {
            itemHolder.ivChecked.setVisibility(View.VISIBLE);
        } else {
            itemHolder.ivChecked.setVisibility(View.GONE);
        }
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
        // Returning the position gives every row its own view type, so a holder is only reused at
        // the same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout llTerm;
        ImageView ivChecked;
        TextView tvType;
        View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);
            llTerm = itemView.findViewById(R.id.ll_content);
            ivChecked = itemView.findViewById(R.id.iv_checked);
            tvType = itemView.findViewById(R.id.tv_type);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }

    public interface FilterClickListener {
        void onItemClickListener(CategoryInfo info);
    }
}
