/*
 * Live course request: user, category, status, hot flag and paging.
 */
package com.zenmenix.ol.model.req;

public class LivexCourseReq {
    public String userid;
    public String category1;
    public String status;
    public String ishot;
    public String pageNum;
    public String pageSize;
}
