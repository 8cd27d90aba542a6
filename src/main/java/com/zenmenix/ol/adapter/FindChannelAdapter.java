/*
 * Renders a fixed set of four channel tiles inside a vlayout DelegateAdapter, placed by the
 * LayoutHelper given to the constructor. Each tile shows a CategoryInfo's name and a local
 * drawable taken from its resId. A tap reports the tile's position to the ChannelSelectListener.
 * setTermList supplies the channels and redraws all tiles.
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
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FindChannelAdapter extends DelegateAdapter.Adapter<FindChannelAdapter.ViewHolder> {

    private LayoutHelper helper;
    private List<CategoryInfo> mTermList;
    private Context mContext;
    private ChannelSelectListener mItemClick;


    public FindChannelAdapter(Context context, LayoutHelper layoutHelper) {
        mContext = context;
        helper = layoutHelper;
    }

    /**
     * vlayout calls this to place this adapter's items; it returns the helper passed to the
     * constructor, not a new one on each call.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    public void setTermList(List<CategoryInfo> list) {
        mTermList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ChannelSelectListener itemClickListener) {
        mItemClick = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_find_channel, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // With no list yet, tiles are left as the layout defines them.
        if (mTermList == null) return;
        // getItemCount is fixed at 4, so slots beyond the list are hidden with INVISIBLE and still
        // take their space. For example, with 3 channels, position 3 is hidden until a longer list
        // shows it again.
        if ( position > mTermList.size() - 1){
            holder.llTerm.setVisibility(View.INVISIBLE);
            return;
        }
        holder.llTerm.setVisibility(View.VISIBLE);
        CategoryInfo info = mTermList.get(position);
        holder.tvChannelName.setText(info.name);
        // resId is used as a drawable resource id, so the image comes from the app's own
        // resources.
        holder.sdvChannel.setImageResource(info.resId);
        holder.llTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null) {
                    // Only the position is reported, so the listener looks up the channel in its
                    // own copy of the list.
                    mItemClick.onChanelClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each tile its own view type, so holders are not reused
        // across tiles.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout llTerm;
        SimpleDraweeView sdvChannel;
        TextView tvChannelName;

        public ViewHolder(View itemView) {
            super(itemView);
            llTerm = (RelativeLayout) itemView.findViewById(R.id.ll_channel);
            sdvChannel = (SimpleDraweeView) itemView.findViewById(R.id.sdv_channel);
            tvChannelName = (TextView) itemView.findViewById(R.id.tv_channel_name);
        }
    }

    public interface ChannelSelectListener {
        void onChanelClick(int position);
    }
}
