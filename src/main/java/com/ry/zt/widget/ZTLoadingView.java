/*
 * Draws a circular loading indicator: two phase-shifted sine waves clipped to a white disc and
 * filled up to a level given by mProgress in percent, a grey outline, and a blue dot that moves
 * around the edge on every frame. Once the view has a size, a self-reposting Runnable recomputes
 * both wave paths and invalidates, so the waves and the dot keep moving until the view is
 * detached. waveChangeTo animates the level through setProgress, and the redraws from that
 * runnable show each new level.
 */
package com.ry.zt.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import com.mivatec.common.div.CustomView;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.fclib.R;

public class ZTLoadingView extends CustomView {

    /**
     * Non-final so waveChangeTo(int, int) can swap in one of the public colours below; onDraw
     * copies it into wavePaint on every frame.
     */
    private int COLOR_WAVE = 0x6F03A8F1;
    public static final int COLOR_WAVE_ENOUGH = 0x6F03A8F1;
    public static final int COLOR_WAVE_VERY_NOT_ENOUGH = 0xFFF9403D;
    public static final int COLOR_WAVE_NOT_ENOUGH = 0xFFF5A803;
    /**
     * 周期(控件宽度的倍数)
     */
    private static final float WAVE_LENGTH_MULTIPLE = 1.5f;

    private static final float WAVE_HEIGHT = 12;

    private static final float WAVE_HZ = 0.08f;

    /**
     * Delay in ms between the wave frames that waveAnimator posts.
     */
    private static final int WAVE_FRAME_DURATION = 1;

    private static final int SINGLE_JOURNEY_DURATION = 2000;

    private int right,bottom,top,left;

    private static final float X_SPACE = 15;

    private float mAboveOffset;

    private float mBelowOffset = WAVE_HEIGHT * 0.6f;

    private int mSideLength;

    private int mWidth;
    private int mHeight;

    /**
     * Fill level in percent, from 0 to 100; it starts half full.
     */
    private int mProgress = 50;

    private ObjectAnimator mChangeAnimator;
    private boolean needDrawText = true;

    private double omega;

    private Xfermode srcInMode;

    private Path mAbovePath;
    private Path mBelowPath;

    private Paint wavePaint;
    private Paint bgPaint;
    private Paint bgInnerPaint;
    private Paint textPaint;
    private Paint filledCirclePaint;
    /**
     * Angle of the orbiting dot in radians, advanced on each onDraw.
     */
    private float degree = 0;


    public ZTLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        wavePaint.setColor(COLOR_WAVE);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgPaint.setColor(0xffffffff);

        bgInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgInnerPaint.setColor(getResources().getColor(R.color.color_common_gray));
        bgInnerPaint.setStyle(Paint.Style.STROKE);
        bgInnerPaint.setStrokeWidth(dp(1));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(0xff000000);

        // Fill paint for the orbiting dot.
        filledCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        filledCirclePaint.setColor(getResources().getColor(R.color.color_common_blue));
        filledCirclePaint.setStyle(Paint.Style.FILL);
        filledCirclePaint.setAntiAlias(true);
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        mAbovePath = new Path();
        mBelowPath = new Path();

    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        wavePaint.setColor(COLOR_WAVE);
        drawProgress(canvas);
        drawCircle(canvas);

        // Math.sin and Math.cos take radians, so each frame advances the dot by 0.1 rad. The
        // angle wraps after one full turn.
        degree += 0.1f;
        if (degree > 2 * Math.PI){
            degree -= 2 * Math.PI;
        }
        // The dot orbits on radius mSideLength/2 around (mSideLength/2, mSideLength/2). At degree 0
        // it sits at the bottom centre.
        float x = (float)(mSideLength * Math.sin(degree) / 2 + mSideLength / 2.0);
        float y = (float)(mSideLength * Math.cos(degree) / 2 + mSideLength / 2.0);
        canvas.drawCircle(x, y, dp(4), filledCirclePaint);
    }

    /**
     * waveChangeTo sets needDrawText to true, so it is cleared after that call.
     */
    public void startLoading(){

        waveChangeTo(50);
        needDrawText = false;
    }
    public void finishLoading(){
        needDrawText = true;
    }

    public void drawBackground(Canvas canvas) {
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2,
                bgPaint);
    }

    private void drawProgress(Canvas canvas) {
        // Each wave is drawn in its own offscreen layer: the white disc goes down first, then the
        // wave with SRC_IN, so the wave keeps only the pixels that lie on the disc and its
        // rectangular polygon is cut to a circle. restoreToCount composites the layer back onto
        // the canvas.
        int count = canvas.saveLayer(0, 0, mWidth, mHeight, null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        //先画底圆
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2,
                bgPaint);
        wavePaint.setXfermode(srcInMode);

        drawWave(canvas, wavePaint, 1);
        // The mode is cleared so the paint draws normally next time.
        wavePaint.setXfermode(null);

        canvas.restoreToCount(count);


        count = canvas.saveLayer(0, 0, mWidth, mHeight, null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        //先画底圆
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2,
                bgPaint);
        wavePaint.setXfermode(srcInMode);

        drawWave(canvas, wavePaint,2);
        wavePaint.setXfermode(null);

        canvas.restoreToCount(count);
    }

    private void drawWave(Canvas canvas, Paint paint, int waveIndex){
        if (waveIndex == 1){
            canvas.drawPath(mAbovePath, wavePaint);
        }else{
            canvas.drawPath(mBelowPath, wavePaint);
        }
    }

    public void startWave(){
        // Waits until onSizeChanged has set a width, because omega and the paths depend on it;
        // removing the callback first keeps the frame loop to a single chain.
        if (mWidth > 0) {
            removeCallbacks(waveAnimator);
            post(waveAnimator);
        }

    }

    public void stopWave(){
        removeCallbacks(waveAnimator);
    }

    private Runnable waveAnimator = new Runnable() {
        @Override
        public void run() {
            calculatePath();
            invalidate();
            // Reposting itself keeps the loop running until stopWave removes it.
            ZTLoadingView.this.postDelayed(this, WAVE_FRAME_DURATION);
        }
    };

    private void drawCircle(Canvas canvas) {
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2,
                bgInnerPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mSideLength = Math.min(mWidth, mHeight);

        right = this.mWidth;
        bottom = this.mHeight;
        top = 0;
        left = 0;
        // For a view 200 px wide, one period is 300 px.
        omega = Math.PI * 2 / (WAVE_LENGTH_MULTIPLE * mWidth);
        // Starts the wave loop as soon as the size is known.
        startWave();
    }

    /**
     * Called by the change animator; redraws come from the wave loop, not from here.
     */
    public void setProgress(int progress){
        mProgress = progress;
    }

    public int getProgress(){
        return mProgress;
    }

    private float getTopGap(){
        // Water line y measured from the top: a height of 200 and a progress of 50 give 100 - 6 =
        // 94.
        return (100f - mProgress) * mHeight / 100f - WAVE_HEIGHT / 2;
    }

    /**
     * Builds each wave as a closed polygon: up the left edge, along the sampled sine to one step
     * past the right edge, then down to the bottom-right corner, so the fill covers everything
     * below the curve.
     */
    private void calculatePath(){

        mAbovePath.reset();
        mBelowPath.reset();

        calcWaveOffset();


        mAbovePath.moveTo(left, bottom);
        mAbovePath.lineTo(left, top);

        // y = a * sin(ωx + φ) + a + 水位偏移
        for (float x = left; x <= right + X_SPACE; x += X_SPACE){
            float y = (float)( WAVE_HEIGHT * Math.sin(omega * x + mAboveOffset) + WAVE_HEIGHT) + getTopGap();
            mAbovePath.lineTo(x, y);
        }

        mAbovePath.lineTo(right, bottom);
        mAbovePath.close();


        mBelowPath.moveTo(left, bottom);
        mBelowPath.lineTo(left, top);

        for (float x = left; x <= right + X_SPACE; x += X_SPACE){
            float y = (float)( WAVE_HEIGHT * Math.sin(omega * x + mBelowOffset) + WAVE_HEIGHT ) + getTopGap();

            mBelowPath.lineTo(x, y);
        }
        mBelowPath.lineTo(right, bottom);
        mBelowPath.close();




    }

    private void calcWaveOffset(){


        // Past 2*pi the phase wraps and still advances by one step, so 6.30 becomes about 0.097.
        if (mBelowOffset > Math.PI * 2){
            mBelowOffset -= Math.PI * 2 - WAVE_HZ;
        }else{
            mBelowOffset += WAVE_HZ;
        }




        if (mAboveOffset > Math.PI * 2){
            mAboveOffset -= Math.PI * 2 - WAVE_HZ;
        }else{
            mAboveOffset += WAVE_HZ;
        }
    }

    /**
     * Animates from the current level. The duration must be computed before mProgress is
     * overwritten, or it would always be 0. Because mProgress takes the target at once, a second
     * call made before the first finishes starts from this target. For example, going from 50 to
     * 80 takes 30 * 2000 / 100 = 600 ms.
     */
    public void waveChangeTo(int progress){
        needDrawText = true;
        if(mChangeAnimator != null){
            mChangeAnimator.cancel();
        }

        mChangeAnimator = ObjectAnimator.ofInt(this, "progress", mProgress, progress);
        mChangeAnimator.setDuration(getDuration(progress));
        mProgress = progress;
        mChangeAnimator.start();
    }

    private int getDuration(int progress){
        // Integer arithmetic: a change of 30 points gives 600 ms, and equal values give 0.
        return Math.abs(progress - mProgress) * SINGLE_JOURNEY_DURATION / 100;
    }

    /**
     * Same as the one-argument form, plus a new wave colour that the next frame picks up.
     */
    public void waveChangeTo(int progress, int color){
        COLOR_WAVE = color;
        invalidate();
        needDrawText = true;
        if(mChangeAnimator != null){
            mChangeAnimator.cancel();

        }

        mChangeAnimator = ObjectAnimator.ofInt(this, "progress", mProgress, progress);
        mChangeAnimator.setDuration(getDuration(progress));
        mProgress = progress;
        mChangeAnimator.start();
    }

    private int dp(float dp){
        return DensityUtil.dip2px(getContext(), dp);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending frame so the loop stops while the view is detached.
        stopWave();
    }
}
