package com.zenmenix.ol.model;

/** Query JSON of the H5 exam page. */
public class ExamInfo {
    public String courseid;
    public String chapterid;
    public String sectionid;
    public String examid;
    public String source;
    public String errorid;
    public String exerciseid;
    public int type;
    public String token;
}
