/*
 * Request body with an id and a course id.
 */
package com.zenmenix.ol.model.req;

public class CourseIsMyReq {
    public String id;
    public String courseid;
}
