/*
 * Banner page request: type, page number and page size, all strings.
 */
package com.zenmenix.ol.model.req;

public class BannerReq {
    public String type;
    public String pageNum;
    public String pageSize;
}
