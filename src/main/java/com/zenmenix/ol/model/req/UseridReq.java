/*
 * Request body holding only a user id.
 */
package com.zenmenix.ol.model.req;

public class UseridReq {
    public String userid;
}
