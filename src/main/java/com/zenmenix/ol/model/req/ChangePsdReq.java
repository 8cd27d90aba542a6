/*
 * Request body with user id, current password and new password.
 */
package com.zenmenix.ol.model.req;

public class ChangePsdReq {
    public String userid;
    public String password;
    public String newpassword;
}
