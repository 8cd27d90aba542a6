/*
 * Shows one web page in a WebView, with its address, optional title and course data read from the
 * launching Intent, plus a calculator dialog opened from the header. The base class hooks
 * getIntentData, initContentView and initData set up the screen: the WebView is configured, then
 * either the address or an empty HTML page is loaded. The Chrome client drives the progress bar,
 * which also blocks touches while it is visible. It also hands HTML5 fullscreen video to
 * showCustomView and hideCustomView, which share customView, fullscreenContainer and
 * customViewCallback. The back key first leaves fullscreen, then steps back in history, then
 * closes; the header back button skips the fullscreen step, and a page navigating to the pop
 * marker URL also closes the screen.
 */
package com.zenmenix.ol.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.res.LiveCourseRes;
import com.zenmenix.ol.ui.CalculatorDialog;

/**
 * 加载网页
 */
public class PracticalWebActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Stays null if the layout has no webView, in which case initContentView returns before the
     * progress bar, settings, back button and dialog are set up.
     */
    private WebView mWebView;
    private String mLoadUrl;
    /**
     * Its visibility doubles as the loading flag that the touch listener checks; onDestroy nulls
     * it, so progress and finish callbacks that arrive later skip it.
     */
    private ProgressBar pb;
    private TextView headerTitle;
    /**
     * Created in initContentView and shown anchored to headerTitle.
     */
    private CalculatorDialog mCalculatorDialog;
    /**
     * Optional; when empty, onPageFinished shows the page's own document title instead.
     */
    private String mTitle;
    private LiveCourseRes mLiveCourseInfo;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_practical_web;
    }

    @Override
    protected void initHeaderView() {
    }

    // 返回上一层网页
    public boolean backHistory() {

        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();// 返回上一页面
            return true;
        }

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Every screen started from here slides in with the "next" animations; finish uses the
     * matching "pre" pair.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.sdk_tran_next_in,R.anim.sdk_tran_next_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.sdk_tran_next_in,R.anim.sdk_tran_next_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.sdk_tran_pre_in,R.anim.sdk_tran_pre_out);
    }
    @Override
    protected void getIntentData() {
        Intent i = getIntent();
        mLoadUrl = i.getStringExtra("load_url");
        mTitle = i.getStringExtra("load_title");
        mLiveCourseInfo = (LiveCourseRes) i.getSerializableExtra("course_info");
        // Registers the calculator entry through the base helper; its click is handled by the
        // ll_calculator branch of onClick.
        setOnClickListener(findViewById(R.id.ll_calculator));
    }

    @Override
    protected void initContentView() {
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        mWebView = (WebView) findViewById(R.id.webView);
        if (mWebView == null) {
            return;
        }
        pb = (ProgressBar) findViewById(R.id.progressBar);
        initWebViewSettings(mWebView);
        findViewById(R.id.tv_back).setOnClickListener(this);
        mCalculatorDialog = new CalculatorDialog(this);
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(mLoadUrl)) {
            mWebView.loadUrl(mLoadUrl);
        } else {
            // With no address, an empty HTML document is loaded, so the WebView shows a blank
            // page.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }
    }

    /**
     * tv_back steps back in web history when it can and closes the screen otherwise; ll_calculator
     * shows the calculator anchored at the header title.
     */
    public void onClick(int v) {

        if (v == R.id.tv_back) {
            if (!backHistory()) {
                finish();
            }
        } else if (v == R.id.ll_calculator) {
            mCalculatorDialog.show(headerTitle);
        }
    }

    private void initWebViewSettings(WebView mWebView) {
        if (mWebView == null) {
            return;
        }
        // getDimension returns pixels as a float, which is truncated here, and the same padding is
        // applied to all four sides.
        int margin = (int) getResources().getDimension(R.dimen.margin_dp10);
        mWebView.setPadding(margin, margin, margin, margin);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);// WebView支持JavaScript
        settings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setDomStorageEnabled(true);
        // Takes effect only on Lollipop and later; see enableMixedContentMode.
        enableMixedContentMode(mWebView);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebViewClient(new RouteWebViewClient(this));
        // 加载中（进度条可见）时屏蔽触摸
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the page ignores touches while the bar is
                // visible; with no bar, touches pass through.
                return pb != null && pb.getVisibility() == View.VISIBLE;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Supplies an empty full-size FrameLayout as the view shown while a video is
            // preparing.
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(PracticalWebActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pb == null) {
                    return;
                }
                // At 100 the bar hides. Below that it reappears if hidden and takes the new value;
                // for example, a new navigation reporting 30 after an earlier 100 shows the bar
                // again at 30.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);// 加载完网页进度条消失
                } else {
                    if (pb.getVisibility() == View.GONE) {
                        pb.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
                    }
                    pb.setProgress(newProgress);// 设置进度值

                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Shared match-parent params, used both for the video inside the holder and for the holder
     * inside the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


    /**
     * Only one fullscreen view is allowed at a time, so a second request is declined by calling
     * its callback at once. Otherwise the view is wrapped in a black FullscreenHolder laid over
     * the window's decor view, the status bar is hidden, and the callback is kept for
     * hideCustomView.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        getWindow().getDecorView();

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }
    /**
     * Does nothing when no view is fullscreen. Otherwise it restores the status bar, removes the
     * holder, clears the shared state and then reports the hide to the WebView through the saved
     * callback.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        // With FLAG_FULLSCREEN as the mask only that bit changes: a value of 0 clears it and shows
        // the status bar, while FLAG_FULLSCREEN sets it and hides the bar.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void enableMixedContentMode(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some plain-HTTP subresources, following
            // the WebView's own rules.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }


    /**
     * Closes the activity when a navigation hits the pop marker URL, and fills the header title
     * once a page finishes.
     */
    private class RouteWebViewClient extends WebViewClient {
        private Context mContext;

        RouteWebViewClient(Context context) {
            mContext = context;

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                // Any URL containing the pop marker closes the screen, and returning true stops
                // the WebView from loading it.
                if (url.contains("cxonline://hybrid/page/pop")) {
                    finish();
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar here too, in case progress never reported 100.
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }

            //设置标题
            headerTitle.setText(TextUtils.isEmpty(mTitle) ? view.getTitle() : mTitle);
            // Runs a script that passes the value of the page element top_bar_title to
            // window.HtmlViewer.showHTML; it has an effect only if the page's window has an
            // HtmlViewer object.
            view.loadUrl("javascript:window.HtmlViewer.showHTML(" +
                    "document.getElementById('top_bar_title').value);");
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Repeats the pop check for navigations that reach page start without passing through
            // shouldOverrideUrlLoading.
            if (url.contains("cxonline://hybrid/page/pop")) {
                finish();
            }
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    protected void onDestroy() {
        // After pb is hidden and nulled, the touch listener and the progress callbacks treat the
        // bar as absent.
        if (pb != null) {
            pb.setVisibility(View.GONE);
            pb = null;
        }
        super.onDestroy();
    }

    /**
     * Black backdrop for fullscreen video; onTouchEvent returns true, so touches the video does
     * not take never reach the views beneath.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back is handled on key up and always consumed: leave fullscreen first, else go back in
     * history, else finish. Other keys get the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (customView != null) {
                    hideCustomView();
                } else if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }

                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
