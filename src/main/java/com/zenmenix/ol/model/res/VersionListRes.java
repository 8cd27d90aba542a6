/*
 * Version entry: an int id, a version code and a URL.
 */
package com.zenmenix.ol.model.res;

public class VersionListRes {
    public int id;
    public int versioncode;
    public String url;
}
