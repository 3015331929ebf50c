/*
 * Animates a LinearLayout's height between 0 and a maximum that the caller sets through
 * setMaxLayoutHeight, which must come first. expand and shrink go through heightChangeTo, whose
 * ObjectAnimator calls setLayoutHeight on each frame. setLayoutHeight writes the layout params and
 * notifies the listener. The duration scales with the distance moved.
 */
package com.mivatec.common.div;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * 
 * @description 动画自适应伸缩layout
 */
public class FlexibleLinearLayout extends LinearLayout {

    /**
     * Caller-set maximum height; while it is 0, calcDuration returns 0 and animations finish at
     * once.
     */
    private int mViewHeight;

    /**
     * Height last written; hide zeroes it without touching the layout params, so the next expand
     * animates from 0.
     */
    private int mLayoutHeight;

    private ObjectAnimator animator;

    private OnHeightChangeListener mListener;

    public FlexibleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setMaxLayoutHeight(int height) {
        mViewHeight = height;
        mLayoutHeight = mViewHeight;
    }

    public int getMaxLayoutHeight() {
        return mViewHeight;
    }

    /**
     * @description: 改变layout的高度
     */
    public void setLayoutHeight(int height) {
        mLayoutHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = mLayoutHeight;
        setLayoutParams(params);
        if (mListener != null) {
            mListener.onHeightChange(mLayoutHeight);
        }
    }

    public int getLayoutHeight() {
        return mLayoutHeight;
    }

    public void expand() {
        setVisibility(VISIBLE);
        heightChangeTo(mViewHeight);
    }

    public void shrink() {
        heightChangeTo(0);
    }

    public void slowShrink() {
        // This animator is not stored in the animator field, so heightChangeTo cannot cancel it.
        ObjectAnimator heightAnimator = ObjectAnimator.ofInt(this, "layoutHeight", mLayoutHeight,
                0);
        heightAnimator.setDuration(1500);
        heightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        heightAnimator.start();
    }

    public void heightOffset(int offset) {
        // Clamped to [0, max]: current 100, offset -150, max 300 gives max(-50, 0) = 0.
        setLayoutHeight(Math.min(Math.max(mLayoutHeight + offset, 0), mViewHeight));
    }

    public void hide() {
        setVisibility(GONE);
        mLayoutHeight = 0;
    }

    private void heightChangeTo(final int height) {
        if (animator != null) {
            // Cancelling first keeps two animators from writing the height on alternate frames.
            animator.cancel();
        }
        animator = ObjectAnimator.ofInt(this, "layoutHeight", mLayoutHeight, height);
        animator.setDuration(calcDuration(Math.abs(height - mLayoutHeight)));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private int calcDuration(int height) {
        if (mViewHeight == 0) {
            return 0;
        }
        // Full height takes 500 ms: max 400 and distance 200 give 250 ms, truncated by integer
        // division.
        return 500 * height / mViewHeight;
    }

    public void setOnHeightChangeListener(OnHeightChangeListener listener) {
        mListener = listener;
    }

    public interface OnHeightChangeListener {
        public void onHeightChange(int height);
    }
}
