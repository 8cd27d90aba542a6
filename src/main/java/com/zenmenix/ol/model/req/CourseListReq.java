/*
 * Course list request: id, kind, two category levels, sort order and paging.
 */
package com.zenmenix.ol.model.req;

public class CourseListReq {
    public String id;
    public String kind;
    public String category1;
    public String category2;
    public String sortord;
    public String pageNum;
    public String pageSize;
}
