/*
 * Implements the share actions as a process-wide singleton that launches ShareActivity for a
 * result, passing the bean and an integer code naming the destination. The same code is used as
 * the request code, so the calling Activity gets it back in onActivityResult and can tell which
 * share finished. The constructor is private, so start must be called before any share method, and
 * every start call rebinds the singleton to the Activity it passes.
 */
package com.sellalin.mylibrary.share.presenter;

import android.app.Activity;

import com.sellalin.mylibrary.share.model.ShareBean;
import com.sellalin.mylibrary.share.view.ShareActivity;

public class SharePresenter implements ISharePresenter {

    /**
     * Volatile so that the double-checked locking in start never hands out a partly built
     * instance.
     */
    private static volatile SharePresenter presenter;
    private Activity context;

    /**
     * Later calls return that same instance, pointed at the Activity they pass.
     */
    public static ISharePresenter start(Activity context) {
        if (presenter == null) {
            synchronized (SharePresenter.class) {
                if (presenter == null) {
                    presenter = new SharePresenter(context);
                }
            }
        }
        presenter.context = context;
        return presenter;
    }

    private SharePresenter(Activity context) {
        this.context = context;
    }

    private void startActivityForResult(int what, ShareBean bean) {
        try {
            // Codes are 0 WeChat, 1 moments, 2 QQ friend, 3 QZone, 4 Weibo; any exception from the
            // launch is swallowed, so a failed start gives no result callback.
            context.startActivityForResult(ShareActivity.getIntent(context, bean, what), what);
        } catch (Exception e) {
            // 启动失败时忽略
        }
    }

    /**
     * 微博分享
     */
    @Override
    public void onShareWeiBo(ShareBean bean) {
        startActivityForResult(4, bean);
    }

    /**
     * 微信朋友圈分享
     */
    @Override
    public void onShareWxCircle(ShareBean bean) {
        startActivityForResult(1, bean);
    }

    /**
     * 微信分享
     */
    @Override
    public void onShareWx(ShareBean bean) {
        startActivityForResult(0, bean);
    }

    /**
     * 分给qq好友
     */
    @Override
    public void onShareQQ(ShareBean bean) {
        startActivityForResult(2, bean);

    }

    /**
     * qq空间
     */
    @Override
    public void onShareQZone(ShareBean bean) {
        startActivityForResult(3, bean);
    }


}
