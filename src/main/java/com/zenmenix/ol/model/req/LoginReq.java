/*
 * Login request body: mobile number and password.
 */
package com.zenmenix.ol.model.req;

public class LoginReq {
    public String mobileno;
    public String password;
}
