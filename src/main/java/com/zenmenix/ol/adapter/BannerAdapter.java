/*
 * A vlayout delegate adapter that shows one item: an image carousel built from a list of
 * BannerRes. Binding builds the image URL list, starts the carousel with autoplay, and on API 21
 * and later rounds its corners. A tap reports the link of the matching BannerRes through
 * BannerClickListener.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.res.BannerRes;
import com.sellalin.mylibrary.GlobalConstant;
import com.sellalin.mylibrary.common.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends DelegateAdapter.Adapter<BannerAdapter.ViewHolder> {
    /**
     * May be null. In that case taps on the carousel are ignored.
     */
    public BannerClickListener mBannerClickListener;
    private final LayoutHelper helper;
    private Context mContext;

    public BannerAdapter(Context context, LayoutHelper helper) {
        mContext = context;
        this.helper = helper;
    }

    public void setBannerClickListener(BannerClickListener bannerClickListener) {
        this.mBannerClickListener = bannerClickListener;
    }

    private List<BannerRes> mTermList;

    /**
     * A null list makes the item count 0. An empty list gives one item, but binding then returns
     * at once, so the carousel shows nothing.
     */
    public void setTermList(List<BannerRes> termList) {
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_banner, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (mTermList == null || mTermList.isEmpty()) {
            return;
        }
        ArrayList imageList = new ArrayList();
        for (BannerRes bannerRes : mTermList) {
            if (bannerRes == null) {
                continue;
            }
            // A relative picurl that starts with thumburl/ gets the base address put in front of
            // it. The BannerRes itself is changed, so the list entry keeps the full URL.
            if (!TextUtils.isEmpty(bannerRes.picurl) && bannerRes.picurl.startsWith("thumburl/")) {
                bannerRes.picurl = GlobalConstant.PIC_ADDRESS + bannerRes.picurl;
            }
            imageList.add(bannerRes.picurl);
        }
        // A single image is doubled so the carousel has two pages. For example, [a] becomes [a,
        // a].
        if (imageList.size() == 1) {
            imageList.addAll(imageList);
        }
        holder.mBanner.setImages(imageList).setImageLoader(new GlideImageLoader()).setOnBannerListener(new
                OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (mBannerClickListener != null) {
                    // A tap on the doubled page maps back to the only entry. With one entry,
                    // position 1 becomes 0.
                    if (position > mTermList.size() - 1) {
                        position = 0;
                    }
                    mBannerClickListener.onBannerClick(mTermList.get(position).link);
                }
            }
        }).setDelayTime(3000).isAutoPlay(true).start();
        // Outlines and clipping need API 21. Older devices show square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.mBanner.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The corner radius is 30 pixels, set in the outline on every layout.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
                }
            });
            holder.mBanner.setClipToOutline(true);
        }
    }

    @Override
    public int getItemCount() {
        // There is at most one item, and only once a list has been set.
        return mTermList == null ? 0 : 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final Banner mBanner;

        public ViewHolder(View itemView) {
            super(itemView);
            mBanner = (Banner) itemView.findViewById(R.id.banner);
        }
    }

}
