/*
 * Started through getIntent with a ShareBean and a channel number. onCreate reads both, takes the
 * app ids from ShareProxy, then calls shareToWx or shareToQQ or finishes at once. The WeChat path
 * sends synchronously and finishes with the send result. The QQ and QZone paths end only when the
 * SDK calls onComplete, onError or onCancel on this activity, which sets the result and finishes.
 */
package com.sellalin.mylibrary.share.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sellalin.mylibrary.share.ShareProxy;
import com.sellalin.mylibrary.share.model.AppId;
import com.sellalin.mylibrary.share.model.ShareBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Screen without a layout that hands one ShareBean to a platform, sets RESULT_OK or
 * RESULT_CANCELED and finishes. what: 0 WeChat, 1 WeChat moments, 2 QQ, 3 QZone, 4 Weibo. When the
 * app is missing (or for Weibo, which has no SDK here) it says so in a toast.
 */
public class ShareActivity extends Activity implements IUiListener {

    private ShareBean mBean;

    /**
     * These keys must match the ones read in onCreate; the bean is stored as a Serializable extra.
     */
    public static Intent getIntent(Activity context, ShareBean bean, int what) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("share_bean", bean);
        intent.putExtra("what", what);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBean = (ShareBean) getIntent().getSerializableExtra("share_bean");
        // A missing channel defaults to 0, a WeChat chat share.
        int what = getIntent().getIntExtra("what", 0);
        // ShareProxy.init must have run first; otherwise appId is null here.
        AppId appId = ShareProxy.getInstance().getAppId();
        if (what == 0 || what == 1) {
            // Channel 0 picks the chat scene and channel 1 the moments timeline.
            shareToWx(appId.getWECHAT(), what == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
        } else if (what == 2 || what == 3) {
            // Channel 3 flags a QZone share and channel 2 a plain QQ share.
            shareToQQ(appId.getQQ(), what == 3);
        } else {
            // Channel 4 and any other number end here.
            finishWith("暂不支持微博分享");
        }
    }

    private void shareToWx(String appId, int scene) {
        // true asks the SDK to check the app's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        if (!api.isWXAppInstalled()) {
            finishWith("未安装微信");
            return;
        }
        api.registerApp(appId);
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(mBean.getActionUrl()));
        msg.title = mBean.getTitle();
        msg.description = mBean.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time suffix gives each request its own transaction string, so a reply can be matched
        // to it.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // sendReq only tells whether the request reached WeChat, not whether the user shared, so
        // RESULT_OK here means it was handed over.
        setResult(api.sendReq(req) ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * The bundle keys are the values of the QQ SDK's QQShare / QzoneShare constants.
     */
    private void shareToQQ(String appId, boolean qzone) {
        // The application context keeps the Tencent instance from holding this short-lived
        // activity.
        Tencent tencent = Tencent.createInstance(appId, getApplicationContext());
        if (!tencent.isQQInstalled(this)) {
            finishWith("未安装QQ");
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", mBean.getTitle());
        params.putString("summary", mBean.getContent());
        params.putString("targetUrl", mBean.getActionUrl());
        if (qzone) {
            // QZone takes a list of image URLs while QQ takes a single one, so the same key holds
            // a different type in each branch.
            ArrayList<String> images = new ArrayList<>();
            images.add(mBean.getImgUrl());
            params.putStringArrayList("imageUrl", images);
            tencent.shareToQzone(this, params, this);
        } else {
            params.putString("imageUrl", mBean.getImgUrl());
            // This activity is the IUiListener, so the outcome comes back through onComplete,
            // onError or onCancel.
            tencent.shareToQQ(this, params, this);
        }
    }

    /**
     * Common exit for an unsupported channel or a missing app: it tells the user and reports a
     * cancel.
     */
    private void finishWith(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onComplete(Object o) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError(UiError uiError) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
