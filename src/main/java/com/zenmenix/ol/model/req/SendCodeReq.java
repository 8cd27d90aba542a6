/*
 * Request body with a mobile number and a code type.
 */
package com.zenmenix.ol.model.req;

public class SendCodeReq {
    public String mobileno;
    public String type;
}
