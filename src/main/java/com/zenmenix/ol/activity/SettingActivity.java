/*
 * Serves as the settings menu. Its entries open the about screen, open password change (or login
 * when not logged in), and clear the cache through a confirmation dialog. The log-off entry sends
 * a request. On success it wipes the stored token, login flag and user name, then posts a
 * LoginStatusEvent so subscribers can react to the logged-out state.
 */
package com.zenmenix.ol.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.req.LoginOffReq;
import com.zenmenix.ol.model.res.LoginRes;
import com.sellalin.mylibrary.common.cache.AppCacheManager;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.event.LoginStatusEvent;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.IProgressDialog;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {

    @Override
    protected void initContentView() {
        super.initContentView();
        TextView view = (TextView) findViewById(R.id.tv_header_title);
        // Only these four rows have click handling; their ids are matched in onClick(int).
        setOnClickListener(findViewById(R.id.rl_change_password), findViewById(R.id.rl_clean_cache),
                findViewById(R.id.rl_about_us), findViewById(R.id.tv_log_off));
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.rl_about_us: {
                startActivity(new Intent(this, AboutActivity.class));
                break;
            }
            case R.id.rl_change_password:
                // Routing depends on the login flag stored in OLSchoolConfig, so a logged-out user
                // is sent to login instead of the change-password screen.
                if (OLSchoolConfig.getIsLogin()){
                    startActivity(new Intent(mActivity, ChangePasswordActivity.class));
                }else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
                break;
            case R.id.rl_clean_cache:
                // A new dialog is built on every tap, so no dialog state carries over between
                // uses.
                ClearCacheDialog clearCacheDialog = new ClearCacheDialog(this, R.style.UserCenterCommonInfoDeleteDialog, 20.6);
                clearCacheDialog.show();
                break;
            case R.id.tv_log_off:
                loginOff();
                break;
            default:
                break;
        }
    }

    /**
     * This is a confirmation dialog. Both buttons close it, and OK also clears the cache and shows
     * the completion toast.
     */
    class ClearCacheDialog extends Dialog implements View.OnClickListener {
        /**
         * Kept so the progress helpers below can forward to the host, which they do only if it
         * implements IProgressDialog.
         */
        private Activity context;
        private int      mPosition;
        private double   mSize;

        ClearCacheDialog(Activity context, int theme, double size) {
            super(context, theme);
            this.context = context;
            this.mSize = size;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    dismiss();
                    break;

                case R.id.btn_ok:
                    dismiss();
                    // The dialog is dismissed first, then the cache is cleared through
                    // clearByUser, and the completion toast is shown afterwards.
                    AppCacheManager.getInstance().clearByUser();
                    Toast.makeText(SettingActivity.this, R.string.clean_complete, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The layout must be set before findViewById can locate the title, content and button
            // views used below.
            setContentView(R.layout.user_center_common_dialog);

            TextView tipTitleTxt = (TextView) findViewById(R.id.tv_tip_title);
            TextView tipContentTxt = (TextView) findViewById(R.id.tv_tip_content);

            tipTitleTxt.setText(R.string.warn);
            findViewById(R.id.btn_cancel).setOnClickListener(this);
            findViewById(R.id.btn_ok).setOnClickListener(this);
            tipContentTxt.setText(SettingActivity.this.getString(R.string.clear_image_cache_content));
        }

        /**
         * Does nothing when the host activity does not implement IProgressDialog.
         */
        public void showProgressDialog(int resId) {
            if (context != null && context instanceof IProgressDialog) {
                ((IProgressDialog) context).showProgressDialog(resId);
            }
        }

        public void dismissProgressDialog() {
            if (context != null && context instanceof IProgressDialog) {
                ((IProgressDialog) context).dismissProgressDialog();
            }
        }
    }

    /**
     * Returns silently when no user name is stored, so no request is sent for a user who is
     * already logged out.
     */
    private void loginOff() {
        if (TextUtils.isEmpty(OLSchoolConfig.getUserName())) {
            return;
        }
        LoginOffReq req = new LoginOffReq();
        NetWorkUtils.startRequest(this, ApiConfig.Login_Off, req, new ResCallBack<LoginRes>() {
            @Override
            public void onSuccess(LoginRes result, boolean fromCache) {
                dismissProgressDialog();
                // The token and user name are reset to empty strings and the login flag to false,
                // which later login checks such as the change-password routing rely on.
                OLSchoolConfig.setToken("");
                OLSchoolConfig.setIsLogin(false);
                OLSchoolConfig.setUserName("");
                // Posted on the default EventBus with a false status and empty name, so any
                // subscriber learns of the logout without holding a reference to this screen.
                EventBus.getDefault().post(new LoginStatusEvent(false, ""));
                Toast.makeText(SettingActivity.this, R.string.log_off, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(RestRequestException e) {
                // On failure only the progress dialog closes, leaving the stored login state
                // untouched and showing no message.
                dismissProgressDialog();
            }
        });
    }
}
