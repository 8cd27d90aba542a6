/*
 * Draws a thin segmented progress bar as a row of equal steps separated by gaps, with finished
 * steps in yellow, unfinished ones in light grey, and the current step shaded by a gradient. Sizes
 * and paints are computed once in a pre-draw callback after layout, so onDraw relies on that setup
 * having run. attachTo builds an instance and pins it to the bottom edge of a RelativeLayout.
 */
package com.sellalin.mylibrary.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.sellalin.mylibrary.R;
import com.sellalin.mylibrary.common.utils.CommonUtils;

public class TitleProgressBar extends View {

    private static final int BG_COLOR = Color.parseColor("#F8F8F8");
    private static final int PBAR_COLOR_TODO = Color.parseColor("#EDEDED");
    private static final int PBAR_COLOR_DONE = Color.parseColor("#FECD15");

    private Paint mPaintPbar, mPaintDoing;

    private int mTotalLength, mStrokeWidth, mInnerPadding;

    private float mStepWidth;

    private float mProgress;
    private int mSteps;

    /**
     * Progress is halved before storing, so each step stands for two progress units; for example
     * progress 3 becomes 1.5, which puts step index 1 in the gradient state.
     */
    public static void attachTo(RelativeLayout rl, int progress, int totalStep) {
        TitleProgressBar tpb = new TitleProgressBar(rl.getContext());
        tpb.setTotalStep(totalStep);
        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        rl.getContext().getResources().getDimensionPixelSize(R.dimen.h_dp2));
        rll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tpb.setBackgroundColor(Color.TRANSPARENT);
        tpb.setLayoutParams(rll);
        tpb.setProgress(progress / 2f);
        rl.addView(tpb);
    }

    public TitleProgressBar(Context context) {
        this(context, null);
    }

    public TitleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setProgress(float progress) {
        mProgress = progress;
    }

    private void setTotalStep(int totalStep) {
        mSteps = totalStep;
    }

    protected void init() {
        this.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    // Sizes are known only once layout is done, so set up the paints just before the first draw
                    @Override
                    public boolean onPreDraw() {
                        TitleProgressBar.this.getViewTreeObserver().removeOnPreDrawListener(this);
                        initBeforeDraw();
                        return true;
                    }
                });
    }

    private void initBeforeDraw() {

        mTotalLength = this.getWidth();
        mStrokeWidth = this.getHeight();
        mInnerPadding = CommonUtils.dip2px(this.getContext(), 5.0f);

        // Spreads the width over the steps after taking out the gaps; for example with width 310,
        // 3 steps and a 5 px gap, each step is (310 - 2 * 5) / 3 = 100 px.
        mStepWidth = (float) (mTotalLength - (mSteps - 1) * mInnerPadding) / mSteps;

        mPaintPbar = new Paint();
        mPaintPbar.setAntiAlias(true);
        mPaintPbar.setColor(PBAR_COLOR_DONE);
        mPaintPbar.setStrokeWidth(mStrokeWidth);
        mPaintPbar.setFilterBitmap(true);
        mPaintDoing = new Paint();
        mPaintDoing.setAntiAlias(true);
        mPaintDoing.setStrokeWidth(mStrokeWidth);
        mPaintDoing.setFilterBitmap(true);

        float lx = (mStepWidth + mInnerPadding) * (float) Math.floor(mProgress);
        float bx = lx + mStepWidth / 2;
        LinearGradient ln = new LinearGradient(lx, 0f, bx, 0f, PBAR_COLOR_DONE, PBAR_COLOR_TODO, Shader.TileMode.CLAMP);
        mPaintDoing.setShader(ln);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mSteps; ++i) {
            float sx = (mStepWidth + mInnerPadding) * i;
            float dx = sx + mStepWidth;
            mPaintPbar.setColor(PBAR_COLOR_TODO);
            canvas.drawLine(sx, 0, dx, 0, mPaintPbar);
            if (mProgress > i) {
                // Only a fractional part between 0.4 and 1 shows the gradient; for example
                // progress 1.5 gives 0.5 for step 1, while 1.3 gives 0.3 and that step is drawn
                // fully done.
                if (mProgress - i > 0.4f && mProgress - i < 1f) {
                    canvas.drawLine(sx, 0, dx, 0, mPaintDoing);
                } else {
                    mPaintPbar.setColor(PBAR_COLOR_DONE);
                    canvas.drawLine(sx, 0, dx, 0, mPaintPbar);
                }
            }
            // Fills the gap after each step except the last with the background color.
            if (i < mSteps - 1) {
                mPaintPbar.setColor(BG_COLOR);
                canvas.drawLine(dx, 0, dx + mInnerPadding, 0, mPaintPbar);
            }
        }

    }

}
