/*
 * Animates a RelativeLayout's height between 0 and a caller-set maximum. expand and shrink skip
 * the animation when the height is already at the target. Each animation ends by reapplying its
 * exact target through setLayoutHeight. show and heightOffset set the height without animating.
 */
package com.mivatec.common.div;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * 
 * @description 动画自适应伸缩layout
 */
public class FlexibleRelativeLayout extends RelativeLayout {

    private int mViewHeight;

    /**
     * Starts at 0 and is not changed by setMaxLayoutHeight; it changes through setLayoutHeight, or
     * hide zeroes it.
     */
    private int mLayoutHeight;

    public FlexibleRelativeLayout(Context context) {
        super(context);
    }

    public FlexibleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setMaxLayoutHeight(int height) {
        mViewHeight = height;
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
    }

    public int getLayoutHeight() {
        return mLayoutHeight;
    }

    public void expand() {
        setVisibility(VISIBLE);
        // Visibility is set before this check, so a hidden view at full height still reappears.
        if (mLayoutHeight == mViewHeight) {
            return;
        }
        heightChangeTo(mViewHeight);
    }

    public void shrink() {
        if (mLayoutHeight == 0) {
            return;
        }
        heightChangeTo(0);
    }
    
    public void heightOffset(int offset) {
        // Clamped to [0, max]: current 50, offset 400, max 300 gives min(450, 300) = 300.
        setLayoutHeight(Math.min(Math.max(mLayoutHeight + offset, 0), mViewHeight));
    }
    
    public void show() {
        setVisibility(VISIBLE);
        setLayoutHeight(mViewHeight);
    }
    
    public void hide() {
        setVisibility(GONE);
        mLayoutHeight = 0;
    }

    private void heightChangeTo(final int height) {
        // Earlier animators are not cancelled here, so overlapping calls can all write the height.
        ObjectAnimator heightAnimator = ObjectAnimator.ofInt(this, "layoutHeight", mLayoutHeight,
                height);
        heightAnimator.setDuration(calcDuration(Math.abs(height - mLayoutHeight)));
        heightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Reapplies the exact target, also after a cancel, since onAnimationEnd runs then
                // too.
                setLayoutHeight(height);
            }
        });
        heightAnimator.start();
    }

    private int calcDuration(int height) {
        if (mViewHeight == 0) {
            return 0;
        }
        // Full height takes 300 ms: max 300 and distance 150 give 150 ms.
        return 300 * height / mViewHeight;
    }

}
