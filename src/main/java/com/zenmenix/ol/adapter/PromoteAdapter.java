/*
 * Binds a list of IntergralRule.PromptInfo into item_promote rows, each showing the entry's item
 * as title and its prompt as the second line. setTermList swaps the list and redraws. Passing null
 * or an empty list clears the rows.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.IntergralRule;

import java.util.List;

public class PromoteAdapter extends RecyclerView.Adapter<PromoteAdapter.ViewHolder> {
    private Context mContext;
    private List<IntergralRule.PromptInfo> mTermList;
    private StrategySelectListener mItemClickListener;

    public PromoteAdapter(Context context) {
        mContext = context;
    }

    public void setTermList(List<IntergralRule.PromptInfo> termList) {
        // Unlike PointAdapter, null is accepted here and gives zero rows.
        mTermList = termList;
        notifyDataSetChanged();
    }

    public void setItemClickListener(StrategySelectListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_promote, null);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mTermList == null || mTermList.isEmpty()) {
            return;
        }
        IntergralRule.PromptInfo info = mTermList.get(position);
        // A null entry returns early, so a recycled holder keeps its previous two texts.
        if (info == null) {
            return;
        }
        holder.tvTitle.setText(info.item);
        holder.tvTitleDes.setText(info.prompt);
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both count as zero rows.
        return (mTermList == null || mTermList.isEmpty()) ? 0 : mTermList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTitleDes;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTitleDes = (TextView) view.findViewById(R.id.tv_title_des);
        }
    }

    /**
     * Takes an int strategy value.
     */
    public interface StrategySelectListener {
        void strategySelect(int strategy);
    }

}
