/*
 * Shows the welcome screen and opens the next screen only after two things have both happened: a
 * wait of about 1500 ms counted from the start of onCreate, and a callback from the permission
 * listener. The delayed runnable and the listener each set their own flag and then call
 * startHomeActivity, which returns until both flags are set, so either one may come first. On the
 * first start it opens WelcomeSplashActivity; on later starts it opens HomeActivity and passes on
 * the launch intent's data. onDestroy removes the pending runnable, so the runnable never runs
 * after the activity is gone.
 */
package com.zenmenix.ol.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.zenmenix.ol.AppConfig;
import com.zenmenix.ol.HomeActivity;
import com.zenmenix.ol.R;
import com.sellalin.mylibrary.common.log.LogUtils;
import com.sellalin.mylibrary.common.utils.PermissionMediator;

public class WelcomeActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // The time is taken before the permission check and the preload, so the time they take
        // counts toward the 1500 ms wait.
        long current = System.currentTimeMillis();
        mContext = this;
        /**
         * 权限处理
         */
        PermissionMediator.checkPermission(this, PERMISSIONS_REQUEST, mPermissionListener);
        /**
         * 预加载首页数据
         */
        mHandlerLaunch = new Handler();
        preloadHomeData();

        // The remaining wait is 1500 ms minus the time setup took. For example, 200 ms of setup
        // gives a delay of 1300 ms, and 1700 ms of setup gives -200, which becomes 0 so the
        // runnable is posted at once.
        long delay = 1500 - (System.currentTimeMillis() - current);
        if (delay < 0) {
            delay = 0;
        }
        /**
         * 延迟开始首页
         */
        mHandlerLaunch.postDelayed(mStartHomePage, delay);
        LogUtils.time("start time");
    }


    /**
     * 预加载首页数据
     */
    private void preloadHomeData() {
    }

    /**
     * Created in onCreate before the runnable is posted. onDestroy uses the same handler to remove
     * that runnable.
     */
    private Handler mHandlerLaunch;
    /**
     * 是否已过启动等待时间
     */
    private boolean mHasTimeElapsed;
    /**
     * 是否已获取权限
     */
    private boolean mHasPermissionGranted;

    /**
     * The permissions passed to PermissionMediator.checkPermission in onCreate.
     */
    private static final String[] PERMISSIONS_REQUEST = new String[]{

    };

    /**
     * Runs once the wait is over. The permission listener also calls startHomeActivity; the next
     * screen opens once both have happened.
     */
    private Runnable mStartHomePage = new Runnable() {
        @Override
        public void run() {
            mHasTimeElapsed = true;
            startHomeActivity();
        }
    };

    /**
     * 权限处理
     */
    private PermissionMediator.OnPermissionRequestListener mPermissionListener = new PermissionMediator
            .DefaultPermissionRequest() {
        @Override
        public void onPermissionRequest(boolean granted, String permission) {
            onPermissionRequested();
        }

        @Override
        public void onPermissionRequest(boolean granted, @NonNull String[] permissions, int[] grantResults) {
            onPermissionRequested();
        }

        // Both listener overloads end here. The flag is set no matter which overload runs or what
        // result it carries.
        private void onPermissionRequested() {
            mHasPermissionGranted = true;
            startHomeActivity();
        }
    };

    /**
     * 跳入首页
     */
    private void startHomeActivity() {
        // Only the later of the two callers gets past this check. The earlier one only leaves its
        // flag set.
        if (!mHasTimeElapsed || !mHasPermissionGranted) {
            return;
        }
        // The flag is set once HomeActivity has been started from here or from the splash pager. A
        // relaunch whose intent has no extras then only closes this screen and does not open the
        // home screen again.
        if (AppConfig.sMainActivityStartedByLaunch && getIntent().getExtras() == null) {
            finish();
            return;
        }
        Intent intent = new Intent();
        // The first-start flag is cleared before the splash opens, so the next launch takes the
        // HomeActivity branch.
        if (AppConfig.getIsFirstStart()) {
            AppConfig.setIsFirstStart(false);
            intent.setClass(mContext, WelcomeSplashActivity.class);
            startActivity(intent);
            finish();
            homeInAnim();
        } else {
            intent.setClass(mContext, HomeActivity.class);
            // Passes the launch intent's data URI on to the home screen.
            intent.setData(getIntent().getData());
            startActivity(intent);
            AppConfig.sMainActivityStartedByLaunch = true;
            finish();
            homeInAnim();
        }


    }

    /**
     * Runs right after startActivity and finish, which is when overridePendingTransition must be
     * called for the slide animation to apply.
     */
    private void homeInAnim() {
        overridePendingTransition(R.anim.activity_translate_right_in, R.anim.activity_translate_right_out);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // ANDing with the complement clears only the fullscreen bit and leaves every other window
        // flag as it was.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system's permission result to PermissionMediator so it can deal with the
        // request it started in onCreate.
        PermissionMediator.dispatchPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        mHandlerLaunch.removeCallbacks(mStartHomePage);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Rect visibleBackgroundBounds = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleBackgroundBounds);
    }
}
