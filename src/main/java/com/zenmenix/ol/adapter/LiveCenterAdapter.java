/*
 * Shows LiveCourseRes items as item_live_center rows in a plain RecyclerView. onBindViewHolder
 * first hides every control that depends on status, then shows the set chosen by the item's status
 * string. Status "2" shows the play button, "1" the booking control, "3" either the playback
 * button or the no-playback label, and "4" the overdue label. Taps go to the LiveClickListener set
 * through setItemClickListener, which the handlers read when the tap happens. Whatever the status,
 * a tap on the whole row calls onLiveClick.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.res.LiveCourseRes;
import com.sellalin.mylibrary.GlobalConstant;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LiveCenterAdapter extends RecyclerView.Adapter<LiveCenterAdapter.ViewHolder> {

    private Context mContext;
    private List<LiveCourseRes> mTermList;
    private LiveClickListener mItemClickListener;

    public LiveCenterAdapter(Context context) {
        mContext = context;
     }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setTermList(List<LiveCourseRes> termList) {
        mTermList = termList;
        notifyDataSetChanged();
    }

    public void setItemClickListener(LiveClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(View.inflate(mContext, R.layout.item_live_center, null));
        return viewHolder;
    }

    /**
     * Binding works by resetting and then showing. Because holders are reused, the five GONE calls
     * at the top clear whatever a previous item made visible. Without them, a recycled row could
     * keep a play or booking button from another course. Fresh listeners are created on each bind,
     * closing over this position's info.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mTermList == null || mTermList.isEmpty()) {
            return;
        }
        final LiveCourseRes info = mTermList.get(position);
        if (info == null) {
            return;
        }
        holder.tvPlayButton.setVisibility(View.GONE);
        holder.tvPlayBackButton.setVisibility(View.GONE);
        holder.tvNoPlayBack.setVisibility(View.GONE);
        holder.tvOverdue.setVisibility(View.GONE);
        holder.llBookTerm.setVisibility(View.GONE);
        // The thumbnail URI is GlobalConstant.PIC_ADDRESS with thumburl appended directly.
        holder.sdvLive.setImageURI(GlobalConstant.PIC_ADDRESS + info.thumburl);
        holder.tvLiveName.setText(info.title);
        // Reformats "YYYY-MM-DD HH:mm" as "MM月DD日 HH:mm", keeping leading zeros. If the date part
        // lacks three dash-separated fields or there is no time after the space, tvLiveTime is
        // left empty.
        holder.tvLiveTime.setText("");
        if (!TextUtils.isEmpty(info.starttime)) {
            // Only the first space separates the date from the time. The year in times[0] is
            // dropped, and a time part written as HH:mm:ss keeps its seconds in the output.
            String timeNew = info.starttime.split(" ")[0];
            String[] times = timeNew.split("-");
            if (times.length>2) {
                String time1 = times[1];
                String time2 = times[2];
                // This repeats the split from the date step. Index 1 is the text between the first
                // and second space, so anything after a second space is not shown.
                String[] times2 = info.starttime.split(" ");
                if (times2.length>1) {
                    String time3 = times2[1];
                    holder.tvLiveTime.setText(time1+"月"+time2+"日 "+time3);
                }
            }
        }
        holder.tvLiveAuthor.setText(info.authorname);
        // Statuses are compared with TextUtils.equals, so a null status matches no branch. An
        // unknown value leaves every status control hidden, while a tap on the row still works.
        if (TextUtils.equals(info.status,"2")) {
            holder.tvPlayButton.setVisibility(View.VISIBLE);
            holder.tvPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onLiveClick(info);
                    }
                }
            });
        } else if (TextUtils.equals(info.status,"1")) {
            holder.llBookTerm.setVisibility(View.VISIBLE);
            // An empty or null subid shows "预约" with icon_book, and a tap calls onBookLive. Any
            // other subid shows "已预约" with icon_booked, and a tap calls onCancleBookLive. Both
            // branches set the label, the icon and the listener, so a recycled row never keeps the
            // previous item's booking state.
            if (TextUtils.isEmpty(info.subid)) {
                holder.tvBook.setText("预约");
                holder.ivBook.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_book));
                holder.llBookTerm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onBookLive(info);
                        }
                    }
                });
            } else {
                holder.tvBook.setText("已预约");
                holder.ivBook.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_booked));
                holder.llBookTerm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onCancleBookLive(info);
                        }
                    }
                });
            }
        } else if (TextUtils.equals(info.status,"3")) {
            // Playback is offered only when both vedioid and vdediopoolid are non-empty. If either
            // is missing, the no-playback label appears instead and only the row itself stays
            // tappable.
            if (!TextUtils.isEmpty(info.vedioid) && !TextUtils.isEmpty(info.vdediopoolid)) {
                holder.tvPlayBackButton.setVisibility(View.VISIBLE);
                holder.tvPlayBackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onLiveBackLive(info);
                        }
                    }
                });
            } else {
                holder.tvNoPlayBack.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(info.status,"4")) {
            holder.tvOverdue.setVisibility(View.VISIBLE);
            holder.llBookTerm.setVisibility(View.GONE);
        }
        // The row tap calls onLiveClick, the same callback as the play button, so for status "2"
        // both targets do the same thing.
        holder.llTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onLiveClick(info);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so onBindViewHolder is never asked
        // for a position in them.
        return mTermList == null || mTermList.isEmpty() ? 0 : mTermList.size();
    }

    /**
     * Looks up each child view by id only once per holder. The casts must match the view types in
     * item_live_center.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llTerm;
        LinearLayout llBookTerm;
        SimpleDraweeView sdvLive;
        TextView tvLiveName;
        TextView tvLiveTime;
        TextView tvLiveAuthor;
        TextView tvCostType;
        TextView tvPlayButton;
        TextView tvPlayBackButton;
        TextView tvNoPlayBack;
        TextView tvBook;
        ImageView ivBook;
        TextView tvOverdue;

        public ViewHolder(View itemView) {
            super(itemView);
            llTerm = (LinearLayout) itemView.findViewById(R.id.ll_content);
            llBookTerm = (LinearLayout) itemView.findViewById(R.id.ll_book_status);
            sdvLive = (SimpleDraweeView) itemView.findViewById(R.id.sdv_live);
            tvLiveName = (TextView) itemView.findViewById(R.id.tv_live_name);
            tvLiveTime = (TextView) itemView.findViewById(R.id.tv_live_time);
            tvLiveAuthor = (TextView) itemView.findViewById(R.id.tv_author_name);
            tvCostType = (TextView) itemView.findViewById(R.id.tv_cost_type);
            tvPlayButton = (TextView) itemView.findViewById(R.id.tv_start_study);
            tvPlayBackButton = (TextView) itemView.findViewById(R.id.tv_watch_playback);
            tvNoPlayBack = (TextView) itemView.findViewById(R.id.tv_no_playback);
            tvBook = (TextView) itemView.findViewById(R.id.tv_book_status);
            ivBook = (ImageView) itemView.findViewById(R.id.iv_book_status);
            tvOverdue = (TextView) itemView.findViewById(R.id.tv_overdue);
        }
    }

    /**
     * Each callback receives the bound row's item. onBookLive and onCancleBookLive come only from
     * status "1" rows, and onLiveBackLive only from status "3" rows that have both video ids.
     * onLiveClick comes from the row and from the status "2" play button.
     */
    public interface LiveClickListener {
        void onLiveClick(LiveCourseRes info);
        void onCancleBookLive(LiveCourseRes info);
        void onBookLive(LiveCourseRes info);
        void onLiveBackLive(LiveCourseRes info);
    }

}
