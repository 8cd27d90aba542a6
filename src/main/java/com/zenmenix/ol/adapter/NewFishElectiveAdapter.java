/*
 * Fills item_elective_new_fish rows with CourseInfo items for a vlayout DelegateAdapter, placed by
 * the LayoutHelper given to the constructor. Each row shows the picture, name and period count. A
 * tap on the row container calls onFreeCourseGetClick with that row's item. Listeners are rebuilt
 * on every bind and read mItemClickListener when the tap happens, so the listener can be set at
 * any point.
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
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NewFishElectiveAdapter extends DelegateAdapter.Adapter<NewFishElectiveAdapter.ViewHolder> {

    private Context mContext;

    private LayoutHelper helper;

    private List<CourseInfo> mTermList;

    private ElectiveListener mItemClickListener;

    public NewFishElectiveAdapter(Context context, LayoutHelper helper) {
        mContext = context;
        this.helper = helper;
    }

    /**
     * Keeps the caller's list by reference and redraws all rows.
     */
    public void setTermList(List<CourseInfo> termList) {
        mTermList = termList;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ElectiveListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(View.inflate(mContext, R.layout.item_elective_new_fish, null));
        return viewHolder;
    }

    /**
     * An empty list or a null entry returns before the holder is touched. Otherwise the row's
     * listener is replaced so that it reports this position's info.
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
        // For example, period "8" gives "共 8 课时".
        holder.tvCourseTime.setText("共 " + info.period + " 课时");

        holder.llTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onFreeCourseGetClick(info);
                }
            }
        });

        holder.sdvBankCenter.setImageURI(GlobalConstant.PIC_ADDRESS + info.pic);
    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        return mTermList == null || mTermList.isEmpty() ? 0 : mTermList.size();
    }

    /**
     * Treats the discount as tenths and rounds up. Price "99" with discount "9" gives 89.1,
     * returned as "90". Price "50" with discount "9" gives exactly 45.0, returned as "45". If
     * either string is empty or null, the raw price comes back unchanged.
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
     * Resolves each child view by id once when the holder is built. The casts must match
     * item_elective_new_fish.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout llTerm;
        SimpleDraweeView sdvBankCenter;
        TextView tvCourseName;
        TextView tvCourseTime;
        TextView tvCourseGet;
        TextView tvRealQuestion;

        public ViewHolder(View itemView) {
            super(itemView);
            llTerm = (RelativeLayout) itemView.findViewById(R.id.rl_class_type);
            sdvBankCenter = (SimpleDraweeView) itemView.findViewById(R.id.sdv_course);
            tvCourseName = (TextView) itemView.findViewById(R.id.tv_learning_course_name);
            tvCourseTime = (TextView) itemView.findViewById(R.id.tv_learning_time);
            tvCourseGet = (TextView) itemView.findViewById(R.id.tv_course_get);
            tvRealQuestion = (TextView) itemView.findViewById(R.id.tv_real_question);
        }
    }
    /**
     * The only callback, fired from the row tap with that row's item.
     */
    public interface ElectiveListener {
        void onFreeCourseGetClick(CourseInfo info);
    }

}
