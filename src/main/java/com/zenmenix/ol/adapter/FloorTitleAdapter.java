/*
 * Supplies a single floor title row for a vlayout DelegateAdapter. The row shows the floor name.
 * When button text was given, it also shows a right-side button that calls
 * FindMoreClickListener.onFindMoreClick. The LayoutHelper and both texts are fixed at
 * construction; only the listener can be set later.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.zenmenix.ol.R;

public class FloorTitleAdapter extends DelegateAdapter.Adapter<FloorTitleAdapter.ViewHolder> {

    private LayoutHelper helper;
    private String mFloorName;
    private Context mContext;
    private String mRightButtonText;
    private FindMoreClickListener mFindMoreClickListener;

    /**
     * Without button text, mRightButtonText stays null and the button is left as the layout
     * defines it.
     */
    public FloorTitleAdapter(Context context, LayoutHelper layoutHelper, String floorName) {
        mContext = context;
        helper = layoutHelper;
        mFloorName = floorName;
    }

    public FloorTitleAdapter(Context context, LayoutHelper layoutHelper, String floorName, String rightButtonText) {
        mContext = context;
        helper = layoutHelper;
        mFloorName = floorName;
        mRightButtonText = rightButtonText;
    }

    public void setFindMoreClickListener(FindMoreClickListener findMoreClickListener){
        mFindMoreClickListener = findMoreClickListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // getItemViewType always returns 2, so this branch always inflates; any other type yields
        // no holder.
        if (viewType == 2) {
            view = View.inflate(mContext, R.layout.item_floor_title, null);
        } else {
            return null;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvFloorName.setText(mFloorName);
        // The button's text, visibility and click handler are set only when the text is non-empty;
        // otherwise the button is not touched.
        if (!TextUtils.isEmpty(mRightButtonText)){
            holder.tvFloorMore.setText(mRightButtonText);
            holder.tvFloorMore.setVisibility(View.VISIBLE);
            holder.tvFloorMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a listener set after binding is still
                    // used.
                    if (mFindMoreClickListener != null){
                        mFindMoreClickListener.onFindMoreClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The adapter always contributes exactly one row.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The fixed type 2 matches the check in onCreateViewHolder.
        return 2;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llTerm;
        TextView tvFloorName;
        TextView tvFloorMore;

        public ViewHolder(View itemView) {
            super(itemView);
            llTerm = (LinearLayout) itemView.findViewById(R.id.ll_floor);
            tvFloorName = (TextView) itemView.findViewById(R.id.tv_fool_name);
            tvFloorMore = (TextView) itemView.findViewById(R.id.tv_find_more);
        }
    }

    public interface FindMoreClickListener{
        void onFindMoreClick();
    }
}
