/*
 * Binds a list of CourseInfo items into item_learning_question_bank rows for a vlayout
 * DelegateAdapter, which places them with the LayoutHelper passed to the constructor. Callers
 * supply the data through setTermList and the two callbacks through setItemClickListener.
 * onBindViewHolder then fills in the picture and name and wires six tap targets on each row. Every
 * tap handler reads the listener fields when the tap happens, so listeners can be set before or
 * after the list. A row tap calls onQuestionBankClick, the delete label calls the delete listener,
 * and each of the four type labels calls onQuestionBankTypeClick with its own fixed code.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

public class LearningQuestionBankAdapter extends DelegateAdapter.Adapter<LearningQuestionBankAdapter.ViewHolder> {
    private Context mContext;

    private LayoutHelper helper;

    private List<CourseInfo> mTermList;

    private QuestionBankClickListener mItemClickListener;

    private QuestionBankDeleteListener mItemDeleteListener;

    public LearningQuestionBankAdapter(Context context, LayoutHelper helper) {
        this.mContext=context;
        this.helper = helper;
    }

    /**
     * vlayout's DelegateAdapter calls this to learn how to place this adapter's rows, and it gets
     * back the same helper instance each time.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later edits to that list only appear
     * after another call here or another notify.
     */
    public void setTermList(List<CourseInfo> termList) {
        mTermList = termList;
        notifyDataSetChanged();
    }

    /**
     * The delete listener comes first and the click listener second. Either may be null, and the
     * matching taps are then ignored.
     */
    public void setItemClickListener(QuestionBankDeleteListener listener,QuestionBankClickListener itemClickListener) {
        mItemDeleteListener = listener;
        mItemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(View.inflate(mContext, R.layout.item_learning_question_bank, null));
        return viewHolder;
    }

    /**
     * Holders are recycled, so each bind replaces all six tap listeners with new ones that close
     * over this position's info. A tap therefore always reports the item last bound to that row.
     * An empty list or a null entry returns before the holder is touched.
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
        // The image URI is GlobalConstant.PIC_ADDRESS with info.pic appended directly, with no
        // separator added between them.
        holder.sdvQuestionBank.setImageURI(GlobalConstant.PIC_ADDRESS + info.pic);
        holder.tvName.setText(info.name);

        holder.rlTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onQuestionBankClick(info);
                }
            }
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemDeleteListener != null) {
                    mItemDeleteListener.onQuestionBankDelete(info);
                }
            }
        });

        // type: 1 practice, 2 topic selection, 3 mock exam, 4 real questions
        holder.tvPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onQuestionBankTypeClick(1,info);
                }
            }
        });
        holder.tvTopicSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onQuestionBankTypeClick(2,info);
                }
            }
        });

        holder.tvMockExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onQuestionBankTypeClick(3,info);
                }
            }
        });

        holder.tvRealQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onQuestionBankTypeClick(4,info);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which matches the early return in onBindViewHolder.
        return mTermList == null ? 0 : mTermList.size();
    }

    /**
     * Looks up each child view by id only once, when the holder is created. The casts require the
     * layout's views to have exactly these types.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlTerm;
        SimpleDraweeView sdvQuestionBank;
        TextView tvName;
        TextView tvDelete;
        TextView tvPractice;
        TextView tvTopicSelection;
        TextView tvMockExam;
        TextView tvRealQuestion;

        public ViewHolder(View itemView) {
            super(itemView);
            rlTerm = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            sdvQuestionBank = (SimpleDraweeView) itemView.findViewById(R.id.sdv_recommend_one);
            tvName = (TextView) itemView.findViewById(R.id.tv_question_bank_name);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
            tvPractice = (TextView) itemView.findViewById(R.id.tv_practice_class);
            tvTopicSelection = (TextView) itemView.findViewById(R.id.tv_topic_selection);
            tvMockExam = (TextView) itemView.findViewById(R.id.tv_mock_exam);
            tvRealQuestion = (TextView) itemView.findViewById(R.id.tv_real_question);

        }
    }

    public interface QuestionBankDeleteListener {
        void onQuestionBankDelete(CourseInfo info);
    }

    /**
     * onQuestionBankTypeClick receives the code of the tapped label, 1 to 4 as wired in
     * onBindViewHolder, together with the row's item.
     */
    public interface QuestionBankClickListener {
        void onQuestionBankClick(CourseInfo info);
        void onQuestionBankTypeClick(int type, CourseInfo info);
    }

}
