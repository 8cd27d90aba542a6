/*
 * Two lists: grades made of PromptInfo item/prompt pairs, and points made of PointInfo rows that
 * add a point value.
 */
package com.zenmenix.ol.model;

import java.util.List;

public class IntergralRule {
    public List<PromptInfo> grades;
    public List<PointInfo> points;

    public static class PointInfo {
        public String point;
        public String item;
        public String prompt;
    }

    public static class PromptInfo {
        public String item;
        public String prompt;
    }
}
