/*
 * Shows toast messages and builds AlertDialog objects without showing them, so callers must call
 * show() themselves. One short and one long static Toast are created on first use and then reused,
 * so each call replaces the text of that toast. The int overloads look up a string resource and
 * pass it to the String overloads.
 */
package com.prilafen.app.photoselect_library.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

public class DialogUtil {
	
	/**
	 * Created from the first caller's Context and never cleared here, so later calls reuse it even
	 * when they pass a different Context.
	 */
	private static Toast mShortPromptToast;
	private static Toast mLongPromptToast;
	
	public static void showShortPromptToast(Context context, int messageId) {
		try {
			// Any failure here, such as an unknown resource id, is swallowed, and no toast
			// appears.
			showShortPromptToast(context, context.getString(messageId));
		} catch (Exception e) {
		}

	}

	public static void showShortPromptToast(Context context, String message) {

		// A null message becomes an empty string, so setText never receives null.
		if (StringUtil.isNullOrEmpty(message)) {
			message = "";
		}
		if (mShortPromptToast == null) {
			mShortPromptToast = Toast.makeText(context, message,
					Toast.LENGTH_SHORT);
		}
		mShortPromptToast.setText(message);
		mShortPromptToast.show();
	}

	public static void showLongPromptToast(Context context, int messageId) {
		try {
			showLongPromptToast(context, context.getString(messageId));
		} catch (Exception e) {
		}
	}

	public static void showLongPromptToast(Context context, String message) {
		if (StringUtil.isNullOrEmpty(message)) {
			message = "";
		}
		if (mLongPromptToast == null) {
			mLongPromptToast = Toast.makeText(context, message,
					Toast.LENGTH_LONG);
		}
		mLongPromptToast.setText(message);
		mLongPromptToast.show();
	}


	/**
	 * 创建提示对话框，取消时回调取消按钮的监听
	 */
	public static Dialog createAlertDialog(Context context, String title,
			String msg, String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener,
			final DialogInterface.OnClickListener negativeButtonListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(msg).setTitle(title)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeButtonListener);
		Dialog createDialog = builder.create();
		createDialog.setCanceledOnTouchOutside(false);
		createDialog.setCancelable(true);
		// A back press or other cancel goes to the negative listener with which set to 0, not the
		// negative button's id, so one listener handles both cancel and the negative button.
		createDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (null != negativeButtonListener) {
					negativeButtonListener.onClick(dialog, 0);
				}
			}
		});
		return createDialog;
	}
	/**
	 * 创建带自定义视图的对话框
	 */
	public static Dialog createAlertDialog(Context context, View view,

			String positiveText, String neutralText,

			DialogInterface.OnClickListener positiveListener,

			final DialogInterface.OnClickListener negativeButtonListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// The neutral button is wired to the listener named negativeButtonListener, and no cancel
		// hook is set, so cancelling calls no listener.
		builder.setPositiveButton(positiveText, positiveListener)

		.setNeutralButton(neutralText, negativeButtonListener);

		builder.setView(view);

		Dialog createDialog = builder.create();
		// Unlike the other two factories, this dialog closes when the user touches outside it.
		createDialog.setCanceledOnTouchOutside(true);
		createDialog.setCancelable(true);
		return createDialog;
	}
	
	public static Dialog createAlertDialog(Context context, View contentView) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(contentView);
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		return dialog;
	}

}
