package com.zenmenix.ol.activity;

import com.sellalin.mylibrary.common.constant.ApiConfig;

/**
 * The about page, "关于我们" (ApiConfig.H5_ABOUT), in the app's web screen, without sharing.
 */
public class AboutActivity extends WebViewActivity {

    @Override
    protected void getIntentData() {
        getIntent().putExtra("load_url", ApiConfig.H5_ABOUT);
        getIntent().putExtra("load_title", "关于我们");
        getIntent().putExtra("hide_share", true);
        super.getIntentData();
    }
}
