/*
 * Reset request: mobile number, check code and new password.
 */
package com.zenmenix.ol.model.req;

public class ResetPasswordReq {
    public String mobileno;
    public String checkcode;
    public String newpassword;
}
