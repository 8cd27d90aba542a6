/*
 * Wraps an AlertDialog that shows a custom message layout with an optional title, warning line, OK
 * area and cancel area, all taken from values fixed at construction. One of three constructors, or
 * the matching getInstance factory, picks which texts are set. showDialog builds the window on its
 * first call and only reshows it after that. Clicks only call the OnCompleteListener, so the
 * caller closes the dialog with dismiss(), which also lets the next showDialog rebuild it.
 * addPhoneAction works only after showDialog has set the content view.
 */
package com.zenmenix.ol.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.sellalin.mylibrary.common.utils.Utils;

public class AlertMsgDialog {
	private Context context = null;
	private OnCompleteListener mOnCompleteListener = null;
	private AlertDialog alertDialog = null;

	private String title = null;
	private String content = null;
	private String warn = null;

	private String okText = null;
	private String cancelText = null;
	private TextView tvContent;

	private boolean needCancel = true;
	/**
	 * Set only by the seven-argument constructor; when true the OK text turns gray and the cancel
	 * text blue.
	 */
	private boolean needChangeColor;

	public AlertMsgDialog(Context context, String content, String okText, OnCompleteListener mOnCompleteListener, boolean needCancel) {
		this.context = context;
		this.content = content;
		this.okText = okText;
		this.mOnCompleteListener = mOnCompleteListener;
		this.needCancel = needCancel;
	}

	public AlertMsgDialog(Context context, String content, String okText, String cancelText, OnCompleteListener mOnCompleteListener, boolean needCancel, boolean needChangeColor) {
		this.context = context;
		this.content = content;
		this.okText = okText;
		this.cancelText = cancelText;
		this.mOnCompleteListener = mOnCompleteListener;
		this.needCancel = needCancel;
		this.needChangeColor = needChangeColor;
	}

	public AlertMsgDialog(Context context, String title, String content, String warn, String okText, OnCompleteListener mOnCompleteListener, boolean needCancel) {
		this.context = context;
		this.title = title;
		this.content = content;
		this.warn = warn;
		this.okText = okText;
		this.mOnCompleteListener = mOnCompleteListener;
		this.needCancel = needCancel;
	}

	public static AlertMsgDialog getInstance(Context context, String content, String okText, OnCompleteListener mOnCompleteListener, boolean needCancel) {
		return new AlertMsgDialog(context, content, okText, mOnCompleteListener, needCancel);
	}

	public static AlertMsgDialog getInstance(Context context, String content, String okText, String cancelText, OnCompleteListener mOnCompleteListener, boolean needCancel, boolean needChangeColor) {
		return new AlertMsgDialog(context, content, okText, cancelText, mOnCompleteListener, needCancel, needChangeColor);
	}

	public static AlertMsgDialog getInstance(Context context, String title, String content, String warn, String okText, OnCompleteListener mOnCompleteListener, boolean needCancel) {
		return new AlertMsgDialog(context, title, content, warn, okText, mOnCompleteListener, needCancel);
	}

	public void showDialog() {
		// A dialog that already exists is reshown as it was built; changed fields are not applied
		// again until dismiss() clears it.
		if (alertDialog != null) {
			alertDialog.show();
			return;
		}
		alertDialog = new AlertDialog.Builder(context).create();
		// Neither the back key nor an outside touch closes the dialog, so it stays until the
		// caller dismisses it.
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		// The window content is set after show(), so the custom layout replaces what the dialog
		// installs when first shown; with no window the dialog stays shown without it.
		Window window = alertDialog.getWindow();
		if (window == null) return;
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(R.layout.dialog_alert_msg);
		// The title and its divider are made visible only for a non-empty title; otherwise they
		// keep the layout's own visibility.
		if (!TextUtils.isEmpty(title)) {
			TextView tv_title = window.findViewById(R.id.text_titile);
			View divider_title = window.findViewById(R.id.divider_title);
			tv_title.setVisibility(View.VISIBLE);
			divider_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
		tvContent = window.findViewById(R.id.text_content);
		tvContent.setText(content);
		if (!TextUtils.isEmpty(warn)) {
			TextView tv_warn = window.findViewById(R.id.text_warn);
			tv_warn.setVisibility(View.VISIBLE);
			tv_warn.setText(warn);
		}

		View layout_ok = window.findViewById(R.id.my_alert_dialog_ok_layout);
		TextView tv_ok = window.findViewById(R.id.dialog_text_ok);
		tv_ok.setText(okText);
		// mOnCompleteListener must be non-null, since both click handlers call it without a check;
		// the click itself does not close the dialog.
		layout_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mOnCompleteListener.onComplete();
			}
		});

		TextView tv_cancel = window.findViewById(R.id.dialog_text_cancel);
		View layout_cancel = window.findViewById(R.id.my_alert_dialog_cancel_layout);
		// The cancel area and its divider appear only when needCancel is true; an empty cancelText
		// keeps the layout's own label.
		if (needCancel) {
			layout_cancel.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(cancelText)) {
				tv_cancel.setText(cancelText);
			}
			layout_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mOnCompleteListener.onCancel();
				}
			});
			View layout_divider = window.findViewById(R.id.my_alert_dialog_cancel_ok_divider);
			layout_divider.setVisibility(View.VISIBLE);
		} else {
			layout_cancel.setVisibility(View.GONE);
		}

		if (needChangeColor) {
			tv_ok.setTextColor(context.getResources().getColor(R.color.gray));
			tv_cancel.setTextColor(context.getResources().getColor(R.color.blue_0B3EDE));
		}

	}

	public void addPhoneAction(final String phoneNumber) {
		// tvContent is assigned only in showDialog, so calling this earlier does nothing, and an
		// empty number does nothing either.
		if (tvContent == null) {
			return;
		}
		if (TextUtils.isEmpty(phoneNumber)) {
			return;
		}
		tvContent.setText(Utils.setSpecifiedTextsColor(content, phoneNumber, context.getResources().getColor(R.color.dark_black)));
		tvContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dashes are stripped before dialing, e.g. "12-34" becomes "1234".
				Utils.phoneCall(context, phoneNumber.replace("-", ""));
			}
		});
	}

	public void dismiss() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			// Clearing the reference makes the next showDialog build a new dialog from the stored
			// fields.
			alertDialog = null;
		}
	}


	/**
	 * onComplete fires from the OK area; onCancel fires from the cancel area, which exists only
	 * when needCancel is true.
	 */
	public interface OnCompleteListener {
		void onComplete();

		void onCancel();
	}

}
