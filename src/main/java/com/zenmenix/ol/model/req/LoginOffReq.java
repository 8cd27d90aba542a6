/*
 * Request body with no fields at all.
 */
package com.zenmenix.ol.model.req;

public class LoginOffReq {
}
