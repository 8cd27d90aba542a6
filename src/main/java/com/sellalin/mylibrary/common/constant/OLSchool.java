/*
 * Keeps a process-wide instance holding the application Context and initializes shared-preference
 * storage from it.
 */
package com.sellalin.mylibrary.common.constant;

import android.content.Context;

import com.sellalin.mylibrary.common.log.LogUtils;
import com.sellalin.mylibrary.common.utils.SharedPreferenceUtils;

public class OLSchool {

    private static final String TAG = "sdk--" + OLSchool.class.getName();
    public int screenWidth;
    public int screenHeight;
    private Context mContext;
    private static OLSchool mInstance = new OLSchool();

    public Context getContext() { return mContext; }

    public static OLSchool getInstance() {
        return mInstance;
    }

    /**
     * Makes the receiver the shared instance, stores the context and initializes
     * SharedPreferenceUtils; an Exception or NoSuchMethodError is logged rather than thrown.
     */
    public void init(Context context) {
        mInstance = this;
        this.mContext = context;

        try {
            SharedPreferenceUtils.init(mContext);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        } catch (NoSuchMethodError e) {
            LogUtils.e(TAG, "pay sdk get NoSuchMethodError");
        }
    }

}
