/*
 * Knowledge request: course, parent, type and paging, all strings.
 */
package com.zenmenix.ol.model.req;

public class KnowlegeInfoReq {
    public String courseid;
    public String parentid;
    public String type;
    public String pageNum;
    public String pageSize;
}
