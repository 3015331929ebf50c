/*
 * Renders a circular gauge for one followed contact's remaining data. A clipped, animated
 * sine-wave fill rises with the ratio leftAll / totalAll, a progress arc runs around the rim, and
 * centred text shows the figures. setCurrAcuResponse supplies the data and either sets mProgress
 * directly or animates it through the "progress" property. Animated changes wait until any running
 * loading or change animation ends, via doAfterLoadingAnimator. Separately, a self-reposting
 * Runnable recalculates the two wave paths every 50ms and invalidates, so onDraw only paints the
 * current paths. The isloading flag is shared by both flows: while it is set, the rim shows a
 * spinning arc and the water sits at half height.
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
import android.graphics.Paint.FontMetrics;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import com.mivatec.common.div.CustomView;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.FlowCenterMgr.FlowSize;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.zt.query4others.bean.FriendInfo;

import java.text.DecimalFormat;

/**
 * 圆环控制类:用于绘制关注TA时的圆环进度条，进度随着剩余流量多少动态变动，支持loading状态
 */
public class ZTCircleWidgetView4Friend extends CustomView {

    /**
     * This is the time for a full 0 to 1 change; getDuration scales it linearly by the target
     * progress.
     */
    private static final int SINGLE_JOURNEY_DURATION = 2000;// 水波到满水高度的时间
    private static final int WAVE_FRAME_DURATION = 50; //每帧间隔(毫秒)

    /**
     * This is an instance field read from resources at construction. waveChangeTo(progress, color)
     * can overwrite it, and onDraw reapplies it each frame.
     */
    private int COLOR_WAVE = getResources().getColor(R.color.homepage_wave_blue);

    /**
     * Sets the wave amplitude in px. The y offset WAVE_HEIGHT + WAVE_HEIGHT * sin(...) ranges over
     * 0 to 24, so the crest never rises above getTopGap().
     */
    private static final float WAVE_HEIGHT = 12f;
    private static final float WAVE_LENGTH_MULTIPLE = 1.5f;
    private static final float X_SPACE = 15f;
    private static final float WAVE_HZ = 0.08f;
    /**
     * The two waves start at different phases and advance at the same rate, so they stay visibly
     * out of step.
     */
    private float mBelowOffset = 7.2000003f;
    private float mAboveOffset = 0;
    private Path mAbovePath;
    private Path mBelowPath;
    private Xfermode srcInMode;
    private Paint wavePaint;
    private Paint bgPaint;
    private Paint textPaint;
    private Paint bgInnerPaint;

    /**
     * Holds the fill fraction in the range 0 to 1. The change animator also writes it by
     * reflection through setProgress(float).
     */
    private float mProgress;
    private ObjectAnimator mChangeAnimator;

    // 水波纹需要动画处理，此处使用handler驱动
    private Runnable waveAnimator = new Runnable() {

        @Override
        public void run() {
            // Recalculates the paths, then invalidates. The Runnable then reschedules itself, so
            // the loop runs until removeCallbacks is called in stopWave or startWave.
            calculatePath();
            invalidate();
            postDelayed(this, WAVE_FRAME_DURATION);
        }
    };

    /**
     * Set in onSizeChanged to 2π / (width * 1.5), so one sine period spans 1.5 view widths. For
     * example, a width of 300 gives a 450px period.
     */
    private double omega; // 角速度，如果WAVE_LENGTH_MULTIPLE=1f则正好一个完整周期的正弦波形
    private int mWidth;
    private int mHeight;

    // 绘制圆环
    private RectF mRect = new RectF();
    private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private int mSideLength;
    private int mStrokeWidth = dp(4);
    private int mDefaultRingColor=0xc8ffffff;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private boolean isloading=false;
    private AnimatorSet mLoadingAnimatorSet;
    private ObjectAnimator mLoadingAnimatorPositive;
    private ObjectAnimator mLoadingAnimatorPeverse;
    /**
     * Holds the sweep angle in degrees for the loading arc. The loading animators write it through
     * setLoadingProgress.
     */
    private int mLoadProgress;
    private DecimalFormat mDecimalFormat = new DecimalFormat("#.0");

    private CurrAcuResponse mCurrAcuResponse;
    
    /**
     * 初始化画笔
     * 
     * @param context
     */
    public ZTCircleWidgetView4Friend(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        wavePaint.setColor(COLOR_WAVE);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgPaint.setColor(getResources().getColor(R.color.transparent));

        bgInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgInnerPaint.setColor(getResources().getColor(R.color.homepage_wave_circle));
        bgInnerPaint.setStyle(Paint.Style.STROKE);// 设置空心
        bgInnerPaint.setStrokeWidth(dp(4)); // 设置边框粗细

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(Color.WHITE);

        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        mAbovePath = new Path();
        mBelowPath = new Path();

        // 初始化绘制圆环的画笔
        mRingPaint.setColor(mDefaultRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        // Round为圆角，Square为方形
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
    }
    
    public void setCurrAcuResponse(CurrAcuResponse data,boolean isAnim){
        this.mCurrAcuResponse=data;
        // With no data or a zero total, any change animation is cancelled without its listeners
        // firing, the level is zeroed, and loading is ended.
        if(data==null||data.getTotalAll()==0){
            if(mChangeAnimator!=null&&mChangeAnimator.isRunning()){
                mChangeAnimator.removeAllListeners();
                mChangeAnimator.cancel();
            }
            mProgress = 0;
            stopLoading();
            return;
        }
        if(isAnim){
            // The animated path goes through waveChangeTo, which starts from 0 only after any
            // loading or change animation has finished.
            waveChangeTo(mCurrAcuResponse.getTotalAll()!=0?(float)(mCurrAcuResponse.getLeftAll()/mCurrAcuResponse.getTotalAll()):0);
        }else{
            setProgress(mCurrAcuResponse.getTotalAll()!=0?(float)(mCurrAcuResponse.getLeftAll()/mCurrAcuResponse.getTotalAll()):0);
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reapplied every frame because COLOR_WAVE can change after construction.
        wavePaint.setColor(COLOR_WAVE);
        drawBackground(canvas);
        drawCircle(canvas);
        drawProgress(canvas);
        drawText(canvas);
        // While loading, the spinning arc replaces the progress ring rather than drawing on top of
        // it.
        if(isloading){
            showLoadingAmimator(canvas);
        }else{
            drawRing(canvas);
        }
    }
    
    /**
     * 显示圆环的loading
     */
    private void showLoadingAmimator(Canvas canvas){
        // Starts at 12 o'clock (-90°) and sweeps by mLoadProgress; a negative value sweeps
        // counter-clockwise.
        canvas.drawArc(mRect,-90, mLoadProgress, false, mRingPaint);
    }
    
    /**
     * 设置弧度
     */
    public void setLoadingProgress(int loadProgress){
        // ObjectAnimator finds this setter by the property name "loadingProgress", so renaming it
        // breaks the loading animation.
        mLoadProgress= loadProgress;
        invalidate();
    }
    
    /**
     * loading动画执行后操作
     */
    private interface AnimatorEndListener{
        void onAnimationEnd();
    }
    
    /**
     * loading动画执行后操作
     */
    private void doAfterLoadingAnimator(final AnimatorEndListener animatorEndListeners){
        // The loading set's listeners are replaced, which also removes the restart listener added
        // in showLoading. The set therefore finishes its current cycle, clears isloading and then
        // runs the callback.
        if(mLoadingAnimatorSet!=null&&mLoadingAnimatorSet.isRunning()){
            mLoadingAnimatorSet.removeAllListeners();
            mLoadingAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isloading=false;
                    animatorEndListeners.onAnimationEnd();
                }
            });
        }else if(mChangeAnimator!=null&&mChangeAnimator.isRunning()){
            mChangeAnimator.removeAllListeners();
            mChangeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isloading=false;
                    animatorEndListeners.onAnimationEnd();
                }
            });
        }else{
            // When nothing is animating, the callback runs immediately on the caller's thread.
            isloading=false;
            animatorEndListeners.onAnimationEnd();
        }
    }
    
    /**
     * 显示loading的动画
     */
    public void showLoading(){
        if(isloading) //正在加载中，不需要启动
            return;
        isloading=true;
        if(mLoadingAnimatorPositive==null){
            // The first step sweeps from 0 to -360 (counter-clockwise fill) and the second from
            // 360 to 0 (unwind). The set plays them in sequence.
            mLoadingAnimatorPositive=ObjectAnimator.ofInt(this, "loadingProgress", 0,-360);
        }
        if(mLoadingAnimatorPeverse==null){
            mLoadingAnimatorPeverse=ObjectAnimator.ofInt(this, "loadingProgress", 360,0);
        }
        if(mLoadingAnimatorSet==null){
            mLoadingAnimatorSet=new AnimatorSet();
            mLoadingAnimatorSet.play(mLoadingAnimatorPositive).before(mLoadingAnimatorPeverse);
            // AnimatorSet.setDuration applies to each child, so one full cycle lasts about 2
            // seconds.
            mLoadingAnimatorSet.setDuration(1000);
        }
        // Listeners are removed before cancel so that a callback queued by doAfterLoadingAnimator
        // does not run when the change animation is interrupted.
        if(mChangeAnimator!=null&&mChangeAnimator.isRunning()){
            mChangeAnimator.removeAllListeners();
            mChangeAnimator.cancel();
        }
        if(mLoadingAnimatorSet.isRunning()){//正在播放分为两步的loading动画
            mLoadingAnimatorSet.cancel();
        }
        mLoadingAnimatorSet.removeAllListeners();
        mLoadingAnimatorSet.start();
        // Restarts the set at each end while isloading is still true, which gives a continuous
        // spin until stopLoading or setProgress clears the flag.
        mLoadingAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(isloading){
                    mLoadingAnimatorSet.start();
                }
            }
        });
    }
    
    public void stopLoading(){
        doAfterLoadingAnimator(new AnimatorEndListener(){
            @Override
            public void onAnimationEnd() {
                invalidate();
            }
        });
    }
    
    /**
     * 绘制圆环
     */
    private void drawRing(Canvas canvas) {
        // The negative sweep runs counter-clockwise from the top. For example, progress 0.25 gives
        // -90°, a quarter arc toward the left.
        float angle = -mProgress * 360;
        canvas.drawArc(mRect, -90, angle, false, mRingPaint);
    }
    
    /**
     * 绘制圆形背景
     */
    public void drawBackground(Canvas canvas) {
        // Draws the full-size disc with bgPaint, whose colour comes from R.color.transparent.
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, bgPaint);
    }
    
    private void drawText(Canvas canvas){
        // Without data, only the centred prompt is drawn, and the method returns before reading
        // friendInfo.
        if(mCurrAcuResponse==null){
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(sp(16));
            FontMetrics fmInner = textPaint.getFontMetrics();
            canvas.drawText("关注TA的流量", mSideLength / 2,
                    mSideLength / 2 + getTextHeight(textPaint) / 2 - fmInner.descent, textPaint); 
            return;
        }
        FriendInfo friendInfo = mCurrAcuResponse.getFriendInfo();
        // A friend with no fcasId gets the same prompt as when there is no data.
        if(friendInfo==null||FunctionUtil.isEmpty(friendInfo.getFcasId())){
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(sp(16));
            FontMetrics fmInner = textPaint.getFontMetrics();
            canvas.drawText("关注TA的流量", mSideLength / 2,
                    mSideLength / 2 + getTextHeight(textPaint) / 2 - fmInner.descent, textPaint); 
            return;
        }
        // Formats leftAll into a size and unit; the unit is reused in the label line below.
        FlowSize flowSize= FlowCenterMgr.formatFlowSize(mCurrAcuResponse.getLeftAll());
        String text;
        // 绘制剩余流量
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(20));
        FontMetrics fmInner = textPaint.getFontMetrics();
        // An unlimited plan (flag 1) shows its message instead of a size. A zero total shows "-".
        if(mCurrAcuResponse.getIsUnlimited()==1){
            text=""+mCurrAcuResponse.getUnlimitedMsg();
            canvas.drawText(text, mSideLength / 2, mSideLength / 2
                    + getTextHeight(textPaint) - fmInner.descent, textPaint);
        }else{
            text=""+(mCurrAcuResponse.getTotalAll()==0?"-":flowSize.size);
            canvas.drawText(text, mSideLength / 2, mSideLength / 2
                    + getTextHeight(textPaint) - fmInner.descent, textPaint);
        }
        
        // 绘制剩余流量及单位
        fmInner = textPaint.getFontMetrics();
        textPaint.setTextSize(sp(10));
        text = "剩余流量("+flowSize.unit+")";
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, mSideLength / 2,
                mSideLength / 2 + sp(20) - sp(4)-getTextHeight(textPaint) - fmInner.descent, textPaint);
        
        fmInner = textPaint.getFontMetrics();
        textPaint.setTextSize(sp(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // When the nickname's word count exceeds 12, the mobile number is shown instead of the
        // nickname.
        text=""+(FunctionUtil.getWordCount(friendInfo.getFnickName())>12?friendInfo.getFmobile():friendInfo.getFnickName());
        canvas.drawText(text, mSideLength / 2, mSideLength / 2
                + sp(10) - sp(8)-getTextHeight(textPaint) - fmInner.descent, textPaint);
    }

    /**
     * Each wave gets its own offscreen layer, clipped to that wave's path, so the disc is painted
     * only below the wave; SRC_IN then keeps the wave inside the circle. The Xfermode is reset
     * after each pass because wavePaint also paints the disc.
     */
    private void drawProgress(Canvas canvas) {
        //获取Canvas.saveLayer()后的layer id
        int sc = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.clipPath(mAbovePath);

        // 绘制圆形用来挖圆形的空缺
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, wavePaint);
        //设置Mode，只保留水波与圆形相交的部分
        wavePaint.setXfermode(srcInMode);
        //在其上方绘制水波
        drawWave(canvas, wavePaint, 1);
        //清除Xfermod模式，否则会应用在其它绘制中
        wavePaint.setXfermode(null);
        //释放Canvas.saveLayer()生成的layer
        canvas.restoreToCount(sc);

        // Second pass for the lower wave, identical except that it clips to mBelowPath, so the two
        // translucent fills overlap.
        sc = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.clipPath(mBelowPath);

        // 绘制圆形用来挖圆形的空缺
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, wavePaint);
        //设置Mode，只保留水波与圆形相交的部分
        wavePaint.setXfermode(srcInMode);
        //在其上方绘制水波
        drawWave(canvas, wavePaint, 2);
        wavePaint.setXfermode(null);
        canvas.restoreToCount(sc);
    }

    /**
     * 绘制水波路径，1为上方水波，其它为下方水波
     * @param canvas
     * @param paint
     */
    private void drawWave(Canvas canvas, Paint paint, int i) {
        // 1 selects the upper wave path and any other value selects the lower one.
        if (i == 1) {
            canvas.drawPath(mAbovePath, wavePaint);
        } else {
            canvas.drawPath(mBelowPath, wavePaint);
        }
    }

    /**
     * 开始水波动画
     */
    public void startWave() {
        // Waits for a measured width, because omega and the path bounds come from onSizeChanged,
        // which calls this again once sized.
        if (mWidth > 0) {
            // Removing pending callbacks first prevents a second loop that would double the frame
            // rate and phase speed.
            removeCallbacks(waveAnimator);
            post(waveAnimator);
        }
    }

    public void stopWave() {
        removeCallbacks(waveAnimator);
    }

    private void drawCircle(Canvas canvas) {
        // 绘制中心小圆
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2 - dp(2), bgInnerPaint);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // 圆环的paddingLeft和paddingRight
        int padding = mStrokeWidth >> 1;
        // 设置弧形的大小
        mRect.set(padding, padding, xNew - padding, yNew - padding);

        mWidth = xNew;
        mHeight = yNew;
        // The circles use the shorter side so they fit inside a non-square view.
        mSideLength = Math.min(xNew, yNew);

        right = xNew;
        bottom = yNew;
        top = 0;
        left = 0;

        omega = 2 * Math.PI / (xNew * WAVE_LENGTH_MULTIPLE);
        startWave();
    }

    /**
     * 设置进度,范围<0-1f>
     */
    public void setProgress(float f) {
        // Clearing isloading here stops the loading arc from being drawn immediately, without
        // going through stopLoading.
        isloading=false;
        mProgress = f;
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }


    /**
     * 水波顶部到控件顶部的距离，加载中或无数据时取一半进度
     */
    private float getTopGap() {
        // Gives the wave's top line in px. For example, height 200 and progress 0.75 give 0.25 *
        // 200 - 6 = 44. While loading, with no data or with a zero total, 0.5 is used instead,
        // giving 94.
        return (1 - (isloading||mCurrAcuResponse==null||mCurrAcuResponse.getTotalAll()==0?0.5f:mProgress)) * mHeight - 6;
    }

    /**
     * 通过sin函数计算两条水波的路径
     */
    private void calculatePath() {
        mAbovePath.reset();
        mBelowPath.reset();
        // Advances both phases once per frame, so each call moves the waves by WAVE_HZ radians.
        calcWaveOffset();

        mAbovePath.moveTo(left, bottom);
        mAbovePath.lineTo(left, top);
        float endX = right + X_SPACE;
        float y;
        // Sampling continues one step past the right edge so the wave reaches the edge without a
        // gap.
        for (float x = left; x <= endX; x += X_SPACE) {
            y = getTopGap() + (float) (WAVE_HEIGHT + WAVE_HEIGHT * Math.sin(omega * x + mAboveOffset));
            mAbovePath.lineTo(x, y);
        }

        // Dropping to the bottom-right and closing encloses the region under the wave, which
        // drawProgress uses both as a clip and as a fill.
        mAbovePath.lineTo(right, bottom);
        mAbovePath.close();

        mBelowPath.moveTo(left, bottom);
        mBelowPath.lineTo(left, top);

        for (float x = left; x <= endX; x += X_SPACE) {
            y = getTopGap() + (float) (WAVE_HEIGHT + WAVE_HEIGHT * Math.sin(omega * x + mBelowOffset));
            mBelowPath.lineTo(x, y);
        }

        mBelowPath.lineTo(right, bottom);
        mBelowPath.close();

    }

    private void calcWaveOffset() {
        // Wraps the phase while still advancing it. For example, 6.3 becomes 6.3 - (2π - 0.08) ≈
        // 0.097, which equals 6.3 + 0.08 - 2π.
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
     * 波浪增长动画
     * @param progress
     */
    private void waveChangeTo(final float progress) {
        doAfterLoadingAnimator(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd() {
                if (mChangeAnimator != null) {
                    mChangeAnimator.cancel();
                }
                // Always animates from 0 to the target, so the level refills from empty on each
                // animated update.
                mChangeAnimator = ObjectAnimator.ofFloat(ZTCircleWidgetView4Friend.this, "progress", 0, progress);
                mChangeAnimator.setDuration(getDuration(progress));
                mChangeAnimator.start();
            }
        });
    }

    private int getDuration(float progress) {
        // For example, progress 0.6 gives 1200ms. Progress 0 gives 0, which is raised to the 1ms
        // minimum.
        return Math.max((int) (SINGLE_JOURNEY_DURATION * Math.abs(progress - 0)), 1);
    }

    private void waveChangeTo(final float progress, final int wave_color) {
        // Overwrites the colour that onDraw reapplies, so later frames keep the new colour.
        COLOR_WAVE = wave_color;
        invalidate();
        waveChangeTo(progress);
    }


    /**
     * dp转换成px
     * @param dp  dp值
     * @return px值
     */
    private int dp(float dp) {
        return DensityUtil.dip2px(getContext(), dp);
    }
    
    public boolean isloading(){
        return isloading;
    }
    
    public void resetView(){
        
        // With no data, drawText shows the prompt and getTopGap falls back to half height.
        mCurrAcuResponse=null;
        isloading=false;
        if(mChangeAnimator!=null&&mChangeAnimator.isRunning()){
            mChangeAnimator.removeAllListeners();
            mChangeAnimator.cancel();
        }
        setProgress(0);
        invalidate();
        
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the handler-driven wave loop and ends loading so that no more frames are posted to
        // a detached view.
        stopWave();
        stopLoading();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startWave();
        // Restores the last ratio without animation after reattaching, since the animators may
        // have been stopped while detached.
        if(mCurrAcuResponse!=null&&mCurrAcuResponse.getTotalAll()!=0){
            setProgress(mCurrAcuResponse.getTotalAll()==0?0:(float)(mCurrAcuResponse.getLeftAll()/mCurrAcuResponse.getTotalAll()));
        }
    }
}
