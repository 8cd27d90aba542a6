// Stand-in for the Polyv video SDK (PolyvSDKClient), which no registry here serves: a plain holder of the
// configuration the app gives it; it plays nothing.
package com.easefun.polyvsdk;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class PolyvSDKClient {

    private static PolyvSDKClient sInstance;

    private final Map<String, String> mConfig = new LinkedHashMap<>();

    public static synchronized PolyvSDKClient getInstance() {
        if (sInstance == null) {
            sInstance = new PolyvSDKClient();
        }
        return sInstance;
    }

    public void setConfig(String userId, String secretKey, String readToken, String writeToken, Context context) {
        mConfig.clear();
        mConfig.put("userId", userId);
        mConfig.put("secretKey", secretKey);
        mConfig.put("readToken", readToken);
        mConfig.put("writeToken", writeToken);
    }

    public void setConfig(String config, String aeskey, String iv, Context context) {
        mConfig.clear();
        mConfig.put("config", config);
        mConfig.put("aeskey", aeskey);
        mConfig.put("iv", iv);
    }

    /**
     * Nothing to set up in this stand-in.
     */
    public void initSetting(Context context) {
    }

    /**
     * Nothing to report to in this stand-in.
     */
    public void initCrashReport(Context context) {
    }

    /**
     * The values of the last setConfig call, by parameter name.
     */
    public Map<String, String> getConfig() {
        return mConfig;
    }
}
