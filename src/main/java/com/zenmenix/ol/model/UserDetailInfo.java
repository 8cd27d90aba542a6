/*
 * Holds only the user's coins, as a string.
 */
package com.zenmenix.ol.model;

public class UserDetailInfo {
    public String coins;
}
