/*
 * One gold record row: its add time, value and overage.
 */
package com.zenmenix.ol.model;

public class GoldListInfo {
    public String addtime;
    public String value;
    public String overage;
}
