package com.zenmenix.ol.model;

/** WeChat pay answer, handed whole to SdkPayClientWX.doWXPay. */
public class OrderPayWX {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
