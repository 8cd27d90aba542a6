/*
 * Shows IntergralRule.PointInfo rules in rows from item_point. Each row shows either its title and
 * point text block or only its prompt text, depending on whether the prompt is empty. setTermList
 * ignores null or empty input, so once a list is set it cannot be cleared through this method.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.IntergralRule;

import java.util.List;

public class PointAdapter extends RecyclerView.Adapter<PointAdapter.ViewHolder> {
    private Context mContext;
    private List<IntergralRule.PointInfo> mTermList;
    private StrategySelectListener mItemClickListener;

    public PointAdapter(Context context) {
        mContext = context;
    }

    public void setTermList(List<IntergralRule.PointInfo> termList) {
        // Null or empty input returns before any change, keeping the previous list and rows.
        if (termList == null || termList.isEmpty()) {
            return;
        }
        mTermList = termList;

        notifyDataSetChanged();
    }

    public void setItemClickListener(StrategySelectListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_point, null);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mTermList == null || mTermList.isEmpty()) {
            return;
        }
        IntergralRule.PointInfo info = mTermList.get(position);
        if (info == null) {
            return;
        }
        // build the display text locally so rebinding does not alter it again
        String point;
        // A point value of "0" shows the fixed text "1元1积分". Any other value gets a plus sign, so
        // "5" becomes "+5".
        if (TextUtils.equals(info.point,"0")) {
            point = "1元1积分";
        } else {
            point = "+"+info.point;
        }
        holder.tvTitle.setText(info.item);
        holder.tvTitleDes.setText(point);
        // The prompt text is set on every bind even when the view is then hidden.
        holder.tvPromote.setText(info.prompt);

        // An empty or null prompt shows llPoint and hides tvPromote, and a non-empty prompt does
        // the reverse. Both branches set both views because holders are reused across rows.
        if (TextUtils.isEmpty(info.prompt)) {
            holder.llPoint.setVisibility(View.VISIBLE);
            holder.tvPromote.setVisibility(View.GONE);
        } else {
            holder.llPoint.setVisibility(View.GONE);
            holder.tvPromote.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The count is zero only before the first non-empty setTermList.
        return (mTermList == null || mTermList.isEmpty()) ? 0 : mTermList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTitleDes;
        TextView tvPromote;
        LinearLayout llPoint;

        public ViewHolder(View view) {
            super(view);
            llPoint = (LinearLayout) view.findViewById(R.id.ll_point);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTitleDes = (TextView) view.findViewById(R.id.tv_title_des);
            tvPromote = (TextView) view.findViewById(R.id.tv_promote);
        }
    }

    /**
     * Takes an int strategy value.
     */
    public interface StrategySelectListener {
        void strategySelect(int strategy);
    }

}
