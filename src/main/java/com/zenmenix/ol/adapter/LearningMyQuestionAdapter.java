/*
 * Feeds a vlayout DelegateAdapter section with MyCourseqaInfo rows, each showing course name,
 * time, question and answer. Until setTermList supplies a list, six rows are bound with no data.
 * Two listeners are registered together. A row tap calls onLearningQuestionBankClick with an empty
 * string. The cancel button, visible only when the answer is empty, calls onCancelQuestionClick
 * with the row's id.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.res.MyCourseqaInfo;

import java.util.List;

public class LearningMyQuestionAdapter extends DelegateAdapter.Adapter<LearningMyQuestionAdapter.ViewHolder> {

    private List<MyCourseqaInfo> mTermList;
    private Context mContext;

    public LearningMyQuestionAdapter(Context context, LayoutHelper helper) {
        this.mContext = context;
        this.helper = helper;
    }


    private LayoutHelper helper;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    public void setTermList(List<MyCourseqaInfo> termList) {
        this.mTermList = termList;
        notifyDataSetChanged();
    }

    private MyLearningQuestionClickListener mItemClickListener;
    private MyCancelQuestionClickListener mCancelQuestionClickListener;

    /**
     * Both listeners are replaced at once. Passing null for either one turns that callback off,
     * because each click checks for null first.
     */
    public void setItemClickListener(MyLearningQuestionClickListener listener, MyCancelQuestionClickListener myCancelQuestion) {
        mItemClickListener = listener;
        mCancelQuestionClickListener = myCancelQuestion;
    }

    @Override
    public LearningMyQuestionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LearningMyQuestionAdapter.ViewHolder(View.inflate(mContext, R.layout.item_learning_my_questions, null));
    }

    @Override
    public void onBindViewHolder(final LearningMyQuestionAdapter.ViewHolder itemHolder, int position) {
        // The row listener is set before the data check, so the six rows bound while the list is
        // null still respond to taps.
        itemHolder.llTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mItemClickListener) {
                    // The argument is the same empty string whichever row is tapped.
                    mItemClickListener.onLearningQuestionBankClick("");
                }
            }
        });

        // Once a list is set, an empty one gives zero rows. So this return is reached for the six
        // rows bound while the list is null, and those rows keep their layout's own text.
        if (mTermList == null || mTermList.isEmpty()) {
            return;
        }
        final MyCourseqaInfo info = mTermList.get(position);
        itemHolder.tvQuestionClass.setText(info.coursename);
        itemHolder.tvQuestionTime.setText(info.qtime);
        itemHolder.tvQuestionContent.setText(info.question);
        // A null or empty answer shows the cancel button and an empty answer. Otherwise cancel is
        // hidden and the answer text is set.
        if (TextUtils.isEmpty(info.answer)) {
            itemHolder.tvQuestionCancel.setVisibility(View.VISIBLE);
            itemHolder.tvQuestionAnswer.setText("");
        } else {
            itemHolder.tvQuestionCancel.setVisibility(View.GONE);
            itemHolder.tvQuestionAnswer.setText(info.answer);
        }
        // The listener is set on every row, but a GONE button cannot be tapped, so only rows with
        // an empty answer can cancel. It reports the info.id captured at bind time.
        itemHolder.tvQuestionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCancelQuestionClickListener) {
                    mCancelQuestionClickListener.onCancelQuestionClick(info.id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // placeholder rows are shown until a list is set
        return (null == mTermList) ? 6 : mTermList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llTerm;
        TextView tvQuestionClass;
        TextView tvQuestionTime;
        TextView tvQuestionCancel;
        TextView tvQuestionContent;
        TextView tvQuestionAnswer;


        public ViewHolder(View itemView) {
            super(itemView);
            llTerm = itemView.findViewById(R.id.ll_recommend);
            tvQuestionClass = itemView.findViewById(R.id.tv_question_class);
            tvQuestionTime = itemView.findViewById(R.id.tv_question_time);
            tvQuestionCancel = itemView.findViewById(R.id.tv_question_cancel);
            tvQuestionContent = itemView.findViewById(R.id.tv_question_content);
            tvQuestionAnswer = itemView.findViewById(R.id.tv_question_answer);
        }
    }


    public interface MyLearningQuestionClickListener {
        void onLearningQuestionBankClick(String courseId);
    }

    /**
     * Receives the id of the MyCourseqaInfo whose cancel button was tapped.
     */
    public interface MyCancelQuestionClickListener {
        void onCancelQuestionClick(String id);
    }
}
