/*
 * Draws one filled bar under one of mTotalCount equal slots, inset by a third of a slot on each
 * side. initialize must run before layout, because the slot edges divide by mTotalCount. setItem
 * jumps the bar to full slot edges, and lengthen stretches one edge by a drag displacement. moveTo
 * animates with a Runnable every 15 ms: it moves the leading edge first, then the trailing edge,
 * and calls the stop listener once both reach their targets.
 */
package com.mivatec.common.div;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mivatec.fclib.R;

public class MaterialIndicator extends View {
    
    private int mViewWidth;
    
    private int mViewHeight;
    
    private Paint mPaint = new Paint();
    
    private int mLeftX;
    
    private int mRightX;
    
    private Rect mRect = new Rect();
    
    /**
     * Slot index the bar is on, or is animating toward.
     */
    private int mCurrentPosition;
    
    private int mTotalCount;
    
    /**
     * Pixels moved per tick for each slot jumped.
     */
    private static final int SLIDE_X = 60;
    
    /**
     * Sign and size of the last jump; moveTo to the same slot leaves it as it was.
     */
    private int direction = 0;
    
    private OnMoveStopListener mStopListener;
    
    public MaterialIndicator(Context context) {
        super(context);
        init();
    }
    
    public MaterialIndicator(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }
    
    public MaterialIndicator(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        mPaint.setColor(getResources().getColor(R.color.common_color_white));
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // Divides by mTotalCount, so a count of 0 throws ArithmeticException here.
        mLeftX = getStartX();
        mRightX = getEndX();
        calcRect();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(mRect, mPaint);
    }
    
    public void initialize(int totalCount, int startIndex) {
        mTotalCount = totalCount;
        mCurrentPosition = startIndex;
    }
    
    /**
     * Float slot width; getSingleWidth truncates instead.
     */
    public float getDis() {
        return (float) mViewWidth / mTotalCount;
    }
    
    public void lengthen(int displacement) {
        if (displacement > 0) {
            // Width 300, 3 slots, position 1, displacement 40: the right edge goes to 200 + 40 =
            // 240, and the left edge keeps its current value.
            mRightX = (mCurrentPosition + 1) * getSingleWidth() + displacement;
        } else {
            mLeftX = mCurrentPosition * getSingleWidth() + displacement;
        }
        calcRect();
        invalidate();
    }
    
    public void setItem(int position) {
        mCurrentPosition = position;
        // Uses full slot edges without the third inset, unlike getStartX and getEndX.
        mLeftX = mCurrentPosition * getSingleWidth();
        mRightX = (mCurrentPosition + 1) * getSingleWidth();
        calcRect();
        invalidate();
    }
    
    public int getSingleWidth() {
        return mViewWidth / mTotalCount;
    }
    
    /**
     * Steps the left edge toward getStartX(), clamped so it never passes the target in either
     * direction.
     */
    private void adjustLeftSide() {
        int dis = 0;
        if (getStartX() - mLeftX >= 0) {
            dis = getDistance();
        } else {
            dis = -getDistance();
        }
        mLeftX += dis;
        mLeftX = dis > 0 ? Math.min(mLeftX, getStartX()) : Math.max(mLeftX, getStartX());
    }
    
    private Runnable mAnimator = new Runnable() {
        
        @Override
        public void run() {
            if (isNeedAnim()) {
                // Rightward moves stretch the right edge first, then pull the left edge in;
                // leftward moves do the reverse.
                if (direction > 0) {
                    if (mRightX != getEndX()) {
                        adjustRightSide();
                    } else if (mLeftX != getStartX()) {
                        adjustLeftSide();
                    }
                } else {
                    if (mLeftX != getStartX()) {
                        adjustLeftSide();
                    } else if(mRightX != getEndX()) {
                        adjustRightSide();
                    }
                }
                calcRect();
                invalidate();
                // Keeps reposting until both edges match their targets; then the else branch calls
                // the listener once.
                postDelayed(this, 15);
            } else {
                if (mStopListener != null) {
                    mStopListener.onStopMove();
                }
            }
        }
    };
    
    /**
     * Steps the right edge toward getEndX(), clamped so it never passes the target in either
     * direction.
     */
    private void adjustRightSide() {
        int dis = 0;
        if (getEndX() - mRightX >= 0) {
            dis = getDistance();
        } else {
            dis = -getDistance();
        }
        mRightX += dis;
        mRightX = dis > 0 ? Math.min(mRightX, getEndX()) : Math.max(mRightX, getEndX());
    }
    
    /**
     * For example, a jump of 2 slots moves 120 px per tick; a zero direction still moves 60 px.
     */
    private int getDistance() {
        return Math.max(Math.abs(direction), 1) * SLIDE_X;
    }
    
    private void calcRect() {
        mRect.set(mLeftX, 0, mRightX, mViewHeight);
    }
    
    private int getStartX() {
        // Width 300, 3 slots, position 1: start 100 + 33 = 133, and getEndX gives 200 - 33 = 167.
        return mCurrentPosition * mViewWidth / mTotalCount + mViewWidth / mTotalCount / 3;
    }
    
    private int getEndX() {
        return (mCurrentPosition + 1) * mViewWidth / mTotalCount - mViewWidth / mTotalCount / 3;
    }
    
    private boolean isNeedAnim() {
        return mLeftX != getStartX() || mRightX != getEndX();
    }
    
    public void moveTo(int position) {
        if (position != mCurrentPosition) {
            direction = position - mCurrentPosition;
        }
        mCurrentPosition = position;
        // Only one animation loop runs; a new target redirects it from the current edges.
        removeCallbacks(mAnimator);
        post(mAnimator);
    }
    
    public void setOnStopListener( OnMoveStopListener listener) {
        mStopListener = listener;
    }
    
    public interface OnMoveStopListener {
        public void onStopMove();
    }
}
