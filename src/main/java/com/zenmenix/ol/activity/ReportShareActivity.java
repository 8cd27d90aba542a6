/*
 * Shows the current user's learning statistics and shares a snapshot of the page as an image file.
 * initContentView binds the views, adds a one-time layout listener that draws the scroll view's
 * contents into mBitmap, and requests the statistics. Tapping the share icon checks storage
 * permissions. If they are granted, getScreenView writes mBitmap to external storage, stores the
 * path in filePath and opens the share dialog with it; if not, a hint dialog explains. Tapping the
 * QR view shows mIvContent with the image decoded from filePath, or an empty image when nothing
 * has been saved yet.
 */
package com.zenmenix.ol.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.StatisticsDetailInfo;
import com.zenmenix.ol.model.req.MyLearningReq;
import com.zenmenix.ol.ui.AlertMsgDialog;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;
import com.sellalin.mylibrary.common.utils.PermissionMediator;
import com.sellalin.mylibrary.share.model.ShareBean;
import com.sellalin.mylibrary.share.view.ShareDialogBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReportShareActivity extends BaseActivity {

    private RelativeLayout mRlTitle;
    private TextView mTvLearnDayAcount;
    private TextView mTvLearnLastDayAcount;
    private ImageView mIvShare;
    /**
     * Snapshot of the whole scroll content. It is null until the first global layout draws it, and
     * it is drawn only that once.
     */
    private Bitmap mBitmap;
    private TextView mTvDayAmount;
    private TextView mTvLearnCoure;
    private TextView mTvExcerCompleted;
    private TextView mTvExcerciseNum;
    private TextView mTvAccuracy;
    private ScrollView mScrollview;
    /**
     * Path of the last saved snapshot. It stays null until getScreenView runs, and both the QR tap
     * handler and share() read it.
     */
    private String filePath;
    private AlertMsgDialog mHintDialog;
    private ImageView mIvQr;
    private ImageView mIvContent;

    @Override
    protected void initContentView() {
        super.initContentView();
        mRlTitle = findById(R.id.header_with_bar_layout);
        mTvLearnDayAcount = findById(R.id.tv_learning_day_num);
        mTvLearnLastDayAcount = findById(R.id.tv_last_learning_day_num);
        mIvShare = findById(R.id.iv_share);

        mTvDayAmount = findById(R.id.tv_learning_day_amount);
        mTvLearnCoure = findById(R.id.tv_learning_courses);
        mTvExcerCompleted = findById(R.id.tv_exercises_completed);
        mTvExcerciseNum = findById(R.id.tv_correct_number_of_exercises);
        mTvAccuracy = findById(R.id.tv_accuracy);
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermission();
            }
        });
        mScrollview = findById(R.id.sdk_sv_root);

        mIvQr = findById(R.id.tv_invite);
        mIvQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvContent.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(filePath)) {
                    mIvContent.setImageBitmap(null);
                } else {
                    Bitmap bitmapFromFile = null;
                    // Try-with-resources closes the stream. The finally block sets the image even
                    // when reading failed, so a failed decode passes null and clears the view.
                    try (FileInputStream in = new FileInputStream(filePath)) {
                        bitmapFromFile = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        mIvContent.setImageBitmap(bitmapFromFile);
                    }
                }
            }
        });
        // The QR listener above reads this field only when tapped, which happens after this
        // assignment has run.
        mIvContent = findById(R.id.iv_content);
        setTitle("学习报告");

        // The layout listener below uses this local ScrollView, which is the same view that the
        // field holds.
        ScrollView mScrollview = findById(R.id.sdk_sv_root);
        final ViewTreeObserver observer = mScrollview.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener before drawing means later layouts never redraw the
                // snapshot.
                if (observer.isAlive())
                    observer.removeGlobalOnLayoutListener(this);

                mBitmap = null;
                // Heights are summed over the children because the scroll view's own height is
                // only the visible window. For example, children of 800 and 1200 pixels give a
                // 2000-pixel-tall bitmap.
                int totalHeight = 0;
                for (int i = 0; i < mScrollview.getChildCount(); i++) {
                    totalHeight += mScrollview.getChildAt(i).getHeight();
                    // RGB_565 has no alpha channel, so each child gets a white background that is
                    // drawn into the opaque bitmap behind its content.
                    mScrollview.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
                }
                // Bitmap.createBitmap throws when the width or height is 0, so this depends on the
                // layout having given the content a real size.
                mBitmap = Bitmap.createBitmap(mScrollview.getWidth(), totalHeight,
                        Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(mBitmap);
                mScrollview.draw(canvas);
            }
        });

        getStatisticsDetail();

    }

    private void getScreenView() {
        // Without a snapshot nothing is written and no share dialog opens.
        if (mBitmap != null)
            try {
                // The current-millisecond prefix gives each save its own file name in the external
                // storage root.
                filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + System.currentTimeMillis() + "screenshot.jpg";
                File file = new File(filePath);
                FileOutputStream fos = new FileOutputStream(file);
                // Written as PNG, where the quality argument of 100 has no effect.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {

            } finally {
                // In a finally block, so the dialog opens even if writing failed, and filePath
                // then holds the path that was attempted.
                share();
            }
    }

    private void share() {
        // Offers four channels, numbered 0 to 3, in four columns, and hands the saved file path to
        // the share model.
        new ShareDialogBuilder().setContext(this)
                .setShareChannels(new int[]{0, 1, 2, 3})
                .setColumn(4)
                .setModel(new ShareBean("示例学堂", "", filePath, 1, ""))
                .build()
                .show(getSupportFragmentManager());
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_report_share;
    }

    @Override
    public void onClick(int id) {

    }

    private void getStatisticsDetail() {
        MyLearningReq req = new MyLearningReq();
        req.userid = OLSchoolConfig.getUserid();
        NetWorkUtils.startRequest(this, ApiConfig.Learning_Statistics_List, req, new ResCallBack<List<StatisticsDetailInfo>>() {
            @Override
            public void onSuccess(List<StatisticsDetailInfo> data, boolean isNew) {
                dismissProgressDialog();
                // For a null or empty list the views keep their layout defaults; otherwise only
                // the first entry is shown.
                if (data == null || data.isEmpty()) {
                    return;
                }

                StatisticsDetailInfo info = data.get(0);

                mTvDayAmount.setText(info.daysofregister);
                mTvLearnCoure.setText(info.coursenum);
                mTvExcerCompleted.setText(info.exercisenum);
                mTvExcerciseNum.setText(info.correctnum);
                mTvAccuracy.setText(info.recentaccuracy);
                mTvLearnDayAcount.setText(info.daysofmonth);
                // Converted to a String because TextView.setText(int) would treat the number as a
                // resource id.
                mTvLearnLastDayAcount.setText(daysSince(info.lastlearntime) + "");
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" time in the device's default time zone and returns the whole
     * days from then to now, or 0 for a missing or unreadable time.
     */
    public int daysSince(String time) {
        Date date = null;
        // Built fresh on each call, parsing in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = sdf.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        long t1 = date.getTime();

        long t2 = new Date().getTime();
        // Integer division drops partial days, so 36 hours gives 1 and 23 hours gives 0; a time in
        // the future gives a negative count.
        int between_days = (int) ((t2 - t1) / (1000 * 3600 * 24));
        return between_days;
    }

    private void checkStoragePermission() {
        // Asks for both write and read access to external storage before the snapshot is saved.
        PermissionMediator.checkPermission(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                new PermissionMediator.DefaultPermissionRequest() {
                    @Override
                    public void onPermissionRequest(boolean granted, String message) {
                        // Both callback overloads do the same thing: save and share when granted,
                        // show the hint when denied.
                        super.onPermissionRequest(granted, message);
                        if (granted) {
                            getScreenView();
                        } else {
                            permissionOff();
                        }
                    }

                    @Override
                    public void onPermissionRequest(boolean granted,
                                                    @NonNull
                                                            String[] permissions, int[] grantResults) {
                        super.onPermissionRequest(granted, permissions, grantResults);
                        if (granted) {
                            getScreenView();
                        } else {
                            permissionOff();
                        }
                    }
                });
    }

    private void permissionOff() {
        showPermissionHintMsg();
    }

    private void showPermissionHintMsg() {
        // Kept in a field so that its own callbacks can dismiss it; confirming and cancelling both
        // just close the dialog.
        mHintDialog = AlertMsgDialog.getInstance(this,
                getString(R.string.grant_permission_read_sdk),
                getString(R.string.known),
                new AlertMsgDialog.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        mHintDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        mHintDialog.dismiss();
                    }
                },
                false);
        mHintDialog.showDialog();
    }

    /**
     * Decodes a bitmap only for content or file URIs, opened through the ContentResolver with the
     * given options. Open or decode failures are logged and give null, and the stream is closed in
     * the finally block.
     */
    private static Bitmap resolveUriForBitmap(Context context, Uri uri, BitmapFactory.Options options) {
        if (uri == null) return null;

        Bitmap bm = null;

        String scheme = uri.getScheme();

        if ("content".equals(scheme) || "file".equals(scheme)) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                bm = BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("resolveUriForBitmap", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("resolveUriForBitmap", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if ("android.resource".equals(scheme)) {
            // URIs with the android.resource scheme or any other scheme are not decoded; they only
            // log a message, so the result is null.
            Log.w("resolveUriForBitmap", "Unable to close content: " + uri);
        } else {
            Log.w("resolveUriForBitmap", "Unable to close content: " + uri);
        }
        return bm;
    }
}
