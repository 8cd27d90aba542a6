/*
 * Lists CourseInfo question banks in item_question_bank_select rows. Each row has a whole-row tap
 * area and four buttons. A row tap passes the course to onQuestionBankClick. Each button calls
 * onQuestionBankTypeClick with a fixed type code from 1 to 4 and the same course. setTermList
 * swaps the list reference and redraws, and handlers are rebuilt on every bind so they always
 * match the row's current course.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CourseInfo;
import com.sellalin.mylibrary.GlobalConstant;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class QuestionBankCenterAdapter extends RecyclerView.Adapter<QuestionBankCenterAdapter.ViewHolder> {
    private Context mContext;
    private List<CourseInfo> mTermList;
    /**
     * May be null, and then all five tap targets do nothing.
     */
    private QuestionBankListener mItemClickListener;

    public QuestionBankCenterAdapter(Context context) {
        mContext = context;
    }

    public void setTermList(List<CourseInfo> termList) {
        mTermList = termList;
        notifyDataSetChanged();
    }

    public void setItemClickListener(QuestionBankListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_question_bank_select, null);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mTermList == null || mTermList.isEmpty()) {
            return;
        }
        // final so each of the five click listeners can capture this row's course.
        final CourseInfo info = mTermList.get(position);
        if (info == null) {
            // A null entry returns early, so the recycled holder keeps its old image, text and
            // handlers.
            return;
        }
        holder.sdvBankCenter.setImageURI(GlobalConstant.PIC_ADDRESS + info.pic);
        holder.tvCourseName.setText(info.name);

        // The whole-row tap reports only the course, with no type code.
        holder.rlTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onQuestionBankClick(info);
                }
            }
        });
        // Type codes are fixed per button: 1 for tvPractice, 2 for tvTopicSelection, 3 for
        // tvMockExam and 4 for tvRealQuestion. The receiver tells them apart by the int alone.
        holder.tvPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onQuestionBankTypeClick(1, info);
                }
            }
        });
        holder.tvTopicSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onQuestionBankTypeClick(2, info);
                }
            }
        });
        holder.tvMockExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onQuestionBankTypeClick(3, info);
                }
            }
        });
        holder.tvRealQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onQuestionBankTypeClick(4, info);
                }
            }
        });

        // Name and image are set again after the handlers, with the same values as above.
        holder.tvCourseName.setText(info.name);
        holder.sdvBankCenter.setImageURI(GlobalConstant.PIC_ADDRESS + info.pic);

    }

    @Override
    public int getItemCount() {
        return (mTermList == null || mTermList.isEmpty()) ? 0 : mTermList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlTerm;
        SimpleDraweeView sdvBankCenter;
        TextView tvCourseName;
        TextView tvPractice;
        TextView tvTopicSelection;
        TextView tvMockExam;
        TextView tvRealQuestion;

        public ViewHolder(View view) {
            super(view);
            // The RelativeLayout is looked up under the id ll_question_bank_center.
            rlTerm = (RelativeLayout) view.findViewById(R.id.ll_question_bank_center);
            sdvBankCenter = (SimpleDraweeView) view.findViewById(R.id.sdv_question_bank_center);
            tvCourseName = (TextView) view.findViewById(R.id.tv_question_bank_name);
            tvPractice = (TextView) view.findViewById(R.id.tv_practice_class);
            tvTopicSelection = (TextView) view.findViewById(R.id.tv_topic_selection);
            tvMockExam = (TextView) view.findViewById(R.id.tv_mock_exam);
            tvRealQuestion = (TextView) view.findViewById(R.id.tv_real_question);
        }
    }

    /**
     * Both callbacks get the CourseInfo captured when the row was bound.
     */
    public interface QuestionBankListener {
        void onQuestionBankClick(CourseInfo courseInfo);

        /**
         * type is 1 to 4 as set by the buttons in onBindViewHolder.
         */
        void onQuestionBankTypeClick(int type, CourseInfo courseInfo);
    }
}
