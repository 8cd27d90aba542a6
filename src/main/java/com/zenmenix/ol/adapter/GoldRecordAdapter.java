/*
 * Shows a list of gold coin records, one row per GoldListInfo, with its time, amount spent and
 * remaining balance filled in from formatted string resources. The caller builds the adapter with
 * a Context, then passes the list to setTermList, which replaces the whole list and redraws every
 * row. A null or empty list gives zero rows.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.GoldListInfo;

import java.util.List;

public class GoldRecordAdapter extends RecyclerView.Adapter<GoldRecordAdapter.ViewHolder> {

    /**
     * Held by reference from setTermList, not copied; it stays null until that call.
     */
    private List<GoldListInfo> mTermList;
    private Context mContext;

    public GoldRecordAdapter(Context context) {
        this.mContext = context;
    }

    public void setTermList(List<GoldListInfo> termList) {
        this.mTermList = termList;
        notifyDataSetChanged();
    }

    private orderItemClickListener mItemClickListener;

    public void setItemClickListener(orderItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public GoldRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent means the root size attributes in item_gold_record are not
        // applied, so RecyclerView gives the row default layout params.
        return new GoldRecordAdapter.ViewHolder(View.inflate(mContext, R.layout.item_gold_record, null));
    }

    @Override
    public void onBindViewHolder(final GoldRecordAdapter.ViewHolder itemHolder, int position) {
        if (null == mTermList) {
            return;
        }
        final GoldListInfo info = mTermList.get(position);
        // A null entry returns early, leaving the recycled row showing whatever it was last bound
        // with.
        if (null == info) {
            return;
        }
        itemHolder.tvTime.setText(info.addtime);
        // The value is passed as a format argument to the coin_cost string, so the resource
        // decides how the amount is worded.
        itemHolder.tvCostNum.setText(mContext.getString(R.string.coin_cost, info.value));
        itemHolder.tvGoldRemind.setText(mContext.getString(R.string.coin_remind, info.overage));
    }

    @Override
    public int getItemCount() {
        return (null != mTermList && !mTermList.isEmpty()) ? mTermList.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvTime, tvCostType,tvCostNum,tvGoldRemind;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_record_name);
            tvTime = itemView.findViewById(R.id.tv_record_time);
            tvCostType = itemView.findViewById(R.id.tv_cost_type);
            tvCostNum = itemView.findViewById(R.id.tv_cost_num);
            tvGoldRemind = itemView.findViewById(R.id.tv_gold_remind);
        }
    }


    public interface orderItemClickListener {
        void orderItemSelect(int viewType);
    }
}
