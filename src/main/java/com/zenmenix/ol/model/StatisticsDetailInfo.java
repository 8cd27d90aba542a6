/*
 * Learning statistics as strings, plus grade as a free-form map of values.
 */
package com.zenmenix.ol.model;

import java.util.Map;

public class StatisticsDetailInfo {
    public String daysofregister;
    public String coursenum;
    public String exercisenum;
    public String correctnum;
    public String recentaccuracy;
    public String daysofmonth;
    public String lastlearntime;
    public Map<String, Object> grade;
}
