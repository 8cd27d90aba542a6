/*
 * Shows a full-width, non-cancelable dialog with a title, a message, an OK button and an optional
 * cancel button, and reports clicks to an OnCompleteListener. showDialog builds the dialog once
 * and shows it again on later calls. dismiss closes it and drops it, so the next showDialog
 * rebuilds it from the stored texts. The click handlers do not close the dialog themselves, so the
 * listener's owner calls dismiss.
 */
package com.prilafen.app.photoselect_library.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prilafen.app.photoselect_library.R;

public class AlertMsgDialogWithTitle {
    private Context context = null;
    private String content = null;
    private String title = null;

    private OnCompleteListener mOnCompleteListener = null;

    private AlertDialog alertDialog = null;

    private String okText = null;
    private boolean needCancel = true;

    public AlertMsgDialogWithTitle(Context context, String title, String txt, String okText, OnCompleteListener onCompleteListener, boolean needCancel) {
        this.context = context;
        this.content = txt;
        this.okText = okText;
        this.title = title;
        this.mOnCompleteListener = onCompleteListener;
        this.needCancel = needCancel;
    }

    public static AlertMsgDialogWithTitle getInstance(Context context, String title, String txt, String okText, OnCompleteListener onCompleteListener, boolean needCancel) {
        return new AlertMsgDialogWithTitle(context, title, txt, okText, onCompleteListener, needCancel);
    }

    public void showDialog() {
        // A dialog built earlier is shown again as is, without reapplying the texts.
        if (this.alertDialog != null) {
            this.alertDialog.show();
            return;
        }
        //窗口管理者
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //获取窗口宽度
        int width = wm.getDefaultDisplay().getWidth();

        alertDialog = new AlertDialog.Builder(context).create();
        // With cancel and outside-touch disabled, the back press and taps outside do nothing; only
        // the buttons' listener or dismiss() ends the dialog.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // The custom layout is installed on the window after show(), so the views looked up below
        // come from that layout.
        alertDialog.show();
        Window window = alertDialog.getWindow();

        // The factor 1.0 keeps the dialog at the full display width; the height follows the
        // content.
        window.setLayout((int) (width * 1.0), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_alert_msg_with_title);

        TextView tv = (TextView) window.findViewById(R.id.text_content);
        tv.setText(content);

        tv = (TextView) window.findViewById(R.id.text_title);
        tv.setText(title);

        View layout = window.findViewById(R.id.my_alert_dialog_ok_layout);
        tv = (TextView) window.findViewById(R.id.dialog_text_view);
        tv.setText(this.okText);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCompleteListener.onComplete();
            }
        });

        // Without a cancel button only the divider is hidden; the cancel layout keeps whatever
        // visibility the layout file gives it.
        if (needCancel) {
            layout = window.findViewById(R.id.my_alert_dialog_cancel_layout);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnCompleteListener.onCancel();
                }
            });
        } else {
            View view = window.findViewById(R.id.my_alert_dialog_cancel_ok_divider);
            view.setVisibility(View.GONE);
        }
    }

    // 关闭提示框
    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            // Clearing the field makes the next showDialog build a new dialog.
            alertDialog = null;
        }
    }

    //接口
    public interface OnCompleteListener {

        void onComplete();

        void onCancel();

    }


}
