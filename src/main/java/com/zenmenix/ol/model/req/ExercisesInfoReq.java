/*
 * Request body with a course id and a simulation flag string.
 */
package com.zenmenix.ol.model.req;

public class ExercisesInfoReq {
    public String courseid;
    public String simulation;
}
