/*
 * Animates this layout's width and height through its layout params and remembers the largest size
 * it has been laid out at. onSizeChanged seeds the tracked current size once and keeps a running
 * maximum. changeWidthTo and changeHeightTo run ObjectAnimators on the "layoutWidth" and
 * "layoutHeight" properties, so every frame goes through setLayoutWidth or setLayoutHeight. Those
 * setters write the layout params, update the tracked size and notify the optional listener.
 * expand, shrink and recover animate, while closeVertical and openVertical set the height at once;
 * every path needs the view to already have layout params.
 */
package com.mivatec.common.div;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * 
 * @description 动画自适应伸缩layout
 */
public class FlexibleLayout extends RelativeLayout {
    
    /**
     * Largest width seen by onSizeChanged, used as the target by recover and expand; it only
     * grows, so shrinking to 0 keeps the old maximum.
     */
    private int mInflatedWidth;
    
    private int mInflatedHeight;
    
    /**
     * Width last written by setLayoutWidth, or the first measured width; each width animation
     * starts from this value.
     */
    private int mCurrentWidth;
    
    private int mCurrentHeight;
    
    private ObjectAnimator mHeightAnimator;
    
    private ObjectAnimator mWidthAnimator;
    
    public static final int DURATION_DEFAULT = 300;
    
    private OnHeightChangeListener mOnHeightChangeListener;
    
    private OnWidthChangeListener mOnWidthChangeListener;
    
    /**
     * Lets only the first onSizeChanged seed the current size; later size changes come from the
     * setters, which track the size themselves.
     */
    private boolean hasInflated = false;
    
    public enum Direction {
        HORIZONTAL,
        VERTICAL
    }
    
    public FlexibleLayout(Context context) {
        super(context);
    }
    
    public FlexibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        //初始化宽高值
        if (!hasInflated) {
            mCurrentWidth = w;
            mCurrentHeight = h;
            hasInflated = true;
        }
        
        //保存最大宽高值
        mInflatedWidth = Math.max(mInflatedWidth, w);
        mInflatedHeight = Math.max(mInflatedHeight, h);
    }
    
    /**
     * Animates both dimensions back to the largest measured size; each call cancels that
     * dimension's running animation first.
     */
    public void recover() {
        changeWidthTo(mInflatedWidth);
        changeHeightTo(mInflatedHeight);
    }
    
    public int getInflateWidth() {
        return mInflatedWidth;
    }
    
    public int getInflateHeight() {
        return mInflatedHeight;
    }
    
    public void changeSizeTo(int width, int height) {
        changeWidthTo(width);
        changeHeightTo(height);
    }
    
    /**
     * "layoutHeight" makes the animator call setLayoutHeight(int) on every frame, which also moves
     * mCurrentHeight. The end listener reapplies the exact target. onAnimationEnd also runs after
     * a cancel, so a cancelled animation still snaps to the target, unless a newer call replaced it.
     */
    public void changeHeightTo(final int height) {
        if (mHeightAnimator != null) {
            mHeightAnimator.removeAllListeners();
            mHeightAnimator.cancel();
        }
        ObjectAnimator heightAnimator = ObjectAnimator
                .ofInt(this, "layoutHeight", mCurrentHeight, height);
        heightAnimator.setDuration(400);
        heightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            
            @Override
            public void onAnimationEnd(Animator animation) {
                setLayoutHeight(height);
            }
        });
        mHeightAnimator = heightAnimator;
        heightAnimator.start();
    }
    
    public void changeWidthTo(final int width) {
        // Listeners are removed before cancel so the old end listener cannot run and snap the
        // width to the replaced target.
        if (mWidthAnimator != null) {
            mWidthAnimator.removeAllListeners();
            mWidthAnimator.cancel();
        }
        ObjectAnimator widthAnimator = ObjectAnimator
                .ofInt(this, "layoutWidth", mCurrentWidth, width);
        widthAnimator.setDuration(400);
        widthAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        widthAnimator.addListener(new AnimatorListenerAdapter() {
            
            @Override
            public void onAnimationEnd(Animator animation) {
                setLayoutWidth(width);
            }
        });
        mWidthAnimator = widthAnimator;
        widthAnimator.start();
    }
    
    /**
     * @description: 改变layout的宽高
     */
    public void setLayoutSize(int width, int height) {
        setLayoutWidth(width);
        setLayoutHeight(height);
    }
    
    /**
     * @description: 改变layout的高度
     */
    public void setLayoutHeight(int height) {
        // getLayoutParams is dereferenced, so calling this before the view has layout params
        // throws.
        getLayoutParams().height = height;
        requestLayout();
        mCurrentHeight = height;
        // During an animation this fires on every frame, not only once at the end.
        reportToHeightListener(height);
    }
    
    /**
     * @description: 改变layout的宽度
     */
    public void setLayoutWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
        mCurrentWidth = width;
        reportToWidthChangeListener(width);
    }
    
    public int getLayoutHeight() {
        return mCurrentHeight;
    }
    
    public int getLayoutWidth() {
        return mCurrentWidth;
    }
    
    private void reportToHeightListener(int height) {
        if (mOnHeightChangeListener != null) {
            mOnHeightChangeListener.onHeightChange(height);
        }
    }
    
    private void reportToWidthChangeListener(int width) {
        if (mOnWidthChangeListener != null) {
            mOnWidthChangeListener.onWidthChange(width);
        }
    }
    
    public OnHeightChangeListener getmOnHeightChangeListener() {
        return mOnHeightChangeListener;
    }
    
    public void setmOnHeightChangeListener(OnHeightChangeListener mOnHeightChangeListener) {
        this.mOnHeightChangeListener = mOnHeightChangeListener;
    }
    
    public OnWidthChangeListener getmOnWidthChangeListener() {
        return mOnWidthChangeListener;
    }
    
    public void setmOnWidthChangeListener(OnWidthChangeListener mOnWidthChangeListener) {
        this.mOnWidthChangeListener = mOnWidthChangeListener;
    }
    
    public interface OnWidthChangeListener {
        public void onWidthChange(int width);
    }
    
    public interface OnHeightChangeListener {
        public void onHeightChange(int height);
    }
    
    /**
     * @description 关闭 FlexibleLayout
     */
    public void closeVertical() {
        // Sets the height at once with no animation; a running height animator is not cancelled
        // here and keeps writing frames.
        setLayoutHeight(0);
    }
    
    /**
     * @description 展开 FlexibleLayout
     */
    public void openVertical() {
        // Jumps to the largest measured height without animating.
        setLayoutHeight(mInflatedHeight);
    }
    
    /**
     * Any value other than HORIZONTAL, including null, animates the height.
     */
    public void expand(Direction direction) {
        if (direction == Direction.HORIZONTAL) {
            changeWidthTo(mInflatedWidth);
        } else {
            changeHeightTo(mInflatedHeight);
        }
    }
    
    public void shrink(Direction direction) {
        if (direction == Direction.HORIZONTAL) {
            changeWidthTo(0);
        } else {
            changeHeightTo(0);
        }
    }
}
