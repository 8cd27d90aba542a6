/*
 * Shows discounted courses as one block of a vlayout DelegateAdapter, laid out by the LayoutHelper
 * passed to the constructor. Each slot shows the discount, the name, the discounted price, a
 * picture, and either a running countdown or an ended label. A tap sends the slot's CourseInfo to
 * the DiscountCourseClickListener. getItemCount caps the block at four slots and pads an odd count
 * to even, and onBindViewHolder hides the padding slots.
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
import com.zenmenix.ol.model.CourseInfo;
import com.zenmenix.ol.ui.RushBuyCountDownTimerView;
import com.sellalin.mylibrary.GlobalConstant;
import com.sellalin.mylibrary.common.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class DiscountAdapter extends DelegateAdapter.Adapter<DiscountAdapter.ViewHolder> {

    private DiscountCourseClickListener mItemClick;

    private Context mContext;

    private List<CourseInfo> mTermList;

    /**
     * Returned from onCreateLayoutHelper, so it decides how this block is laid out within the
     * DelegateAdapter.
     */
    private LayoutHelper helper;

    public DiscountAdapter(Context context, LayoutHelper helper) {
        this.mContext = context;
        this.helper = helper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    public void setTermList(List<CourseInfo> list) {
        mTermList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(DiscountCourseClickListener itemClick) {
        this.mItemClick = itemClick;
    }

    @Override
    public DiscountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.item_home_discount, null));
    }

    @Override
    public void onBindViewHolder(DiscountAdapter.ViewHolder holder, int position) {
        if (mTermList == null) {
            return;
        }
        // A padding slot past the end of the list is hidden with INVISIBLE, so it keeps its space
        // in the layout. Its holder is shown again once a longer list puts a course there.
        if (position > mTermList.size() - 1) {
            holder.rlTerm.setVisibility(View.INVISIBLE);
            return;
        }
        holder.rlTerm.setVisibility(View.VISIBLE);
        final CourseInfo info = mTermList.get(position);
        if (info == null) {
            return;
        }
        holder.tvDiscount.setText(Utils.getDiscount(info.discount) + "折");
        holder.tvDiscountClassName.setText(info.courseName);
        holder.tvDiscountPrice.setText(mContext.getString(R.string.sdk_metasymbol, getPrice(info)));
        holder.sdvDiscount.setImageURI(GlobalConstant.PIC_ADDRESS + info.pic);
        // A negative remainTime marks the offer as ended: the timer is hidden and the ended label
        // is shown. Zero or more shows the countdown label, then hands the course to the timer
        // view before starting it.
        if (info.remainTime < 0) {
            holder.timerView.setVisibility(View.GONE);
            holder.tvCountDown.setText("活动 已结束");
        } else {
            holder.timerView.setVisibility(View.VISIBLE);
            holder.tvCountDown.setText("倒计时");
            holder.timerView.setTimeInfo(info);
            holder.timerView.start();
        }
        holder.rlTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mItemClick) {
                    mItemClick.onDiscountCourseClick(info);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder and its timer view are reused only at
        // the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        // Gives 0 with no list. Up to four courses, the count is rounded up to even: 1 gives
        // ceil(0.5)*2 = 2, 3 gives ceil(1.5)*2 = 4, and 0 gives 0. Five or more gives 4, so
        // courses past the fourth get no slot.
        return mTermList == null ? 0 : mTermList.size() <= 4 ? (int) Math.ceil(mTermList.size() / 2.0f) * 2 : 4;
    }

    /**
     * Returns price × discount / 10 rounded up to a whole number, which reads discount on a
     * ten-point scale: price "99" with discount "8" gives 79.2, shown as 80. If either string is
     * null or empty, the price string is returned as it is. Non-numeric strings make
     * Double.valueOf throw NumberFormatException.
     */
    private String getPrice(CourseInfo info) {
        if (TextUtils.isEmpty(info.price) || TextUtils.isEmpty(info.discount)) {
            return info.price;
        }
        double price = Double.valueOf(info.price);
        double discount = Double.valueOf(info.discount);
        int discountPrice = (int) Math.ceil(price * discount / 10);
        return discountPrice + "";
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlTerm;
        SimpleDraweeView sdvDiscount;
        TextView tvCountDown;
        TextView tvDiscount;
        TextView tvDiscountPrice;
        TextView tvDiscountClassName;
        RushBuyCountDownTimerView timerView;

        public ViewHolder(View itemView) {
            super(itemView);
            rlTerm = (RelativeLayout) itemView.findViewById(R.id.rl_home_discount);
            sdvDiscount = (SimpleDraweeView) itemView.findViewById(R.id.sdv_discount_class);
            tvDiscount = (TextView) itemView.findViewById(R.id.tv_discount);
            tvCountDown = (TextView) itemView.findViewById(R.id.tv_countdown);
            tvDiscountPrice = (TextView) itemView.findViewById(R.id.tv_discount_price);
            tvDiscountClassName = (TextView) itemView.findViewById(R.id.tv_discount_class_name);
            timerView = (RushBuyCountDownTimerView) itemView.findViewById(R.id.timerView);
        }
    }


    public interface DiscountCourseClickListener {
        void onDiscountCourseClick(CourseInfo info);
    }

}
