/*
 * Turns a list of OrderInfo records into RecyclerView rows inflated from item_order, with one row
 * per order. The host passes data through setTermList, which swaps in the list reference and
 * redraws all rows. It can also set a listener that gets the OrderInfo of a tapped row.
 * onBindViewHolder reads mTermList at the requested position, so the list and getItemCount must
 * agree whenever binding runs.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.OrderInfo;
import com.sellalin.mylibrary.GlobalConstant;
import com.sellalin.mylibrary.common.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list is kept as is, not copied; null and empty both give zero rows.
     */
    private List<OrderInfo> mTermList;
    /**
     * May stay null, in which case row taps do nothing.
     */
    private orderItemClickListener mItemClickListener;

    public OrderAdapter(Context context) {
        mContext = context;
    }

    public void setTermList(List<OrderInfo> termList) {
        mTermList = termList;
        // Rebinds every visible row. Later edits to the same list object show only after another
        // notify call.
        notifyDataSetChanged();
    }

    /**
     * Click handlers read this field when the tap happens, so a listener set after binding still
     * applies to rows already on screen.
     */
    public void setItemClickListener(orderItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout params in item_order are not resolved
        // against the RecyclerView.
        View view = View.inflate(mContext, R.layout.item_order, null);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Matches getItemCount returning 0 for null or empty data, so no index lookup runs on a
        // missing list.
        if (mTermList == null || mTermList.isEmpty()) {
            return;
        }
        final OrderInfo info = mTermList.get(position);
        // A null entry returns early, so a recycled holder keeps the text and click handler it
        // last had.
        if (info == null) {
            return;
        }

        // A new listener is made on each bind and captures this row's info, so a recycled holder
        // reports the order it now shows.
        holder.llTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.orderItemSelect(info);
                }
            }
        });

        // Hides the dash under the last row only. With 3 orders, position 2 hides it while 0 and 1
        // show it. The else branch is needed because a recycled holder may come back with the dash
        // hidden.
        if (position == mTermList.size() - 1) {
            holder.viewDash.setVisibility(View.GONE);
        } else {
            holder.viewDash.setVisibility(View.VISIBLE);
        }
        holder.tvCourseName.setText(info.coursename);
        holder.tvCourseTime.setText("有效期" + info.courseperiod + "天");
        holder.tvOrderId.setText("订单号：" + info.orderid);
        holder.tvOrderDiscountType.setText(Utils.getDiscount(info.discount) + "折");
        // Both prices are formatted through the order_amount string resource.
        holder.tvOrderPay.setText(mContext.getString(R.string.order_amount, info.payprice));
        holder.tvOrderDiscount.setText(mContext.getString(R.string.order_amount, info.orginprice));
        // Sets the paint flags to strike-through on every bind, so the orginprice text always
        // appears crossed out.
        holder.tvOrderDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvOrderTime.setText(mContext.getString(R.string.order_time, info.paytime));
        // Image address is GlobalConstant.PIC_ADDRESS with the coursepic path appended.
        holder.sdvCourse.setImageURI(GlobalConstant.PIC_ADDRESS + info.coursepic);

    }

    @Override
    public int getItemCount() {
        return (mTermList == null || mTermList.isEmpty()) ? 0 : mTermList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvCourse;
        TextView tvCourseName;
        TextView tvOrderTime;
        TextView tvCourseTime;
        TextView tvOrderDiscountType;
        TextView tvOrderDiscount;
        TextView tvOrderPrice;
        TextView tvOrderPay;
        TextView tvOrderId;
        LinearLayout llTerm;
        View viewDash;

        public ViewHolder(View view) {
            super(view);
            llTerm = (LinearLayout) view.findViewById(R.id.ll_order);
            sdvCourse = (SimpleDraweeView) view.findViewById(R.id.sdv_course);
            tvCourseName = (TextView) view.findViewById(R.id.tv_learning_course_name);
            tvOrderTime = (TextView) view.findViewById(R.id.tv_buy_time);
            tvCourseTime = (TextView) view.findViewById(R.id.tv_course_time);
            tvOrderDiscount = (TextView) view.findViewById(R.id.tv_discount);
            tvOrderDiscountType = (TextView) view.findViewById(R.id.tv_discount_type);
            tvOrderPay = (TextView) view.findViewById(R.id.tv_pay_amount);
            tvOrderId = (TextView) view.findViewById(R.id.tv_order_id);
            viewDash = view.findViewById(R.id.view_dash);
        }

    }

    /**
     * Called with the OrderInfo captured when the tapped row was bound.
     */
    public interface orderItemClickListener {
        void orderItemSelect(OrderInfo orderInfo);
    }
}
