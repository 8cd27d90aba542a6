/*
 * Request body with a course id and a question text.
 */
package com.zenmenix.ol.model.req;

public class CourseqaNewReq {
    public String courseid;
    public String question;
}
