/*
 * Draws a circular gauge made of a transparent backing disc, a grey outline ring, a centred
 * percentage text and a blue arc that sweeps counter-clockwise from the top in proportion to
 * mProgress. setCurrAcuResponse turns the response's left and total values into a 0..1 fraction,
 * then either jumps to it or animates to it from 0 with an ObjectAnimator that calls setProgress.
 * While isloading is true, onDraw draws a spinner arc in place of the progress arc; a looping
 * AnimatorSet drives the spinner through setLoadingProgress. doAfterLoadingAnimator lets that loop
 * finish its current cycle, then clears isloading and runs the next step.
 */
package com.ry.zt.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import com.mivatec.common.div.CustomView;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.fclib.R;
import com.mivatec.query.bean.CurrAcuResponse;

import java.text.DecimalFormat;

public class ZTCircleWidgetView4FriendList extends CustomView {

    private CurrAcuResponse mCurrAcuResponse;




    /**
     * Non-final so the two-argument waveChangeTo can recolour the wave; onDraw copies it into
     * wavePaint on every frame.
     */
    private int COLOR_WAVE = 0xFF008DE6;
    /**
     * Chooses between the spinner arc and the progress arc in onDraw, keeps the loading loop
     * restarting, and pins getTopGap to half height; setProgress and the end of a loading cycle
     * clear it.
     */
    private boolean isloading = false;
    /**
     * Callback that runs once the loading loop or a running change animation has ended, or at once
     * if neither is running.
     */
    private interface AnimatorEndListener{
        void onAnimationEnd();
    }
    /**
     * 周期(控件宽度的倍数)
     */
    private static final float WAVE_LENGTH_MULTIPLE = 1.5f;

    /**
     * Sine amplitude in pixels; every wave point lies between getTopGap() and getTopGap() + 2 *
     * WAVE_HEIGHT.
     */
    private static final float WAVE_HEIGHT = 12;

    /**
     * Phase in radians added to each wave on every calcWaveOffset call.
     */
    private static final float WAVE_HZ = 0.08f;

    private static final int WAVE_FRAME_DURATION = 50;

    /**
     * Milliseconds for an animation across the whole 0..1 range; getDuration scales it by the
     * target, so a target of 0.5 takes 1000 ms.
     */
    private static final int SINGLE_JOURNEY_DURATION = 2000;

    private int right,bottom,top,left;

    /**
     * Horizontal spacing in pixels between sampled wave points.
     */
    private static final float X_SPACE = 15;

    private float mAboveOffset;

    /**
     * Starts at 7.2 rad, so the below wave is out of phase with the above wave, which starts at 0.
     */
    private float mBelowOffset = WAVE_HEIGHT * 0.6f;


    /**
     * Diameter of the drawn discs: the smaller of width and height, set in onSizeChanged.
     */
    private int mSideLength;

    private int mWidth;
    private int mHeight;

    /**
     * Filled fraction, 0 for empty and 1 for full; drawRing turns it into a sweep of mProgress *
     * 360 degrees.
     */
    private float mProgress;

    /**
     * Animates "progress" through setProgress; it is cancelled with its listeners removed when
     * loading starts or when the response becomes empty.
     */
    private ObjectAnimator mChangeAnimator;


    /**
     * Angular frequency chosen so that one sine period spans WAVE_LENGTH_MULTIPLE view widths.
     */
    private double omega;

    private Xfermode srcInMode;

    private Path mAbovePath;
    private Path mBelowPath;

    private Paint wavePaint;
    private Paint bgPaint;
    private Paint bgInnerPaint;
    private Paint textPaint;

    /**
     * Bounds for both the progress arc and the spinner arc, inset in onSizeChanged by half the
     * stroke width.
     */
    private RectF mRect = new RectF();

    /**
     * Spinner sweep in degrees, written by the loading animators through setLoadingProgress.
     */
    private int mLoadProgress;

    private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    /**
     * Ring stroke width in pixels; onSizeChanged insets mRect by half of it so the stroke is not
     * cut off at the view edge.
     */
    private int mStrokeWidth = dp(4);
    private int mDefaultRingColor = 0xFFA2A2A2;
    private ObjectAnimator mLoadingAnimatorPositive;
    private ObjectAnimator mLoadingAnimatorPeverse;
    /**
     * Plays the positive animator and then the reverse one; showLoading builds it lazily and
     * restarts it from its end listener while isloading stays true.
     */
    private AnimatorSet mLoadingAnimatorSet;

    private DecimalFormat mDecimalFormat = new DecimalFormat("#.0");

    /**
     * Creates every paint once so onDraw allocates none; the ring paint uses round caps, so the
     * arc ends are rounded.
     */
    public ZTCircleWidgetView4FriendList(Context context, AttributeSet attrs) {
        super(context, attrs);

        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        wavePaint.setColor(COLOR_WAVE);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgPaint.setColor(getResources().getColor(R.color.transparent));

        bgInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgInnerPaint.setColor(mDefaultRingColor);
        bgInnerPaint.setStyle(Paint.Style.STROKE);
        bgInnerPaint.setStrokeWidth(dp(4));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(0xff000000);

        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        mAbovePath = new Path();
        mBelowPath = new Path();

        //环形进度条
        mRingPaint.setColor(Color.parseColor("#008de6"));
        mRingPaint.setStyle(Paint.Style.STROKE);
        // 默认为4
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);

    }
    /**
     * needReload chooses between an animated climb from 0 through waveChangeTo, which first waits
     * for any loading loop or running change to end, and an immediate setProgress. A null response
     * or a zero total cancels any change animation and shows an empty ring. An unlimited response
     * shows a full ring; otherwise the fraction is left over total, so left 3 of total 4 gives
     * 0.75.
     */
    public void setCurrAcuResponse(CurrAcuResponse response, boolean needReload){
        this.mCurrAcuResponse = response;
        if(response == null || response.getTotalAll() == 0){
            cancelChangeAnimator();
            mProgress = 0;
            invalidate();
        }else{
            if(needReload){
                if(mCurrAcuResponse.getIsUnlimited() ==1){
                    waveChangeTo(1);
                }else{
                    waveChangeTo(mCurrAcuResponse.getTotalAll() == 0 ? 0 : (float)(mCurrAcuResponse.getLeftAll() / mCurrAcuResponse.getTotalAll()));
                }
            }else{
                if(mCurrAcuResponse.getIsUnlimited() ==1){
                    setProgress(1);
                }else{
                    setProgress(mCurrAcuResponse.getTotalAll() == 0 ? 0 : (float)(mCurrAcuResponse.getLeftAll() / mCurrAcuResponse.getTotalAll()));
                }

            }
        }


    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Re-applied on every frame because COLOR_WAVE can change between frames.
        wavePaint.setColor(COLOR_WAVE);
        drawBackground(canvas);
        drawCircle(canvas);
        drawText(canvas);

        // The spinner and the progress arc share mRect and mRingPaint, so only one of them is
        // drawn per frame.
        if (isloading){
            showLoadingAmimator(canvas);
        }else{
            drawRing(canvas);
        }
    }

    private void showLoadingAmimator(Canvas canvas){

        // Starts at -90 degrees, the top of the circle; a negative sweep runs counter-clockwise
        // and a positive one runs clockwise.
        canvas.drawArc(mRect, -90, mLoadProgress, false, mRingPaint);
    }

    /**
     * Setter that the "loadingProgress" animators find by name; each new value triggers a redraw.
     */
    public void setLoadingProgress(int loadingProgress){
        mLoadProgress = loadingProgress;
        invalidate();
    }

    /**
     * Listeners are removed before cancel because cancel also fires onAnimationEnd, which would
     * otherwise run a callback installed by doAfterLoadingAnimator.
     */
    private void cancelChangeAnimator(){
        if (mChangeAnimator != null && mChangeAnimator.isRunning()){
            mChangeAnimator.removeAllListeners();
            mChangeAnimator.cancel();
        }
    }

    /**
     * Replacing the running loading set's listeners also drops the restart listener added by
     * showLoading, so the loop stops after its current cycle, then clears isloading and runs
     * endListener. If a change animation is running instead, the callback is chained to its end;
     * with neither running, both steps happen at once. Each call removes the previous listeners,
     * so only the latest pending callback survives.
     */
    private void doAfterLoadingAnimator(final AnimatorEndListener endListener){
        if(mLoadingAnimatorSet != null && mLoadingAnimatorSet.isRunning()){
            mLoadingAnimatorSet.removeAllListeners();
            mLoadingAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isloading = false;
                    endListener.onAnimationEnd();

                }
            });
        }else if(mChangeAnimator != null && mChangeAnimator.isRunning()){
            mChangeAnimator.removeAllListeners();
            mChangeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isloading = false;
                    endListener.onAnimationEnd();
                }
            });
        }else{
            isloading = false;
            endListener.onAnimationEnd();
        }

    }

    /**
     * Repeated calls while already loading do nothing. Any running change animation is stopped so
     * that its setProgress calls cannot clear isloading in the middle of a spin.
     */
    public void showLoading(){
        if (isloading) return;

        isloading = true;
        if (mLoadingAnimatorPositive == null){
            // The sweep grows from 0 to -360, a full circle drawn counter-clockwise from the top.
            mLoadingAnimatorPositive = ObjectAnimator.ofInt(this, "loadingProgress", 0, -360);
        }

        if (mLoadingAnimatorPeverse == null){
            // The sweep shrinks from 360 to 0, a clockwise full circle that empties back to the
            // top.
            mLoadingAnimatorPeverse = ObjectAnimator.ofInt(this, "loadingProgress", 360, 0);
        }

        if (mLoadingAnimatorSet == null){
            mLoadingAnimatorSet = new AnimatorSet();
            mLoadingAnimatorSet.play(mLoadingAnimatorPositive).before(mLoadingAnimatorPeverse);
            // AnimatorSet.setDuration applies to each child, so one full cycle lasts 2000 ms.
            mLoadingAnimatorSet.setDuration(1000);

        }


        if (mChangeAnimator != null && mChangeAnimator.isRunning()){
            mChangeAnimator.removeAllListeners();
            mChangeAnimator.cancel();
        }

        if (mLoadingAnimatorSet.isRunning()){
            mLoadingAnimatorSet.cancel();
        }
        // Clears the listener from an earlier run, and any end callback set by
        // doAfterLoadingAnimator, before the loop listener is added.
        mLoadingAnimatorSet.removeAllListeners();
        mLoadingAnimatorSet.start();
        mLoadingAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Restarts only while loading; stopLoading replaces this listener, so the loop
                // ends at the end of a cycle rather than mid-sweep.
                if (isloading) {
                    mLoadingAnimatorSet.start();
                }
            }
        });

    }

    /**
     * Does not cut the spinner short: the redraw that brings back the progress arc waits for the
     * current cycle to end.
     */
    public void stopLoading(){


        doAfterLoadingAnimator(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd() {
                invalidate();
            }
        });


    }

    private void drawRing(Canvas canvas) {
        // A negative sweep fills the ring counter-clockwise; mProgress 0.25 gives -90 degrees, a
        // quarter turn from the top to the left side.
        float angle = -mProgress * 360f;

        canvas.drawArc(mRect, -90, angle, false, mRingPaint);
    }

    public void drawBackground(Canvas canvas) {
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2,
                bgPaint);

    }

    private void drawText(Canvas canvas){
        // A null response or a non-positive total shows a dash instead of a percentage.
        if(mCurrAcuResponse == null || mCurrAcuResponse.getTotalAll() <= 0){
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(sp(20));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // The baseline sits half the text height below the centre, minus the descent, so the
            // glyphs are centred vertically.
            canvas.drawText("-", mSideLength / 2 ,mSideLength / 2 + getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);
        }else{
            if(mCurrAcuResponse != null){
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(sp(20));
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                if(mCurrAcuResponse.getIsUnlimited() ==1){
                    canvas.drawText("100%", mSideLength / 2, mSideLength / 2 + getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);
                }else{
                    // Rounded to a whole percent: left 2 of total 3 gives 66.67, shown as 67%.
                    canvas.drawText(Math.round(mCurrAcuResponse.getLeftAll() * 100.0 / mCurrAcuResponse.getTotalAll()) + "%", mSideLength / 2, mSideLength / 2 + getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);
                }
            }
        }
    }

    private void drawCircle(Canvas canvas) {
        // Inset by dp(2), half of the dp(4) stroke, so the outline stays inside the view.
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2 -  dp(2),
                bgInnerPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

            // Half the stroke width: with an 8 px stroke in a 200 x 200 view, mRect becomes (4, 4,
            // 196, 196).
            final int offset = mStrokeWidth >> 1;
            mRect.set(offset, offset, w - offset, h - offset);


        mWidth = w;
        mHeight = h;
        mSideLength = Math.min(mWidth, mHeight);

        right = this.mWidth;
        bottom = this.mHeight;
        top = 0;
        left = 0;
        // For a view 200 px wide, one period is 300 px, so about two thirds of a wave is visible.
        omega = Math.PI * 2 / (WAVE_LENGTH_MULTIPLE * mWidth);
    }

    /**
     * Also the target of the "progress" change animator, so every animation frame clears isloading
     * too.
     */
    public void setProgress(float progress){
        isloading = false;
        mProgress = progress;
        invalidate();
    }

    public float getProgress(){
        return mProgress;
    }

    private float getTopGap(){
        // While loading, the level is held at half height whatever mProgress is.
        float totalProgress = isloading? 0.5f :mProgress;
        // Water line y measured from the top, raised by half the amplitude: a height of 200 and a
        // progress of 0.75 give 50 - 6 = 44.
        return (1 - totalProgress) * mHeight - WAVE_HEIGHT / 2;
    }

    /**
     * Builds each wave as a closed polygon: up the left edge to the top, along the sine from the
     * left edge to one step past the right edge, then down to the bottom-right corner, so the fill
     * lies below the curve. The two paths differ only in phase.
     */
    private void calculatePath(){

        mAbovePath.reset();
        mBelowPath.reset();

        calcWaveOffset();


        mAbovePath.moveTo(left, bottom);
        mAbovePath.lineTo(left, top);



        // Stepping to right + X_SPACE makes the last segment reach past the right edge.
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


        // Once past 2*pi the phase wraps and still advances by one step: 6.30 becomes 6.30 - (2*pi
        // - 0.08), about 0.097, the same as 6.38 - 2*pi.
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
     * Runs only after any loading cycle or running change has ended; the new animator always
     * starts at 0, so each change refills the ring from empty.
     */
    private void waveChangeTo(final float progress){

        doAfterLoadingAnimator(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd() {
                if(mChangeAnimator != null){
                    mChangeAnimator.cancel();
                }

                mChangeAnimator = ObjectAnimator.ofFloat(ZTCircleWidgetView4FriendList.this, "progress", 0, progress);
                mChangeAnimator.setDuration(getDuration(progress));
                mChangeAnimator.start();
            }
        });


    }

    private int getDuration(float progress){
        // Proportional to the target, with a 1 ms floor so a target of 0 still gets a valid
        // duration; 0.75 gives 1500 ms.
        return Math.max((int)(Math.abs(progress - 0) * SINGLE_JOURNEY_DURATION), 1);
    }

    private void waveChangeTo(float progress, int color){
        // onDraw copies COLOR_WAVE into wavePaint on the next frame.
        COLOR_WAVE = color;
        invalidate();

        waveChangeTo(progress);
    }

    private int dp(float dp){
        return DensityUtil.dip2px(getContext(), dp);
    }

    public boolean isloading() {
        return isloading;
    }

    /**
     * Drops the response and shows an empty, idle ring; a running loading set is left to end by
     * itself, and its loop listener then sees isloading false and stops.
     */
    public void resetView(){
        mCurrAcuResponse = null;
        isloading = false;
        cancelChangeAnimator();
        setProgress(0);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the spinner stop after its current cycle instead of looping while the view is
        // detached.
        stopLoading();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
