/*
 * Lists news items in a vlayout section as cards, each with a title, read time, read count and
 * either a thumbnail or a summary line. setTermList accepts only non-empty lists. onBindViewHolder
 * fills a card and picks its background from the card's place in the list, and taps go to
 * TopTitleClickListener with the item. Before any data arrives, getItemCount reports four rows,
 * which bind to nothing and show the layout as inflated.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.res.NewsInfo;
import com.sellalin.mylibrary.GlobalConstant;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TopTitleAdapter extends DelegateAdapter.Adapter<TopTitleAdapter.ViewHolder> {
    private List<NewsInfo> mTermList;
    private Context mContext;
    private TopTitleClickListener mItemClickListener;
    private LayoutHelper helper;

    public TopTitleAdapter(Context context, LayoutHelper layoutHelper) {
        this.mContext = context;
        this.helper = layoutHelper;
    }

    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    public void setTermList(List<NewsInfo> list) {
        // Null or empty input is ignored, so the previous list, or the four blank rows, stays on
        // screen.
        if (list == null || list.isEmpty()) {
            return;
        }
        mTermList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the thumburl of the item at position, or null when there is no list or that item is
     * null. With a non-empty list, an out-of-range position throws IndexOutOfBoundsException.
     */
    public String getJumpContentId(int position) {
        String content = null;
        if (mTermList != null && !mTermList.isEmpty() && mTermList.get(position) != null) {
            content = mTermList.get(position).thumburl;
        }
        return content;
    }

    public void setItemClickListener(TopTitleClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public TopTitleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        {
            // getItemViewType returns 1 for every position, so this is the type that gets built;
            // any other type returns null.
            if (viewType == 1) {
                return new ViewHolder(View.inflate(mContext, R.layout.item_find_top_title, null));
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // This is the path taken by the four placeholder rows counted while there is no data.
        if (mTermList == null || mTermList.isEmpty()) {
            return;
        }

        final NewsInfo info = mTermList.get(position);

        if (info == null) {
            return;
        }


        String imageUrl = GlobalConstant.PIC_ADDRESS + info.thumburl;
        // A card with no thumbnail shows the summary in the image's place; a card with one hides
        // the summary, though its text is still set below.
        if(TextUtils.isEmpty(info.thumburl)){
            holder.sdvTopTitle.setVisibility(View.GONE);
            holder.tvTopTitleDes.setVisibility(View.VISIBLE);
        }else{
            holder.sdvTopTitle.setVisibility(View.VISIBLE);
            holder.tvTopTitleDes.setVisibility(View.GONE);

            holder.sdvTopTitle.setImageURI(imageUrl);

        }

        holder.tvTopTitle.setText(info.title);
        holder.tvTopTitleDes.setText(info.summary);
        holder.tvReadTime.setText(info.addtime);
        holder.tvReadNum.setText(info.readnum + " 阅读");

        holder.rlTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onTopTitleClick(info);
                }
            }
        });

        // Reset first because the holder may come from the last row, where the divider was hidden.
        holder.viewDivider.setVisibility(View.VISIBLE);
        // The last-row check comes first, so a single-item list gets only the bottom-rounded
        // background. With three items, row 0 is top-rounded, row 1 is plain white, and row 2 is
        // bottom-rounded without a divider.
        if (position == getItemCount() - 1) {
            holder.viewDivider.setVisibility(View.GONE);
            holder.rlTopTitle.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_bg_corner_3_white_bottom));
        } else if (position == 0) {
            holder.rlTopTitle.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_bg_corner_3_white_top));
        } else {
            holder.rlTopTitle.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return mTermList != null && !mTermList.isEmpty() ? mTermList.size() : 4;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlTopTitle;
        SimpleDraweeView sdvTopTitle;
        TextView tvTopTitle;
        TextView tvTopTitleDes;
        TextView tvReadTime;
        TextView tvReadNum;
        View viewDivider;

        public ViewHolder(View view) {
            super(view);
            rlTopTitle = (RelativeLayout) view.findViewById(R.id.rl_class_type);
            sdvTopTitle = (SimpleDraweeView) view.findViewById(R.id.sdv_top_title);
            tvTopTitle = (TextView) view.findViewById(R.id.tv_top_title);
            tvTopTitleDes = (TextView) view.findViewById(R.id.tv_top_title_des);
            tvReadTime = (TextView) view.findViewById(R.id.tv_read_time);
            tvReadNum = (TextView) view.findViewById(R.id.tv_read_num);
            viewDivider = view.findViewById(R.id.view_divider);
        }
    }

    public interface TopTitleClickListener {
        void onTopTitleClick(NewsInfo bean);
    }

}
