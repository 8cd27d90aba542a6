/*
 * Runs a photo picker screen: once read-storage permission is granted it scans image folders in
 * the background, shows the first folder in a grid, and lets the user switch folders from a
 * sliding list. Grid taps, the preview button and camera captures all open
 * ImagePagePreviewActivity, whose returned selection and raw-image flag are merged back into the
 * grid adapter. The adapter's selection is the shared state that drives the preview and send
 * button labels. The picker finishes with RESULT_OK either directly from the send button or by
 * forwarding the preview screen's result when that screen asks to send.
 */
package com.prilafen.app.photoselect_library.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.prilafen.app.photoselect_library.R;
import com.prilafen.app.photoselect_library.adapter.CommonImageGridViewAdapter;
import com.prilafen.app.photoselect_library.bean.ImageFolder;
import com.prilafen.app.photoselect_library.utils.FolderScanAsyncTask;
import com.prilafen.app.photoselect_library.utils.PermissionMediator;
import com.prilafen.app.photoselect_library.utils.SDCardFileUtils;
import com.prilafen.app.photoselect_library.view.ImageFolderPopupView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends BaseActivity
        implements FolderScanAsyncTask.FolderScanListener, CommonImageGridViewAdapter.ImageGridViewListener,
        ImageFolderPopupView.ImageFolderListListener {
    /**
     * Request code for the preview screen; onActivityResult uses it to tell preview results apart
     * from camera results.
     */
    public static final int RESULT_IMAGE_PREVIEW = 100;
    public static final int REQUEST_TAKE_PHOTO = 101;

    public static final String PICTURE_FILE_SUFFIX = ".jpg";
    /**
     * Bundle key that keeps the pending capture path across activity recreation while the camera
     * app is in front.
     */
    public static final String KEY_PHOTO_PATH = "key_photo_path";

    /**
     * Target file of the current camera capture; set just before the camera intent starts and read
     * when the camera result arrives.
     */
    private String mCapturedFilePath;
    /**
     * Capture directory from SDCardFileUtils, always ending in a separator so a file name can be
     * appended directly.
     */
    private String mCapturedFileDir;
    private int mImageColumn;
    /**
     * Maximum number of images that can be selected; passed to the adapter and shown as the limit
     * in the send label.
     */
    private int mImageCount;
    private String mButtonName;
    /**
     * Raw-image choice, round-tripped through the preview screen and returned with the final
     * selection.
     */
    private boolean mUseRawImage = false;
    private boolean mUseRawImageVisible = false;

    /**
     * Communicate mode keeps the send button white and lets it finish the picker even with nothing
     * selected.
     */
    private boolean mIsCommunicate = false;

    private TextView mChooseDir;
    private RecyclerView mRecyclerView;
    private TextView mPreviewImage;
    private TextView mSendImage;
    private ImageFolderPopupView mFolderListView;

    private CommonImageGridViewAdapter mImageGridViewAdapter;

    /**
     * Selection passed in by the caller; applied to the grid after the scan, and returned as-is if
     * no adapter exists yet.
     */
    private List<String> mSelectImagePaths;

    private List<ImageFolder> mImageFolders;
    /**
     * Folder currently shown in the grid; its image list gives the positions used when an image is
     * clicked.
     */
    private ImageFolder mSelectFolder;

    private Animation mSlideInAnimation;
    private Animation mSlideOutAnimation;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_image_grid_layout;
    }

    @Override
    public void initContentView() {
        // Reads mButtonName and mIsCommunicate, so getIntentData must already have run before this
        // method.
        mChooseDir = findViewById(R.id.tv_choose_dir);
        mRecyclerView = findViewById(R.id.rv_picture_list);
        mSendImage = findViewById(R.id.tv_send_image);
        mSendImage.setText(mButtonName);
        if (mIsCommunicate) {
            mSendImage.setTextColor(getResources().getColor(R.color.white));
        }
        mPreviewImage = findViewById(R.id.tv_image_preview);
        mFolderListView = findViewById(R.id.cv_folder_list);
        mFolderListView.findViewById(R.id.folder_list_back).setOnClickListener(this);
        setOnClickListener(mChooseDir, mPreviewImage, mSendImage, findViewById(R.id.iv_back));
        mSlideInAnimation = AnimationUtils.loadAnimation(this, R.anim.folder_slide_in);
        mSlideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.folder_slide_out);
        // Hiding the folder list happens only after the slide-out ends, so the view stays visible
        // while it animates away.
        mSlideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFolderListView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        // Defaults when the caller gives no extras: 9 selectable images in a 3-column grid.
        mImageCount = intent.getIntExtra("image_picker_picture_count", 9);
        mImageColumn = intent.getIntExtra("image_picker_picture_column", 3);
        String buttonName = intent.getStringExtra("image_picker_but_name");
        mButtonName = TextUtils.isEmpty(buttonName) ? getString(R.string.preview_image_send) : buttonName;
        mUseRawImageVisible = intent.getBooleanExtra("use_raw_image_visible", false);
        mIsCommunicate = intent.getBooleanExtra("communicate_enable", false);
        mSelectImagePaths = intent.getStringArrayListExtra("select_image_paths");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Without this, a recreated activity would have no capture path and the camera result
        // check in onActivityResult would skip the preview.
        outState.putString(KEY_PHOTO_PATH, mCapturedFilePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCapturedFilePath = savedInstanceState.getString(KEY_PHOTO_PATH, mCapturedFilePath);
    }

    @Override
    protected void initData() {
        super.initData();

        // SDCardFileUtils is initialised before the chat image path is read from it.
        SDCardFileUtils.init();
        mCapturedFileDir = SDCardFileUtils.getChatImagePath() + File.separator;

        loadPicture();

    }

    /**
     * Starts the folder scan only after read-storage permission is granted; a denial shows a toast
     * and leaves the grid empty.
     */
    private void loadPicture() {
        try {
            PermissionMediator.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionMediator.DefaultPermissionRequest() {
                @Override
                public void onPermissionRequest(boolean granted, String permission) {
                    super.onPermissionRequest(granted, permission);
                    if (!granted) {
                        Toast.makeText(ImagePickerActivity.this, getString(R.string.permission_denial), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    FolderScanAsyncTask asyncTask = new FolderScanAsyncTask(ImagePickerActivity.this, ImagePickerActivity.this);
                    // Running on the thread pool executor lets the scan start without waiting
                    // behind other AsyncTasks; results return through onFolderScanFinished.
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Rewrites both button labels from the adapter's selection count, so the adapter must exist
     * before this is called. With 2 of 9 selected, the preview label gets "2" and the send label
     * gets the button name, "2" and "9".
     */
    private void refreshSendPreviewButton() {

        int selectImageCount = mImageGridViewAdapter.getSelectImages().size();
        if (selectImageCount <= 0) {
            mPreviewImage.setText(R.string.grid_image_preview);
            mSendImage.setText(mButtonName);
            mPreviewImage.setEnabled(false);
            // In communicate mode the send button keeps its white color even with no selection,
            // matching the rule that it can still finish the picker.
            if (!mIsCommunicate) {
                mSendImage.setTextColor(getResources().getColor(R.color.gray));
            }
        } else {
            mPreviewImage.setText(getString(R.string.grid_image_preview_num, "" + selectImageCount));
            mSendImage.setText(getString(R.string.grid_image_send, mButtonName, "" + selectImageCount, "" + mImageCount));
            mPreviewImage.setEnabled(true);
            mSendImage.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Picks which image lists the preview screen receives: the captured file, the whole current
     * folder, or only the selection.
     */
    enum PreviewType {
        FROM_CAMERA,
        CLICK_IMAGE,
        CLICK_PREVIEW
    }

    private void startImagePreviewPage(int imagePos) {
        startImagePreviewPage(imagePos, PreviewType.CLICK_IMAGE);
    }

    /**
     * The position 1 passed on is read only for CLICK_IMAGE, so FROM_CAMERA and CLICK_PREVIEW
     * ignore it.
     */
    private void startImagePreviewPage(PreviewType previewType) {

        startImagePreviewPage(1, previewType);
    }

    private void startImagePreviewPage(int imagePos, PreviewType previewType) {
        Intent intent = new Intent(this, ImagePagePreviewActivity.class);
        // A fresh capture is shown as a one-image album that is also preselected, flagged as a
        // camera preview.
        if (previewType == PreviewType.FROM_CAMERA) {
            ArrayList<String> currentAlbumImages = new ArrayList<>();
            currentAlbumImages.add(mCapturedFilePath);
            intent.putStringArrayListExtra("key_all_image_paths", currentAlbumImages);
            intent.putStringArrayListExtra("select_image_paths", currentAlbumImages);

            intent.putExtra("camera_preview", true);
        } else if (previewType == PreviewType.CLICK_IMAGE) {
            // The clicked image's position indexes into the full folder list given here, not into
            // the selection.
            intent.putStringArrayListExtra("key_all_image_paths", mSelectFolder.getImages());
            intent.putStringArrayListExtra("select_image_paths", (ArrayList<String>) mImageGridViewAdapter.getSelectImages());
            intent.putExtra("current_image_pos", imagePos);
        } else if (previewType == PreviewType.CLICK_PREVIEW) {
            intent.putStringArrayListExtra("key_all_image_paths", (ArrayList<String>) mImageGridViewAdapter.getSelectImages());
            intent.putStringArrayListExtra("select_image_paths", (ArrayList<String>) mImageGridViewAdapter.getSelectImages());
        }

        intent.putExtra("use_raw_image", mUseRawImage);
        intent.putExtra("image_picker_picture_count", mUseRawImage);
        intent.putExtra("use_raw_image_visible", mUseRawImageVisible);
        intent.putExtra("image_picker_picture_count", mImageCount);
        intent.putExtra("image_picker_but_name", mButtonName);
        startActivityForResult(intent, RESULT_IMAGE_PREVIEW);
    }

    @Override
    public void onFolderScanFinished(List<ImageFolder> imageFolders) {
        if (imageFolders == null || imageFolders.size() == 0 || imageFolders.get(0) == null) {
            return;
        }
        mImageFolders = imageFolders;
        mImageGridViewAdapter = new CommonImageGridViewAdapter(this, mImageFolders.get(0).getImages(), mImageColumn, mImageCount);
        mImageGridViewAdapter.setUseCamera(true);
        mImageGridViewAdapter.setGridListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(ImagePickerActivity.this, mImageColumn));
        mRecyclerView.setAdapter(mImageGridViewAdapter);
        mSelectFolder = mImageFolders.get(0);
        mFolderListView.setFolderListener(this);
        mFolderListView.setFoldersList(mImageFolders, mSelectFolder, mImageColumn);

        // The caller's preselected paths are applied only after the adapter exists, then the
        // button labels are refreshed to show their count.
        if (mSelectImagePaths != null && mSelectImagePaths.size() > 0) {
            mImageGridViewAdapter.updateSelectData(mSelectImagePaths);
            refreshSendPreviewButton();
        }
    }

    @Override
    public void onImageSelectUpdated() {
        refreshSendPreviewButton();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onStartCamera() {
        // The order of this array sets the grantResults indices checked below: index 0 is write
        // storage and index 1 is read storage.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        PermissionMediator.checkPermission(this, permissions, new PermissionMediator.DefaultPermissionRequest() {
            @RequiresPermission(Manifest.permission.CAMERA)
            @Override
            public void onPermissionRequest(boolean granted, String permission) {
                super.onPermissionRequest(granted, permission);
                if (granted) {
                    startIntentToCaptureImage();
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) ||
                        Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {

                    Toast.makeText(ImagePickerActivity.this, getString(R.string.grant_permission_sdcard_prompt), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPermissionRequest(boolean granted, @NonNull String[] permissions, int[] grantResults) {
                super.onPermissionRequest(granted, permissions, grantResults);
                if (granted) {
                    startIntentToCaptureImage();
                } else if (grantResults == null || grantResults.length < 2) {

                } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                        grantResults[1] != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(ImagePickerActivity.this, getString(R.string.grant_permission_sdcard_prompt), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void startIntentToCaptureImage() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The file name is the current time in milliseconds plus ".jpg", giving for example
            // "<capture dir>1234567890123.jpg".
            mCapturedFilePath = mCapturedFileDir + String.valueOf(System.currentTimeMillis()) + PICTURE_FILE_SUFFIX;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri photoUri = getCameraUri(this, mCapturedFilePath);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        } else {
            Toast.makeText(this, getString(R.string.camera_sdcard_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts a MediaStore image row whose DATA column is the absolute target path and returns its
     * content URI, which the camera app writes into. Returns null for a null context or an empty
     * path.
     */
    public Uri getCameraUri(Context context, String destFilePath) {
        if (context == null || TextUtils.isEmpty(destFilePath)) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, new File(destFilePath).getAbsolutePath());
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    @Override
    public void onImageClicked(String filePath) {
        // indexOf gives the position in the current folder, or -1 if the path is not in it.
        int imagePos = mSelectFolder.getImages().indexOf(filePath);
        startImagePreviewPage(imagePos);
    }


    @Override
    public void onFolderItemClicked(ImageFolder imageFolder) {
        // Starts the slide-out, whose listener hides the list when it ends, then shows the chosen
        // folder in the grid.
        mFolderListView.startAnimation(mSlideOutAnimation);
        mChooseDir.setText(imageFolder.getName());
        mSelectFolder = imageFolder;
        // The camera tile is shown only when the chosen folder's directory equals this exact
        // string.
        if (imageFolder.getDir().equals("/sdcard/All")) {
            mImageGridViewAdapter.setUseCamera(true);
        } else {
            mImageGridViewAdapter.setUseCamera(false);
        }
        mImageGridViewAdapter.updateData(imageFolder.getImages());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled camera or preview returns here first, so a cancelled capture never opens the
        // preview.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (!TextUtils.isEmpty(mCapturedFilePath)) {
                startImagePreviewPage(PreviewType.FROM_CAMERA);
            }
        } else if (requestCode == RESULT_IMAGE_PREVIEW && data != null) {
            boolean isSendImage = data.getBooleanExtra("start_send_image", false);
            if (isSendImage) {
                // The preview's own result intent becomes this picker's result, so its extras
                // reach the caller unchanged.
                setResult(RESULT_OK, data);
                finish();
            } else {
                // A null list leaves the current selection as it is; the raw-image flag falls back
                // to its current value if missing.
                List<String> arrayList = data.getStringArrayListExtra("select_image_paths");
                if (arrayList != null) {
                    mImageGridViewAdapter.updateSelectData(arrayList);
                }
                mUseRawImage = data.getBooleanExtra("use_raw_image", mUseRawImage);
                refreshSendPreviewButton();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_image_preview) {
            if (mImageGridViewAdapter.getSelectImages().size() > 0) {
                startImagePreviewPage(PreviewType.CLICK_PREVIEW);
            }
        } else if (view.getId() == R.id.tv_choose_dir) {
            // Toggles the folder list. Showing sets it visible before sliding in so the animation
            // can be seen; hiding relies on the slide-out listener.
            if (mFolderListView.getVisibility() == View.VISIBLE) {
                mFolderListView.startAnimation(mSlideOutAnimation);
            } else {
                mFolderListView.setVisibility(View.VISIBLE);
                mFolderListView.startAnimation(mSlideInAnimation);
            }
        } else if (view.getId() == R.id.folder_list_back) {
            if (mFolderListView.getVisibility() == View.VISIBLE) {
                mFolderListView.startAnimation(mSlideOutAnimation);
            }
        } else if (view.getId() == R.id.tv_send_image) {
            // Since && binds tighter than ||, this returns unless the adapter has a non-empty
            // selection, or communicate mode is on, in which case even an empty selection is sent.
            if (!((mImageGridViewAdapter != null) && (mImageGridViewAdapter.getSelectImages() != null)
                    && (mImageGridViewAdapter.getSelectImages().size() > 0) || mIsCommunicate)) {
                return;
            }
            finishActivity();
        }
    }

    private void finishActivity() {
        Intent intent = new Intent();
        // The cast requires the adapter's selection list to be an ArrayList. Before the scan has set
        // up the grid, the selection passed in is returned unchanged.
        intent.putStringArrayListExtra("select_image_paths", (ArrayList<String>) (mImageGridViewAdapter != null
                ? mImageGridViewAdapter.getSelectImages() : mSelectImagePaths));
        // The raw-image flag returned here is the latest value received from the preview screen,
        // or false if no preview was opened.
        intent.putExtra("use_raw_image", mUseRawImage);
        setResult(RESULT_OK, intent);
        finish();
    }
}
