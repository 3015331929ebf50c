package com.mivatec.common.div;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 自绘控件的基类：尺寸换算和文字测量
 */
public class CustomView extends View {

    public CustomView(Context context) {
        super(context);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 参数为 double，子类可以有自己的 dp(float)
     */
    protected int dp(double value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) value, getResources().getDisplayMetrics()) + 0.5f);
    }

    protected int sp(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * 按 MeasureSpec 取尺寸：EXACTLY 用给定值，AT_MOST 不超过给定值，UNSPECIFIED 用期望值
     */
    protected int getMeasurement(int measureSpec, int desired) {
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                return specSize;
            case MeasureSpec.AT_MOST:
                return Math.min(desired, specSize);
            default:
                return desired;
        }
    }

    /**
     * 一行文字的高度（descent - ascent）
     */
    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public static float getTextDecent(Paint paint) {
        return paint.getFontMetrics().descent;
    }

    public static int getTextWidth(Paint paint, String text) {
        return (int) Math.ceil(paint.measureText(text));
    }
}
