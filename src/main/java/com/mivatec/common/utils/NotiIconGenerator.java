/*
 * Draws a square notification icon showing a percentage: a colored disc framed by two rings, a
 * shaded circular segment whose height follows iFlow, and the number, a "%" sign and a status word
 * on top. One eagerly created instance keeps the paint, canvas and bitmap in fields; getNotiIcon
 * rebuilds the bitmap, then draws rings, disc, segment and finally text. Sizes scale from a layout
 * made for density 3.0, and colors come from StyleMgr keyed by strColor.
 */
package com.mivatec.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.mivatec.main.FlowCenterMgr;

/**
 * 自定义Notification 显示图标产生类
 *
 */
public class NotiIconGenerator
{
	private Paint mPaint = new Paint();
	private Canvas mCanvas;
	private Bitmap mBitmap;
	private Bitmap bgPicture;
	private int ICON_WIDTH = 0;
	private int ICON_HEIGHT = 0;
	private int CIRCLE_RADIUS = 0;
	private int STROKE_WIDTH = 0;
	private int OUTER_CIRCLE_RADIUS = 0;
	private int INNER_CIRCLE_RADIUS = 0;
	private int TEXT_NUMBER_SIZE = 0;
	private int TEXT_LEFT_SIZE = 0;
	private int TEXT_PERCENT_SIZE = 0;
	
	private int TEXT_NUMBER_X = 0;
	private int TEXT_NUMBER_Y = 0;
	private int TEXT_LEFT_X = 0;
	private int TEXT_LEFT_Y = 0;
	private int TEXT_PERCENT_X = 0;
	private int TEXT_PERCENT_Y = 0;

	private final static double PI = Math.PI;
	
	public float MOBILE_DENSITY = 0f;	// 手机屏幕密度
	private Context mContext;
	private final static float DEFAULT_DENSITY = 3.0f;	// 基准密度

	private final static int BG_CORNNER_RADIUS = 10;
	
	private final static String JINZHANG = "紧张";
	private final static String GAOJI = "告急";
	private final static String SHENGYU = "剩余";
	
	private final static String PERCENT = "%";
	
	private final static int OUTER_CIRCLE_COLOR = 0xFF555555;
	
	private final static int PROGRESS_BG = 0xFF333333;
	private final static int PROGRESS_SHADOW = 0x6FFFFFFF;
	
	private final static int FC_NOTIICON_BG = 0x00000000;
	
	/**
	 * Built when the class is initialised, so FlowCenterMgr.getAppContext() must already return a
	 * context then.
	 */
	private static NotiIconGenerator singleton = new NotiIconGenerator();
	
	private final static int FORGROUND_COLOR = 0xFFFFFFFF;
	private final static int BACKGROUND_COLOR = 0x00000000;
	
	public static NotiIconGenerator getInstance()
	{
		return singleton;
	}
	
	private NotiIconGenerator()
	{
		mContext = FlowCenterMgr.getAppContext();
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		MOBILE_DENSITY = displayMetrics.density;
		
		// Each size scales by density / 3.0 and is truncated to int. At density 3.0: ICON 180,
		// CIRCLE_RADIUS 80, STROKE_WIDTH 4, OUTER 84, INNER 78; at density 2.0: 120, 50, 2, 52,
		// 49.
		ICON_WIDTH 			= (int)(MOBILE_DENSITY * 180 / DEFAULT_DENSITY);
		ICON_HEIGHT 		= (int)(MOBILE_DENSITY * 180 / DEFAULT_DENSITY);
		CIRCLE_RADIUS 		= ICON_HEIGHT / 2 - BG_CORNNER_RADIUS;
		STROKE_WIDTH 		= (int)(MOBILE_DENSITY * 4 / DEFAULT_DENSITY);
		OUTER_CIRCLE_RADIUS = CIRCLE_RADIUS + STROKE_WIDTH;
		INNER_CIRCLE_RADIUS = CIRCLE_RADIUS - STROKE_WIDTH / 2;
		
		TEXT_NUMBER_SIZE 	= (int)(MOBILE_DENSITY * 50 / DEFAULT_DENSITY);
		TEXT_LEFT_SIZE 		= TEXT_NUMBER_SIZE * 3 / 5;
		TEXT_PERCENT_SIZE 	= TEXT_LEFT_SIZE;
		
		TEXT_NUMBER_X 		= ICON_WIDTH / 2;
		// drawText recomputes these text positions from measured bounds on every call, so they are
		// only starting values.
		TEXT_NUMBER_Y 		= ICON_HEIGHT / 2 + 7;
		
		TEXT_LEFT_X 		= ICON_WIDTH / 2;
		TEXT_LEFT_Y 		= TEXT_NUMBER_Y + TEXT_LEFT_SIZE + 5;
		
		TEXT_PERCENT_Y = TEXT_NUMBER_Y;
	}

	public Bitmap getNotiIcon(int iFlow, String strColor)
	{
		// The previous icon is recycled, so a bitmap returned by an earlier call becomes unusable
		// once this runs again.
		if(mBitmap != null && !mBitmap.isRecycled())
		{
			mBitmap.recycle();
			mBitmap = null;
		}
		
		mBitmap = Bitmap.createBitmap(ICON_WIDTH, ICON_HEIGHT, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		
		mPaint.setAntiAlias(true);//锯齿不显示，真实的反映了需求  
		mPaint.setDither(true);// 一般打开，使显示效果更好 
		drawIcon(iFlow, strColor);
		
		return mBitmap;
	}
	
	/**
	 * 绘制图标
	 */
	private void drawIcon(int iFlow, String strColor)
	{
		// Order sets stacking: rings first, then disc and segment, with drawText called last from
		// drawProgress so text sits on top.
		drawBackground(iFlow, strColor);
		drawProgress(iFlow, strColor);
		
		mCanvas.save();
	}
	
	/**
	 * 画文字
	 */
	private void drawText(int iFlow, String strColor)
	{
		mPaint.setColor(FORGROUND_COLOR);
		mPaint.setStyle(Paint.Style.FILL);
		
		mPaint.setTextSize(TEXT_NUMBER_SIZE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Rect bounds = new Rect();  
		mPaint.getTextBounds(iFlow + "",0, (iFlow + "").length(), bounds);
		
		// Places the number's baseline half its measured height below the icon centre, raised 5
		// px; since the number is centre-aligned, "%" starts 3 px past its right edge.
		TEXT_NUMBER_Y = ICON_HEIGHT / 2 + bounds.height() / 2 - 5;
		
		mCanvas.drawText(iFlow + "", TEXT_NUMBER_X, TEXT_NUMBER_Y, mPaint);
		TEXT_PERCENT_X = TEXT_NUMBER_X + bounds.width() / 2 + 3;
		TEXT_PERCENT_Y = TEXT_NUMBER_Y;
		
		mPaint.setTextSize(TEXT_PERCENT_SIZE);
		mPaint.setTextAlign(Paint.Align.LEFT);
		mCanvas.drawText(PERCENT, TEXT_PERCENT_X, TEXT_PERCENT_Y, mPaint);
		
		String strLeft = SHENGYU;
		// Substring test: strColor "C", "D" or "CD" gives JINZHANG, "E", "F" or "EF" gives GAOJI,
		// and a value such as "A" keeps SHENGYU.
		if("CD".contains(strColor))
		{
			strLeft = JINZHANG;
		}
		else if("EF".contains(strColor))
		{
			strLeft = GAOJI;
		}
		
		mPaint.setTextSize(TEXT_LEFT_SIZE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.getTextBounds(strLeft,0, strLeft.length(), bounds);
		
		TEXT_LEFT_Y = TEXT_NUMBER_Y + bounds.height() + 2;

		mCanvas.drawText(strLeft, TEXT_LEFT_X, TEXT_LEFT_Y, mPaint);
	}
	
	/**
	 * 画进度区
	 */
	private void drawProgress(int iFlow, String strColor)
	{
		mPaint.setStyle(Paint.Style.FILL);
		
		RectF strokeRectF = new RectF(ICON_WIDTH / 2 - INNER_CIRCLE_RADIUS, 
				ICON_WIDTH / 2 - INNER_CIRCLE_RADIUS, 
				ICON_WIDTH / 2 + INNER_CIRCLE_RADIUS, 
				ICON_WIDTH / 2 + INNER_CIRCLE_RADIUS);
		
		int color = StyleMgr.getLevelColor(strColor);
		
		mPaint.setColor(color);
		mCanvas.drawCircle(ICON_WIDTH / 2, ICON_HEIGHT / 2, INNER_CIRCLE_RADIUS, mPaint);
			
		color = StyleMgr.getFlowLevelShadow(strColor);
		mPaint.setColor(color);
		double angle = 0;
		float start = 0.0f;
		float sweep = 0.0f;
		int d = 0;
		
		// 阴影弓形的高度
		d = 2 * iFlow * (2 * INNER_CIRCLE_RADIUS) / 200;
	
		// Up to half full, the half-angle is acos((R-d)/R); iFlow 25 gives 60 degrees, so the arc
		// starts at 30 and sweeps 120 around the bottom, angles running clockwise from the right.
		if(iFlow <= 50)
		{
			angle = (float) Math.acos((double)(INNER_CIRCLE_RADIUS - d) / (double)INNER_CIRCLE_RADIUS);
			start = (float)((PI / 2 - angle) / PI * 180);
			sweep = (float)(2.0F * (float) angle * 180.0F / PI);
		}
		else
		{
			// Above half the chord lies above centre: iFlow 75 gives asin 30 degrees, start -30,
			// sweep 240; iFlow 100 gives 360.
			angle = (float) Math.asin((double)(d - INNER_CIRCLE_RADIUS) / (double)INNER_CIRCLE_RADIUS);
			start = (float) ( -angle / PI * 180.0F );
			sweep = 180.0F - 2 * start;
		}
		
		// useCenter false with a FILL paint fills between arc and chord, giving the segment rising
		// from the bottom.
		mCanvas.drawArc(strokeRectF, start, sweep, false, mPaint);
		
		drawText(iFlow, strColor);
	}
	
	/**
	 * 画背景圆
	 */
	private void drawBgCircle(int iFlow, String strColor)
	{
		mPaint.setColor(FORGROUND_COLOR);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(STROKE_WIDTH);
		// At density 3 the white ring covers radius 78 to 82, meeting the disc edge at INNER 78,
		// and the colored ring covers 82 to 86.
		mCanvas.drawCircle(ICON_WIDTH / 2, ICON_HEIGHT / 2, CIRCLE_RADIUS, mPaint);
		
		int color = StyleMgr.getLevelColor(strColor);
		mPaint.setColor(color);
		mCanvas.drawCircle(ICON_WIDTH / 2, ICON_HEIGHT / 2, OUTER_CIRCLE_RADIUS, mPaint);
	}
	
	/**
	 * 绘制背景
	 */
	private void drawBackground(int iFlow, String strColor)
	{
		drawColorBg(iFlow, strColor);
	}
	
	/**
	 * 画背景颜色
	 */
	private void drawColorBg(int iFlow, String strColor)
	{
		mPaint.setColor(BACKGROUND_COLOR);
		mPaint.setStyle(Paint.Style.FILL);
		RectF rectBg = new RectF(0, 0, ICON_WIDTH, ICON_HEIGHT);
		mCanvas.drawRoundRect(rectBg, BG_CORNNER_RADIUS, BG_CORNNER_RADIUS, mPaint);
		drawBgCircle(iFlow, strColor);
	}
	
	/**
	 * 画背景图片
	 */
	private void drawBitmapBg(int iFlow, String strColor)
	{
		bgPicture = BitmapFactory.decodeResource(FlowCenterMgr.getAppContext().getResources(), 
				0);
		mCanvas.drawBitmap(bgPicture, null, new Rect(0, 0, ICON_WIDTH, ICON_HEIGHT), mPaint);
		drawBgCircle(iFlow, strColor);
	}
}
