/*
 * A category record, Serializable so it can travel in an Intent extra together with its mBanner
 * list of BannerRes.
 */
package com.zenmenix.ol.model;

import com.zenmenix.ol.model.res.BannerRes;

import java.io.Serializable;
import java.util.List;

public class CategoryInfo implements Serializable {
    public String id;
    public String name;
    public String type;
    public String parentid;
    public String icon;
    public String questionpic;
    public String time;
    public int resId;
    public List<BannerRes> mBanner;
}
