/*
 * A hot-course group: its category, name, picture and CourseInfo list.
 */
package com.zenmenix.ol.model.res;

import com.zenmenix.ol.model.CourseInfo;

import java.util.List;

public class CurseHotInfo {
    public String category1;
    public String name;
    public String apphotpic;
    public List<CourseInfo> datas;
}
