package com.zenmenix.ol.model.res;

import java.io.Serializable;

/** Serializable because CategoryInfo.mBanner travels in Intent extras. */
public class BannerRes implements Serializable {
    public String picurl;
    public String link;
}
