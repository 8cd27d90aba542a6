/*
 * A LinearLayout compound view for one question. It inflates its layout into itself, looks up the
 * number, type and content text views, and binds an answer adapter to the answer list. All three
 * constructors chain to the three-argument one, so initView runs exactly once whichever one the
 * framework or caller uses.
 */
package com.zenmenix.ol.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.adapter.AnswerAdapter;

/**
 * Description: 题库
 */ 
public class QuestionBankView extends LinearLayout {
    /**
     * Kept because initView runs after the super call and needs it for inflation and the adapter.
     */
    private final Context mContext;
    private TextView mTvQuestionNum;
    private TextView mTvQuestionType;
    private TextView mTvQuestionContent;
    private ListView mLvAnswers;

    public QuestionBankView(Context context) {
        this(context, null);
    }

    public QuestionBankView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionBankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout's children directly under it,
        // so the findViewById calls below search its own children.
        View.inflate(mContext, R.layout.layout_question_view, this);
        mTvQuestionNum = (TextView) findViewById(R.id.tv_question_num);
        mTvQuestionType = (TextView) findViewById(R.id.tv_question_type);
        mTvQuestionContent = (TextView) findViewById(R.id.tv_question_content);
        mLvAnswers = (ListView) findViewById(R.id.lv_question_answers);
        // Each view instance gets its own adapter, created here without any data.
        AnswerAdapter answerAdapter = new AnswerAdapter(mContext);
        mLvAnswers.setAdapter(answerAdapter);
    }
}
