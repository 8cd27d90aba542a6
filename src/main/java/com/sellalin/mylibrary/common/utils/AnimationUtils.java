/*
 * Height animations for a view that sits in a LinearLayout: performAnimate moves from its current
 * height to a target, expandAnimate grows from 0 to a target and shutDownAnimate shrinks from a
 * target to 0, each over one second. On every frame the view's layout params are replaced with new
 * LinearLayout params of full width and the animated height, then a layout pass is requested. The
 * expand and collapse variants also disable a separate clickView from the start to the end of the
 * run, so it cannot trigger another animation meanwhile.
 */
package com.sellalin.mylibrary.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AnimationUtils {


    private static AnimationUtils animationUtils;

    /**
     * Created on first call, with the same instance returned afterwards; the methods keep no state
     * between calls.
     */
    public static AnimationUtils getInstance() {
        if (animationUtils == null) animationUtils = new AnimationUtils();
        return animationUtils;
    }


    /**
     * 方法说明：变换动画
     */
    public void performAnimate(final View view, final int value) {

        view.setVisibility(View.VISIBLE);

        // Only failures while setting up and starting are caught here; the update listener runs
        // later on animation frames, outside this try.
        try {
            // Runs from the view's current height to value over one second.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(view.getHeight(), value);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // A fresh LinearLayout.LayoutParams replaces the existing one, dropping any
                    // margins or weight set earlier; its height argument is overwritten on the
                    // next line.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, value);
                    // ofInt yields an Integer; e.g. from 0 to 300 the default
                    // accelerate-decelerate interpolator gives 150 at the halfway mark of 500 ms.
                    param.height = (int) animation.getAnimatedValue();
                    view.setLayoutParams(param);
                    view.requestLayout();
                }
            });
            valueAnimator.setDuration(1000);
            valueAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 方法说明：展开动画
     */
    public void expandAnimate(final View view, final View clickView, final int value) {

        view.setVisibility(View.VISIBLE);

        try {
            // Always starts from 0, so a view that is already open snaps shut on the first frame
            // before growing again.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, value);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, value);
                    param.height = (int) animation.getAnimatedValue();
                    view.setLayoutParams(param);
                    view.requestLayout();
                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // onAnimationEnd also follows a cancel, so clickView is re-enabled either way.
                    clickView.setEnabled(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    clickView.setEnabled(false);
                }
            });

            valueAnimator.setDuration(1000);
            valueAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法说明：收起动画
     */
    public void shutDownAnimate(final View view, final View clickView, final int value) {

        try {
            // Starts from value rather than the current height and leaves the view visible at
            // height 0 when done.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(value, 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, value);
                    param.height = (int) animation.getAnimatedValue();
                    view.setLayoutParams(param);
                    view.requestLayout();
                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    clickView.setEnabled(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    clickView.setEnabled(false);
                }
            });

            valueAnimator.setDuration(1000);
            valueAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
