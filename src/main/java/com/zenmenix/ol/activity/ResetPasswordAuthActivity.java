/*
 * Resets a password through SMS verification on a single screen. Tapping the countdown text sends
 * a code to the entered phone number. Only after the server accepts that request does a 60-second
 * countdown disable the button. Submitting sends the phone, code and new password. On success the
 * form panel is hidden and a success panel is shown, whose login link opens LoginActivity.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.req.ResetPasswordReq;
import com.zenmenix.ol.model.req.SendCodeReq;
import com.zenmenix.ol.model.res.LoginRes;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.CommonUtils;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;
import com.sellalin.mylibrary.common.utils.Utils;

/**
 * 忘记密码
 *
 */
public class ResetPasswordAuthActivity extends BaseActivity {
    private EditText       mPwdEt;
    private EditText       mAuthCodeEt;
    private EditText       mPhoneEt;
    private TextView       mErrorTv;
    private CountDownTimer mCountDownTimer;
    private TextView       mTxtSMSVerify;
    private int            PASSWORD_MIN_LENGTH = 6;
    /**
     * The scrollable form and the success panel are swapped by visibility rather than by changing
     * screens.
     */
    private View           mSlvContent, mRlSuccess;

    @Override
    protected void initContentView() {
        super.initContentView();
        TextView view = (TextView) findViewById(R.id.tv_header_title);
        view.setText(getString(R.string.reset_password));
        mSlvContent = findById(R.id.slv_content);
        mRlSuccess = findById(R.id.rl_success);
        // The screen always starts with the form visible and the success panel hidden.
        mSlvContent.setVisibility(View.VISIBLE);
        mRlSuccess.setVisibility(View.GONE);

        mPhoneEt = findById(R.id.et_account);
        mAuthCodeEt = findById(R.id.et_auth_code);
        mPwdEt = findById(R.id.et_password);
        mTxtSMSVerify = findById(R.id.tv_count_down);
        mErrorTv = findById(R.id.tv_error);
        // The countdown text doubles as the "send code" button, so it is registered for clicks
        // alongside the submit, login and back views.
        setOnClickListener(findViewById(R.id.bt_submit), findViewById(R.id.tv_login), findViewById(R.id.tv_back), mTxtSMSVerify);
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.bt_submit) {
            resetPassword();

        } else if (viewId == R.id.tv_back) {
            CommonUtils.hideSoftInput(mActivity, mPhoneEt);
            finish();
        } else if (viewId == R.id.tv_count_down) {
            sendAuthCode();
        } else if (viewId == R.id.tv_login) {
            startActivity(new Intent(mActivity, LoginActivity.class));
        }
    }

    /**
     * Disables the send button and restyles it as waiting, then runs a 60 000 ms timer ticking
     * every 1000 ms. When the timer finishes, the button is re-enabled with the re-obtain text and
     * its normal colours.
     */
    private void getSmsVerify() {
        mTxtSMSVerify.setEnabled(false);
        mTxtSMSVerify.setTextColor(mActivity.getResources().getColor(R.color.blue_95C3FC));
        mTxtSMSVerify.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_blue_stroke_corner));
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 42 500 ms displays as 42 followed
                // by the countdown string resource.
                mTxtSMSVerify.setText(String.format("%d%s", millisUntilFinished / 1000, getString(R.string.receive_smg_count_down_timer)));
            }

            @Override
            public void onFinish() {
                mTxtSMSVerify.setEnabled(true);
                mTxtSMSVerify.setText(getString(R.string.re_obtain_code));
                mTxtSMSVerify.setTextColor(mActivity.getResources().getColor(R.color.white));
                mTxtSMSVerify.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_blue_corner));
            }
        }.start();
    }

    private void sendAuthCode() {
        String phone = mPhoneEt.getText().toString();
        // The number must be non-empty and pass CommonUtils.isPhoneNumber before any code request
        // is made.
        if (TextUtils.isEmpty(phone) || !CommonUtils.isPhoneNumber(phone)) {
            Utils.showShortToast(mActivity, mActivity.getString(R.string.error_msg_input_phone_num_incorrect));
            return;
        }
        SendCodeReq req = new SendCodeReq();
        req.mobileno = phone;
        req.type = "2";

        NetWorkUtils.startRequest(this, ApiConfig.Send_Auth_Code, req, new ResCallBack<Object>() {
            @Override
            public void onSuccess(Object result, boolean fromCache) {
                dismissProgressDialog();
                Utils.showShortToast(mActivity, mActivity.getString(R.string.send_auth_code_success));
                // The countdown starts only in onSuccess, so a failed send leaves the button
                // enabled for an immediate retry.
                getSmsVerify();
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
                Utils.showShortToast(mActivity, e.getErrorMsg());
            }
        });
    }

    /**
     * Validation runs in order: the phone must be present and valid, then the password must be
     * non-empty, then it must be at least six characters. The auth code is not checked locally, so
     * an empty code is sent as is.
     */
    private void resetPassword() {
        String password = mPwdEt.getText().toString();
        String phone = mPhoneEt.getText().toString();
        String auth_code = mAuthCodeEt.getText().toString();
        if (TextUtils.isEmpty(phone) || !CommonUtils.isPhoneNumber(phone)) {
            Utils.showShortToast(mActivity, mActivity.getString(R.string.error_msg_input_phone_num_incorrect));
            return;
        } else if (TextUtils.isEmpty(password)) {
            // An empty password shows the "please input password again" message, since this screen
            // has only one password field.
            Utils.showShortToast(mActivity, mActivity.getString(R.string.error_msg_please_input_password_again));
            return;
        } else if (password.length() < PASSWORD_MIN_LENGTH) {
            Utils.showShortToast(mActivity, mActivity.getString(R.string.error_msg_password_too_short));
            return;
        }
        ResetPasswordReq req = new ResetPasswordReq();
        req.mobileno = phone;
        req.checkcode = auth_code;
        req.newpassword = password;
        NetWorkUtils.startRequest(this, ApiConfig.Reset_Password, req, new ResCallBack<LoginRes>() {
            @Override
            public void onSuccess(LoginRes result, boolean fromCache) {
                dismissProgressDialog();
                // On success the form is replaced by the success panel; the activity itself stays
                // open.
                mRlSuccess.setVisibility(View.VISIBLE);
                mSlvContent.setVisibility(View.GONE);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
                Utils.showShortToast(mActivity, e.getErrorMsg());
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_reset_password_auth;
    }
}
