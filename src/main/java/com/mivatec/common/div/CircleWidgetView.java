/*
 * Draws a circular progress gauge: a white disc, two phase-shifted sine waves clipped to that disc
 * whose level rises with the progress value, and a gray ring on top. A Runnable re-posted every 50
 * ms advances both wave phases, rebuilds the two paths and invalidates, so the waves move while
 * the view is attached and sized. onAttachedToWindow and onSizeChanged start that loop, and
 * onDetachedFromWindow stops it. waveChangeTo animates mProgress through the "progress" property,
 * and each frame reads the current value through getTopGap. The circles sit in the top-left square
 * whose side is min(width, height).
 */
package com.mivatec.common.div;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import com.mivatec.common.utils.DensityUtil;
import com.mivatec.fclib.R;

public class CircleWidgetView extends CustomView {

    /**
     * mSideLength is the smaller of width and height. Centers use integer halves of it, so a side
     * of 201 puts the center at 100.
     */
    private int mWidth, mHeight, mSideLength;

    /**
     * Frame loop that rebuilds the wave paths, invalidates and reposts itself every
     * WAVE_FRAME_DURATION ms until stopWave removes it.
     */
    private Runnable waveAnimator;
    
    public static final int COLOR_WAVE_NOT_ENOUGH = -677885;
    public static final int COLOR_WAVE_ENOUGH = 1862510833;
    public static final int COLOR_WAVE_VERY_NOT_ENOUGH = -442307;

    /**
     * Current wave color, copied onto wavePaint at the start of every onDraw and changed by
     * waveChangeTo(progress, color).
     */
    private int COLOR_WAVE = COLOR_WAVE_ENOUGH;

    private static final int WAVE_FRAME_DURATION = 50;

    /**
     * Milliseconds for a full 0-to-100 change; getDuration scales it linearly.
     */
    private static final int SINGLE_JOURNEY_DURATION = 2000;

    private static final float X_SPACE = 15;

    /**
     * Phase step in radians per frame; at 50 ms frames that is 1.6 rad per second.
     */
    private static final float WAVE_HZ = 0.08f;

    /**
     * Sine amplitude in px. The curve is also shifted down by this amount, so it spans 0 to 24 px
     * below the level line.
     */
    private static final float WAVE_HEIGHT = 12.0f;

    // 波长为控件宽度的多少倍
    private static final float WAVE_LENGTH_MULTIPLE = 1.5f;

    /**
     * Radians per px along x, set in onSizeChanged from the wavelength.
     */
    private double omega;

    private float mAboveOffset;

    /**
     * The two offsets start apart and both grow by WAVE_HZ each frame (each drops by 2π once past
     * 2π), so the phase gap between the waves stays fixed.
     */
    private float mBelowOffset = 7.2000003f;

    private Paint wavePaint;
    private Paint bgPaint;
    private Paint bgInnerPaint;

    private Paint textPaint;

    /**
     * SRC_IN keeps wave pixels only where the layer already holds the disc.
     */
    private Xfermode srcInMode;

    private Path mAbovePath;
    private Path mBelowPath;

    /**
     * Read by getTopGap as a percentage and written on each animation frame through setProgress.
     */
    private int mProgress;

    private ObjectAnimator mChangeAnimator;
    private int top, left, bottom, right;

    // 是否需要绘制文本
    private boolean needDrawText = true;
    
    public CircleWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waveAnimator = new Runnable() {
            @Override
            public void run() {
                calculatePath();
                invalidate();
                postDelayed(this, WAVE_FRAME_DURATION);
            }
        };

        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        wavePaint.setColor(COLOR_WAVE_ENOUGH);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgPaint.setColor(Color.WHITE);

        bgInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgInnerPaint.setColor(getResources().getColor(R.color.color_common_gray));
        bgInnerPaint.setStyle(Paint.Style.STROKE);
        bgInnerPaint.setStrokeWidth(dp(4.5f));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(Color.BLACK);

        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        mAbovePath = new Path();
        mBelowPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reapplied on every draw so a color passed to waveChangeTo shows on the next frame.
        wavePaint.setColor(COLOR_WAVE);
        // Order matters: the disc first, then the clipped waves over it, then the ring so it stays
        // on top.
        drawBackground(canvas);
        drawProgress(canvas);
        drawCircle(canvas);
    }

    public void startLoading() {
        // waveChangeTo sets needDrawText to true, so the flag is cleared only after it returns.
        waveChangeTo(50);
        needDrawText = false;
    }

    public void finishLoading() {
        needDrawText = true;
    }

    public void drawBackground(Canvas canvas) {
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, bgPaint);
    }

    private void drawText(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(36));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The number is centered horizontally, and its baseline is moved down by half the text
        // height minus the descent so the glyphs sit about the center.
        canvas.drawText("" + mProgress, mSideLength / 2, mSideLength / 2 + getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);
        textPaint.setTextSize(sp(13));
        float xPosition = mSideLength / 2 + getTextWidth(textPaint, "" + mProgress) / 2 + dp(16);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("%", xPosition, mSideLength / 2, textPaint);
    }

    private void drawProgress(Canvas canvas) {
            // Each wave gets its own offscreen layer. The disc drawn first acts as a mask, SRC_IN
            // keeps the wave only inside it, and restoring composites the result onto the canvas.
            int saveCount = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, bgPaint);
            wavePaint.setXfermode(srcInMode);
            drawWave(canvas, wavePaint, 1);
            wavePaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
            
            // The lower wave gets its own layer so it is clipped the same way and stacked over the
            // upper one.
            int saveCount1 = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, bgPaint);
            wavePaint.setXfermode(srcInMode);
            drawWave(canvas, wavePaint, 2);
            wavePaint.setXfermode(null);
            canvas.restoreToCount(saveCount1);
    }

    /**
     * 绘制波
     * 
     * @param canvas
     * @param paint
     * @param index 1->上波纹，2->下波纹
     */
    private void drawWave(Canvas canvas, Paint paint, int index) {
        if (index == 1) {
            canvas.drawPath(mAbovePath, wavePaint);
        } else {
            canvas.drawPath(mBelowPath, wavePaint);
        }
    }

    public void startWave() {
        // Until the first size change mWidth is 0 and omega is unset, so the loop is not started.
        // Removing first keeps a single loop when both attach and resize call this.
        if (mWidth > 0) {
            removeCallbacks(waveAnimator);
            post(waveAnimator);
        }
    }

    public void stopWave() {
        removeCallbacks(waveAnimator);
    }

    private void drawCircle(Canvas canvas) {
        // The ring is inset by 2 dp so most of the 4.5 dp stroke, which is centered on the radius,
        // stays inside the disc edge.
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2 - dp(2), bgInnerPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mSideLength = Math.min(mWidth, mHeight);
        right = mWidth;
        bottom = mHeight;
        top = 0;
        left = 0;

        // The wavelength is 1.5 times the width. For example, a width of 300 gives 450 px and
        // omega of about 0.0140 rad/px, so two-thirds of a cycle spans the view.
        omega = Math.PI * 2 / (mWidth * WAVE_LENGTH_MULTIPLE);
        startWave();
    }

    public void setProgress(int progress) {
        // ObjectAnimator also calls this setter for the "progress" property. It does not
        // invalidate; the frame loop redraws.
        mProgress = progress;
    }

    public int getProgress() {
        return mProgress;
    }

    private float getTopGap() {
        // Level line from the top, e.g. side length 200 and progress 50 gives 94; the sine adds 0 to 24
        // px below it.
        return mSideLength * (100 - mProgress) / 100f - 6;
    }

    private void calculatePath() {
        mAbovePath.reset();
        mBelowPath.reset();

        calcWaveOffset();
        float y;
        float x;

        /** 上波纹 */
        mAbovePath.moveTo(left, bottom);
        // The path starts at bottom-left and runs up the left edge, so the filled area is
        // everything below the sampled curve.
        mAbovePath.lineTo(left, top);
        // Samples every 15 px from left to one step past right so the curve reaches the right
        // edge. A width of 300 gives x = 0, 15, …, 315, which is 22 points.
        for (x = left; x <= right + X_SPACE; x += X_SPACE) {
            y = (float) (WAVE_HEIGHT * Math.sin(omega * x + mAboveOffset) + WAVE_HEIGHT);
            y += getTopGap();
            mAbovePath.lineTo(x, y);
        }
        // Going down the right edge and closing along the bottom turns the curve into a filled
        // shape.
        mAbovePath.lineTo(right, bottom);
        mAbovePath.close();

        /** 下波纹 */
        mBelowPath.moveTo(left, bottom);
        mBelowPath.lineTo(left, top);
        for (x = left; x <= right + X_SPACE; x += X_SPACE) {
            // Same curve as the upper wave but with the lower wave's phase, so phase is the only
            // difference between the two.
            y = (float) (WAVE_HEIGHT * Math.sin(omega * x + mBelowOffset) + WAVE_HEIGHT);
            y += getTopGap();

            mBelowPath.lineTo(x, y);
        }

        mBelowPath.lineTo(right, bottom);
        mBelowPath.close();
    }

    private void calcWaveOffset() {
        // Subtracting 2π − WAVE_HZ both wraps the phase and still advances it by one step. The
        // starting 7.2 becomes about 0.997 on the first frame.
        if (mBelowOffset > Math.PI * 2) {
            mBelowOffset -= Math.PI * 2 - WAVE_HZ;
        } else {
            mBelowOffset += WAVE_HZ;
        }

        if (mAboveOffset > Math.PI * 2) {
            mAboveOffset -= Math.PI * 2 - WAVE_HZ;
        } else {
            mAboveOffset += WAVE_HZ;
        }
    }

    /**
     * 波动到指定位置
     * 
     * @param progress
     */
    public void waveChangeTo(int progress) {
        needDrawText = true;
        // A running change is cancelled so two animators never write progress at once.
        if (mChangeAnimator != null) {
            mChangeAnimator.cancel();
        }
        // The start value is read before mProgress is overwritten two lines below, so the
        // animation runs from the old level.
        mChangeAnimator = ObjectAnimator.ofInt(this, "progress", mProgress, progress);
        // getDuration must run before the assignment below; afterwards the difference would be 0.
        // Going from 20 to 70 lasts 50 * 2000 / 100 = 1000 ms.
        mChangeAnimator.setDuration(getDuration(progress));
        mProgress = progress;
        mChangeAnimator.start();
    }

    /**
     * 获取差值动画持续时间
     * 
     * @param progress
     * @return
     */
    private int getDuration(int progress) {
        // Integer math that works out to 20 ms per percentage point of change.
        return Math.abs(progress - mProgress) * SINGLE_JOURNEY_DURATION / 100;
    }

    public void waveChangeTo(int progress, int color) {
        COLOR_WAVE = color;
        this.invalidate();
        needDrawText = true;
        if (mChangeAnimator != null) {
            mChangeAnimator.cancel();
        }
        // Same steps and ordering as waveChangeTo(int).
        mChangeAnimator = ObjectAnimator.ofInt(this, "progress", mProgress, progress);
        mChangeAnimator.setDuration(getDuration(progress));
        mProgress = progress;
        mChangeAnimator.start();
    }

    private int dp(float dp) {
        return DensityUtil.dip2px(getContext(), dp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startWave();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the posted frame keeps the loop from reposting itself after the view leaves the
        // window.
        stopWave();
    }

}
