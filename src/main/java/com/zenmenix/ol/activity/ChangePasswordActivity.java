/*
 * Lets a logged-in user change their password. Input is checked on the device first, and the first
 * rule that fails is shown in the error text. If every check passes, the old and new passwords and
 * the stored user id go to the Change_Password endpoint. On success the stored token and user name
 * are cleared, the login flag is set to false, a LoginStatusEvent is posted, and the screen is
 * replaced by the login screen. On failure the server's message appears in a toast and the screen
 * stays open, so the user can try again.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.req.ChangePsdReq;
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
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

    private EditText mOldPwEt;
    private EditText mChangePwEt;
    private TextView mErrorTv;
    /**
     * Only the new password is length-checked: 6 characters is rejected and 7 is accepted.
     */
    private int PASSWORD_MIN_LENGTH = 7;

    @Override
    protected void initContentView() {
        super.initContentView();
        ((TextView) findViewById(R.id.tv_header_title)).setText(getString(R.string.change_password));
        mOldPwEt = findById(R.id.et_old_password);
        mChangePwEt = findById(R.id.et_change_password);
        mErrorTv = findById(R.id.tv_error);

        setOnClickListener(findViewById(R.id.bt_submit), findViewById(R.id.tv_back));
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_change_password;
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.bt_submit) {
            submitChange();
        } else if (id == R.id.tv_back) {
            // Hides the keyboard before finishing, so the soft input does not stay open after this
            // screen closes.
            CommonUtils.hideSoftInput(mActivity, mOldPwEt);
            finish();

        }
    }

    private void submitChange() {
        String oldPassword = mOldPwEt.getText().toString();
        String newPassword = mChangePwEt.getText().toString();
        // Each branch returns, so for an empty old password with a short new one, only the
        // old-password message appears.
        if (TextUtils.isEmpty(oldPassword)) {
            mErrorTv.setText(R.string.error_msg_please_input_password_old);
            return;
        } else if (TextUtils.isEmpty(newPassword)) {
            mErrorTv.setText(R.string.error_msg_please_input_password);
            return;
        } else if (newPassword.length() < PASSWORD_MIN_LENGTH) {
            mErrorTv.setText(R.string.error_msg_password_too_short);
            return;
        } else {
            ChangePsdReq req = new ChangePsdReq();
            req.userid = OLSchoolConfig.getUserid();
            req.password = oldPassword;
            req.newpassword = newPassword;
            // Both callbacks dismiss the progress dialog before doing anything else.
            NetWorkUtils.startRequest(this, ApiConfig.Change_Password, req, new ResCallBack<LoginRes>() {
                @Override
                public void onSuccess(LoginRes res, boolean clear) {
                    dismissProgressDialog();
                    Utils.showShortToast(mActivity, getString(R.string.change_password_success));
                    // The local login state is cleared before the event is posted, so any
                    // subscriber that reads OLSchoolConfig sees the logged-out values and the user
                    // must sign in again with the new password.
                    OLSchoolConfig.setToken("");
                    OLSchoolConfig.setUserName("");
                    OLSchoolConfig.setIsLogin(false);
                    EventBus.getDefault().post(new LoginStatusEvent(false, ""));
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    // Finishing here means pressing back on the login screen does not return to
                    // this form.
                    finish();
                }

                @Override
                public void onError(RestRequestException ex) {
                    dismissProgressDialog();
                    // The typed passwords are left in the fields, so the user can correct them and
                    // resubmit.
                    Utils.showShortToast(mActivity, ex.getErrorMsg());
                }
            });
        }
    }
}
