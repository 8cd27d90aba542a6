/*
 * Feedback body: content, picture URL and mobile number.
 */
package com.zenmenix.ol.model.req;

public class FeedBackReq {
    public String content;
    public String picurl;
    public String mobileno;
}
