/*
 * Draws a tab button that plays a reveal ripple when selected. The ripple is a white cover drawn
 * over the normal button, with a transparent hole that grows from the last release point to the
 * farthest corner. onTouchEvent records the release point and calls performClick.
 * setSelected(true) computes the end radius and posts mRadiusAnimator, which enlarges
 * mCurrentRadius on each tick and invalidates so onDraw repaints the cover. The isAnimating flag
 * is shared by the runnable, onDraw and onTouchEvent, so a tap during a ripple does not click
 * again.
 */
package com.mivatec.common.div;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.R;

public class MaterialTabButton extends Button {
    private Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Xfermode clearMode;
    private float mCenterX;
    private float mCenterY;
    private float mEndRadius;
    /**
     * Radius of the transparent hole; it grows toward mEndRadius in 25-pixel steps and goes back
     * to 0 when the ripple ends or deSelected runs.
     */
    private float mCurrentRadius;
    private int mViewWidth;
    private int mViewHeight;
    private boolean isAnimating;
    private boolean hasCanceled;
    private Region mRegion;

    public MaterialTabButton(final Context context) {
        super(context);
        init();
    }

    public MaterialTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialTabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMaskPaint.setColor(getResources().getColor(R.color.common_color_white));
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        FunctionUtil.setThemeColor(getContext(), this);
        setTextSize(14);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // Integer division happens before the float store, so a width of 201 gives a center of
        // 100, not 100.5.
        mCenterX = w / 2;
        mCenterY = h / 2;
        mRegion = new Region(0, 0, mViewWidth, mViewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isAnimating) {
            // An offscreen layer lets the CLEAR circle erase only the white cover just drawn, not
            // the text and background from super.onDraw; restoreToCount then composites the holed
            // cover over them.
            int save = canvas.saveLayer(0, 0, mViewWidth, mViewHeight, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawColor(getResources().getColor(R.color.common_color_white));
            mClearPaint.setXfermode(clearMode);
            canvas.drawCircle(mCenterX, mCenterY, mCurrentRadius, mClearPaint);
            mClearPaint.setXfermode(null);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                boolean isInBound = mRegion.contains((int) event.getX(), (int) event.getY());
                if (!isInBound) {
                    hasCanceled = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!hasCanceled) {
                    // A coordinate at or beyond an edge falls back to the center: on a 200-wide
                    // view an x of -5 or 200 gives 100, while an x of 60 stays 60.
                    mCenterX = event.getX() <= 0 || event.getX() >= mViewWidth ? mViewWidth / 2 : event.getX();
                    mCenterY = event.getY() <= 0 || event.getY() >= mViewHeight ? mViewHeight / 2 : event.getY();
                    if (!isAnimating) {
                        setSelected(false);
                        performClick();
                    }
                }
                hasCanceled = false;
                break;
        }
        // Every other action, ACTION_DOWN included, is consumed so the view keeps receiving the
        // rest of the gesture.
        return true;
    }


    private void calcMaxRadius(float x, float y) {
        // Distance to the farthest corner, so the hole finally uncovers the whole view: for
        // 200x100 and a point (50, 30), max(150, 50)=150 and max(30, 70)=70 give sqrt(22500 +
        // 4900) ≈ 165.5.
        mEndRadius = (float) Math.sqrt(squre(Math.max(mViewWidth - x, x)) + squre(Math.max(y, mViewHeight - y)));
    }

    private void startRipple() {
        removeCallbacks(mRadiusAnimator);
        post(mRadiusAnimator);
    }


    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            calcMaxRadius(mCenterX, mCenterY);
            startRipple();
        }
        setTextColor(getResources().getColor(R.color.common_color_white));
    }

    private Runnable mRadiusAnimator = new Runnable() {
        @Override
        public void run() {
            // With an end of 165.5 the radius runs 25, 50, ... 150, then is capped at 165.5. The
            // next tick finds it equal, clears isAnimating and resets it to 0, so onDraw stops
            // drawing the cover.
            isAnimating = mCurrentRadius < mEndRadius;
            if (isAnimating) {
                mCurrentRadius = Math.min(mEndRadius, mCurrentRadius + 25);
                invalidate();
                postDelayed(this, 20);
            } else {
                mCurrentRadius = 0;
                invalidate();
            }
        }
    };


    public void deSelected() {
        mCurrentRadius = 0;
        setTextColor(getResources().getColor(R.color.mypkg_text_color_title));
    }

    private double squre(double r) {
        return r * r;
    }
}
