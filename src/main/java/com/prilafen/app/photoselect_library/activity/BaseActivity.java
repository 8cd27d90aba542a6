/*
 * Sets up a title-less, edge-to-edge window with a transparent status bar, inflates the subclass
 * layout and calls the subclass hooks once from onCreate. It also records the screen size in
 * PhotoConfig with the shorter side as width. Touch dispatch is wrapped so that after
 * onMyGestureDetectorFling has run, later ACTION_UP events are consumed, and an exception thrown
 * during dispatch is reported as an unhandled event. Permission results are passed on to
 * PermissionMediator, and cleanAllHandler lets subclasses drop pending Handler work.
 */
package com.prilafen.app.photoselect_library.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prilafen.app.photoselect_library.PhotoConfig;
import com.prilafen.app.photoselect_library.utils.PermissionMediator;

/**
 * Subclasses fill in the hook methods. onCreate calls them in a fixed order: window setup, layout,
 * intent data, screen size, then header, content, footer and data; it stops after intent data if
 * the page is finishing.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener{
    private static final String LOG_TAG = "BaseActivity";
    /**
     * Set to true only by onMyGestureDetectorFling and never cleared in this class; while it is
     * true and bolckFling is false, dispatchTouchEvent swallows every ACTION_UP.
     */
    private boolean isFling;
    /**
     * When true, ACTION_UP events are dispatched even after a fling; onCreate resets it to false.
     */
    private boolean bolckFling = false;
    /**
     * Root of the inflated getContentLayout view; null until onCreate has inflated it.
     */
    protected View mRootLayout;

    /**
     * 获取整个UI的容器
     */
    protected abstract int getContentLayout();

    /**
     * 获取Intent数据
     */
    protected  void getIntentData(Bundle savedInstanceState){
    }

    /**
     * Runs right after getIntentData(Bundle), so a subclass may override either overload; both run
     * after setContentView, so views can already be found.
     */
    protected void getIntentData(){

    }

    protected void initInitialData(){};

    /**
     * 初始化Header
     */
    protected void initHeaderView(){

    };

    /**
     * 初始化主体内容
     */
    protected void initContentView(Bundle savedInstanceState){

    };

    /**
     * 初始化主界面内容
     */
    protected void initContentView(){

    };

    /**
     * 初始化Footer
     */
    protected void initFooterView(){

    };

    /**
     * 初始化数据
     */
    protected void initData(){

    };

    protected void taTrackerOnScreenCreate(Bundle savedInstanceState){};


    protected void trackerScreenWithParameters(){};

    protected void modifyOpenUrlIntent(Intent intent) {

    }

    protected void onWindowSizeChanged(){}

    /**
     * 获取屏幕的宽和高
     */
    public void getScreenWidth(){
        // Stores the shorter side as width and the longer as height, so the values stay
        // portrait-oriented in any rotation; for example, a 1920x1080 landscape screen gives width
        // 1080 and height 1920.
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        if(mDisplayMetrics.widthPixels <= mDisplayMetrics.heightPixels){
            PhotoConfig.setScreenWidth(mDisplayMetrics.widthPixels);
            PhotoConfig.setScreenHeight(mDisplayMetrics.heightPixels);
        }else{
            PhotoConfig.setScreenWidth(mDisplayMetrics.heightPixels);
            PhotoConfig.setScreenHeight(mDisplayMetrics.widthPixels);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this runs before
        // the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // setStatusBarColor exists only from Lollipop on, so older devices keep the default
            // window; any failure here is printed and creation continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // The layout flags let content draw behind the status and navigation bars, and
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent status bar
                // colour to take effect.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before the layout exists, so an override must not look up views here.
        initInitialData();
        bolckFling = false;
        mRootLayout = LayoutInflater.from(this).inflate(getContentLayout(), null);
        setContentView(mRootLayout);
        getIntentData(savedInstanceState);
        getIntentData();
        // A page that finishes while reading its extras is not built further.
        if (isFinishing()) return;
        taTrackerOnScreenCreate(savedInstanceState);
        // The screen size is stored before PhotoConfig.init and the header, content, footer and
        // data hooks run.
        getScreenWidth();

        PhotoConfig.init(this);
        initHeaderView();
        initContentView(savedInstanceState);
        initContentView();
        initFooterView();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        taTrackerOnScreenOnResume();
    }

    protected void taTrackerOnScreenOnResume(){
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置点击事件监听
     */
    protected void setOnClickListener(View... views) {
        // Null entries are skipped, so callers can pass views that a layout may not contain.
        for (View _view : views)
            if (_view != null) _view.setOnClickListener(this);
    }

    protected void setOnClickDisable(View... views) {
    }

    protected void setOnClickEnable(View... views) {
    }


    /**
     * 滑动手势处理：结束当前页面
     */
    protected boolean onMyGestureDetectorFling() {
        // The flag is set before finish so that the ACTION_UP ending the gesture is consumed by
        // dispatchTouchEvent instead of reaching the views beneath.
        isFling = true;
        finish();

        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the event handled without passing it to any view.
        if (!bolckFling && ev.getAction() == MotionEvent.ACTION_UP && isFling) {
            return true;
        }
        try {
            // An exception thrown anywhere in dispatch is caught and the event is reported as not
            // handled.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 清除所有的Handler
     */
    public void cleanAllHandler(Handler... mHandlers){
        for(Handler mTempHandler: mHandlers){
            if(mTempHandler != null){
                // A null token removes every pending callback and message of that Handler.
                mTempHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework handling runs first, then the result is forwarded together with this
        // activity.
        PermissionMediator.dispatchPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode){
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }
}
