/*
 * Fills a ListView with live course cards built from LiveCourseRes entries. getView creates or
 * reuses a ViewHolder. It then sets the author picture, start date and time, title and author,
 * plus a status label whose text and background depend on the status code. A tap on the card
 * passes the course at that position to the LiveClickListener. setTermList replaces the list and
 * redraws.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.res.LiveCourseRes;
import com.sellalin.mylibrary.GlobalConstant;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FindClassListAdapter extends BaseAdapter {

    private List<LiveCourseRes> mTermList;
    private Context mContext;
    private int xOffset;
    private int position;
    /**
     * Public, so callers can assign it directly as well as through setLiveClickListener. While it
     * is null, taps do nothing.
     */
    public LiveClickListener mLiveClickListener;

    public FindClassListAdapter(Context context) {
        mContext = context;
    }

    public void setLiveClickListener(LiveClickListener liveClickListener){
        mLiveClickListener = liveClickListener;
    }

    public void setTermList(List<LiveCourseRes> list) {
        mTermList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTermList == null ? 0 : mTermList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        // The first inflation looks up every child view once and stores the holder as the row's
        // tag. Later calls read the holder back instead of searching again.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_viewpager_class, null);
            viewHolder.mRlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
            viewHolder.mSdvCourse = (SimpleDraweeView) view.findViewById(R.id.sdv_live_class);
            viewHolder.mTvDate = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.mTvTime = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.mTvLiveName = (TextView) view.findViewById(R.id.tv_live_name);
            viewHolder.mTvLiveAuthor = (TextView) view.findViewById(R.id.tv_live_author);
            viewHolder.mTvLiveStatus = (TextView) view.findViewById(R.id.tv_live_status);
            viewHolder.mTvDiscount = (TextView) view.findViewById(R.id.tv_discount);
            viewHolder.mIvLiveStatus = (ImageView) view.findViewById(R.id.iv_live_status);
            viewHolder.mIvLiveImg = (ImageView) view.findViewById(R.id.iv_live_img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // With no data the row is returned unfilled; a null entry at this position is handled the
        // same way just below.
        if (mTermList == null || mTermList.isEmpty()) return view;

        final LiveCourseRes info = mTermList.get(position);
        if (info == null) {
            return view;
        }

        // A non-empty authorpic is a path that is appended to GlobalConstant.PIC_ADDRESS and
        // loaded into the drawee view. Otherwise the bundled head icon is shown.
        if (!TextUtils.isEmpty(info.authorpic)) {
            viewHolder.mSdvCourse.setImageURI(GlobalConstant.PIC_ADDRESS + info.authorpic);
        } else {
            viewHolder.mSdvCourse.setImageResource(R.drawable.icon_head);
        }

        if (info.starttime != null) {
            // starttime is split at spaces: the first piece is the date, split again at hyphens,
            // and the second is the time. A value shaped "yyyy-MM-dd HH:mm" shows "MM月dd日" in the
            // date view and "HH:mm" in the time view. Fewer than three date parts, or no time
            // piece, leaves the matching view unchanged.
            String timeStr[] = info.starttime.split(" ");
            String dateStr[] = timeStr[0].split("-");
            if (dateStr.length > 2) {
                viewHolder.mTvDate.setText(dateStr[1] + "月" + dateStr[2] + "日");
            }
            if (timeStr.length > 1) {
                viewHolder.mTvTime.setText(timeStr[1]);
            }
        }

        viewHolder.mTvLiveName.setText(info.title);
        viewHolder.mTvLiveAuthor.setText(info.authorname);
        // The status icon is hidden on every row, whatever the status.
        viewHolder.mIvLiveStatus.setVisibility(View.GONE);
        //1:未开始  2：正在直播  3:已结束 4:已过期

        if (TextUtils.equals(info.status, "2")) {
            viewHolder.mTvLiveStatus.setText("正在直播");
            viewHolder.mTvLiveStatus.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_bg_corner_8_right_yellow));
        } else if (TextUtils.equals(info.status, "1")) {
            viewHolder.mTvLiveStatus.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_bg_corner_8_right_blue));
            viewHolder.mTvLiveStatus.setText("还未直播");
        } else if (TextUtils.equals(info.status, "3")) {
            if (!TextUtils.isEmpty(info.vedioid) && !TextUtils.isEmpty(info.vdediopoolid)) {
            }
            viewHolder.mTvLiveStatus.setText("已结束");
            viewHolder.mTvLiveStatus.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_bg_corner_8_right_grey));
        } else if (TextUtils.equals(info.status, "4")){
            viewHolder.mTvLiveStatus.setText("已过期");
            viewHolder.mTvLiveStatus.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_bg_corner_8_right_grey));
        }

        // The click handler is set again on every bind, so a recycled card always reports its
        // current position.
        viewHolder.mRlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLiveClickListener != null){
                    // The course is read from the list when the tap happens, using the captured
                    // position, so the tap reflects the list in place at that moment.
                    mLiveClickListener.onLiveClick(mTermList.get(position));
                }
            }
        });

        return view;
    }

    public interface LiveClickListener{
        void onLiveClick(LiveCourseRes info);
    }

    class ViewHolder {
        private RelativeLayout mRlContent;
        private SimpleDraweeView mSdvCourse;
        private TextView mTvDate;
        private TextView mTvTime;
        private TextView mTvLiveName;
        private TextView mTvLiveAuthor;
        private TextView mTvLiveStatus;
        private TextView mTvDiscount;
        private ImageView mIvLiveStatus;
        private ImageView mIvLiveImg;
        private View mViewDivider;
    }


}
