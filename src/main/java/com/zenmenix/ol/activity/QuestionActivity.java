/*
 * Lets the user type a question about one course, whose id comes from the course_id extra, and
 * submit it. Submitting sends the text and id to the Courseqa_New endpoint; on success a panel is
 * revealed whose confirm button closes the screen.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.req.CourseqaNewReq;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.DialogUtil;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;

public class QuestionActivity extends BaseActivity {
	private EditText mEtQuestion;
	private View mSuccessView;
	private String mCourseId;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_question;
	}

	@Override
	protected void initContentView() {
		setTitle("提问");
		mEtQuestion = findById(R.id.et_msg);
		mSuccessView = findById(R.id.ll_success_view);
		// Both buttons are handled in onClick(int), by view id.
		findById(R.id.tv_submit).setOnClickListener(this);
		findById(R.id.tv_confirm).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		mCourseId = intent.getStringExtra("course_id");
	}

	@Override
	public void onClick(int id) {
		switch (id) {
			case R.id.tv_submit:
				courseqaNew();
				break;
			case R.id.tv_confirm:
				finish();
				break;
            default:
                break;
		}
	}

	private void courseqaNew() {
		// Empty text is rejected with a toast and no request is sent; text made only of spaces
		// passes this check.
		if (TextUtils.isEmpty(mEtQuestion.getText().toString())) {
			DialogUtil.showShortPromptToast(mActivity, "请输入问题");
			return;
		}
			CourseqaNewReq req = new CourseqaNewReq();
			req.courseid = mCourseId;
			req.question = mEtQuestion.getText().toString();
			NetWorkUtils.startRequest(mActivity, ApiConfig.Courseqa_New, req, new ResCallBack<Object>() {
				@Override
				public void onSuccess(Object result,boolean isCache) {
					dismissProgressDialog();
					mSuccessView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError(RestRequestException e) {
					// On failure only the progress dialog is dismissed, so the typed question
					// stays in place for another try.
					dismissProgressDialog();
				}
			});
	}
}
