/*
 * Draws two translucent sine-wave shapes whose water line rises with a progress percentage. A
 * self-reposting Runnable shifts both wave phases and rebuilds the two closed paths every 50 ms,
 * and onDraw fills them. The loop starts only once onSizeChanged has supplied the width, the
 * height and the wave frequency, and it stops on detach. waveChangeTo moves the level smoothly by
 * animating the progress property through setProgress.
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

/**
 * 水波进度视图
 * 水位高度由进度决定，波形周期长度为视图宽度的1.5倍，
 * 上下两层正弦波每帧按固定步长偏移形成波动效果
 */
public class WaveView extends CustomView{
	private int mWidth;
	private int mHeight;
	private int mSideLength;
	private Paint wavePaint;
	private Paint bgPaint;
	private Paint textPaint;
	private Xfermode srcInMode;
	private static final int COLOR_WAVE = 0x3CFFFFFF;
	private static final int SINGLE_JOURNEY_DURATION = 2000;
	private static final float WAVE_LENGTH_MULTIPLE = 1.5f;
	private static final float WAVE_HZ = 0.08f;
	private static final float WAVE_HEIGHT = 15;
	private static final float X_SPACE = 20f;
	/**
	 * Radians per pixel, so one wave spans 1.5 view widths. With w of 400 the period is 600 px,
	 * about 0.0105 rad per pixel.
	 */
	private double omega;
	/**
	 * Starting the lower wave 9 rad ahead keeps the two layers out of step. Both offsets grow by
	 * the same step (each drops by 2π once past 2π), so the phase gap stays constant.
	 */
	private float mBelowOffset = 9f;
	private float mAboveOffset;
	private int mProgress;
	private boolean needDrawText = true;
	private Path mAbovePath;

	private Path mBelowPath;
	
	public WaveView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    initPaint();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawProgress(canvas);
	}

	private void initPaint(){
		wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
		wavePaint.setColor(COLOR_WAVE);
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
		bgPaint.setColor(Color.WHITE);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
		textPaint.setColor(Color.BLACK);
		srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

		mAbovePath = new Path();
		mBelowPath = new Path();
	}

	public void startLoading(){
		waveChangeTo(50);
		// This must come after waveChangeTo, which sets needDrawText back to true.
		needDrawText = false;
	}

	public void finishLoading(){
		needDrawText = true;
	}
	
	private void drawProgress(Canvas canvas){
		drawWave(canvas,wavePaint,1);
		drawWave(canvas,wavePaint,2);
	}
	
	private void drawWave(Canvas canvas,Paint paint,int pos){
		if(pos == 1){
			canvas.drawPath(mAbovePath, wavePaint);
		}else{
			canvas.drawPath(mBelowPath, wavePaint);
		}
	}
	
	private Runnable waveAnimator = new Runnable() {
		
		@Override
		public void run() {
			calculatePath();
			invalidate();
			// Reposts itself every 50 ms until removed, so the waves shift by WAVE_HZ per frame,
			// about 1.6 rad per second.
			postDelayed(this, 50);
		}
	};
	
	public void startWave(){
		// Runs only after a size is known, because omega and the path bounds come from
		// onSizeChanged. Removing the Runnable first keeps a single loop running.
		if(mWidth > 0){
			removeCallbacks(waveAnimator);
			post(waveAnimator);
		}
	}
	
	public void stopWave(){
		removeCallbacks(waveAnimator);
	}
	
	private void drawCircle(Canvas canvas){
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setStrokeWidth(dp(2));
		canvas.drawCircle(mSideLength/2, mSideLength/2, mSideLength/2 - dp(1), bgPaint);
		bgPaint.setStyle(Paint.Style.FILL);
	}
	
	public void drawBackground(Canvas canvas){
		canvas.drawCircle(mSideLength/2, mSideLength/2, mSideLength/2, bgPaint);
	}
	
	private void drawText(Canvas canvas){
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(sp(36));
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		String progress = "" + mProgress;
		canvas.drawText(progress, mSideLength/2, mSideLength/2 + getTextHeight(textPaint)/2 - fontMetrics.descent, textPaint);
		textPaint.setTextSize(sp(13));
		float px = (mSideLength/2 + getTextWidth(textPaint, progress)/2 + dp(16));
		textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("%", px, mSideLength/2, textPaint);
	}
	
	private int top,bottom,left,right;
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		mSideLength = Math.min(w, h);
		right = w;
		bottom = h;
		top = 0;
		left = 0;
		omega = (Math.PI * 2) / (w * WAVE_LENGTH_MULTIPLE);
		// Starts the loop here as well, because a startWave call from an attach that came before
		// any size was known did nothing.
		startWave();
	}

	/**
	 * Public setter used by mChangeAnimator's "progress" property. It does not invalidate; the
	 * next wave frame picks up the new level.
	 */
	public void setProgress(int progress) {
		mProgress = progress;
	}
	
	public int getProgress(){
		return mProgress;
	}
	
	private float getTopGap(){
		// Progress 50 on a 400 px tall view gives 200 - 7.5 = 192.5. The wave y then spans from
		// this gap to the gap plus 30.
		return ( 100f - mProgress) * mHeight / 100f - WAVE_HEIGHT/2;
	}
	
	private void calculatePath() {
		mAbovePath.reset();
		mBelowPath.reset();

		// 在每次计算路径后偏移波形
		calcWaveOffset();
		mAbovePath.moveTo(left, bottom);
		mAbovePath.lineTo(left, top);// 画出左边

		// Adds a point every 20 px, up to one step past the right edge, so the curve covers the
		// full width. With w of 400, x runs from 0 to 420.
		for (float x = left; x <= right + X_SPACE; x += X_SPACE) {
			float y = (float) (WAVE_HEIGHT + WAVE_HEIGHT * Math.sin(omega * x + mAboveOffset)) + getTopGap();
			mAbovePath.lineTo(x, y);
		}
		
		mAbovePath.lineTo(right, bottom);
		mAbovePath.close();

		// Below wave
		mBelowPath.moveTo(left, bottom);
		mBelowPath.lineTo(left, top);// 画出左边
		
		for (float x = left; x <= right + X_SPACE; x += X_SPACE) {
			float y = (float) (WAVE_HEIGHT + WAVE_HEIGHT * Math.sin(omega * x + mBelowOffset)) + getTopGap();
			mBelowPath.lineTo(x, y);
		}
		
		mBelowPath.lineTo(right, bottom);
		mBelowPath.close();
	}

	private void calcWaveOffset(){
		if(mBelowOffset > Math.PI * 2){
			// Past 2π, this subtracts 2π and adds one step in a single move; dropping 2π leaves
			// the sine unchanged. From the starting 9, the first call gives about 2.80.
			mBelowOffset -= Math.PI * 2 - WAVE_HZ;
		}else{
			mBelowOffset += WAVE_HZ;
		}
		
		if(mAboveOffset > Math.PI * 2){
			mAboveOffset -= Math.PI * 2 - WAVE_HZ;
		}else{
			mAboveOffset += WAVE_HZ;
		}
	}
	
	private ObjectAnimator mChangeAnimator;
	public void waveChangeTo(int progress){
		needDrawText = true;
		if(mChangeAnimator != null){
			mChangeAnimator.cancel();
		}
		// Animates from the current level. mProgress is set to the target at once, but the
		// animator's frames rewrite it from the start value toward the target.
		mChangeAnimator = ObjectAnimator.ofInt(this, "progress", mProgress,progress);
		// The duration is computed before mProgress changes. Going from 20 to 70 gives 2000 * 50 /
		// 100 = 1000 ms, and equal values give 0.
		mChangeAnimator.setDuration(getDuration(progress));
		mProgress = progress;
		mChangeAnimator.start();
	}

	/**
	 * 根据进度差计算动画时长
	 * @param progress 目标进度
	 * @return 动画时长（毫秒）
	 */
	private int getDuration(int progress){
		return SINGLE_JOURNEY_DURATION * Math.abs(progress - mProgress)/100;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the repost loop so it does not keep running after detach. onAttachedToWindow
		// restarts it once a size is known.
		stopWave();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startWave();
	}
}
