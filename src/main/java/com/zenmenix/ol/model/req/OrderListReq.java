/*
 * Order page request: user id, pay status and int paging.
 */
package com.zenmenix.ol.model.req;

public class OrderListReq {
    public String userid;
    public String paystatus;
    public int pageNum;
    public int pageSize;
}
