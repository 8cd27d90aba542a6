/*
 * Value object that travels as an Intent extra to ShareActivity and is stored in ShareDialog's
 * arguments, which is why it is Serializable. The getters make up IShareModel's read side and
 * return the constructor's values unchanged.
 */
package com.sellalin.mylibrary.share.model;

import java.io.Serializable;

/**
 * What is shared: title, text, image (a URL or a local file path), icon resource and link.
 */
public class ShareBean implements IShareModel, Serializable {

    /**
     * Fixed so that a bean written to saved arguments reads back under the same version number.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    private String content;
    private String imgUrl;
    private int drawableId;
    private String actionUrl;

    public ShareBean(String title, String content, String imgUrl, int drawableId, String actionUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.drawableId = drawableId;
        this.actionUrl = actionUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getDrawableId() {
        return drawableId;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public String getActionUrl() {
        return actionUrl;
    }

    @Override
    public String getContent() {
        return content;
    }
}
