/*
 * Serializable payment request: buyer, course, amounts, coin, pay type and status, all strings; it
 * is a different class from the WeChat SDK's PayReq.
 */
package com.zenmenix.ol.model.req;

import java.io.Serializable;

public class PayReq implements Serializable {
    public String userid;
    public String username;
    public String mobile;
    public String address;
    public String courseid;
    public String coursename;
    public String courseperiod;
    public String amount;
    public String orginprice;
    public String payprice;
    public String coin;
    public String paytype;
    public String paystatus;
}
