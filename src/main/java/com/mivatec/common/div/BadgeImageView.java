/*
 * Draws a red badge over the image's top-right corner. The badge is a circle holding one or two
 * characters, a right-aligned rounded pill for longer text, or a small plain dot. The public add
 * methods set the text, radius and mode flags, then invalidate; onDraw paints the badge only while
 * needDrawBadge is set. onSizeChanged records the width that the circle and pill are positioned
 * against, and recomputes the baseline used for circle text.
 */
package com.mivatec.common.div;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivatec.common.utils.DensityUtil;

public class BadgeImageView extends ImageView {
	
	private static final int COLOR_BADGE_BG = 0xFFF23631;
	private static final int COLOR_BADGE_TEXT = 0xFFFFFFFF;

	private Paint mBadgeBgPaint;
	private Paint mBadgeNumPaint;
	private String mBadgeText;
	private int mTextCenterY;
	private int mRadius;
	private int mViewWidth;
	private RectF mRoundRect;
	/**
	 * True while the badge is drawn as the rounded pill rather than the circle.
	 */
	private boolean isOverflow;
	private boolean needDrawBadge;
	/**
	 * Selects which baseline formula drawBadge uses for pill text.
	 */
	private boolean isEnglish;
	
	public BadgeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		isOverflow = false;
		isEnglish = false;
		mBadgeBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mBadgeNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mBadgeText = "";
		mRoundRect = new RectF();
		init(context);
	}

	private void init(Context context) {
		mRadius = DensityUtil.dip2px(context, 9);
		mBadgeBgPaint.setColor(COLOR_BADGE_BG);
		mBadgeNumPaint.setTextAlign(Paint.Align.CENTER);
		mBadgeNumPaint.setTextSize(DensityUtil.dip2px(context, 12));
		mBadgeNumPaint.setColor(COLOR_BADGE_TEXT);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewWidth = w;
		if(isOverflow)
			mRoundRect.offset(w - mRoundRect.right, 0);
		// Baseline that centres circle text vertically: the circle's centre y (one radius) plus
		// half the text height, minus the descent.
		mTextCenterY =(int)( mRadius + CustomView.getTextHeight(mBadgeNumPaint)/2 - CustomView.getTextDecent(mBadgeNumPaint));;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(needDrawBadge)
			drawBadge(canvas);
	}
	
	private void drawBadge(Canvas canvas) {
		if(!isOverflow) {
			// Centre one radius in from the right and one radius down, so the circle touches the
			// top and right edges.
			canvas.drawCircle(mViewWidth-mRadius, mRadius, mRadius, mBadgeBgPaint);
			canvas.drawText(mBadgeText, mViewWidth-mRadius, mTextCenterY, mBadgeNumPaint);
		} else {
			canvas.drawRoundRect(mRoundRect, mRadius, mRadius, mBadgeBgPaint);
			
			int y = 0;
			if(!isEnglish)
				y = (int) (mRoundRect.height()/2 + CustomView.getTextHeight(mBadgeNumPaint)/2
				- CustomView.getTextDecent(mBadgeNumPaint));
			else
				y = (int) (mRoundRect.height()/2 + CustomView.getTextDecent(mBadgeNumPaint));
			
			// The text paint is centre-aligned, so x is the pill's horizontal midpoint measured
			// from the right edge.
			canvas.drawText(mBadgeText, mViewWidth-mRoundRect.width()/2, y, mBadgeNumPaint);
		}
	}
	
	private void addBadge(String text) {
		// Restored to 9dp because addRedCircle may have shrunk it to 5dp.
		mRadius = DensityUtil.dip2px(getContext(), 9);
		needDrawBadge = true;
		mBadgeText = text;
		// Three or more characters get a right-aligned pill instead of the circle. It is as wide
		// as the text plus one radius and one text line tall. It is placed using the width known
		// at this call and is shifted to the right edge on a later size change.
		if(text.length() >= 3) {
			isOverflow = true;
			int left = (int) (mViewWidth-CustomView.getTextWidth(mBadgeNumPaint, text) - 
					mRadius);
			int bottom = CustomView.getTextHeight(mBadgeNumPaint);
			mRoundRect.set(left, 0, mViewWidth, bottom);
		} else {
			isOverflow = false;
		}
		invalidate();
	}
	
	public void addNumBadge(String text) {
		isEnglish = false;
		addBadge(text);
	}
	
	public void addWordBadge(String text) {
		isEnglish = true;
		addBadge(text);
	}
	
	public void addRedCircle() {
		needDrawBadge = true;
		isOverflow = false;
		// A single space renders nothing visible, so only the smaller 5dp circle shows.
		mBadgeText = " ";
		mRadius = DensityUtil.dip2px(getContext(), 5);
		invalidate();
	}
	
	public void hideBadge() {
		needDrawBadge = false;
		invalidate();
	}
	
}
