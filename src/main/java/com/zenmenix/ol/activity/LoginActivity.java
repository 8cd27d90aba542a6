/*
 * Signs the user in with a phone number and password. login checks the fields in order and sends
 * them to the login endpoint. On a reply carrying a token, it stores the token, user id and phone
 * number in OLSchoolConfig, marks the user as logged in, posts a LoginStatusEvent and closes. The
 * screen also links to registration and password reset and toggles password visibility. It closes
 * itself with result 9 when registration returns that code.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.req.LoginReq;
import com.zenmenix.ol.model.res.LoginRes;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.event.LoginStatusEvent;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.CommonUtils;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;
import com.sellalin.mylibrary.common.utils.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseActivity {

    private EditText mPhoneNumEt, mPwEt;
    private CheckBox mPwSeeCBox;

    private TextView mErrorTv;
    private Button mLoginBt;
    private final int PASSWORD_MIN_LENGTH = 6;
    /**
     * Request code for RegisterActivity, matched in onActivityResult.
     */
    private final int REQUEST_REGISTER = 61;


    @Override
    protected void initContentView() {
        super.initContentView();
        mPhoneNumEt = findById(R.id.et_account);
        mPwEt = findById(R.id.et_password);
        mPwSeeCBox = findById(R.id.cb_agreement);
        mErrorTv = findById(R.id.tv_error);
        mLoginBt = findById(R.id.bt_submit);
        /**
         * 默认密码隐藏
         */
        mPwEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        setOnClickListener(findViewById(R.id.bt_submit),
                findViewById(R.id.tv_back),
                findViewById(R.id.bt_rapid_register),
                findViewById(R.id.tv_forget_password),
                mPwSeeCBox);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.bt_submit) {
            login();
        } else if (viewId == R.id.tv_back) {
            CommonUtils.hideSoftInput(mActivity, mPhoneNumEt);
            finish();
        } else if (viewId == R.id.bt_rapid_register) {
            // Started for a result so that a completed registration can close this screen as well.
            startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
        } else if (viewId == R.id.tv_forget_password) {
            startActivity(new Intent(this, ResetPasswordAuthActivity.class));
        } else if (viewId == R.id.cb_agreement) {
            if (mPwSeeCBox.isChecked()) {
                // 选中时隐藏密码，否则显示密码
                mPwEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mPwEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Puts the cursor back after the last character once the input type changes.
            mPwEt.setSelection(mPwEt.getText().toString().length());
        }
    }

    private void login() {

        String phoneNum = mPhoneNumEt.getText().toString();
        String password = mPwEt.getText().toString();

        // Checks stop at the first failure with a toast, in this order: empty phone, malformed
        // phone, then empty password; no request is sent until all three pass.
        if (TextUtils.isEmpty(phoneNum)) {
            Utils.showShortToast(mActivity, getString(R.string.error_msg_please_input_phone_num));
            return;
        }

        if (!CommonUtils.isPhoneNumber(phoneNum)) {
            Utils.showShortToast(mActivity, getString(R.string.error_msg_input_phone_num_incorrect));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Utils.showShortToast(mActivity, getString(R.string.error_msg_please_input_password));
            return;
        }

        LoginReq loginReq = new LoginReq();
        loginReq.mobileno = phoneNum;
        loginReq.password = password;

        NetWorkUtils.startRequest(this, ApiConfig.Login, loginReq, new ResCallBack<LoginRes>() {
            @Override
            public void onSuccess(LoginRes data, boolean resultStatus) {
                dismissProgressDialog();
                // A reply without a token closes the dialog and leaves the screen open, with no
                // message shown.
                if (data == null || TextUtils.isEmpty(data.token)) {
                    return;
                }
                OLSchoolConfig.setToken(data.token);
                OLSchoolConfig.setUserid(data.userid);
                // The phone number typed here is stored as the user name and is also carried by
                // the login event.
                OLSchoolConfig.setUserName(phoneNum);
                OLSchoolConfig.setIsLogin(true);
                setResult(9);
                EventBus.getDefault().post(new LoginStatusEvent(true, phoneNum));
                CommonUtils.hideSoftInput(mActivity, mPhoneNumEt);
                // This later call replaces the 9 set above, so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(RestRequestException exception) {
                dismissProgressDialog();
                // The server's error text is shown inline in mErrorTv rather than as a toast.
                mErrorTv.setText(exception.getErrorMsg());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When registration finishes with 9, the same code is passed on and login closes, so the
        // screen that opened login also receives 9.
        if (requestCode == REQUEST_REGISTER && resultCode == 9) {
            setResult(9);
            finish();
        }
    }
}
