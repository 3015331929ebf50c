package com.quanodor.model;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quanodor.widget.timeline.ITimeItem;
import com.quanodor.widget.timeline.TimeLine;

/**
 * 动态时间轴：标题(年月)画在上方，时间点是该项颜色的圆点
 */
public class SocialMediaSTL extends TimeLine {

    public SocialMediaSTL(Config config) {
        super(config);
    }

    @Override
    protected void onDrawTitleItem(Canvas canvas, int left, int top, int right, int bottom, ITimeItem item) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(item.getTitle(), left, baseline, mTextPaint);
    }

    @Override
    protected void onDrawDotItem(Canvas canvas, int cx, int cy, int radius, ITimeItem item) {
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(item.getColor());
        canvas.drawCircle(cx, cy, radius, mDotPaint);
    }
}
