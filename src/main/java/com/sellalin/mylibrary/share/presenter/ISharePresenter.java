/*
 * Declares one share action per destination (Weibo, WeChat moments, WeChat, QQ friend, QQ Zone),
 * each taking the ShareBean to send.
 */
package com.sellalin.mylibrary.share.presenter;

import com.sellalin.mylibrary.share.model.ShareBean;

public interface ISharePresenter {

    /**
     * 分享到微博
     */
    void onShareWeiBo(ShareBean bean);

    /**
     * 分享到微信朋友圈
     */
    void onShareWxCircle(ShareBean bean);

    /**
     * 分享到微信
     */
    void onShareWx(ShareBean bean);

    /**
     * 分享到QQ
     */
    void onShareQQ(ShareBean bean);

    /**
     * 分享到QQ空间
     */
    void onShareQZone(ShareBean bean);
}
