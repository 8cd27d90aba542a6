/*
 * Plays an animated GIF by decoding a raw resource into an android.graphics.Movie and drawing it,
 * scaled, in onDraw. Call setResourceId first; setImageWidth then derives the scale and height
 * from the movie's width, and onMeasure reports exactly those sizes. Playback time is counted from
 * mStartTime using uptime. Each frame either loops (auto-play), or plays once and then stops or
 * pauses, depending on mPauseWhenStop. mAllowShow gates all movie drawing: stop clears it, while
 * start and setPaused set it again.
 */
package com.sellalin.mylibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends ImageView {
    private InputStream mInputStream;
    private Movie mMovie;
    private float mScale;
    private int mImageWidth, mImageHeight;
    private boolean mAllowShow = true;
    private boolean mAutoPlay = false;
    /**
     * Position in ms inside the movie, saved so a pause can hold the frame and a resume can
     * rebuild mStartTime.
     */
    private int mCurrentAnimationTime = 0;

    /**
     * A value of 0 means not started; the next onDraw sets it to the current uptime.
     */
    private long mStartTime;
    private static final int DEFAULT_FRAME_DURATION = 40;

    private int mFrameDuration = DEFAULT_FRAME_DURATION;
    private volatile boolean mPaused = false;
    private boolean mPauseWhenStop = false;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResourceId(int resourceId) {
        InputStream in = getResources().openRawResource(resourceId);
        mInputStream = in;
        mMovie = Movie.decodeStream(in);
        mAllowShow = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Forces software rendering for this view; setLayerType exists only from API 11.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setImageWidth(int width) {
        mImageWidth = width;
        calculateScale();
    }

    private void calculateScale() {
        if (mMovie == null) {
            return;
        }
        // Example: a width of 80 for a 40px-wide movie gives a scale of 2.0, so a 30px-high movie
        // gets height 60. A width of 0 gives a scale of 0, which drawMovieFrame skips.
        mScale = mImageWidth / (float) mMovie.width();
        mImageHeight = (int) (mMovie.height() * mScale);
        // Re-runs onMeasure so the view picks up the new width and height.
        measure(0, 0);
    }

    public void setFrameDuration(int duration) {
        mFrameDuration = duration;
    }

    public void start() {
        reset();
        invalidate();
    }

    private void reset() {
        mAllowShow = true;
        mStartTime = 0;
    }

    public boolean isPlaying() {
        return mAllowShow;
    }

    public void setPaused(boolean paused) {
        mPaused = paused;
        mAllowShow = true;
        if (!paused) {
            // Backdating the start by the saved position resumes where playback left off. Example:
            // paused at 300ms, the next frame computes (now - start) % duration = 300.
            mStartTime = SystemClock.uptimeMillis() - mCurrentAnimationTime;
        }
        invalidate();
    }

    public void stop() {
        mAllowShow = false;
        try {
            if (mInputStream != null)
                mInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie != null && mAllowShow) {
            long now = SystemClock.uptimeMillis();
            if (mStartTime == 0) {
                mStartTime = now;
            }
            int duration = mMovie.duration();
            if (!mAutoPlay) {
                // Without auto-play the movie runs once. After the elapsed time passes the
                // duration, it either stops and returns without drawing, or freezes at the last
                // computed frame.
                if (now - mStartTime > duration) {
                    if (!mPauseWhenStop) {
                        stop();
                        return;
                    } else {
                        setPaused(true);
                    }
                }
            }
            drawMovieFrame(canvas, now, duration);
        } else {
            super.onDraw(canvas);
        }
    }

    private void drawMovieFrame(Canvas canvas, long now, int duration) {
        if (mMovie != null) {
            if (mPaused) {
                mMovie.setTime(mCurrentAnimationTime);
                canvas.save();
            } else {
                canvas.save();
                // A zero duration would make the modulo divide by zero; in that case no further
                // invalidate is scheduled.
                if (duration > 0) {
                    // Example: duration 1000 and 2350ms elapsed give frame time 350.
                    mCurrentAnimationTime = (int) ((now - mStartTime) % duration);
                    mMovie.setTime(mCurrentAnimationTime);
                    try {
                        // 持续循环播放时 适当延迟以减轻cpu资源
                        Thread.sleep(mFrameDuration);
                        invalidate();
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (mScale > 0f) {
                canvas.scale(mScale, mScale);
                // 保持及时更新 防止被修改(主要用于中断被更新的情况)
                if (mScale * mMovie.width() != mImageWidth) {
                    calculateScale();
                }
            }
            mMovie.draw(canvas, 0f, 0f);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and uses only the size computed by calculateScale, which is
        // 0x0 until a width is set.
        setMeasuredDimension(mImageWidth, mImageHeight);
    }

    public void setPauseWhenStop(boolean pause) {
        mPauseWhenStop = pause;
    }

}
