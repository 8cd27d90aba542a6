/*
 * Runs a phone-number sign-up screen. The user asks for an SMS code, then enters the code and a
 * password and submits. On success the form panel is swapped for a success panel. initContentView
 * binds the views and starts in the form state. onClick routes taps by view id to register,
 * sendAuthCode, the password-visibility toggle, or navigation. A successful code request starts a
 * 60-second countdown that disables the resend view, and onDestroy cancels that countdown.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.req.RegisterReq;
import com.zenmenix.ol.model.req.SendCodeReq;
import com.zenmenix.ol.model.res.LoginRes;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.CommonUtils;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;

public class RegisterActivity extends BaseActivity {

    /**
     * Form panel and success panel; initContentView shows the first and hides the second, and a
     * successful registration reverses that.
     */
    private View mSlvContent;
    private View mRlSuccess;
    private TextView mTvSMSVerify;
    private TextView mErrorTv;
    private EditText mPhoneNumEt;
    private EditText mPwEt;
    private CheckBox mPwSeeCBox;
    private EditText mAuthCodeEt;
    private TextView mAgreementTv;
    private Button mRegisterBt;

    /**
     * Created only after a code request succeeds, so it stays null until then and onDestroy must
     * check it.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Passwords shorter than this are rejected before any request: with 7, a 6-character password
     * fails and a 7-character one passes.
     */
    private int PASSWORD_MIN_LENGTH = 7;

    @Override
    protected void initContentView() {
        super.initContentView();
        TextView tvTitle = findViewById(R.id.tv_header_title);
        tvTitle.setText(getString(R.string.register));

        mSlvContent = findById(R.id.slv_content);
        mRlSuccess = findById(R.id.rl_success);
        mSlvContent.setVisibility(View.VISIBLE);
        mRlSuccess.setVisibility(View.GONE);
        mPhoneNumEt = findById(R.id.et_account);
        mAuthCodeEt = findById(R.id.et_auth_code);
        mPwEt = findById(R.id.et_password);
        // This checkbox controls whether the password is shown, and onClick matches it under this
        // same id.
        mPwSeeCBox = findById(R.id.cb_agreement);
        mTvSMSVerify = findById(R.id.tv_count_down);
        mErrorTv = findById(R.id.tv_error);
        mAgreementTv = findById(R.id.tv_agreement);
        mRegisterBt = findById(R.id.bt_submit);

        // The password starts masked; later the checkbox's checked state chooses between masked
        // and visible text.
        mPwEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // These six views send their taps to onClick(int), which tells them apart by id.
        setOnClickListener(findViewById(R.id.tv_back), findViewById(R.id.tv_agreement),
                findViewById(R.id.tv_login), findViewById(R.id.bt_submit), mPwSeeCBox, mTvSMSVerify);

        // The protocol string holds HTML markup, so it is rendered through Html.fromHtml instead
        // of being shown as raw text.
        mAgreementTv.setText(Html.fromHtml(getString(R.string.sdk_user_service_protocol)));
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.bt_submit) {
            register();
        } else if (id == R.id.tv_back) {
            CommonUtils.hideSoftInput(mActivity, mPhoneNumEt);
            finish();
        } else if (id == R.id.cb_agreement) {
            // Checked masks the password, unchecked shows it as plain text.
            if (mPwSeeCBox.isChecked()) {
                mPwEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mPwEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
            }
            // Puts the cursor back at the end of the text after the input type changes, so typing
            // continues after what is already entered.
            mPwEt.setSelection(mPwEt.getText().toString().length());
        } else if (id == R.id.tv_count_down) {
            sendAuthCode();
        } else if (id == R.id.tv_login) {
            startActivity(new Intent(mActivity, LoginActivity.class));
        } else if (id == R.id.tv_agreement) {
            // Opens the agreement page in WebViewActivity, passing the page, a title and a flag
            // that hides sharing as extras.
            Intent it = new Intent(this, WebViewActivity.class);
            it.putExtra("load_url", "http://203.0.113.10:8083/portal/#/agreement/user");
            it.putExtra("load_title", "用户服务协议");
            it.putExtra("hide_share", true);
            startActivity(it);
        }
    }

    private void register() {
        String phoneNum = mPhoneNumEt.getText().toString();
        String password = mPwEt.getText().toString();
        String authCode = mAuthCodeEt.getText().toString();

        // The checks run in order: phone, code, password present, password length. The first
        // failure shows a toast and returns, so each tap gives at most one message and sends
        // nothing.
        if (TextUtils.isEmpty(phoneNum) || !CommonUtils.isPhoneNumber(phoneNum)) {
            com.sellalin.mylibrary.common.utils.Utils
                    .showShortToast(mActivity, mActivity.getString(R.string.error_msg_input_phone_num_incorrect));
            return;
        }

        if (TextUtils.isEmpty(authCode)) {
            com.sellalin.mylibrary.common.utils.Utils.showShortToast(mActivity,
                    mActivity.getString(R.string.error_msg_please_input_auth_code));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            com.sellalin.mylibrary.common.utils.Utils.showShortToast(mActivity,
                    mActivity.getString(R.string.error_msg_please_input_password));
            return;
        }

        if (password.length() < PASSWORD_MIN_LENGTH) {
            com.sellalin.mylibrary.common.utils.Utils.showShortToast(mActivity,
                    mActivity.getString(R.string.error_msg_password_too_short));
            return;
        }

        RegisterReq req = new RegisterReq();
        req.mobileno = phoneNum;
        req.checkcode = authCode;
        req.password = password;

        NetWorkUtils.startRequest(this, ApiConfig.Register, req, new ResCallBack<LoginRes>() {
            @Override
            public void onSuccess(LoginRes res, boolean isNew) {
                // The LoginRes body is not read; success only swaps the form panel for the success
                // panel.
                dismissProgressDialog();
                mRlSuccess.setVisibility(View.VISIBLE);
                mSlvContent.setVisibility(View.GONE);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
                com.sellalin.mylibrary.common.utils.Utils.showShortToast(mActivity, e.getErrorMsg());
            }
        });
    }

    /**
     * Validates the phone number the same way register does, before any code is requested.
     */
    private void sendAuthCode() {
        String account = mPhoneNumEt.getText().toString();

        if (TextUtils.isEmpty(account) || !CommonUtils.isPhoneNumber(account)) {
            com.sellalin.mylibrary.common.utils.Utils
                    .showShortToast(mActivity, getString(R.string.error_msg_input_phone_num_incorrect));
            return;
        }

        SendCodeReq req = new SendCodeReq();
        req.mobileno = account;
        // The same fixed type value is sent with every code request from this screen.
        req.type = "1";
        NetWorkUtils.startRequest(this, ApiConfig.Send_Auth_Code, req, new ResCallBack<Object>() {
            @Override
            public void onSuccess(Object result, boolean isNew) {
                dismissProgressDialog();
                com.sellalin.mylibrary.common.utils.Utils.showShortToast(mActivity,
                        mActivity.getString(R.string.send_auth_code_success));
                // The countdown starts only after the server accepts, so a failed send leaves the
                // resend view enabled for another try.
                getSmsVerify();
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
                com.sellalin.mylibrary.common.utils.Utils.showShortToast(mActivity, e.getErrorMsg());
            }
        });
    }

    /**
     * 验证码倒计时
     */
    private void getSmsVerify() {
        // Disabling the view blocks repeat code requests until onFinish enables it again.
        mTvSMSVerify.setEnabled(false);
        mTvSMSVerify.setTextColor(mActivity.getResources().getColor(R.color.blue_95C3FC));
        mTvSMSVerify.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_blue_stroke_corner));
        // Runs for 60000 ms with a tick every 1000 ms. Each tick shows whole seconds left, so
        // 59400 ms remaining shows as 59.
        mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mTvSMSVerify
                        .setText(String.format("%d%s", millisUntilFinished / 1000,
                                getString(R.string.receive_smg_count_down_timer)));
            }

            @Override
            public void onFinish() {
                // Re-enables the view and restores its white text and filled background, with the
                // re-obtain prompt as its text.
                mTvSMSVerify.setEnabled(true);
                mTvSMSVerify.setText(getString(R.string.re_obtain_code));
                mTvSMSVerify.setTextColor(mActivity.getResources().getColor(R.color.white));
                mTvSMSVerify.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_blue_corner));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from updating the views of a destroyed activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
