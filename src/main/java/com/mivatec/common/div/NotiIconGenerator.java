/*
 * Renders a square notification icon from a percentage and a level letter. The icon has a disc in
 * the level's color, a translucent white segment filling the disc from the bottom in proportion to
 * the percentage, two ring outlines, the number with a percent sign, and a short status word
 * beneath. getNotiIcon makes a fresh bitmap and canvas. drawBackground then draws the rings, and
 * drawProgress draws the disc and segment before calling drawText. The single shared instance
 * reuses one Paint and rewrites its text-position fields on every call, so each step must set
 * every Paint attribute it relies on.
 */
package com.mivatec.common.div;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;

public class NotiIconGenerator {
	private static final String GAOJI = "告急";
	private static final String JINZHANG = "紧张";
	private static final String SHENGYU = "剩余";
	public static final int COLOR_RUN_OUT = 0xffc00303;
	public static final int COLOR_NOT_ENOUGH = 0xfff5a803;
	public static final int COLOR_ENOUGH_DIANXIN = 0xff37a8eb;
	private static final int FORGROUND_COLOR = 0xffffffff;
	private static final int BACKGROUND_COLOR = 0x00000000;
	private static final int OUTER_CIRCLE_COLOR = 0xff555555;
	private static final String PERCENT = "%";
    private static final int PROGRESS_BG = 0xff333333;
    private static final int PROGRESS_SHADOW=0x6FFFFFFF;
    private static final int BG_CORNNER_RADIUS = 10;
    private static NotiIconGenerator singleton = new NotiIconGenerator();
    private Paint mPaint = new Paint();
	private Canvas mCanvas;
    private Bitmap mBitmap;
    private static final double PI = Math.PI;
    private static final float DEFAULT_DENSITY = 3.0f;

    /**
     * Sizes are given for density 3.0 and scaled at class load, which reads the app context from
     * FlowCenterMgr: density 3.0 gives a 180-pixel icon, density 2.0 gives 120.
     */
    private static final int ICON_WIDTH = (int) (180.0f * UIUtil.getScreenDensity(FlowCenterMgr.getAppContext()) / DEFAULT_DENSITY); // 宽度
    private static final int ICON_HEIGHT = (int) (180.0f * UIUtil.getScreenDensity(FlowCenterMgr.getAppContext()) / DEFAULT_DENSITY); // 高度
    /**
     * At density 3.0 this gives a ring radius of 80, stroke 4, outer ring 84 and inner disc 78.
     */
    private static final int CIRCLE_RADIUS = ICON_HEIGHT / 2 - BG_CORNNER_RADIUS; // 圆的半径

	private static final int FC_NOTIICON_BG = 0;

	private static final int STROKE_WIDTH = (int) (4.0f * UIUtil.getScreenDensity(FlowCenterMgr.getAppContext()) / DEFAULT_DENSITY);  // 描边宽度

	private static final int OUTER_CIRCLE_RADIUS = CIRCLE_RADIUS + STROKE_WIDTH;      // 外圆半径

	private static final int INNER_CIRCLE_RADIUS = CIRCLE_RADIUS - STROKE_WIDTH / 2;  // 内圆半径
	private static final int TEXT_NUMBER_SIZE = (int) (50.0f * UIUtil.getScreenDensity(FlowCenterMgr.getAppContext()) / DEFAULT_DENSITY); // 文字大小
	private static final int TEXT_LEFT_SIZE = TEXT_NUMBER_SIZE * 3 / 5;  // 文字大小
	private static final int TEXT_PERCENT_SIZE = TEXT_LEFT_SIZE;  // 文字大小
	private static final int TEXT_NUMBER_X = ICON_WIDTH / 2; // 文字居中
	private static final int TEXT_LEFT_X = ICON_WIDTH / 2; // 文字居中
	private int TEXT_NUMBER_Y = ICON_HEIGHT / 2 + 7; // 文字居中
	private int TEXT_LEFT_Y = TEXT_NUMBER_Y + TEXT_LEFT_SIZE + 5; // 文字居中
	private int TEXT_PERCENT_X = 0;
	private int TEXT_PERCENT_Y = TEXT_NUMBER_Y; // 文字居中

	private Bitmap bgPicture;
	private static final double PI_HALF = PI / 2;

	private NotiIconGenerator()
	{	
	}
	
	public static NotiIconGenerator getInstance()
	{
		return singleton;
	}
	
	public Bitmap getNotiIcon(int percent, String level) {
        // The bitmap handed out by the previous call is recycled here, so callers must stop using
        // it before asking for a new icon.
        if (null != mBitmap && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
		mBitmap = Bitmap.createBitmap(ICON_WIDTH, ICON_HEIGHT, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		drawIcon(percent,level);
		return mBitmap;
	}

    private void drawIcon(int percent,String level) {
        drawBackground(percent,level);
		drawProgress(percent, level);
        mCanvas.save();
    }

    private void drawText(int percent,String level) {

		mPaint.setColor(FORGROUND_COLOR);

        mPaint.setStyle(Paint.Style.FILL);

		mPaint.setTextSize(TEXT_NUMBER_SIZE);
		mPaint.setTextAlign(Paint.Align.CENTER);

        Rect bounds = new Rect();
        mPaint.getTextBounds(percent+"", 0, (percent+"").length(), bounds);
        // The baseline is placed so the measured digit height is centered on the icon, then raised
        // by 5 pixels.
        TEXT_NUMBER_Y = ICON_HEIGHT/2 + bounds.height()/2 - 5;

        mCanvas.drawText(percent+"", TEXT_NUMBER_X, TEXT_NUMBER_Y, mPaint);

        // The percent sign is left-aligned 3 pixels past the right edge of the centered number.
        TEXT_PERCENT_X = TEXT_NUMBER_X + bounds.width()/2 + 3;
        TEXT_PERCENT_Y = TEXT_NUMBER_Y;

        mPaint.setTextSize(TEXT_PERCENT_SIZE);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mCanvas.drawText(PERCENT, TEXT_PERCENT_X, TEXT_PERCENT_Y, mPaint);

        mPaint.setTextSize(TEXT_LEFT_SIZE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        String left = SHENGYU;
        // Level C or D picks the tight label, E or F the urgent one, and anything else the
        // remaining label; contains throws NullPointerException on a null level.
        if ("CD".contains(level)) {
            left = JINZHANG;
        } else if ("EF".contains(level)) {
            left = GAOJI;
        }
        mPaint.getTextBounds(left, 0, left.length(), bounds);
        TEXT_LEFT_Y = TEXT_NUMBER_Y + bounds.height() + 2;

        mCanvas.drawText(left, TEXT_LEFT_X, TEXT_LEFT_Y, mPaint);

	}

    private void drawProgress(int percent,String level){
        // FILL must be restored because drawBgCircle, which runs just before, leaves the paint in
        // STROKE style.
        mPaint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF(ICON_WIDTH /2-INNER_CIRCLE_RADIUS,ICON_WIDTH /2-INNER_CIRCLE_RADIUS,ICON_WIDTH /2+INNER_CIRCLE_RADIUS,ICON_WIDTH /2+INNER_CIRCLE_RADIUS);
        mPaint.setColor(getLevelColor(level));
        mCanvas.drawCircle(ICON_WIDTH/2,ICON_HEIGHT/2,INNER_CIRCLE_RADIUS,mPaint);
        mPaint.setColor(getFlowLevelShadow(level));
        float startAngle,sweepAngle;
        // Height of the fill from the bottom of the disc, truncated to whole pixels; percent must
        // stay within 0 to 100 so the acos and asin arguments stay within -1 to 1.
        int x = INNER_CIRCLE_RADIUS*2*percent/100;
        if(percent<=50){
            // The arc is centered on 90 degrees, the bottom, since drawArc measures clockwise from
            // 3 o'clock, and without the center it fills the segment under its chord. With radius
            // 78 at 25 percent, x is 39 and alpha is acos(0.5) = 60 degrees, giving start 30 and
            // sweep 120.
            float alpha = (float) Math.acos(((double)(INNER_CIRCLE_RADIUS - x)) / INNER_CIRCLE_RADIUS);
            startAngle = (float)(((PI_HALF - alpha) / PI)*180);
            sweepAngle = (float)(2*180*alpha/PI);
        }else{
            // Above half the arc starts above the horizontal: at 75 percent x is 117 and alpha is
            // asin(0.5) = 30 degrees, giving start -30 and sweep 240. At exactly 50, both branches
            // give start 0 and sweep 180.
            float alpha = (float) Math.asin(((double)(x - INNER_CIRCLE_RADIUS)) / INNER_CIRCLE_RADIUS);
            startAngle = (float)((-alpha / PI)*180);
            sweepAngle = 180-(2*startAngle);
        }
        mCanvas.drawArc(rectF, startAngle, sweepAngle, false, mPaint);
        drawText(percent,level);
    }

    private void drawBgCircle(int percent,String level){
        mPaint.setColor(FORGROUND_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);
        mCanvas.drawCircle(ICON_WIDTH/2,ICON_HEIGHT/2,CIRCLE_RADIUS,mPaint);
        mPaint.setColor(getLevelColor(level));
        mCanvas.drawCircle(ICON_WIDTH/2,ICON_HEIGHT/2,OUTER_CIRCLE_RADIUS,mPaint);
    }

    private void drawBackground(int percent,String level){

        drawColorBg(percent,level);

	}

    private void drawColorBg(int percent,String level) {

        mPaint.setColor(BACKGROUND_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF(0, 0, ICON_WIDTH, ICON_HEIGHT);
        mCanvas.drawRoundRect(rectF,BG_CORNNER_RADIUS,BG_CORNNER_RADIUS,mPaint);

        drawBgCircle(percent,level);


    }

    private void drawBitmapBg(int percent,String level) {
		bgPicture = BitmapFactory.decodeResource(FlowCenterMgr.getAppContext().getResources(), FC_NOTIICON_BG);
        mCanvas.drawBitmap(bgPicture, null, new Rect(0,0,ICON_WIDTH,ICON_HEIGHT), mPaint);

        drawBgCircle(percent,level);

    }

	public int getLevelColor(String mFlowLevel) {
		int mColor = COLOR_ENOUGH_DIANXIN;
    	// A, B and any unmatched level keep COLOR_ENOUGH_DIANXIN; C or D gives COLOR_NOT_ENOUGH,
    	// and E or F gives COLOR_RUN_OUT.
    	if ("AB".contains(mFlowLevel)) {
    		mColor = COLOR_ENOUGH_DIANXIN;
    	} else if ("CD".contains(mFlowLevel)) {
    		mColor = COLOR_NOT_ENOUGH;
    	} else if ("EF".contains(mFlowLevel)) {
    		mColor = COLOR_RUN_OUT;
    	}
    	return mColor;
    }
	public int getFlowLevelShadow(String level){
		return PROGRESS_SHADOW;
	}
}
