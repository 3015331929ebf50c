/*
 * Extends ProgressBar to paint a white percentage label near the filled end of the bar, but only
 * after setNeedShowText(true). The label string is rebuilt from the current progress on every
 * draw.
 */
package com.ry.zt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.mivatec.common.utils.DensityUtil;

public class TextProgress extends ProgressBar{
    String text;
    Paint mPaint;
    private boolean needShowText;
    
    public TextProgress(Context context) {
        super(context);
        initText();
    }

    public TextProgress(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initText();
    }
    
    public TextProgress(Context context, AttributeSet attrs){
        super(context, attrs);
        initText();
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The label is computed before super.setProgress, so it uses the incoming value even if
        // the bar later clamps it.
        setText(progress);
        super.setProgress(progress);
    }
    
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needShowText) {
            setText();
            Rect rect = new Rect();
            this.mPaint.getTextBounds(this.text, 0, this.text.length(), rect);
            // Places the label's right edge 4dp before the filled end. For example, with width
            // 300, progress 50 and max 100, the filled end is at 150, so x = 150 - textWidth -
            // 4dp.
            int x = (getWidth() * getProgress() / getMax()) - rect.width()
                    - DensityUtil.dip2px(getContext(), 4);
            // Keeps the label at least 4dp from the left edge when the fill is too short to hold
            // it.
            x = Math.max(x, DensityUtil.dip2px(getContext(), 4));
            // Text bounds are measured relative to the baseline, so subtracting centerY centres
            // the glyphs vertically in the view.
            int y = getHeight() / 2 - rect.centerY();
            canvas.drawText(this.text, x, y, this.mPaint); // 绘制文字
        }
    }
    
    private void initText(){
        this.mPaint = new Paint();
        this.mPaint.setColor(Color.WHITE);
        this.mPaint.setTextSize(DensityUtil.sp2px(getContext(), 16));
        this.mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }
    
    private void setText() {
        setText(getProgress());
    }

    private void setText(int progress) {
        // Integer division truncates the percentage. For example, progress 37 with max 200 gives
        // 3700 / 200 = 18, shown as "18%".
        int i = (progress * 100) / getMax();
        this.text = String.valueOf(i) + "%";
    }
    
    public void setNeedShowText(boolean need){
        this.needShowText = need;
        invalidate();
    }
}
