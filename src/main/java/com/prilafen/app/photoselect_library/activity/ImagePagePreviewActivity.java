/*
 * Previews local image paths in a ViewPager and lets the user select or unselect the shown image
 * up to a count limit, toggle the raw-image option, and then send or go back. The paths,
 * selection, start position, limit and flags come from the launching Intent in getIntentData.
 * initContentView binds the views and the pager, and initData loads the animations and icons
 * before it first refreshes the title, select, raw and send views. Each change to mCurrentPos or
 * mSelectImagePaths is followed by the update methods that read them. onPageBack returns the
 * result with RESULT_OK and closes the page, and tapping an image shows or hides the header and
 * footer with slide animations.
 */
package com.prilafen.app.photoselect_library.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilafen.app.photoselect_library.R;
import com.prilafen.app.photoselect_library.adapter.CommonImagePagerAdapter;
import com.prilafen.app.photoselect_library.utils.ImageShowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 仅支持本图片预览
 * <p>
 * 从相册里面进行图片预览
 */
public class ImagePagePreviewActivity extends BaseActivity implements CommonImagePagerAdapter.ImagePageClickListener{

    /**
     * Must be non-empty: getIntentData finishes the page otherwise, which stops
     * BaseActivity.onCreate before any view is built.
     */
    private List<String> mAllImagePaths;
    /**
     * Edited in place by the select and raw buttons and returned in the result; the ArrayList cast
     * in onPageBack holds because the list comes from getStringArrayList or is created as a new
     * ArrayList.
     */
    private List<String> mSelectImagePaths;
    /**
     * Zero-based index into mAllImagePaths of the shown page; the value from the Intent is not
     * range-checked against the list size.
     */
    private int mCurrentPos = 0;
    private String mButtonName;
    /**
     * Upper bound on the number of selected paths; it is 9 unless the Intent supplies another
     * value.
     */
    private int mPicCount = 9;
    private boolean mUseRawImage = false;
    private boolean mUseRawImageVisible = false;
    /**
     * In camera preview the select button is hidden, the send label shows no count, and going back
     * without sending returns no selection.
     */
    private boolean mCameraPreview = false;
    /**
     * True while the header and footer are hidden after an image tap.
     */
    private boolean mFullScreen = false;

    private RelativeLayout mPreviewHeadView;
    private RelativeLayout mPreviewBottomView;
    private CommonImagePagerAdapter mPageAdapter;
    private Animation mTSlideIn;
    private Animation mTSlideOut;
    private Animation mBSlideIn;
    private Animation mBSlideOut;

    private ImageView mBackView;
    private TextView mTitleView;
    private TextView mSendView;
    private TextView mRawImageView;
    private TextView mSelectView;
    private ViewPager mViewPager;

    private Drawable mImageSelectable;
    private Drawable mImageSelected;
    private Drawable mImageUseRaw;
    private Drawable mImageNotUseRaw;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_image_preview_layout;
    }

    @Override
    public void getIntentData() {
        // These extra keys must match the ones the launching code uses, and "select_image_paths"
        // and "use_raw_image" are also the keys of the returned result.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mAllImagePaths = mBundle.getStringArrayList("key_all_image_paths");
            mSelectImagePaths = mBundle.getStringArrayList("select_image_paths");
            mCurrentPos = mBundle.getInt("current_image_pos",0);
            mUseRawImage = mBundle.getBoolean("use_raw_image", false);
            mCameraPreview = mBundle.getBoolean("camera_preview", false);
            mPicCount = mBundle.getInt("image_picker_picture_count", 9);
            mUseRawImageVisible = mBundle.getBoolean("use_raw_image_visible",false);
            // When the extra is missing, the label falls back to the preview_image_send string.
            mButtonName = mBundle.getString("image_picker_but_name",getString(R.string.preview_image_send));
        }

        // Missing extras also lead here, since the path list stays null; a null selection becomes
        // an empty list so that later contains and add calls work.
        if(mAllImagePaths == null || mAllImagePaths.isEmpty()){
            finish();
        }else{
            if (mSelectImagePaths==null){
                mSelectImagePaths = new ArrayList<>();
            }
        }
    }

    @Override
    public void initContentView(){
        mPreviewHeadView = (RelativeLayout) findViewById(R.id.rl_preview_header);
        mPreviewBottomView = (RelativeLayout) findViewById(R.id.rl_preview_bottom);
        mBackView = (ImageView) findViewById(R.id.iv_back);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mSendView = (TextView) findViewById(R.id.tv_send_image);
        mRawImageView = (TextView) findViewById(R.id.tv_raw_image);
        // The raw-image option is shown only when the caller asks for it.
        mRawImageView.setVisibility(mUseRawImageVisible? View.VISIBLE: View.GONE);
        mSelectView = (TextView) findViewById(R.id.tv_image_select);
        mViewPager = (ViewPager) findViewById(R.id.vp_photos);

        mPageAdapter =  new CommonImagePagerAdapter(mAllImagePaths,this);
        mViewPager.setAdapter(mPageAdapter);
        // The start page is set after the adapter so the position can be applied; the offscreen
        // limit keeps two pages on each side of the current page loaded.
        mViewPager.setCurrentItem(mCurrentPos);
        mViewPager.setOffscreenPageLimit(2);
        setOnClickListener(mSelectView, mRawImageView,mBackView,mSendView);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                mCurrentPos = position;
                updateTitleView();
                updateSelectView();
                // Only the raw label "on" text depends on the page, since it shows the current
                // file size; the "off" text is fixed and needs no refresh.
                if (mUseRawImage) {
                    updateUseRawView();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    public void initData(){
        mTSlideIn = AnimationUtils.loadAnimation(this, R.anim.top_slide_in);
        mTSlideOut = AnimationUtils.loadAnimation(this, R.anim.top_slide_out);
        mBSlideIn = AnimationUtils.loadAnimation(this, R.anim.bottom_slide_in);
        mBSlideOut = AnimationUtils.loadAnimation(this, R.anim.bottom_slide_out);
        // Only the top slide-out has a listener, so the bars are hidden and full screen is applied
        // when that animation ends.
        mTSlideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPreviewBottomView.setVisibility(View.GONE);
                mPreviewHeadView.setVisibility(View.GONE);
                ImageShowUtils.setFullScreen(ImagePagePreviewActivity.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mImageSelectable = getResources().getDrawable(R.drawable.icon_preimage_selectable);
        mImageSelected = getResources().getDrawable(R.drawable.icon_image_selected);
        mImageUseRaw = getResources().getDrawable(R.drawable.icon_radio_checked);
        mImageNotUseRaw = getResources().getDrawable(R.drawable.icon_radio_normal);
        // The bounds are required for setCompoundDrawables to draw; 20dp at density 3.0 gives 60
        // pixels.
        int iconSize = dip2px(this, 20);
        mImageSelectable.setBounds(0, 0, iconSize, iconSize);
        mImageSelected.setBounds(0, 0, iconSize, iconSize);
        mImageUseRaw.setBounds(0, 0, iconSize, iconSize);
        mImageNotUseRaw.setBounds(0, 0, iconSize, iconSize);

        updateTitleView();
        updateSelectView();
        updateUseRawView();
        updateSendView();
    }

    private void updateTitleView() {
        // The position is shown one-based; for example, index 0 of 5 images reads "1/5".
        mTitleView.setText(String.format("%s/%s", mCurrentPos + 1, mAllImagePaths.size()));
    }

    private void updateSendView() {
        // With 3 of 9 selected, the button name, "3" and "9" fill the grid_image_send format.
        if (!mCameraPreview && mSelectImagePaths.size() > 0) {
            mSendView.setText(getString(R.string.grid_image_send, mButtonName, "" + mSelectImagePaths.size(), "" + mPicCount));
        } else {
            mSendView.setText(mButtonName);
        }
    }

    private void updateSelectView() {
        if (mCameraPreview) {
            mSelectView.setVisibility(View.GONE);
        } else {
            if (mSelectImagePaths.contains(mAllImagePaths.get(mCurrentPos))) {
                mSelectView.setCompoundDrawables(mImageSelected, null, null, null);
            } else {
                mSelectView.setCompoundDrawables(mImageSelectable, null, null, null);
            }
        }
    }

    private void updateUseRawView() {
        if (mUseRawImage) {
            mRawImageView.setCompoundDrawables(mImageUseRaw, null, null, null);
            // The label includes the file size of the image currently shown.
            mRawImageView.setText(String.format(getString(R.string.preview_image_raw_select), ImageShowUtils.getFileSize(mAllImagePaths.get(mCurrentPos))));
        } else {
            mRawImageView.setCompoundDrawables(mImageNotUseRaw, null, null, null);
            mRawImageView.setText(R.string.preview_image_raw);
        }
    }

    private void onPageBack(boolean isSend) {
        Intent intent = new Intent();
        intent.putExtra("start_send_image", isSend);
        // Going back from camera preview without sending leaves out the selection and the raw
        // flag, so the caller receives only start_send_image set to false.
        if (!mCameraPreview || isSend) { //非拍照预览，或需要发送
            intent.putStringArrayListExtra("select_image_paths", (ArrayList<String>) mSelectImagePaths);
            intent.putExtra("use_raw_image", mUseRawImage);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        onPageBack(false);
    }

    /**
     * 图片的点击处理
     */
    @Override
    public void onPageImageClicked(String imagePath) {
        // When the bars are hidden they are made visible before they slide in; when they are
        // shown, they only start sliding out here, and they are hidden in the top animation's end
        // listener.
        if (mFullScreen) {
            ImageShowUtils.cancelFullScreen(ImagePagePreviewActivity.this);
            mPreviewBottomView.setVisibility(View.VISIBLE);
            mPreviewHeadView.setVisibility(View.VISIBLE);
            mPreviewHeadView.startAnimation(mTSlideIn);
            mPreviewBottomView.startAnimation(mBSlideIn);
        } else {
            mPreviewHeadView.startAnimation(mTSlideOut);
            mPreviewBottomView.startAnimation(mBSlideOut);
        }
        mFullScreen = !mFullScreen;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
            onPageBack(false);
        }else if (v.getId() == R.id.tv_raw_image){
            String currentPath =  mAllImagePaths.get(mCurrentPos);
            // Turning raw on also selects the current image when it is not yet selected and the
            // limit leaves room; turning it off keeps the selection.
            if (!mUseRawImage && !mSelectImagePaths.contains(currentPath) && mSelectImagePaths.size() < mPicCount) {
                mSelectImagePaths.add(currentPath);
                updateSelectView();
                updateSendView();
            }

            mUseRawImage = !mUseRawImage;
            updateUseRawView();

        }else if (v.getId() == R.id.tv_image_select){
            String currentPath =  mAllImagePaths.get(mCurrentPos);

            if (mSelectImagePaths.contains(currentPath)) {
                mSelectImagePaths.remove(currentPath);
            } else {
                // At the limit the add is refused with a toast, and the views are not refreshed
                // because nothing changed.
                if (mSelectImagePaths.size() >= mPicCount) {
                    Toast.makeText(this, getString(R.string.image_select_limit_prompt, "" + mPicCount), Toast.LENGTH_SHORT).show();
                    return;
                }
                mSelectImagePaths.add(currentPath);
            }
            updateSelectView();
            updateSendView();
        }else if (v.getId() == R.id.tv_send_image){
            onPageBack(true);
        }
    }

    public  int dip2px(Context context, float dpValue) {
        // The added 0.5 rounds to the nearest pixel; 20dp at density 2.625 gives 52.5 + 0.5 = 53.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
