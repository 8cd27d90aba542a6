/*
 * Describes one shareable item: title, icon as an int id or an image URL, plus the link and text
 * content to share.
 */
package com.sellalin.mylibrary.share.model;

public interface IShareModel {

    /**
     * 获取ShareBean的名称
     */
    String getTitle();

    /**
     * 获取ShareBean的Icon
     */
    int getDrawableId();


    /**
     * 获取网络Icon
     */
    String getImgUrl();

    /**
     * 分享的链接
     */

    String getActionUrl();

    /**
     * 分享的内容
     */
    String getContent();
}
