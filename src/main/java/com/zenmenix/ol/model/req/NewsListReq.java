/*
 * Paging request with int page number and page size.
 */
package com.zenmenix.ol.model.req;

public class NewsListReq {
    public int pageNum;
    public int pageSize;
}
