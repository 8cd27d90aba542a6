/*
 * One discover entry: a picture URL, a name and a jumpContentId.
 */
package com.zenmenix.ol.model;

public class FindInfo {
    public String picUrl;
    public String name;
    public String jumpContentId;
}
