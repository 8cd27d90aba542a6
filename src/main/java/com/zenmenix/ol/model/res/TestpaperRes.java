/*
 * A test paper's id and title.
 */
package com.zenmenix.ol.model.res;

public class TestpaperRes {
    public String id;
    public String title;
}
