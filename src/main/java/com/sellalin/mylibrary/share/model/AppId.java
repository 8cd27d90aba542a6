/*
 * Holds three string app identifiers, one per platform, set together by the constructor and
 * replaceable one at a time through setters; being Serializable, it can travel inside Intents or
 * Bundles.
 */
package com.sellalin.mylibrary.share.model;

import java.io.Serializable;

public class AppId implements Serializable {
    /**
     * Explicit version id; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -7293755653343866205L;
    private String QQ;  //在QQ开放平台上申请的第三方APP唯一标识
    private String WECHAT;//在微信开放平台上申请的第三方APP唯一标识
    private String WEIBO;//在新浪开放平台上申请的第三方APP唯一标识

    public AppId(String QQ, String WECHAT, String WEIBO) {
        this.QQ = QQ;
        this.WECHAT = WECHAT;
        this.WEIBO = WEIBO;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getWECHAT() {
        return WECHAT;
    }

    public void setWECHAT(String WECHAT) {
        this.WECHAT = WECHAT;
    }

    public String getWEIBO() {
        return WEIBO;
    }

    public void setWEIBO(String WEIBO) {
        this.WEIBO = WEIBO;
    }
}
