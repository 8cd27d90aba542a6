/*
 * Shows a course detail page in a WebView, with a bottom bar that lets the user buy the course,
 * claim it for free, or play it. The course passed in the intent picks the page URL and the course
 * id that two server requests use. One request decides whether the price and pay button show or
 * the play button shows. The other refreshes the price and replaces the stored course with the
 * server's copy. Paying goes through login first when needed, and a WebChromeClient moves page
 * video into a fullscreen container on the window's decor view.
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
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.ol.HomeActivity;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CourseInfo;
import com.zenmenix.ol.model.req.CourseIsMyReq;
import com.zenmenix.ol.model.req.PayReq;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;
import com.sellalin.mylibrary.common.utils.Utils;
import com.sellalin.mylibrary.share.model.ShareBean;
import com.sellalin.mylibrary.share.view.ShareDialogBuilder;

public class PlayerWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the layout has no webView; initContentView then stops before binding the remaining
     * views.
     */
    private WebView mWebView;
    private TextView headerTitle;
    private String mLoadUrl;
    //原价 /现价 /立即购买 /立即播放
    private String mCourseName;
    private TextView mTvCoursePrice;
    private TextView mTvPay;
    private TextView mTvPlay;
    /**
     * Starts as the intent's course and is replaced by the server's copy once getCourseDetail
     * succeeds, so later pay and play actions use the refreshed data.
     */
    private CourseInfo mCourseInfo;
    /**
     * Free-gift mode: the pay button reads "立即领取", the price shows "免费", and paying calls
     * getFreeCourse instead of opening order confirmation.
     */
    private boolean mIsNewGift;
    private String courseid;
    /**
     * Course id sent by both getCourseBuyInfo and getCourseDetail; getIntentData picks it from
     * either courseid or id.
     */
    private String mCourseid;
    private RelativeLayout mRlContent;
    private ProgressBar pb;
    /**
     * Non-null exactly while a video is shown fullscreen; showCustomView and hideCustomView use it
     * to ignore repeated or unmatched calls.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * One shared match-parent params object, used both for the video inside the fullscreen holder
     * and for the holder inside the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private String mTitle;

    /**
     * Returns true only if the WebView had history and stepped back, so the caller knows whether
     * to close the screen instead.
     */
    public boolean backHistory() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    // 配置改变，比如横竖屏切换需要处理的逻辑
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every forward navigation from this screen gets the "next" slide animation, and finish
        // below plays the matching reverse pair.
        overridePendingTransition(R.anim.sdk_tran_next_in, R.anim.sdk_tran_next_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.sdk_tran_next_in, R.anim.sdk_tran_next_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.sdk_tran_pre_in, R.anim.sdk_tran_pre_out);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_web_player_view;
    }

    @Override
    protected void initHeaderView() {

    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        // Every field set below depends on this extra; without it, mLoadUrl and mCourseid stay
        // null.
        mCourseInfo = (CourseInfo) intent.getSerializableExtra("course_info");
        // 区分售前售后  售后courseid
        boolean isDiscount = intent.getBooleanExtra("course_is_discount", false);
        mIsNewGift = intent.getBooleanExtra("is_new_gift", false);
        if (mCourseInfo != null) {
            mCourseName = mCourseInfo.courseName;
            if (TextUtils.isEmpty(mCourseName)) {
                mCourseName = mCourseInfo.name;
            }

            // With the discount flag, the page and requests use courseInfo.courseid; otherwise
            // they use courseInfo.id. The same value is stored in mCourseid so the page and the
            // requests agree.
            if (isDiscount) {
                mLoadUrl = "http://203.0.113.10/portal/#/classCenter/detail/" + mCourseInfo.courseid;
                mCourseid = mCourseInfo.courseid;
            } else {
                mLoadUrl = "http://203.0.113.10/portal/#/classCenter/detail/" + mCourseInfo.id;
                mCourseid = mCourseInfo.id;
            }
        }
        mTitle = intent.getStringExtra("load_title");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes ownership and price for the course id already stored; the new intent's extras
        // are not read here.
        getCourseBuyInfo();
        getCourseDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initContentView() {
        mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
        // Kept hidden until one of the server requests returns, so the bottom bar never shows a
        // stale buy/play state.
        mRlContent.setVisibility(View.GONE);
        headerTitle = findViewById(R.id.tv_header_title);
        headerTitle.setText("课程详情");
        mWebView = findViewById(R.id.webView);

        if (mWebView == null) {
            return;
        }

        pb = findViewById(R.id.progressBar);

        initWebViewSettings(mWebView);

        findViewById(R.id.tv_back).setOnClickListener(this);

        findViewById(R.id.ll_share).setOnClickListener(this);

        mTvCoursePrice = (TextView) findViewById(R.id.tv_course_price);

        mTvPay = (TextView) findViewById(R.id.tv_course_pay);

        mTvPlay = (TextView) findViewById(R.id.tv_course_play);

        setOnClickListener(mTvPay, mTvPlay);
    }

    @Override
    protected void initData() {
        // The page load and both requests start together, and the requests finish independently of
        // the page.
        mWebView.loadUrl(mLoadUrl);
        getCourseBuyInfo();
        getCourseDetail();
        if (mIsNewGift) {
            mTvPay.setText("立即领取");
        }
    }

    private void initWebViewSettings(WebView webView) {
        if (webView == null) {
            return;
        }

        // The 10dp padding goes on the WebView itself, so the page is inset from the screen edges.
        int padding = (int) getResources().getDimension(R.dimen.margin_dp10);
        webView.setPadding(padding, padding, padding, padding);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //把html中的内容放大webview等宽的一列中
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //启用DOM Storage
        webSettings.setDomStorageEnabled(true);
        //启用http和https混合加载
        enableMixedContentMode(webView);

        // 禁用缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        //不要竖直的scrollbar
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebViewClient(new RouteWebViewClient(this));

        // 加载中屏蔽触摸
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are swallowed while the progress bar is visible, so the page cannot be
                // tapped mid-load.
                if (pb != null && pb.getVisibility() == View.VISIBLE) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            // 视频加载时显示的视图
            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame is handed to the WebView to show while a video buffers.
                FrameLayout frameLayout = new FrameLayout(PlayerWebViewActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            // 视频播放的时候，会被调用, 进入全屏
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            // 视频播放的时候，返回键会被调用,退出全屏
            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pb == null) {
                    return;
                }

                // At 100 the bar hides, which also re-enables touch through the listener above.
                // Any lower value makes the bar visible again and updates it, so a new navigation
                // shows progress again.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    if (pb.getVisibility() == View.GONE) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    pb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // Tells the WebView the second view was dismissed at once, so only one fullscreen
            // video exists at a time.
            callback.onCustomViewHidden();
            return;
        }

        getWindow().getDecorView();

        // 最外部的根视图
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // The holder sits on top of the whole decor view, covering the action bar and content, and
        // hideCustomView removes it again.
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        // Sets FLAG_FULLSCREEN so the status bar hides while the video plays.
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }


    /**
     * 全屏容器界面
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }


        /**
         * Consumes every touch that reaches the holder, so taps on the black background never fall
         * through to the page underneath.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    // 隐藏视频全屏
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // Removing the holder detaches the video view; the callback is then told the view is gone
        // so the page can leave fullscreen.
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
    }

    // 切换全屏标志
    private void setStatusBarVisibility(boolean visible) {
        // setFlags only touches the FLAG_FULLSCREEN mask bit: passing 0 clears it and shows the
        // status bar, and passing the flag sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    protected void onDestroy() {
        if (pb != null) {
            pb.setVisibility(View.GONE);
            pb = null;
        }

        super.onDestroy();
    }

    @TargetApi(21)
    private void enableMixedContentMode(WebView webView) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an https page load some http resources, such as images and
            // media, on API 21 and above; older versions keep their default.
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private class RouteWebViewClient extends WebViewClient {
        private Context mContext;

        RouteWebViewClient(Context context) {
            mContext = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL carrying the hybrid pop marker closes the screen, and returning true stops the
            // WebView from trying to load it.
            if (url != null && url.contains("cxonline://hybrid/page/pop")) {
                finish();
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
            // After each page load, the page is asked to pass the value of its top_bar_title
            // element to window.HtmlViewer.showHTML.
            view.loadUrl("javascript:window.HtmlViewer.showHTML" +
                    "(document.getElementById('top_bar_title').value);");
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Repeats the pop check for loads that reach onPageStarted without passing through
            // shouldOverrideUrlLoading, such as URLs given to loadUrl.
            if (url.contains("cxonline://hybrid/page/pop")) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back: {
                // The header back button steps back through web history first and closes the
                // screen only when there is none.
                if (backHistory()) {

                } else {
                    finish();
                }
            }
            break;

            case R.id.ll_share: {
                new ShareDialogBuilder().setContext(this)
                        .setShareChannels(new int[]{0, 1, 2, 3})
                        .setColumn(4)
                        .setModel(new ShareBean(mCourseName, "财鑫课程", "", R.drawable.ic_launcher, mLoadUrl))
                        .build().show(getSupportFragmentManager());
            }
            break;

            case R.id.tv_course_pay: {
                goToPay();
            }
            break;

            case R.id.tv_course_play: {
                goToPlay();
            }
            break;
        }
    }

    @Override
    public void onClick(int i) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 17 comes only from goToPay's login launch. After a successful login, the
        // same branch goToPay takes for a logged-in user runs here.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            if (mIsNewGift) {
                getFreeCourse();
                return;
            }
            Intent intent = new Intent(this, ConfirmOrderActivity.class);
            intent.putExtra("course_info", mCourseInfo);
            startActivity(intent);
        }
    }

    private void goToPay() {
        if (!OLSchoolConfig.getIsLogin()) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivityForResult(intent, 17);
        } else {
            if (mIsNewGift) {
                getFreeCourse();
                return;
            }
            // Passes the current mCourseInfo, which is the server copy if getCourseDetail has
            // already succeeded.
            Intent intent = new Intent(this, ConfirmOrderActivity.class);
            intent.putExtra("course_info", mCourseInfo);
            startActivity(intent);

        }
    }

    private void goToPlay() {
        Intent intent = new Intent(this, CourseSelectActivity.class);
        // Reads name and id straight from mCourseInfo, not from mCourseid, so the discount flag
        // does not change which id is used here.
        intent.putExtra("course_name", mCourseInfo.name);
        intent.putExtra("course_id", mCourseInfo.id);
        intent.putExtra("bank_type", 1);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 返回键
                // Back-key order: leave fullscreen video first, then step back in web history,
                // then close the screen. The key is consumed in all three cases.
                if (customView != null) {
                    hideCustomView();
                } else if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    private void getCourseDetail() {
        CourseIsMyReq req = new CourseIsMyReq();
        req.id = mCourseid;
        NetWorkUtils.startRequest(mActivity, ApiConfig.Course_Detail, req, new ResCallBack<CourseInfo>() {
            @Override
            public void onSuccess(CourseInfo courseInfo, boolean isCache) {
                dismissProgressDialog();
                if (courseInfo == null) {
                    return;
                }
                // In free-gift mode the label always reads "免费", whatever price the server
                // returns.
                if (mIsNewGift) {
                    mTvCoursePrice.setText("免费");
                } else {
                    // The label is formatted from the discounted price, not the raw price; see
                    // getPrice.
                    mTvCoursePrice.setText(mActivity.getString(R.string.order_amount, getPrice(courseInfo)));
                }
                // Replaces the intent's course, so goToPay, goToPlay and getFreeCourse later read
                // server fields such as period and price.
                mCourseInfo = courseInfo;


            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
                // On success this request does not reveal the content; getCourseBuyInfo does that.
                // On failure it reveals the content so the bar is not left hidden.
                mRlContent.setVisibility(View.VISIBLE);
            }
        });
    }

    private String getPrice(CourseInfo courseInfo) {
        // If either field is empty, the raw price is returned unchanged, which may itself be empty
        // or null.
        if (TextUtils.isEmpty(courseInfo.price) || TextUtils.isEmpty(courseInfo.discount)) {
            return courseInfo.price;
        }

        // Discount is in tenths and the result is rounded up to a whole number. For example, price
        // "199" with discount "8" gives 199 × 8 / 10 = 159.2, which becomes "160".
        return "" + (int) Math.ceil(Double.valueOf(courseInfo.price) * Double.valueOf(courseInfo.discount) / 10);
    }

    private void getCourseBuyInfo() {
        CourseIsMyReq req = new CourseIsMyReq();
        req.courseid = mCourseid;
        NetWorkUtils.startRequest(mActivity, ApiConfig.Course_Is_My, req, new ResCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean isMy, boolean isCache) {
                dismissProgressDialog();
                // A null or false answer is treated as "not owned", so the price and pay button
                // show.
                if (isMy != null && isMy) {
                    mTvCoursePrice.setVisibility(View.GONE);
                    mTvPay.setVisibility(View.GONE);
                    mTvPlay.setVisibility(View.VISIBLE);
                } else {
                    mTvCoursePrice.setVisibility(View.VISIBLE);
                    mTvPay.setVisibility(View.VISIBLE);
                    mTvPlay.setVisibility(View.GONE);
                }
                // Reached after both success branches, so the bottom bar appears once ownership is
                // known.
                mRlContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
                mRlContent.setVisibility(View.VISIBLE);
            }
        });

    }

    private void getFreeCourse() {
        PayReq req = new PayReq();
        // Claims the course as a zero-price order: payprice is "0", and the original price is kept
        // in orginprice.
        req.amount = "1";
        req.orginprice = mCourseInfo.price;
        req.userid = OLSchoolConfig.getUserid();
        // Prefers courseid and falls back to id only when courseid is null; an empty courseid is
        // still sent as is.
        req.courseid = mCourseInfo.courseid == null ? mCourseInfo.id : mCourseInfo.courseid;
        // An empty period defaults to "1".
        req.courseperiod = TextUtils.isEmpty(mCourseInfo.period) ? "1" : mCourseInfo.period;
        req.payprice = "0";
        req.coursename = TextUtils.isEmpty(mCourseInfo.courseName) ? mCourseInfo.name : mCourseInfo.courseName;
        req.paytype = "7";
        req.paystatus = "2";
        showProgressDialog();
        NetWorkUtils.startRequest(this, ApiConfig.GET_FREE_COURSE, req, new ResCallBack<Object>() {
            @Override
            public void onSuccess(Object data, boolean isCache) {
                dismissProgressDialog();
                // After a successful claim, opens HomeActivity with jump_order set.
                Intent intent = new Intent(mActivity, HomeActivity.class);
                intent.putExtra("jump_order", true);
                startActivity(intent);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
                // On failure, shows the server's error message in a toast and stays on this
                // screen.
                Utils.showShortToast(mActivity, e.getErrorMsg());
            }
        });
    }

}
