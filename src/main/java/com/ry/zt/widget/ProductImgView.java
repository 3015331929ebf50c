/*
 * Shows a product image with a translucent white strip along its bottom edge and a price drawn
 * right-aligned inside the strip. onSizeChanged works out the strip rectangle and the text origin
 * from the view size, setPrice stores the text and recomputes its x, and onDraw paints the image,
 * then the strip, then the price.
 */
package com.ry.zt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivatec.common.div.CustomView;
import com.mivatec.common.utils.DensityUtil;

public class ProductImgView extends ImageView {


    private Paint mMaskPaint;   //遮罩画笔
    private Paint mPricePaint;  //字画笔
    /**
     * Text height plus 4dp, so the text has 2dp of padding above and below inside the strip.
     */
    private int mMaskHeight;    // 遮罩层高度
    private String mPrice = ""; //价格
    /**
     * Text baseline origin: x keeps the right edge of the text 8dp from the view's right edge, and
     * y sits just above the bottom of the strip.
     */
    private float textX, textY; //价格显示的最低位置
    private Rect mMaskRect = new Rect();

    public ProductImgView(Context context) {
        super(context);
        init(context);
    }

    public ProductImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 定义遮罩画笔属性
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mMaskPaint.setColor(0xaaffffff);
        // 定义价格画笔属性
        mPricePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPricePaint.setTextAlign(Paint.Align.LEFT);
        mPricePaint.setColor(0xff000000);
        mPricePaint.setTextSize(DensityUtil.sp2px(context, 14));
        // 获得遮罩层高度
        mMaskHeight = CustomView.getTextHeight(mPricePaint) + DensityUtil.dip2px(context, 4);
    }

    /**
     * 设置价格内容
     */
    public void setPrice(String priceStr) {
        // Does not redraw or re-measure. A null argument shows as "￥ null". The text's x is
        // worked out again for the new text; before layout, onSizeChanged sets it.
        this.mPrice = "￥ " + priceStr;
        textX = getWidth() - CustomView.getTextWidth(mPricePaint, mPrice) - DensityUtil.dip2px(getContext(), 8);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //获取遮罩层画笔矩形
        mMaskRect.set(0, h - mMaskHeight, w, h);

        // 获取绘制价格最低角的x,y坐标，也就是文字的左下角
        textX = w - CustomView.getTextWidth(mPricePaint, mPrice) - DensityUtil.dip2px(getContext(), 8);
        Paint.FontMetrics fontMetrics = mPricePaint.getFontMetrics();
        // Half of the extra strip height. With a 4dp difference, top comes to 2dp in pixels, and
        // subtracting the descent as well keeps the descenders above the bottom padding.
        int top = ((mMaskHeight - CustomView.getTextHeight(mPricePaint)) / 2);
        textY = h - top - fontMetrics.descent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so that the strip and the price paint over it.
        super.onDraw(canvas);
        drawMask(canvas);
        drawPrice(canvas);
    }

    /**
     * 绘制遮罩层
     */
    public void drawMask(Canvas canvas) {
        canvas.drawRect(mMaskRect, mMaskPaint);
    }

    /**
     * 绘制文本
     */
    public void drawPrice(Canvas canvas) {
        canvas.drawText(mPrice, textX, textY, mPricePaint);
    }
}
