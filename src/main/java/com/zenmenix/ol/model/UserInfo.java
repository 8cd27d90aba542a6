/*
 * Every field may be null, so a request can set only userid, as UserFragment.getUserDetail does;
 * gender and degree are boxed Integers.
 */
package com.zenmenix.ol.model;

/** Profile, sent to and read from the server. */
public class UserInfo {
    public String userid;
    public String dir;
    public String username;
    public Integer gender;
    public Integer degree;
    public String birthday;
    public String major;
    public String enrollmentdate;
    public String occupation;
    public String title;
    public String company;
    public String status;
    public String thumburl;
}
