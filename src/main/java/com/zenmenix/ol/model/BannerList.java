/*
 * An empty holder with an empty nested BannerInfo type.
 */
package com.zenmenix.ol.model;

public class BannerList {

    public static class BannerInfo {
    }
}
