/*
 * Request body with user id, live id and id.
 */
package com.zenmenix.ol.model.req;

public class LiveSubscribeReq {
    public String userid;
    public String liveid;
    public String id;
}
