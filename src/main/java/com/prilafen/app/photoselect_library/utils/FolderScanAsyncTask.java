/*
 * Scans the device's external image store on a background thread for JPEG and PNG entries and
 * groups their file paths by parent directory. It then hands the folder list to a listener on the
 * UI thread. The first entry is a combined folder holding every accepted image, and the
 * per-directory folders follow in HashMap iteration order, which is unspecified.
 */
package com.prilafen.app.photoselect_library.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.prilafen.app.photoselect_library.R;
import com.prilafen.app.photoselect_library.bean.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderScanAsyncTask extends AsyncTask<Void, Integer, List<ImageFolder>> {
	FolderScanListener mScanListener;
	Context mContext;

	public FolderScanAsyncTask(Context context, FolderScanListener listener) {
		this.mContext = context;
		this.mScanListener = listener;
	}

	@Override
	protected List<ImageFolder> doInBackground(Void... unused) {
		HashMap<String, ImageFolder> folderMap = new HashMap<String, ImageFolder>();
		Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = mContext.getContentResolver();
		// Rows come newest first by date added, so images are visited in that order.
		Cursor cursor = cr.query(imageUri, null,
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_ADDED + " DESC");

		ImageFolder allImageFolder = new ImageFolder();
		// This fixed dir and the localized name mark the combined folder; no file is ever read
		// from that path.
		allImageFolder.setDir("/sdcard/All");
		allImageFolder.setName(mContext.getString(R.string.all_photo));

		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				if (path == null) continue;
				File imageFile = new File(path);
				//跳过空文件
				if(imageFile.length()<=0){
					continue;
				}	
				String parentPath = imageFile.getParentFile() == null ? null : imageFile.getParentFile().getAbsolutePath();
				if (parentPath == null) continue;
				if (folderMap.containsKey(parentPath)) {
					folderMap.get(parentPath).addImage(path);
				} else {
					ImageFolder f = new ImageFolder();
					f.setDir(parentPath);
					f.addImage(path);
					folderMap.put(parentPath, f);
				}
				allImageFolder.addImage(path);
			}
			cursor.close();
		}

		List<ImageFolder> folderList = new ArrayList<ImageFolder>();
		folderList.add(allImageFolder);
		for (ImageFolder imageFolder : folderMap.values()) {
			folderList.add(imageFolder);
		}

		return folderList;
	}

	@Override
	protected void onPostExecute(List<ImageFolder> folderList) {
		// With a null listener, the scan result is discarded.
		if (mScanListener != null) {
			mScanListener.onFolderScanFinished(folderList);
		}
	}

	public interface FolderScanListener {
		void onFolderScanFinished(List<ImageFolder> folderList);
	}

}
