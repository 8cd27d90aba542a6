/*
 * Request body with user id, quser and paging strings.
 */
package com.zenmenix.ol.model.req;

public class MyLearningReq {
    public String userid;
    public String quser;
    public String pageNum;
    public String pageSize;
}
