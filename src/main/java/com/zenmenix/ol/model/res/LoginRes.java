/*
 * Login answer: the user id and a token.
 */
package com.zenmenix.ol.model.res;

public class LoginRes {
    public String userid;
    public String token;
}
