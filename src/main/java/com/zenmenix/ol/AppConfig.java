/*
 * Stores the user's name and phone number and two start-up flags in shared preferences through
 * SharedPreferenceUtils, each under a fixed key that its getter and setter share. One more flag
 * lives only in a static field, and the debug switch is a constant.
 */
package com.zenmenix.ol;

import com.sellalin.mylibrary.common.utils.SharedPreferenceUtils;

public class AppConfig {
    /**
     * Held in memory only, so it goes back to false whenever the process restarts.
     */
    public static boolean sMainActivityStartedByLaunch = false;

    public static void setUserName(String userName) {
        SharedPreferenceUtils.setSharedPreferences("user_name", userName);
    }

    public static String getUserName() {
        return SharedPreferenceUtils.getSharedPreferences("user_name");
    }

    public static void setUserPhoneNo(String userPhoneNo) {
        SharedPreferenceUtils.setSharedPreferences("user_phone_no", userPhoneNo);
    }

    public static String getUserPhoneNo() {
        return SharedPreferenceUtils.getSharedPreferences("user_phone_no");
    }

    public static boolean getNewComer() {
        return SharedPreferenceUtils.getSharedPreferences("new_come", false);
    }

    public static void setNewComer(boolean newComer) {
        SharedPreferenceUtils.setSharedPreferences("new_come", newComer);
    }

    /**
     * Defaults to true, so a fresh install counts as a first start until false is stored.
     */
    public static boolean getIsFirstStart() {
        return SharedPreferenceUtils.getSharedPreferences("is_first_start", true);
    }

    public static void setIsFirstStart(boolean s) {
        SharedPreferenceUtils.setSharedPreferences("is_first_start", s);
    }

    public static boolean isDebugMode() {
        return false;
    }

}
