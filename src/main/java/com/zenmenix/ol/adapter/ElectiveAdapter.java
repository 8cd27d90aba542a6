/*
 * Lists elective courses in a RecyclerView; each row shows a picture, the name, the discount, the
 * discounted price and the class period count. A tap on the row sends the bound CourseInfo to the
 * ElectiveListener. setTermList supplies the list and redraws; a null or empty list reports no
 * rows.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CourseInfo;
import com.sellalin.mylibrary.GlobalConstant;
import com.sellalin.mylibrary.common.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ElectiveAdapter extends RecyclerView.Adapter<ElectiveAdapter.ViewHolder> {

    private ElectiveListener mItemClickListener;

    private Context mContext;

    private List<CourseInfo> mTermList;



    public ElectiveAdapter(Context context) {
        this.mContext = context;
    }

    public void setTermList(List<CourseInfo> list) {
        mTermList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ElectiveListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public ElectiveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.item_elective_center, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mTermList == null || mTermList.isEmpty()) {
            return;
        }
        final CourseInfo info = mTermList.get(position);
        // A null entry returns before any view is set, so a recycled holder keeps the content and
        // click target of the course it showed before.
        if (info == null) {
            return;
        }
        holder.sdvBankCenter.setImageURI(GlobalConstant.PIC_ADDRESS + info.pic);
        holder.tvCourseName.setText(info.name);
        // The discount label appends the character 折 to the value from Utils.getDiscount, and the
        // price line formats getPrice's result through the sdk_metasymbol string resource.
        holder.tvDiscountType.setText(Utils.getDiscount(info.discount) + "折");
        holder.tvCoursePrice.setText(mContext.getString(R.string.sdk_metasymbol, getPrice(info)));
        // The period count is placed between fixed Chinese label text.
        holder.tvCourseTime.setText("共 " + info.period + " 课时");
        // The listener captures this bind's info, so a tap reports the course shown at the last
        // bind; the course is not read again from the list.
        holder.llTerm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mItemClickListener) {
                    mItemClickListener.onElectiveClick(info);
                }
            }
        });
        holder.sdvBankCenter.setImageURI(GlobalConstant.PIC_ADDRESS + info.pic);
    }

    @Override
    public int getItemCount() {
        return mTermList == null || mTermList.isEmpty() ? 0 : mTermList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout llTerm;
        SimpleDraweeView sdvBankCenter;
        TextView tvCourseName;
        TextView tvCourseTime;
        TextView tvDiscountType;
        TextView tvCoursePrice;
        TextView tvRealQuestion;

        public ViewHolder(View itemView) {
            super(itemView);
            llTerm = (RelativeLayout) itemView.findViewById(R.id.rl_class_type);
            sdvBankCenter = (SimpleDraweeView) itemView.findViewById(R.id.sdv_course);
            tvCourseName = (TextView) itemView.findViewById(R.id.tv_learning_course_name);
            tvCourseTime = (TextView) itemView.findViewById(R.id.tv_learning_time);
            tvDiscountType = (TextView) itemView.findViewById(R.id.tv_discount_type);
            tvCoursePrice = (TextView) itemView.findViewById(R.id.tv_course_price);
            tvRealQuestion = (TextView) itemView.findViewById(R.id.tv_real_question);
        }
    }


    public interface ElectiveListener {
        void onElectiveClick(CourseInfo info);
    }

    /**
     * Uses the same rule as the discount block, price × discount / 10 rounded up to a whole
     * number: price "120" with discount "7.5" gives 90. A null or empty price or discount returns
     * the price string unchanged.
     */
    private String getPrice(CourseInfo info) {
        if (TextUtils.isEmpty(info.price) || TextUtils.isEmpty(info.discount)) {
            return info.price;
        }
        double price = Double.valueOf(info.price);
        double discount = Double.valueOf(info.discount);
        int discountPrice = (int) Math.ceil(price * discount / 10);
        return discountPrice+"";
    }

}
