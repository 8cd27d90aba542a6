/*
 * Opens one Polyv video by its vid. newIntent stores the vid as the "vid" extra, getIntentData
 * reads it into mVid, and initContentView locks the screen to landscape before handing mVid to the
 * PolyvVideoView from the layout.
 */
package com.zenmenix.ol.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.zenmenix.ol.R;

/**
 * Plays one Polyv video, given by its vid, in landscape, the one play mode.
 */
public class PolyvPlayerActivity extends BaseActivity {

    public enum PlayMode {
        landScape
    }

    private String mVid;

    /**
     * Only the vid is written to the intent; the orientation is set in initContentView, not
     * carried by the intent.
     */
    public static Intent newIntent(Context context, PlayMode playMode, String vid) {
        Intent intent = new Intent(context, PolyvPlayerActivity.class);
        intent.putExtra("vid", vid);
        return intent;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_polyv_player;
    }

    @Override
    protected void getIntentData() {
        mVid = getIntent().getStringExtra("vid");
    }

    @Override
    protected void initContentView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        PolyvVideoView videoView = findById(R.id.polyv_video_view);
        // mVid is null when the starting intent had no "vid" extra.
        videoView.setVid(mVid);
    }

    @Override
    public void onClick(int viewId) {
    }
}
