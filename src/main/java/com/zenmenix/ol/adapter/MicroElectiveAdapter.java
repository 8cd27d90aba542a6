/*
 * Fills item_elective_center rows with CourseInfo items for a vlayout DelegateAdapter, placed by
 * the LayoutHelper supplied to the constructor. Each row shows the picture, name, a discount
 * label, a discounted price and the period count. A tap on the row container calls onElectiveClick
 * with that row's item. getPrice computes the discounted price and treats the discount as tenths
 * of the full price.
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
import com.sellalin.mylibrary.GlobalConstant;
import com.sellalin.mylibrary.common.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MicroElectiveAdapter extends DelegateAdapter.Adapter<MicroElectiveAdapter.ViewHolder> {

    private Context mContext;

    private LayoutHelper helper;

    private List<CourseInfo> mTermList;

    private ElectiveListener mItemClickListener;

    public MicroElectiveAdapter(Context context, LayoutHelper helper) {
        mContext = context;
        this.helper = helper;
    }

    public void setTermList(List<CourseInfo> termList) {
        mTermList = termList;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ElectiveListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Returns the helper given to the constructor, so the DelegateAdapter lays out every row of
     * this adapter the same way.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(View.inflate(mContext, R.layout.item_elective_center, null));
        return viewHolder;
    }

    /**
     * An empty list or a null entry returns before any view is set. Each bind creates a new row
     * listener that closes over this position's info.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mTermList == null || mTermList.isEmpty()) {
            return;
        }
        final CourseInfo info = mTermList.get(position);
        if (info == null) {
            return;
        }
        holder.sdvBankCenter.setImageURI(GlobalConstant.PIC_ADDRESS + info.pic);
        holder.tvCourseName.setText(info.name);
        // The label is whatever Utils.getDiscount returns for the raw discount string, followed by
        // "折".
        holder.tvDiscountType.setText(Utils.getDiscount(info.discount)+"折");
        // getPrice's result is passed as the format argument of R.string.sdk_metasymbol.
        holder.tvCoursePrice.setText(mContext.getString(R.string.sdk_metasymbol, getPrice(info)));
        // For example, period "12" gives "共 12 课时", and a null period prints as "null".
        holder.tvCourseTime.setText("共 " + info.period + " 课时");

        holder.llTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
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

    /**
     * Rounds up to a whole number. Price "199" with discount "8.5" gives 199 × 8.5 / 10 = 169.15,
     * shown as "170". If either string is empty or null, the raw price is returned unchanged, and
     * that may be null. A value that is not a number makes Double.valueOf throw
     * NumberFormatException, and this method does not catch it.
     */
    private String getPrice(CourseInfo info) {
        if (!TextUtils.isEmpty(info.price)&&!TextUtils.isEmpty(info.discount)) {
            double price = Double.valueOf(info.price);
            double discount = Double.valueOf(info.discount);
            int newPrice = (int)Math.ceil(price*discount/10.0);
            return newPrice+"";
        } else {
            return info.price;
        }
    }

    /**
     * Resolves each child view by id once per holder. The casts must match the view types in
     * item_elective_center.
     */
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
    /**
     * The only callback, fired from the row tap with the bound item.
     */
    public interface ElectiveListener {
        void onElectiveClick(CourseInfo info);
    }

}
