/*
 * Dialog base whose window gets a transparent background and closes on an outside touch once
 * created. Subclasses can change the dim amount or stretch the width to the display through one
 * layout-params object captured in the constructor.
 */
package com.sellalin.mylibrary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sellalin.mylibrary.R;

public class BaseDialog extends Dialog {
    private WindowManager.LayoutParams mLayoutParams;
    private Window mWindow;
    private Context mContext;

    public BaseDialog(Context context) {
        super(context);
        this.mContext = context;
        mWindow = getWindow();
        // This one params object is shared by setDimAmount and setWithMatchParent. A dim change
        // reaches the window only when setAttributes is next called, as setWithMatchParent does.
        mLayoutParams = mWindow.getAttributes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        windowDeploy();
        setCanceledOnTouchOutside(true);
    }

    protected void showDialog(View view) {
        setContentView(view);
        show();
    }

    public void windowDeploy() {
        // 设置窗口背景
        mWindow.setBackgroundDrawableResource(R.color.transparent);
    }

    protected void setDimAmount(float dimAmount) {
        mLayoutParams.dimAmount = dimAmount;
    }

    protected void setWithMatchParent() {
        Display d = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay(); // 获取屏幕宽、高用
        // Display width in pixels, taken from the context's window service.
        mLayoutParams.width = d.getWidth();
        mWindow.setAttributes(mLayoutParams);
    }

}
