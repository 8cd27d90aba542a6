/*
 * Shows a PopupWindow offering to take a photo, pick one from the album or cancel, and reports the
 * choice through SelectImgWayListener. Each photo choice calls the listener when one is set and
 * then closes the popup, while cancel only closes it.
 */
package com.zenmenix.ol.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenmenix.ol.R;

public class ChangeHeadIconDialog implements View.OnClickListener {
	private PopupWindow mPopWindow;
	private Context mContext;
	private SelectImgWayListener selectImgWayListener;

	public ChangeHeadIconDialog(Context context) {
		this.mContext = context;
		initWindow();
	}

	/**
	 * Clicks read the listener when they happen, so it can be set after construction; with none
	 * set the photo options only close the popup.
	 */
	public void setSelectWayListener(SelectImgWayListener selectWayListener){
		this.selectImgWayListener = selectWayListener;
	}

	/*初始化窗口*/
	public void initWindow() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(R.layout.dialog_change_head_icon, null);
		/*初始化PopupWindow*/
		mPopWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopWindow.setContentView(view);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());//必须实例化一个空的BitmapDrawable，否则没有办法点击其他位置和按返回键退出popwindow
		mPopWindow.setFocusable(true);/*PopupWindow弹出后，所有的触屏和物理按键都由PopupWindow处理。其他任何事件的响应只能是在PopupWindow消失后。
								设置其他控件不可触发要同时设置setOutsideTouchable和setBackgroundDrawable才会生效。*/
		mPopWindow.setOutsideTouchable(true); /*设置非PopupWindow区域可触摸*/

		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_take_photo).setOnClickListener(this);
		view.findViewById(R.id.tv_pick_photo).setOnClickListener(this);
		// Root view clicks reach onClick but match no case, so they do nothing.
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel:
				dismiss();
				break;
			case R.id.tv_take_photo: // 拍照
				if (selectImgWayListener != null) {
					selectImgWayListener.takePhoto();
				}
				dismiss();
				break;
			case R.id.tv_pick_photo:  // 从相册选择
				if (selectImgWayListener != null) {
					selectImgWayListener.pickPhoto();
				}
				dismiss();
				break;
		}
	}

	/*显示PopupWindow*/
	public void show(View parent) {
		// Opens below parent only when not already showing; a RuntimeException from showing is
		// discarded.
		if (mPopWindow != null && !mPopWindow.isShowing()) {
			try {
				mPopWindow.showAsDropDown(parent);
			} catch (RuntimeException e) {
			}
		}
	}

	/*隐藏PopupWindow*/
 	public void dismiss() {
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}

	public interface SelectImgWayListener{
		void takePhoto();
		void pickPhoto();
	}
}
