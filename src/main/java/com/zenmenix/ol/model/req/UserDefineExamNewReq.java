/*
 * Custom exam request: course, count, chapters, do type, type, difficulty, title, and the adding
 * user and time.
 */
package com.zenmenix.ol.model.req;

public class UserDefineExamNewReq {
    public String courseid;
    public String coursename;
    public String count;
    public String chapterlist;
    public String dotype;
    public String type;
    public String difficulty;
    public String title;
    public String adduser;
    public String addusername;
    public String addtime;
}
