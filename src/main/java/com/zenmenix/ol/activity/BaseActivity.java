package com.zenmenix.ol.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.sellalin.mylibrary.common.utils.IProgressDialog;
import com.sellalin.mylibrary.common.utils.PermissionMediator;
import com.sellalin.mylibrary.ui.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's screens. onCreate sets the layout, then calls the hooks in a fixed order:
 * getIntentData, initHeaderView, initContentView(Bundle), initContentView(), initData.
 * Clicks on views registered through setOnClickListener arrive in onClick(int) by view id.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, IProgressDialog {

    protected Activity mActivity;
    protected View mRootLayout;
    private LoadingDialog mProgressDialog;
    private GestureDetector mGestureDetector;
    private boolean mBolckFling;

    /**
     * 获取整个UI的容器
     */
    protected abstract int getContentLayout();

    /**
     * 点击事件，参数为被点击View的id
     */
    public abstract void onClick(int viewId);

    /**
     * 获取Intent数据
     */
    protected void getIntentData() {
    }

    /**
     * Initializes the header: the back button runs onClick(R.id.tv_back) and then closes the screen.
     */
    protected void initHeaderView() {
        View back = findViewById(R.id.tv_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.onClick(R.id.tv_back);
                    finish();
                }
            });
        }
    }

    protected void initContentView(Bundle savedInstanceState) {
    }

    /**
     * 初始化主体内容
     */
    protected void initContentView() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fast, mostly horizontal swipe to the right closes the screen.
                if (e1 != null && e2.getX() - e1.getX() > getResources().getDisplayMetrics().widthPixels / 3
                        && Math.abs(velocityX) > 2 * Math.abs(velocityY)) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        mRootLayout = LayoutInflater.from(this).inflate(getContentLayout(), null);
        setContentView(mRootLayout);
        getIntentData();
        initHeaderView();
        initContentView(savedInstanceState);
        initContentView();
        initData();
    }

    /**
     * true keeps the swipe-to-close gesture off, for screens that scroll sideways themselves.
     */
    protected void setBolckFling(boolean bolckFling) {
        mBolckFling = bolckFling;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mBolckFling) {
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    protected <T extends View> T findById(int id) {
        return findViewById(id);
    }

    /**
     * Sets this screen as the click listener of each view; null views are skipped.
     */
    protected void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }

    public void setTitle(String title) {
        TextView titleView = findViewById(R.id.tv_header_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(this, R.style.LoadingDialog);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Shows the loading dialog with the string resource id as its message.
     */
    @Override
    public void showProgressDialog(int id) {
        showProgressDialog();
        mProgressDialog.setMessageId(id);
    }

    /**
     * Does nothing when no dialog is showing.
     */
    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionMediator.dispatchPermissionResult(this, requestCode, permissions, grantResults);
    }
}
