/*
 * One order: its id, course details, the prices and the pay time, all as strings.
 */
package com.zenmenix.ol.model;

import android.text.TextUtils;

public class OrderInfo {
    public String orderid;
    public String courseid;
    public String coursename;
    public String coursepic;
    public String courseperiod;
    public String discount;
    public String orginprice;
    public String payprice;
    public String paytime;

    /**
     * Identity is orderid alone, whatever the other fields hold; null orderids are equal to each
     * other and hash to 0.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof OrderInfo && TextUtils.equals(orderid, ((OrderInfo) o).orderid);
    }

    @Override
    public int hashCode() {
        return orderid == null ? 0 : orderid.hashCode();
    }
}
