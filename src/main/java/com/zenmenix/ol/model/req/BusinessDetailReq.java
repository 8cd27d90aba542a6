/*
 * Request body holding only a merchant id.
 */
package com.zenmenix.ol.model.req;

public class BusinessDetailReq {
    public String merchantId;
}
