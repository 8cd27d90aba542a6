/*
 * Shows a web page whose URL comes from the intent, with a header title, a share bar and, when a
 * live course object is passed, play and booking controls. getIntentData reads the URL, title,
 * flags and course; initContentView configures the WebView and sets the play and booking UI from
 * the course status; initData then loads the page. The chrome client drives the progress bar and
 * moves HTML5 video into a fullscreen overlay on the window's decor view. The page client closes
 * the screen on a special pop URL and shows or hides the share bar per page. Back handling walks
 * the web history first, and booking changes post a SubLiveEvent on EventBus.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.req.LiveSubscribeReq;
import com.zenmenix.ol.model.res.LiveCourseRes;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.event.ErrorRefreshEvent;
import com.sellalin.mylibrary.common.event.SubLiveEvent;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;
import com.sellalin.mylibrary.share.model.ShareBean;
import com.sellalin.mylibrary.share.view.ShareDialogBuilder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 加载H5界面.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
  private WebView mWebView;
  private ProgressBar pb;

  private String mLoadUrl;

  private FrameLayout fullscreenContainer;
  private View customView;
  private WebChromeClient.CustomViewCallback customViewCallback;

  /**
   * Black container for fullscreen video; it returns true from onTouchEvent so touches on the
   * overlay stop there and do not reach views beneath it.
   */
  static class FullscreenHolder extends FrameLayout {

    public FullscreenHolder(Context ctx) {
      super(ctx);
      setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
    }

    @Override public boolean onTouchEvent(MotionEvent evt) {
      return true;
    }
  }

  /**
   * Shared parameters that make a child fill its parent, used for both the holder and its video
   * view.
   */
  protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
      new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT);
  private TextView mTvDiscountType, mTvCoursePrice, mTvPlay, headerTitle, mTvBook;
  private LinearLayout mLlBookTerm;
  private ImageView mIvBook;
  private LiveCourseRes mLiveCourseInfo;

  private String mLiveId, mSubId, mContent;
  /**
   * mIsPlayBack picks the live or replay URL, mLiveIsSube decides whether the booking control
   * books or cancels, mNeedHideShare hides the share bar, and mNeedRefreshError makes exits post
   * an ErrorRefreshEvent.
   */
  private boolean mIsPlayBack, mLiveIsSube, mNeedHideShare, mNeedRefreshError;
  private RelativeLayout mRlShareContent;
  private String mTitle;

  //判断页面点击左上角返回键 是WEBVIEW返回还是ACTIVITY返回
  public boolean backHistory() {
    // Returns true when the tap was used to step back in the page history, so the caller must not
    // close the screen.
    if (mWebView != null && mWebView.canGoBack()) {
      mWebView.goBack();
      return true;
    }

    return false;
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Forward navigation uses the "next" animation pair; finish below uses the "pre" pair, so every
   * closing path, including the pop URL, animates backward.
   */
  @Override public void startActivity(Intent intent) {
    super.startActivity(intent);
    overridePendingTransition(R.anim.sdk_tran_next_in, R.anim.sdk_tran_next_out);
  }

  @Override public void startActivityForResult(Intent intent, int requestCode) {
    super.startActivityForResult(intent, requestCode);
    overridePendingTransition(R.anim.sdk_tran_next_in, R.anim.sdk_tran_next_out);
  }

  @Override public void finish() {
    super.finish();
    overridePendingTransition(R.anim.sdk_tran_pre_in, R.anim.sdk_tran_pre_out);
  }

  @Override protected void getIntentData() {
    Intent intent = getIntent();
    mLoadUrl = intent.getStringExtra("load_url");
    mTitle = intent.getStringExtra("load_title");
    mNeedHideShare = intent.getBooleanExtra("hide_share", false);
    mNeedRefreshError = intent.getBooleanExtra("clear_error", false);
    mLiveCourseInfo =
        (LiveCourseRes) intent.getSerializableExtra("course_info");
    if (TextUtils.isEmpty(mLoadUrl)) {
      return;
    }
    // The share description is set only for URLs containing these markers; any other URL leaves
    // mContent null.
    if (mLoadUrl.contains("streamDetail")) {
      mContent = "示例直播";
    } else if (mLoadUrl.contains("newsDetail")) {
      mContent = "示例头条";
    }
  }

  @Override protected int getContentLayout() {
    return R.layout.activity_web_view;
  }

  /**
   * Left empty; the header title view is looked up in initContentView instead.
   */
  @Override protected void initHeaderView() {
  }

  @Override protected void initContentView() {
    headerTitle = (TextView) findViewById(R.id.tv_header_title);
    mWebView = (WebView) findViewById(R.id.webView);
    if (mWebView == null) {
      return;
    }

    pb = (ProgressBar) findViewById(R.id.progressBar);
    initWebViewSettings(mWebView);
    // 设置返回键
    findViewById(R.id.tv_back).setOnClickListener(this);
    findViewById(R.id.ll_share).setOnClickListener(this);
    findViewById(R.id.tv_course_pay).setOnClickListener(this);
    findViewById(R.id.tv_course_play).setOnClickListener(this);
    mTvDiscountType = (TextView) findViewById(R.id.tv_discount_type);
    mTvCoursePrice = (TextView) findViewById(R.id.tv_course_price);
    mTvPlay = (TextView) findViewById(R.id.tv_play);
    mLlBookTerm = (LinearLayout) findViewById(R.id.ll_book_status);
    mTvBook = (TextView) findViewById(R.id.tv_book_status);
    mIvBook = (ImageView) findViewById(R.id.iv_book_status);
    mRlShareContent = (RelativeLayout) findViewById(R.id.ll_share_content);
    if (mNeedHideShare) {
      mRlShareContent.setVisibility(View.GONE);
    }
    if (mLiveCourseInfo == null) {
      return;
    }
    // Status "2" offers live play, "3" offers replay only when both video ids are non-empty, "4"
    // hides the play button and "1" shows the booking control. A non-empty subid means the course
    // is already booked, and it is kept as the id to cancel.
    if (TextUtils.equals(mLiveCourseInfo.status, "2")) {
      // 直播中
      mIsPlayBack = false;
      mTvPlay.setText("马上播放");
      mTvPlay.setBackgroundColor(getResources().getColor(R.color.green_8AD0B0));
      mTvPlay.setVisibility(View.VISIBLE);
    } else if (TextUtils.equals(mLiveCourseInfo.status, "3")) {
      // 回放
      if (!TextUtils.isEmpty(mLiveCourseInfo.vedioid) && !TextUtils.isEmpty(
          mLiveCourseInfo.vdediopoolid)) {
        mIsPlayBack = true;
        mTvPlay.setText("观看回放");
        mTvPlay.setBackgroundColor(getResources().getColor(R.color.blue_97C2E0));
        mTvPlay.setVisibility(View.VISIBLE);
      }
    } else if (TextUtils.equals(mLiveCourseInfo.status, "4")) {
      mTvPlay.setVisibility(View.GONE);
    } else if (TextUtils.equals(mLiveCourseInfo.status, "1")) {
      mLlBookTerm.setVisibility(View.VISIBLE);
      mLiveId = mLiveCourseInfo.id;
      if (TextUtils.isEmpty(mLiveCourseInfo.subid)) {
        mLiveIsSube = false;
        mTvBook.setText("预约");
        mIvBook.setImageDrawable(getResources().getDrawable(R.drawable.icon_book));
      } else {
        mSubId = mLiveCourseInfo.subid;
        mLiveIsSube = true;
        mTvBook.setText("已预约");
        mIvBook.setImageDrawable(getResources().getDrawable(R.drawable.icon_booked));
      }
    }
    // Registers the play button and booking control so their taps reach onClick(int).
    setOnClickListener(mTvPlay, mLlBookTerm);
  }

  @Override protected void initData() {
    if (!TextUtils.isEmpty(mLoadUrl)) {
      mWebView.loadUrl(mLoadUrl);
    } else {
      // Without a URL an empty HTML document is loaded, so the view shows a blank page.
      mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }
  }

  private void initWebViewSettings(WebView views) {
    if (views == null) {
      return;
    }
    int padding = (int) getResources().getDimension(R.dimen.margin_dp10);
    views.setPadding(padding, padding, padding, padding);
    WebSettings webSettings = views.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setUseWideViewPort(true);

    webSettings.setLoadWithOverviewMode(true);
    webSettings.setDomStorageEnabled(true);
    enableMixedContentMode(views);
    //不允许WebView用WebSettings缩放
    webSettings.setSupportZoom(false);
    webSettings.setBuiltInZoomControls(false);
    //设置垂直滚动条不显示
    views.setVerticalScrollBarEnabled(false);

    views.setWebViewClient(new RouteWebViewClient(this));
    // Returning true while the progress bar is visible swallows touches, so the page cannot be
    // used until loading finishes.
    views.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        return pb != null && pb.getVisibility() == View.VISIBLE;
      }
    });
    views.setWebChromeClient(new WebChromeClient() {

      // Supplies an empty full-size frame as the view shown while video is loading.
      @Override public View getVideoLoadingProgressView() {
        FrameLayout frameLayout = new FrameLayout(WebViewActivity.this);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return frameLayout;
      }

      @Override public void onShowCustomView(View view, CustomViewCallback callback) {
        showCustomView(view, callback);
      }

      @Override public void onHideCustomView() {
        hideCustomView();
      }

      @Override public void onProgressChanged(WebView view, int newProgress) {
        if (pb == null) {
          return;
        }
        // At 100 the bar is hidden; otherwise it is shown again if needed and updated, e.g. 30
        // makes it visible at 30.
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
      callback.onCustomViewHidden();
      return;
    }
    getWindow().getDecorView();
    FrameLayout decor = (FrameLayout) getWindow().getDecorView();
    fullscreenContainer = new FullscreenHolder(WebViewActivity.this);
    fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
    // Adding the holder to the decor view puts the video over the whole window, header included.
    decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
    customView = view;
    setStatusBarVisibility(false);
    customViewCallback = callback;
  }

  private void hideCustomView() {
    if (customView == null) {
      return;
    }

    setStatusBarVisibility(true);
    FrameLayout decor = (FrameLayout) getWindow().getDecorView();
    decor.removeView(fullscreenContainer);
    fullscreenContainer = null;
    customView = null;
    // Tells the WebView its custom view has gone so it can return to normal playback.
    customViewCallback.onCustomViewHidden();
    mWebView.setVisibility(View.VISIBLE);
  }

  /**
   * 全屏隐藏状态栏
   */
  private void setStatusBarVisibility(boolean visible) {
    // setFlags applies the value under the FLAG_FULLSCREEN mask: false sets the flag and hides the
    // status bar, true clears it.
    int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
    getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) private void enableMixedContentMode(WebView webView) {
    // setMixedContentMode exists only from API 21; compatibility mode lets a secure page load some
    // insecure resources.
    if (Build.VERSION.SDK_INT >= 21) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
  }

  /**
   * pb is cleared so later callbacks that check it for null do nothing; the WebView is destroyed
   * before the base teardown.
   */
  @Override protected void onDestroy() {
    if (pb != null) {
      pb.setVisibility(View.GONE);
      pb = null;
    }
    if (mWebView != null) {
      mWebView.destroy();
    }
    super.onDestroy();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  @Override public void onClick(int id) {
    if (id == R.id.tv_back) {
      // The header back button first steps back in page history; only when none is left does it
      // optionally post the refresh event and close.
      if (!backHistory()) {
        if (mNeedRefreshError) {
          EventBus.getDefault().post(new ErrorRefreshEvent(true));
        }
        finish();
      }
    } else if (id == R.id.ll_share) {
      // Shares to four channels laid out in four columns, using the title, the description chosen
      // in getIntentData, the launcher icon and the current URL.
      new ShareDialogBuilder().setContext(WebViewActivity.this)
          .setShareChannels(new int[] {0, 1, 2, 3})
          .setColumn(4)
          .setModel(new ShareBean(mTitle, mContent, "", R.drawable.ic_launcher, mLoadUrl))
          .build()
          .show(getSupportFragmentManager());
    } else if (id == R.id.tv_play) {
      if (mLiveCourseInfo == null) {
        return;
      }
      if (!mIsPlayBack) {
        // Live play loads the channel's watch page; replay appends the video id as a query.
        // mLoadUrl is replaced, so a later share uses this URL.
        mLoadUrl = "https://live.polyv.cn/watch/" + mLiveCourseInfo.channelid;
      } else {
        mLoadUrl = "https://live.polyv.cn/watch/" + mLiveCourseInfo.channelid + "?vid="
            + mLiveCourseInfo.vedioid;
      }
      mWebView.loadUrl(mLoadUrl);
    } else if (id == R.id.ll_book_status) {
      // The booking control toggles: a booked course is cancelled by its subscription id, an
      // unbooked one is booked by its live id.
      if (mLiveIsSube) {
        deleteNew(mSubId);
      } else {
        subscribeNew(mLiveId);
      }
    }
  }

  @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The hardware back key closes fullscreen video first, then steps back in history, then closes
    // the screen, and consumes the key in all three cases.
    if (keyCode != KeyEvent.KEYCODE_BACK) {
      return super.onKeyUp(keyCode, event);
    } else if (customView != null) {
      hideCustomView();
    } else if (mWebView.canGoBack()) {
      mWebView.goBack();
    } else {
      finish();
    }
    return true;
  }

  private void subscribeNew(String id) {
    LiveSubscribeReq req = new LiveSubscribeReq();
    req.userid = OLSchoolConfig.getUserid();
    req.liveid = id;
    // On success the response string is kept as mSubId, so a later tap can cancel this booking.
    NetWorkUtils.startRequest(mActivity, ApiConfig.Live_Subscribe_New, req, new ResCallBack<String>() {
      @Override public void onSuccess(String res, boolean isNeedRequestAgain) {
        // The progress dialog is dismissed on both success and error; on error the booking state
        // and UI stay as they were.
        dismissProgressDialog();
        mLiveIsSube = true;
        mSubId = res;
        mTvBook.setText("已预约");
        mIvBook.setImageDrawable(getResources().getDrawable(R.drawable.icon_booked));
        EventBus.getDefault().post(new SubLiveEvent(true));
      }

      @Override public void onError(RestRequestException e) {
        dismissProgressDialog();
      }
    });
  }

  private void deleteNew(String id) {
    LiveSubscribeReq req = new LiveSubscribeReq();
    req.userid = OLSchoolConfig.getUserid();
    req.id = id;
    // Cancelling sends the subscription id in req.id; the returned course list is not used.
    NetWorkUtils.startRequest(mActivity, ApiConfig.Live_Subscribe_Delete, req,
        new ResCallBack<List<LiveCourseRes>>() {
          @Override public void onSuccess(List<LiveCourseRes> courseInfo, boolean isNeedRequestAgain) {
            dismissProgressDialog();
            mLiveIsSube = false;
            mTvBook.setText("预约");
            EventBus.getDefault().post(new SubLiveEvent(true));
            mIvBook.setImageDrawable(getResources().getDrawable(R.drawable.icon_book));
          }

          @Override public void onError(RestRequestException error) {
            dismissProgressDialog();
          }
        });
  }

  private class RouteWebViewClient extends WebViewClient {
    private Context mContext;

    RouteWebViewClient(Context context) {
      mContext = context;
    }

    @Override public boolean shouldOverrideUrlLoading(WebView webView, String url) {
      // A URL containing the pop scheme closes the screen instead of being loaded.
      if (url != null && url.contains("cxonline://hybrid/page/pop")) {
        finish();
        return true;
      }
      return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override public void onPageFinished(WebView view, String url) {
      if (pb != null) {
        pb.setVisibility(View.GONE);
      }
      // An explicit title from the intent wins; otherwise the page's own title is shown.
      headerTitle.setText(TextUtils.isEmpty(mTitle) ? view.getTitle() : mTitle);
      // Runs script that passes the value of the page element top_bar_title to a JavaScript object
      // named HtmlViewer.
      view.loadUrl(
          "javascript:window.HtmlViewer.showHTML(document.getElementById('top_bar_title').value);");
      super.onPageFinished(view, url);
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      // The pop scheme is also caught when a page starts loading, and here the refresh event is
      // posted first when requested.
      if (url.contains("cxonline://hybrid/page/pop")) {
        if (mNeedRefreshError) {
          EventBus.getDefault().post(new ErrorRefreshEvent(true));
        }
        finish();
      }
      // Since && binds tighter than ||, the share bar is hidden for any page from the live watch
      // host, or for every page when mNeedHideShare is set.
      if (url != null && url.contains("live.polyv.cn") || mNeedHideShare) {
        mRlShareContent.setVisibility(View.GONE);
      } else {
        mRlShareContent.setVisibility(View.VISIBLE);
      }
    }
  }
}
