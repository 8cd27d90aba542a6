/*
 * Request body holding only a course id.
 */
package com.zenmenix.ol.model.req;

public class UserDefineExamReq {
    public String courseid;
}
