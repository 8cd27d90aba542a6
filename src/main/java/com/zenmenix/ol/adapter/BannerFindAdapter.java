/*
 * A vlayout delegate adapter that always shows one carousel item. It stores a list of
 * BannerList.BannerInfo that callers can read by index through getSelectInfo. onBindViewHolder
 * does not read that list: it starts the carousel with an image list built inside the method, and
 * a tap reports an empty string through BannerClickListener.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.BannerList;
import com.sellalin.mylibrary.common.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 */

public class BannerFindAdapter extends DelegateAdapter.Adapter<BannerFindAdapter.ViewHolder> {
    public BannerClickListener mBannerClickListener;
    private final LayoutHelper helper;
    private Context mContext;

    public BannerFindAdapter(Context context, LayoutHelper helper) {
        mContext = context;
        this.helper = helper;
    }

    public void setBannerClickListener(BannerClickListener bannerClickListener) {
        this.mBannerClickListener = bannerClickListener;
    }

    private List<BannerList.BannerInfo> mTermList;

    public void setTermList(List<BannerList.BannerInfo> termList) {
        // A null or empty list keeps the list already stored and causes no refresh.
        if (termList == null || termList.isEmpty()) {
            return;
        }
        this.mTermList = termList;
        notifyDataSetChanged();
    }

    public interface BannerClickListener {
        void onBannerClick(String url);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    /**
     * Returns null when no list is stored. Otherwise position must be from 0 to size - 1, or
     * List.get throws.
     */
    public BannerList.BannerInfo getSelectInfo(int position) {
        if (mTermList == null || mTermList.isEmpty()) {
            return null;
        }
        return mTermList.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_banner, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ArrayList imageList = new ArrayList();
        holder.mBanner.setImages(imageList).setImageLoader(new GlideImageLoader()).start().setOnBannerListener(new
                OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (mBannerClickListener != null) {
                    mBannerClickListener.onBannerClick("");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Always one item, even before any list has been set.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final Banner mBanner;

        public ViewHolder(View itemView) {
            super(itemView);
            mBanner = (Banner) itemView.findViewById(R.id.banner);
        }
    }

}
