/*
 * A course record, Serializable so it can go in an Intent extra; prices, periods and counts stay
 * server strings, and only remainDays and remainTime are numbers.
 */
package com.zenmenix.ol.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CourseInfo implements Serializable {
    public String id;
    public String courseid;
    public String name;
    public String courseName;
    public String pic;
    public String hotpic;
    public String price;
    public String discount;
    public String period;
    public String learnperiod;
    public String validdays;
    public String purchaseCount;
    public String favorid;
    public int remainDays;
    public long remainTime;

    /**
     * Equal when the ids match, with all other fields ignored; two null ids count as equal, and
     * hashCode agrees by giving 0 for a null id.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CourseInfo && TextUtils.equals(id, ((CourseInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
