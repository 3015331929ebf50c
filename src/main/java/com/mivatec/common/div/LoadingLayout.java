/*
 * Switches between loading, finished and error states over a FrameLayout. During loading and error
 * it hides one child that the caller assigns. It draws a spinning arc at the centre while loading
 * and centred error text on error. A self-reposting Runnable spins the arc by changing the angles
 * and invalidating every 20 ms; startLoading posts it, and finishLoading and showErrorView remove
 * it. Each state change notifies the listener first.
 */
package com.mivatec.common.div;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mivatec.common.utils.DensityUtil;

/**
 * 
 * @description 具备加载视图的view
 * 使用 {@link #setLoadingChild(View)} 添加需要被隐藏和显示的子view
 */
public class LoadingLayout extends FrameLayout {

	private View mLoadingContent;

	/**
	 * Starts as FINISH_LOADING, so nothing is drawn until a state method runs.
	 */
	private LoadingStatus mStatus = LoadingStatus.FINISH_LOADING;

	private RectF mLoadingArc = new RectF();

	private int radius;

	private String mErrorText = "";

	private OnLoadingStatusChangeListener mListener;

	private int mViewWidth;
	private int mViewHeight;
	private int mStartAngle = 0;
	private int mSweepAngle = 0;
	/**
	 * Arc phase: true while the sweep grows, false while it shrinks.
	 */
	boolean isIncrease = true;

	private Paint mLoadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.DITHER_FLAG);

	private Runnable mLoadingAnimator = new Runnable() {

		@Override
		public void run() {
			// The sweep moves in steps of 8, so it peaks at 272 (first value over 270) and bottoms
			// at -8 before the phase flips.
			if (isIncrease & mSweepAngle > 270) {
				isIncrease = false;
			} else if (!isIncrease & mSweepAngle < 0) {
				isIncrease = true;
			}
			if (isIncrease) {
				// Growing: start and sweep both add 8, so the tail stays put and the head
				// advances.
				mSweepAngle += 8;
				mStartAngle += 8;
			} else {
				mSweepAngle -= 8;
				// Shrinking: start adds 16 and sweep loses 8, so the tail gains on a head that
				// still moves forward by 8.
				mStartAngle += 16;
			}
			// Keeps the start angle within 360 degrees so it does not grow without bound.
			if (mStartAngle > 360) {
				mStartAngle -= 360;
			}
			invalidate();
			// Reposts itself until removeCallbacks removes it.
			postDelayed(this, 20);
		}

	};

	private Paint mErrorTextPaint;
	
	public enum LoadingStatus {
		START_LOADING, FINISH_LOADING, ERROR
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A FrameLayout skips onDraw unless told otherwise; the arc and the error text need it.
		setWillNotDraw(false);
		mLoadingPaint.setColor(Color.BLUE);
		mLoadingPaint.setStyle(Paint.Style.STROKE);
		mLoadingPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 3));
		mLoadingPaint.setStrokeCap(Paint.Cap.ROUND);

		radius = DensityUtil.dip2px(getContext(), 10);
		mErrorTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DITHER_FLAG);
		mErrorTextPaint.setTextAlign(Paint.Align.CENTER);
		mErrorTextPaint.setTextSize(DensityUtil.dip2px(getContext(), 14));
		mErrorTextPaint.setColor(0xffcccccc);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewWidth = w;
		mViewHeight = h;
		// Square centred in the view: 200 by 100 with radius 30 gives (70, 20, 130, 80).
		mLoadingArc.set(mViewWidth / 2 - radius, mViewHeight / 2 - radius,
				mViewWidth / 2 + radius, mViewHeight / 2 + radius);
	}

	/**
	 * @description: 添加需要被隐藏和显示的子view
	 */
	public void setLoadingChild(View child) {
		mLoadingContent = child;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mStatus == LoadingStatus.START_LOADING) {
			canvas.drawArc(mLoadingArc, mStartAngle, mSweepAngle, false,
					mLoadingPaint);
		} else if (mStatus == LoadingStatus.FINISH_LOADING) {
		} else if (mStatus == LoadingStatus.ERROR) {
			// drawText treats y as the baseline, so the text sits just above the vertical centre.
			canvas.drawText(mErrorText, mViewWidth / 2, mViewHeight / 2,
					mErrorTextPaint);
		}
	}

	/**
	 * @description 开始加载
	 */
	public void startLoading() {
		if (mLoadingContent != null) {
			mLoadingContent.setVisibility(View.INVISIBLE);
		}
		mStatus = LoadingStatus.START_LOADING;
		if (mListener != null) {
			mListener.onStatusChange(mStatus);
		}
		showLoadingAnimating();
	}

	/**
	 * @description 完成加载
	 */
	public void finishLoading() {
		if (mLoadingContent != null) {
			mLoadingContent.setVisibility(View.VISIBLE);
		}
		mStatus = LoadingStatus.FINISH_LOADING;
		if (mListener != null) {
			mListener.onStatusChange(mStatus);
		}
		stopLoadingAinmation();
	}

	/**
	 * @description 显示错误提示
	 */
	public void showErrorView(String errorText) {
		if (mLoadingContent != null) {
			mLoadingContent.setVisibility(View.INVISIBLE);
		}
		mStatus = LoadingStatus.ERROR;
		if (mListener != null) {
			mListener.onStatusChange(mStatus);
		}

		mErrorText = errorText;
		// Needed because the arc loop that would otherwise redraw is stopped just after.
		invalidate();
		stopLoadingAinmation();
	}

	/**
	 * @description: 设置加载状态监听
	 */
	public void setOnLoadingStatusChangeListener(
			OnLoadingStatusChangeListener listener) {
		mListener = listener;
	}

	private void showLoadingAnimating() {
		// Removing first keeps repeated startLoading calls from running two loops at double speed.
		removeCallbacks(mLoadingAnimator);
		post(mLoadingAnimator);
	}

	private void stopLoadingAinmation() {
		removeCallbacks(mLoadingAnimator);
	}

	public interface OnLoadingStatusChangeListener {
		public void onStatusChange(LoadingStatus status);
	}
}
