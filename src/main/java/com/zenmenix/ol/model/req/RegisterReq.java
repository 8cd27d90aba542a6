/*
 * Register request: mobile number, check code and password.
 */
package com.zenmenix.ol.model.req;

public class RegisterReq {
    public String mobileno;
    public String checkcode;
    public String password;
}
