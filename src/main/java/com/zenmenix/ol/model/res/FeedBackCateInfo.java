/*
 * Feedback category: an int id and a name.
 */
package com.zenmenix.ol.model.res;

public class FeedBackCateInfo {
    public int cateId;
    public String cateName;
}
