/*
 * Hosts the main tabbed screen, where a TabView drives a FragmentTabAdapter. Tabs other than the
 * first two require login: they detour through LoginActivity with request code 17 and switch only
 * after RESULT_OK. On creation it asks the server for the version list, and when a newer build
 * exists it shows an update prompt, repeated on every later resume. It also fetches the Polyv
 * configuration to set up the SDK client. A logout event from EventBus returns it to the first
 * tab, and a second Back press within two seconds exits.
 */
package com.zenmenix.ol;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AbsListView;

import com.zenmenix.ol.activity.BaseActivity;
import com.zenmenix.ol.activity.LoginActivity;
import com.zenmenix.ol.activity.OrderActivity;
import com.zenmenix.ol.adapter.FragmentTabAdapter;
import com.zenmenix.ol.listener.ScrollTabListener;
import com.zenmenix.ol.listener.TransScrollFromAToFListener;
import com.zenmenix.ol.model.PolyvConfig;
import com.zenmenix.ol.model.res.VersionListRes;
import com.zenmenix.ol.ui.AlertMsgDialog;
import com.zenmenix.ol.ui.TabView;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.event.LoginStatusEvent;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;
import com.easefun.polyvsdk.PolyvSDKClient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends BaseActivity implements TabView.OnCheckedChangeListener,
        ActivityCompat.OnRequestPermissionsResultCallback, ScrollTabListener {

    /**
     * Milliseconds within which a second Back press exits the app.
     */
    private static final int EXIT_APP_INTERVAL = 2000;
    private FragmentTabAdapter mTabAdapter;
    private TabView mTabView;
    private long mExitTime;
    /**
     * Used only by the initPolyvCilent(String) overload.
     */
    private String aeskey = "YOUR_POLYV_AES_KEY";
    private String iv = "YOUR_POLYV_IV";

    /**
     * Receives list scroll events forwarded from onListViewScroll; may be null.
     */
    protected TransScrollFromAToFListener listener;

    @Override
    protected void initHeaderView() {
        super.initHeaderView();

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_home;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setBolckFling(true);
        mTabAdapter = new FragmentTabAdapter(this, R.id.layout_content, savedInstanceState);
        mTabView = (TabView) findViewById(R.id.tab_view);
        mTabView.setCheckedItem(mTabAdapter.getCurrentFragmentIndex());
        mTabView.setOnCheckedChangeListener(this);
        mTabAdapter.setTabView(mTabView);
        // Both requests run asynchronously, and each callback closes the progress dialog on
        // success or error.
        getVersionList();
        initPolyv();
        // Registration is needed for onLoginChange to receive LoginStatusEvent.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onLoginChange(LoginStatusEvent event) {
        // Only logouts act here: tab 0 is always reachable without login, so the UI falls back to
        // it.
        if (!event.isLogin) {
            mTabView.setCheckedItem(0);
            mTabAdapter.switchFragment(0);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once getVersionList has found a newer build the flag stays true, so the update prompt
        // reappears on every resume.
        if (!mIsNeedUpdateApk) {
            return;
        }
        showUpdateDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // jump_order opens OrderActivity on top, and the tab switch below still happens.
        if (intent.getBooleanExtra("jump_order", false)) {
            startActivity(new Intent(mActivity, OrderActivity.class));
        }
        Bundle extras = intent.getExtras();
        // With no fragment_item extra, every new intent returns the app to tab 0.
        int item = 0;
        if (extras != null) {
            item = extras.getInt("fragment_item", 0);
        }
        mTabView.setCheckedItem(item);
        mTabAdapter.switchFragment(item);
        // exit_app finishes this activity and then ends the whole process.
        if (intent.getBooleanExtra("exit_app", false)) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats from a held key are ignored. A press at t=10000 ms stores the time, and a second
        // press at 11500 ms is 1500 ms later, within 2000, so it kills the process. A press at
        // 12500 ms would only store the new time instead. The first press only records, since
        // mExitTime starts at 0.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            long time = System.currentTimeMillis();
            if ((time - mExitTime) > EXIT_APP_INTERVAL) {
                mExitTime = time;
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            // Back is consumed in both branches, so the default handling never finishes the
            // activity.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(int checkedItem) {
        // Tabs 0 and 1 open freely. Any other tab needs login, and its index is kept in swichIndex
        // for onActivityResult.
        if (OLSchoolConfig.getIsLogin() || checkedItem == 0 || checkedItem == 1) {
            mTabAdapter.switchFragment(checkedItem);
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), 17);
            swichIndex = checkedItem;
        }

    }

    @Override
    public void onClick(int itemIndex) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private String mDownloadApkUrl;
    private AlertMsgDialog mUpdateDialog;
    private boolean mIsNeedUpdateApk;

    private void getVersionList() {
        showProgressDialog();
        NetWorkUtils.startRequest(this, ApiConfig.Version_List, new Object(), new ResCallBack<List<VersionListRes>>() {
            @Override
            public void onSuccess(List<VersionListRes> data, boolean isRefresh) {
                dismissProgressDialog();

                // Fewer than two entries, or a null entry met before the one with id 1000, ends
                // the check without a prompt.
                if (data == null || data.size() < 2) {
                    return;
                }
                // Stays an empty object when no entry has id 1000.
                VersionListRes temp = new VersionListRes();
                for (int i = 0; i < data.size(); i++) {
                    VersionListRes item = data.get(i);
                    if (item == null) {
                        return;
                    }
                    if (item.id == 1000) {
                        temp = item;
                        break;
                    }
                }
                // Without a url no download can be offered, so no prompt is shown.
                if (TextUtils.isEmpty(temp.url)) {
                    return;
                }
                long appVersionCode = getAppVersionCode(mActivity);
                // Updates only for a strictly newer code: server 12 against installed 11 prompts,
                // while equal codes do nothing.
                if (temp.versioncode <= appVersionCode) {
                    return;
                }
                mIsNeedUpdateApk = true;
                mDownloadApkUrl = temp.url;
                showUpdateDialog();
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    private void showUpdateDialog() {
        // Confirm starts DownloadService with the url and shows a progress dialog. Cancel kills
        // the process.
        mUpdateDialog = AlertMsgDialog.getInstance(this, "版本更新", "确定", new AlertMsgDialog.OnCompleteListener() {
            @Override
            public void onComplete() {
                Intent downLoadApkIntent = new Intent(HomeActivity.this, DownloadService.class);
                downLoadApkIntent.putExtra("url", mDownloadApkUrl);
                startService(downLoadApkIntent);
                showProgressDialog(R.string.version_download);
                mUpdateDialog.dismiss();
            }

            @Override
            public void onCancel() {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                mUpdateDialog.dismiss();
            }
        }, true);
        mUpdateDialog.showDialog();
    }

    private void initPolyv() {
        showProgressDialog();
        NetWorkUtils.startRequest(this, ApiConfig.Init_Polyv_2, new Object(), new ResCallBack<PolyvConfig>() {
            @Override
            public void onSuccess(PolyvConfig data, boolean isRefresh) {
                dismissProgressDialog();
                if (data == null) {
                    return;
                }
                initPolyvCilent(data);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Called from initPolyv once the server returns a non-null config; sets the account values,
     * then global settings and crash reporting.
     */
    public void initPolyvCilent(PolyvConfig data) {
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        /** 设置账号信息 */
        client.setConfig(data.userId, data.secretkey, data.readToken,
                data.writeToken, getApplicationContext());
        /** 初始化全局配置 */
        client.initSetting(getApplicationContext());
        /** 初始化崩溃上报 */
        client.initCrashReport(getApplicationContext());
    }

    /**
     * Sets up the SDK from a user id plus the aeskey and iv fields, followed by the same settings
     * and crash reporting.
     */
    public void initPolyvCilent(String polyvUseId) {
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        /** 设置账号信息 */
        client.setConfig(polyvUseId, aeskey, iv,
                getApplicationContext());
        /** 初始化全局配置 */
        client.initSetting(getApplicationContext());
        /** 初始化崩溃上报 */
        client.initCrashReport(getApplicationContext());
    }

    /**
     * Returns the installed versionCode widened to long, or 0 if the package lookup fails.
     */
    public static long getAppVersionCode(Context context) {
        long appVersionCode = 0;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return appVersionCode;
    }

    /**
     * Target tab waiting on a successful login; set in onCheckedChanged and read in
     * onActivityResult.
     */
    private int swichIndex;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onNewIntent reads for the tab to show.
        outState.putInt("fragment_item", mTabAdapter.getCurrentFragmentIndex());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login leaves the current fragment in place.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            mTabAdapter.switchFragment(swichIndex);
        }
    }

    public void setListener(TransScrollFromAToFListener listener) {
        this.listener = listener;
    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState) {
        if (listener != null) {
            listener.onScrollChanged(view, scrollState);
        }
    }


    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {

    }
}
