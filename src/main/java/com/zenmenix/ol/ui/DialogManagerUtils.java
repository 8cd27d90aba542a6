package com.zenmenix.ol.ui;

import android.app.Activity;

/**
 * 弹出框提示工具类.
 */
public class DialogManagerUtils
{

	/* 再试一次监听 */
	public interface TryAgainListener
	{
		void tryAgain();
	}

	/* 重新填写监听 */
	public interface FillInAgainListener
	{
		void fillInAgain();
	}

	private AlertMsgDialog mNoticeDialog;
	private AlertMsgDialog mExitDialog;
	private AlertMsgDialog mLocationPermissionDialog;
	private AlertMsgDialog mCameraPermissionDialog;
	private AlertMsgDialog mReadContactsPermissionDialog;
	private AlertMsgDialog mErrorMessageDialog;

	private Activity mActivity;
	private TryAgainListener mTryAgainListener;
	private FillInAgainListener mFillInAgainListener;

	/**
	 * Holds the activity used for the dialogs.
	 */
	public DialogManagerUtils(Activity activity)
	{
		mActivity = activity;
	}

	public void setTryAgainListener(TryAgainListener tryAgainListener)
	{
		this.mTryAgainListener = tryAgainListener;
	}

	public void setFillInAgainListener(FillInAgainListener fillInAgainListener)
	{
		this.mFillInAgainListener = fillInAgainListener;
	}
	/**
	 * Call from the activity's onDestroy so this helper no longer references the destroyed
	 * activity.
	 */
	public void onDestroy()
	{
		mActivity = null;
	}

}
