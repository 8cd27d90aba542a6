/*
 * Category list request: a parent id and a type.
 */
package com.zenmenix.ol.model.req;

public class CategoryListReq {
    public String parentid;
    public String type;
}
