/*
 * A vlayout delegate adapter for a grid of category channels taken from a list of CategoryInfo.
 * The item count is the list size rounded up to a multiple of four and capped at eight. Cells past
 * the end of the list are blank padding. Tapping a filled cell passes its CategoryInfo to
 * ChannelSelectListener. Each position has its own view type.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CategoryInfo;
import com.sellalin.mylibrary.GlobalConstant;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ChannelAdapter extends DelegateAdapter.Adapter<ChannelAdapter.ViewHolder> {
    private Context mContext;
    private List<CategoryInfo> mTermList;
    private ChannelSelectListener mItemClick;
    private LayoutHelper helper;

    public ChannelAdapter(Context context, LayoutHelper helper) {
        this.mContext = context;
        this.helper = helper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    /**
     * A null list makes the count 0. Any other list refreshes the whole grid.
     */
    public void setTermList(List<CategoryInfo> mTermList) {
        this.mTermList = mTermList;
        notifyDataSetChanged();
    }

    public interface ChannelSelectListener {
        void channelSelect(CategoryInfo termInfo);
    }

    public void setItemClickListener(ChannelSelectListener itemClick) {
        this.mItemClick = itemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_channel, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mTermList == null) {
            return;
        }
        // Positions past the list are padding cells. INVISIBLE keeps their grid space while hiding
        // them; a longer list shows the cell again.
        if (position > mTermList.size() - 1) {
            holder.llTerm.setVisibility(View.INVISIBLE);
            return;
        }
        holder.llTerm.setVisibility(View.VISIBLE);
        final CategoryInfo info = mTermList.get(position);
        holder.tvChannelName.setText(info.name);
        // The icon URL is the base address plus the entry's icon path.
        holder.sdvChannel.setImageURI(GlobalConstant.PIC_ADDRESS + info.icon);
        holder.sdvChannel.setVisibility(View.GONE);
        // The listener is set again on every bind and captures this position's entry, so a reused
        // cell reports the right category.
        holder.llTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null) {
                    mItemClick.channelSelect(info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Worked values: size 3 gives ceil(0.75) * 4 = 4; size 5 gives ceil(1.25) * 4 = 8; size 4
        // gives 4; size 0 gives 0; size 10 gives 8, so only the first eight are shown.
        return mTermList == null ? 0 : mTermList.size() < 8 ? (int) Math.ceil(mTermList.size() / 4.0f) * 4 : 8;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type keeps holders from being shared between positions.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout llTerm;
        SimpleDraweeView sdvChannel;
        TextView tvChannelName;

        /**
         * Looks up the cell's container, icon and name views once, when the holder is created.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            llTerm = (RelativeLayout) itemView.findViewById(R.id.ll_channel);
            sdvChannel = (SimpleDraweeView) itemView.findViewById(R.id.sdv_channel);
            tvChannelName = (TextView) itemView.findViewById(R.id.tv_channel_name);
        }
    }

}
