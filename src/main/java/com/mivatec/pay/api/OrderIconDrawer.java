/*
 * Renders a square icon bitmap with a rounded coloured background, a number and a smaller unit
 * below it, through one shared instance. draw recycles the previous bitmap, makes a new bitmap and
 * canvas, picks the background from the status given to setStatus and the operator type, then
 * paints the text. Each returned bitmap is recycled by the next draw call, so callers must stop
 * using it before drawing again.
 */
package com.mivatec.pay.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mivatec.common.utils.StyleMgr;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;

/**
 * 订单icon绘制器
 */
public class OrderIconDrawer {
	private Canvas mCanvas;
	private Paint mPaint;
	private Bitmap mBitmap;
	private static final int BG_CORNNER_RADIUS = 10;
	private static final float DEFAULT_DENSITY = 3;
	/**
	 * At density 3 this is 180 pixels; at density 2 it is 120.
	 */
	private static final int SIDE_LENGTH = (int)(UIUtil.getScreenDensity(FlowCenterMgr.getAppContext())*180/DEFAULT_DENSITY);
	private static final int TEXT_NUMBER_SIZE = (int)(UIUtil.getScreenDensity(FlowCenterMgr.getAppContext())*60/DEFAULT_DENSITY);
	/**
	 * Three fifths of the number size, such as 36 for 60.
	 */
	private static final int TEXT_UNIT_SIZE = TEXT_NUMBER_SIZE*3/5;
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_FAILED = -1;
	private static final int COLOR_FAILED = 0xffc10202;
	private int mStatus = STATUS_SUCCESS;
	private static OrderIconDrawer drawer = new OrderIconDrawer();

	private OrderIconDrawer(){
		mPaint = new Paint();
	}

	public static OrderIconDrawer getDrawer(){
		return drawer;
	}

	public Bitmap draw(String total,int oratorType){
		// Recycling first frees the previous bitmap's pixels.
		recycle(mBitmap);
		init();
		draw(getTextColor(oratorType),getBgColor(oratorType),total);
		mCanvas.save();
		return mBitmap;
	}

	private int getTextColor(int oratorType){
	    return Color.WHITE;
    }

	private void draw(int textColor,int bgColor,String total){
		mPaint.setColor(bgColor);
		mPaint.setStyle(Paint.Style.FILL);
		//绘制背景
		RectF rect = new RectF(0,0,SIDE_LENGTH,SIDE_LENGTH);
		mCanvas.drawRoundRect(rect,BG_CORNNER_RADIUS,BG_CORNNER_RADIUS,mPaint);

		//绘制number
		String number = total.replaceAll("[a-zA-Z]+", "");
		//绘制unit
		String unit = total.replaceAll("[\\d[.]]+","");
		// For total "10GB" the two regexes give number "10" and unit "GB".
		mPaint.setColor(textColor);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setFakeBoldText(true);
		mPaint.setTextSize(TEXT_NUMBER_SIZE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Rect numberRect = new Rect();
		mPaint.getTextBounds(number,0,number.length(),numberRect);
		int positionX = SIDE_LENGTH/2;
		// The number baseline sits a third of its text height below centre; the unit baseline sits
		// its own height plus 10 pixels lower.
		int positionY = SIDE_LENGTH/2 + numberRect.height()/3;
		mCanvas.drawText(number, positionX, positionY, mPaint);

		mPaint.setTextSize(TEXT_UNIT_SIZE);
		Rect unitRect = new Rect();
		mPaint.getTextBounds(unit,0,unit.length(),unitRect);
		positionX = SIDE_LENGTH/2;
		positionY = positionY + unitRect.height()+10;
		mCanvas.drawText(unit,positionX,positionY,mPaint);
	}

	// status:1,成功；-1,失败
	public void setStatus(int status){
		mStatus = status;
	}

	private int getBgColor(int oratorType){
		int color;
		// Only STATUS_FAILED selects the red failure colour; success and any other status use the
		// operator colour.
		if (STATUS_SUCCESS == mStatus){
			color = StyleMgr.getOpratorColor(oratorType);
		}else if (STATUS_FAILED == mStatus){
			color = COLOR_FAILED;
		}else{
			color = StyleMgr.getOpratorColor(oratorType);
		}
		return color;
	}

	private void init(){
		mBitmap = Bitmap.createBitmap(SIDE_LENGTH,SIDE_LENGTH, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
	}

	private void recycle(Bitmap bitmap){
		if(bitmap!=null){
			bitmap.recycle();
		}
	}
}
