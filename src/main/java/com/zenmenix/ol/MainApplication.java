/*
 * Application entry point that stores itself in a static field for global access. Its onCreate
 * sets up logging, crash reporting, Fresco with downsampling, an OkHttp client with 10-second
 * connect and read timeouts for OkHttpUtils, and the OLSchool and ShareProxy helpers. It also
 * reads the real display height by reflection.
 */
package com.zenmenix.ol;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.sellalin.mylibrary.common.constant.OLSchool;
import com.sellalin.mylibrary.common.log.LogUtils;
import com.sellalin.mylibrary.share.ShareProxy;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MainApplication extends Application {

    /**
     * Null until onCreate runs; getInstance and getInstanse both return it.
     */
    private static MainApplication mInstance;

    public static MainApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;
        LogUtils.init(false);
        LogUtils.time("start time");
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this.getApplicationContext())
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(this.getApplicationContext(), config);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        setBottomStatusHeight();
        // Timeouts are in milliseconds, so 10000L is 10 seconds for both connecting and reading.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        OLSchool.getInstance().init(this);
        ShareProxy.getInstance().init(this, new String[]{"YOUR_SHARE_APP_ID_1", "YOUR_SHARE_APP_ID_2", "YOUR_SHARE_APP_ID_3"});
        OkHttpUtils.initClient(okHttpClient);
    }

    public static Context getInstanse() {
        return mInstance;
    }


    private void setBottomStatusHeight() {
        getRawScreenHeight(this);
    }

    /**
     * Calls Display.getRealMetrics through reflection to get the full height including the
     * navigation bar. Any reflection failure leaves the result at 0.
     */
    private int getRawScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int heightPixels = 0;

        // include navigation bar size
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            heightPixels = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return heightPixels;
    }
}
