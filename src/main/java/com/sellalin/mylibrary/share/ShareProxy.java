package com.sellalin.mylibrary.share;

import android.content.Context;

import com.sellalin.mylibrary.share.model.AppId;

/**
 * Keeps the QQ, WeChat and Weibo app ids given at start-up for the share screens.
 */
public class ShareProxy {

    private static final ShareProxy sInstance = new ShareProxy();
    private AppId mAppId;

    public static ShareProxy getInstance() {
        return sInstance;
    }

    private ShareProxy() {
    }

    /**
     * appIds holds the QQ, WeChat and Weibo ids, in that order.
     */
    public void init(Context context, String[] appIds) {
        mAppId = new AppId(appIds[0], appIds[1], appIds[2]);
    }

    public AppId getAppId() {
        return mAppId;
    }

    /**
     * Told which channel (0 WeChat, 1 WeChat moments, 2 QQ, 3 QZone) was tapped in a
     * share dialog.
     */
    public interface OnShareClickListener {
        void onShareClick(int channel);
    }
}
