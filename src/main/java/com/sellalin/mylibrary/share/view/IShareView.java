/*
 * Contract for a share dialog built from an icon id array, optionally a second int array, laid out
 * in colCount columns; the builders return the view for chaining before it is shown and reports
 * taps to a listener.
 */
package com.sellalin.mylibrary.share.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sellalin.mylibrary.share.ShareProxy;

public interface IShareView {

    IShareView createShareDialog(Context context, int[] icon, int colCount);

    IShareView createShareDialog(Context context, int[] icon, int[] string, int colCount);

    void show(FragmentManager manager);

    int show(FragmentTransaction manager);

    void dismissDialog();

    void setOnShareClickListener(ShareProxy.OnShareClickListener listener);

}
