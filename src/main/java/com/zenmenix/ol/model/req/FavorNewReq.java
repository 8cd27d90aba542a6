/*
 * Request body with an object id and a type.
 */
package com.zenmenix.ol.model.req;

public class FavorNewReq {
    public String objectid;
    public String type;
}
