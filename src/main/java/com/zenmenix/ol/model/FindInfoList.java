/*
 * One floor of the discover list: a name and its FindInfo rows.
 */
package com.zenmenix.ol.model;

import java.util.List;

public class FindInfoList {
    public String funcName;
    public List<FindInfo> rows;
}
