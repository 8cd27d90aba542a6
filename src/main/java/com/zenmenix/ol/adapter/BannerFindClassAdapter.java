/*
 * A vlayout delegate adapter with one item, a HorizontalListView whose inner FindClassListAdapter
 * shows a list of LiveCourseRes. Taps inside the inner list are passed on to the outer
 * LiveClickListener. setTermList sets mNeedChange, and binding builds a new inner adapter only
 * when that flag is set or the view's tag holds a different list. The item view type is always 4,
 * and onCreateViewHolder only creates a holder for that type.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.res.LiveCourseRes;
import com.zenmenix.ol.ui.HorizontalListView;

import java.util.List;

public class BannerFindClassAdapter extends DelegateAdapter.Adapter<BannerFindClassAdapter.ViewHolder> {
    public LiveClickListener mLiveClickListener;
    private final LayoutHelper helper;
    private Context mContext;
    private List<LiveCourseRes> mTermList;
    private boolean mNeedChange;
    private RecyclerView.RecycledViewPool viewPool;


    public BannerFindClassAdapter(Context context, LayoutHelper helper, RecyclerView.RecycledViewPool viewPool) {
        mContext = context;
        this.helper = helper;
        this.viewPool = viewPool;

    }

    public void setBannerClickListener(LiveClickListener liveClickListener) {
        this.mLiveClickListener = liveClickListener;
    }

    /**
     * A non-null list equal to the current one, compared with List.equals, returns with no
     * refresh. A null list always goes through, sets the flag and clears the stored list.
     */
    public void setTermList(List<LiveCourseRes> termList) {
        if (termList != null) {
            if (termList.equals(mTermList)) {
                return;
            }
        }
        mNeedChange = true;
        this.mTermList = termList;
        notifyDataSetChanged();
    }

    public interface LiveClickListener {
        void onLiveClick(LiveCourseRes bannerRes);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 4 is the only type getItemViewType returns. Any other type would get a null holder.
        if (viewType == 4) {
            View view = View.inflate(mContext, R.layout.item_banner_class, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (mTermList == null || mTermList.isEmpty()) {
            return;
        }
        // The inner adapter is rebuilt only after setTermList changes the list, or on a holder that
        // does not show this list yet (a new one). Clearing the flag keeps the existing adapter on
        // later rebinds.
        if (mNeedChange || holder.mLvContent.getTag() != mTermList) {
            FindClassListAdapter findClassListAdapter = new FindClassListAdapter(mContext);
            findClassListAdapter.setTermList(mTermList);
            // The inner adapter only passes the tapped course on to the outer listener.
            findClassListAdapter.setLiveClickListener(new FindClassListAdapter.LiveClickListener() {
                @Override
                public void onLiveClick(LiveCourseRes bannerRes) {
                    mLiveClickListener.onLiveClick(bannerRes);
                }
            });
            holder.mLvContent.setAdapter(findClassListAdapter);
            // The tag keeps a reference to the list, which the check above compares by identity.
            holder.mLvContent.setTag(mTermList);
            mNeedChange = false;
        }
    }

    @Override
    public int getItemCount() {
        // One item always, but binding fills it only once a non-empty list is set.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 4;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private HorizontalListView mLvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            mLvContent = (HorizontalListView) itemView.findViewById(R.id.banner_lv);
        }
    }

}
