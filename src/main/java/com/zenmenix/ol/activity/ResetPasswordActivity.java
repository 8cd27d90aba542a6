/*
 * Lets a user set a new password once the launching screen has supplied a ticket, which is read
 * from the intent and sent as the check code. The user enters a phone number and the new password
 * twice. Two checkboxes switch each password field between masked and visible text. On submit,
 * resetPassword validates the fields locally, posts a reset request, and on success shows a toast
 * and opens the login screen.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.req.ResetPasswordReq;
import com.zenmenix.ol.model.res.LoginRes;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.log.LogUtils;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.CommonUtils;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;
import com.sellalin.mylibrary.common.utils.Utils;
import com.sellalin.mylibrary.ui.view.ClearEditText;

/**
 * 忘记密码
 *
 */
public class ResetPasswordActivity extends BaseActivity {
    private ClearEditText     mPwEt;
    private CheckBox          mPwSeeCBox;
    private ClearEditText     mPwRepeatEt;
    private CheckBox          mPwRepeatCBox;
    private TextView          mErrorTv;
    private CountDownTimer    mCountDownTimer;
    private TextView          mTxtSMSVerify;
    private Button            mSubmitBt;
    private ClearEditText     mUserNameEt;
    /**
     * Read from the "ticket" intent extra in getIntentData and sent unchanged as the request's
     * checkcode; null when the extra is absent.
     */
    private String            ticket;
    /**
     * Minimum length in characters, applied to both password entries before any request is made.
     */
    private int               PASSWORD_MIN_LENGTH = 6;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        ticket = getIntent().getStringExtra("ticket");
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        TextView view = (TextView) findViewById(R.id.tv_header_title);
        view.setText(getString(R.string.reset_password));
        mUserNameEt = findById(R.id.et_account);
        mPwEt = findById(R.id.et_password);
        mPwRepeatEt = findById(R.id.et_password_again);
        mPwSeeCBox = findById(R.id.cb_agreement);
        mPwRepeatCBox = findById(R.id.cb_see_password_again);
        mErrorTv = findById(R.id.tv_error);
        mSubmitBt = findById(R.id.bt_submit);

        mPwEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Registers the submit button, back link and both visibility checkboxes so their clicks
        // are dispatched to onClick(int) by view id.
        setOnClickListener(findViewById(R.id.bt_submit), findViewById(R.id.tv_back), mPwRepeatCBox, mPwSeeCBox);

        // The listener only logs the current text length; it does not affect validation or
        // submission.
        mPwEt.setHaveTextListener(new ClearEditText.HaveTextListener() {
            @Override
            public void haveText(Editable s) {
                LogUtils.d("s.length", String.valueOf(s.length()));
            }
        });
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.bt_submit) {
            resetPassword();
        } else if (viewId == R.id.tv_back) {
            CommonUtils.hideSoftInput(mActivity, mUserNameEt);
            finish();
        } else if (viewId == R.id.cb_see_password_again) {
            // A checked box masks the repeat field and an unchecked box shows it in plain text.
            if (mPwRepeatCBox.isChecked()) {
                mPwRepeatEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mPwRepeatEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Changing the input type can move the caret, so it is put back at the end of the
            // existing text and typing continues where it left off.
            mPwRepeatEt.setSelection(mPwRepeatEt.getText().toString().length());
        }else if(viewId == R.id.cb_agreement){
            if (mPwSeeCBox.isChecked()) {
                mPwEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mPwEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            mPwEt.setSelection(mPwEt.getText().toString().length());
        }else if (viewId == R.id.cb_see_password_again) {
            if (mPwRepeatCBox.isChecked()) {
                mPwRepeatEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mPwRepeatEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            mPwEt.setSelection(mPwRepeatCBox.getText().toString().length());
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns without
     * sending anything. For example, "abc12" typed twice fails the length check (5 < 6). "abcdef"
     * against "abcdeg" passes length but fails the equality check.
     */
    private void resetPassword() {
        String phone = mUserNameEt.getText().toString();
        String password = mPwEt.getText().toString();
        String password_again = mPwRepeatEt.getText().toString();

        // The phone number is only checked for emptiness here, not for format.
        if (TextUtils.isEmpty(phone)) {
            Utils.showShortToast(mActivity, mActivity.getString(R.string.error_msg_please_input_phone_num));
            return;
        } else if (TextUtils.isEmpty(password)) {
            Utils.showShortToast(mActivity, mActivity.getString(R.string.error_msg_please_input_password));
            return;
        } else if (TextUtils.isEmpty(password_again)) {
            Utils.showShortToast(mActivity, mActivity.getString(R.string.error_msg_please_input_password_again));
            return;
        } else if (password.length() < PASSWORD_MIN_LENGTH || password_again.length() < PASSWORD_MIN_LENGTH) {
            Utils.showShortToast(mActivity, mActivity.getString(R.string.error_msg_password_too_short));
            return;
        } else if (!TextUtils.equals(password, password_again)) {
            Utils.showShortToast(mActivity, mActivity.getString(R.string.error_msg_input_info_different));
            return;
        }
        ResetPasswordReq req = new ResetPasswordReq();
        req.mobileno = phone;
        // The stored ticket, not user input, becomes the check code, so a missing extra sends a
        // null checkcode.
        req.checkcode = ticket;
        req.newpassword = password;

        // Both callbacks dismiss the progress dialog, so it closes whether the request succeeds or
        // fails.
        NetWorkUtils.startRequest(this, ApiConfig.Reset_Password, req, new ResCallBack<LoginRes>() {
            @Override
            public void onSuccess(LoginRes result, boolean fromCache) {
                dismissProgressDialog();
                Utils.showShortToast(mActivity, mActivity.getString(R.string.reset_password_success));
                // The login screen is started without finish(), so this activity stays on the back
                // stack beneath it.
                Intent intent = new Intent(mActivity, LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
                // The error text comes from the request exception rather than a local string
                // resource.
                Utils.showShortToast(mActivity, e.getErrorMsg());
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_reset_password;
    }
}
