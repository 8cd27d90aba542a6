/*
 * Feeds a vlayout DelegateAdapter section with course rows, drawing each CourseInfo with a cover
 * image, days left, lessons learned out of the total, and the course name. The LayoutHelper given
 * to the constructor is returned from onCreateLayoutHelper and decides how these rows are
 * arranged. setTermList swaps in a new list and redraws. One listener gets two callbacks: tapping
 * the row calls onLearningCourseClick, and the start button calls startLearningCourse, both with
 * the row's item.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CourseInfo;
import com.sellalin.mylibrary.GlobalConstant;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LearningCourseAdapter extends DelegateAdapter.Adapter<LearningCourseAdapter.ViewHolder> {

    private List<CourseInfo> mTermList;
    private Context mContext;

    public LearningCourseAdapter(Context context, LayoutHelper helper) {
        this.mContext = context;
        this.helper = helper;
    }


    /**
     * Set once in the constructor and returned unchanged each time the DelegateAdapter asks for
     * it.
     */
    private LayoutHelper helper;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    public void setTermList(List<CourseInfo> termList) {
        this.mTermList = termList;
        notifyDataSetChanged();
    }

    private LearningCourseStartListener mItemClickListener;

    public void setItemClickListener(LearningCourseStartListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public LearningCourseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LearningCourseAdapter.ViewHolder(View.inflate(mContext, R.layout.item_learning_my_course, null));
    }

    @Override
    public void onBindViewHolder(final LearningCourseAdapter.ViewHolder itemHolder, int position) {
        if (mTermList == null || mTermList.isEmpty()) {
            return;
        }
        final CourseInfo info = mTermList.get(position);
        // A null entry returns before any listener is set, so a recycled row keeps its earlier
        // item's texts and click targets.
        if (info == null) {
            return;
        }

        // The image URI is the shared picture prefix followed directly by info.pic, so pic must be
        // a path relative to that prefix.
        itemHolder.sdvCourse.setImageURI(GlobalConstant.PIC_ADDRESS + info.pic);
        itemHolder.tvSurplusTime.setText(info.remainDays + "天");
        // For example, learnperiod 3 and period 10 show "已学课时 3/10".
        itemHolder.tvLearningTime.setText("已学课时 " + info.learnperiod + "/" + info.period);
        itemHolder.tvCourseName.setText(info.name);
        itemHolder.llTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mItemClickListener) {
                    mItemClickListener.onLearningCourseClick(info);
                }
            }
        });
        // The start button has its own click listener, so a tap on it consumes the touch and calls
        // only startLearningCourse, not the row callback.
        itemHolder.tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mItemClickListener) {
                    mItemClickListener.startLearningCourse(info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null == mTermList) ? 0 : mTermList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llTerm;
        SimpleDraweeView sdvCourse;
        TextView tvStart;
        TextView tvSurplusTime;
        TextView tvLearningTime;
        TextView tvCourseName;


        public ViewHolder(View itemView) {
            super(itemView);
            llTerm = itemView.findViewById(R.id.ll_content);
            sdvCourse = itemView.findViewById(R.id.sdv_course);
            tvStart = itemView.findViewById(R.id.tv_start_study);
            tvSurplusTime = itemView.findViewById(R.id.tv_surplus_learning_time);
            tvLearningTime = itemView.findViewById(R.id.tv_learning_time);
            tvCourseName = itemView.findViewById(R.id.tv_learning_course_name);
        }
    }


    /**
     * Both methods receive the CourseInfo that was captured when the row was bound.
     */
    public interface LearningCourseStartListener {
        void startLearningCourse(CourseInfo info);

        void onLearningCourseClick(CourseInfo info);
    }
}
