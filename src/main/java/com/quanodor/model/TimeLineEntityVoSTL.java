package com.quanodor.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.quanodor.widget.timeline.ITimeItem;
import com.quanodor.widget.timeline.TimeLine;

/**
 * 消息时间轴：时间画在左边该项颜色的圆角块里，时间点是空心圆
 */
public class TimeLineEntityVoSTL extends TimeLine {

    public TimeLineEntityVoSTL(Config config) {
        super(config);
    }

    @Override
    protected void onDrawTitleItem(Canvas canvas, int left, int top, int right, int bottom, ITimeItem item) {
        String title = item.getTitle();
        float textWidth = mTextPaint.measureText(title);
        int padding = dp(4);
        float cy = top + dp(20);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        RectF bg = new RectF(left + padding, cy - textHeight / 2 - padding,
                Math.min(right - padding, left + padding * 3 + textWidth), cy + textHeight / 2 + padding);
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(item.getColor());
        canvas.drawRoundRect(bg, padding, padding, mDotPaint);
        canvas.drawText(title, bg.left + padding, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
    }

    @Override
    protected void onDrawDotItem(Canvas canvas, int cx, int cy, int radius, ITimeItem item) {
        mDotPaint.setStyle(Paint.Style.STROKE);
        mDotPaint.setStrokeWidth(dp(2));
        mDotPaint.setColor(item.getColor());
        canvas.drawCircle(cx, cy, radius, mDotPaint);
    }
}
