package com.zenmenix.ol.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Base of screens shown as a popup: the window spans the screen width at the bottom and is as
 * tall as its content. Meant for a translucent, floating theme such as AppPopupActivity.
 */
public abstract class BasePopupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
