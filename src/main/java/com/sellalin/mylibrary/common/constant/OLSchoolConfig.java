/*
 * Static app settings. The network environment, token and login flag are stored through
 * SharedPreferenceUtils. City and user values are cached in static fields and loaded lazily from
 * the same store. The debug flag lives only in memory and decides whether ApiConfig rebuilds URLs
 * on every getUrl.
 */
package com.sellalin.mylibrary.common.constant;

import android.text.TextUtils;

import com.sellalin.mylibrary.common.net.NetworkConfig;
import com.sellalin.mylibrary.common.utils.SharedPreferenceUtils;

public class OLSchoolConfig {

    /**
     * In-memory fallback: getNetworkConfig passes its int value as the default for the stored key,
     * so PRE is reported until another value is saved.
     */
    private static NetworkConfig networkConfig = NetworkConfig.SDK_NETWORK_CONFIG_PRE;
    /**
     * Starts true, so ApiConfig.getUrl keeps rebuilding URLs until setIsDebugMode(false) is
     * called.
     */
    private static boolean sIsDebug = true;
    private static String sCityName;
    private static String sCityId;
    private static String sUserName;
    private static String sUserid;

    public static void setNetworkConfig(NetworkConfig value) {
        networkConfig = value;
        SharedPreferenceUtils.setSharedPreferences("network_config", networkConfig.getValue());
    }

    public static NetworkConfig getNetworkConfig() {
        // Maps the stored int back to an enum. SIT and PRE match by value, and any other number
        // falls to PRD.
        int save = SharedPreferenceUtils.getSharedPreferences("network_config", networkConfig.getValue());

        if (save == NetworkConfig.SDK_NETWORK_CONFIG_SIT.getValue()) {
            return NetworkConfig.SDK_NETWORK_CONFIG_SIT;
        } else if (save == NetworkConfig.SDK_NETWORK_CONFIG_PRE.getValue()) {
            return NetworkConfig.SDK_NETWORK_CONFIG_PRE;
        } else {
            return NetworkConfig.SDK_NETWORK_CONFIG_PRD;
        }
    }

    public static void setToken(String token){
        SharedPreferenceUtils.setSharedPreferences("token",token);
    }

    public static  String  getToken(){
       return SharedPreferenceUtils.getSharedPreferences("token");
    }

    /**
     * @return 当前是否已登录状态
     */
    public static boolean getIsLogin() {
        return SharedPreferenceUtils.getSharedPreferences("wallet_is_login", false);
    }

    /**
     * @param isLogin true:已登录 false:未登录
     */
    public static void setIsLogin(boolean isLogin) {
        SharedPreferenceUtils.setSharedPreferences("wallet_is_login", isLogin);
    }

    public static boolean isDebugMode() {
        return sIsDebug;
    }

    public static void setIsDebugMode(boolean isDebug) {
        sIsDebug = isDebug;
    }

    /**
     * Reads the store only while the cached name is null or empty; after that the cached value is
     * kept, and nothing in this class sets sCityName.
     */
    public static String getCity() {
        if (TextUtils.isEmpty(sCityName)) {
            sCityName = SharedPreferenceUtils.getSharedPreferences("city_name");
        }
        return sCityName;
    }

    /**
     * Writes under city_code, a key that getCity does not read.
     */
    public static void setCityId(String cityId) {
        SharedPreferenceUtils.setSharedPreferences("city_code", cityId);
        sCityId = cityId;
    }


    /**
     * Same lazy pattern as getCity: an empty cache triggers a store read, so an empty stored value
     * makes every call read the store again.
     */
    public static String getUserName() {
        if(TextUtils.isEmpty(sUserName)){
            sUserName = SharedPreferenceUtils.getSharedPreferences("user_name");
        }
        return sUserName;
    }

    /**
     * Writes the store and the cache together, so the next getUserName needs no read.
     */
    public static void setUserName(String userName) {
        SharedPreferenceUtils.setSharedPreferences("user_name", userName);
        sUserName = userName;
    }

    public static String getUserid() {
        if(TextUtils.isEmpty(sUserid)){
            sUserid = SharedPreferenceUtils.getSharedPreferences("user_id");
        }
        return sUserid;
    }

    public static void setUserid(String userid) {
        SharedPreferenceUtils.setSharedPreferences("user_id", userid);
        sUserid = userid;
    }



}
