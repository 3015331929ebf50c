/*
 * Custom view that draws one row: a translucent background, a network-type label, an upward
 * triangle with the upload text, and a downward triangle with the download text.
 * setIndicatorContent is the entry point. It asks the ColorAdapter for colours based on speed,
 * formats both rates, reads the network type, recomputes the width, and requests layout and a
 * redraw. onMeasure then reports that size. Horizontal positions in drawContent, the two triangle
 * paths and calcViewSize all derive from the same padding, triangle size and measured text widths,
 * so a change to one spacing must be matched in all four places.
 */
package com.mivatec.fcdot.floatIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.format.Formatter;
import android.util.AttributeSet;

import com.mivatec.common.div.CustomView;
import com.mivatec.common.utils.FunctionUtil;

public class TrafficIndicator extends CustomView {

    private String mDownStr = "";
    private String mUpStr = "";
    private String mNetStr = "";

    /**
     * ARGB colour with alpha 0x33, painted over the whole canvas by drawBackground.
     */
    private int mBackgroundColor = 0x33000000;

    private Paint mBackgroundPaint;

    /**
     * Subtracted from the bottom of the text row to get the baseline, because drawText's y
     * coordinate is the baseline.
     */
    private float mTextDecent;

    private Paint mUpTextPaint;
    private int mUpTextColor = 0xffffffff;

    private Paint mDownTextPaint;
    private int mDownTextColor = 0xffffffff;

    private Paint mUpTrianglePaint;
    private int mUpTriangleColor = 0xffffffff;

    private Paint mDownTrianglePaint;
    private int mDownTriagleColor = 0xffffffff;

    private Paint mNetTypeTextPaint;
    private int mNetTypeTextColor = 0xffffffff;

    /**
     * Height of one text line from the upload paint. All three text paints use sp(10), so this one
     * value serves every label.
     */
    private int mContentHeight;

    private int mViewHeight;
    private int mViewWidth;

    private int mGeneralPadding;

    private Path mUpTriangePath = new Path();
    private Path mDownTrianglePath = new Path();

    /**
     * Used as both the width and the height of each triangle.
     */
    private int mTriangeHeight;


    public TrafficIndicator(Context context) {
        super(context);
        initialize(context);
    }

    public TrafficIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Both constructors call this. It must run before any measure or draw, because those read the
     * paints and sizes set here.
     */
    public void initialize(Context context) {
        mBackgroundPaint = new Paint();

        mUpTextPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        mDownTextPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        mNetTypeTextPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        mNetTypeTextPaint.setTextAlign(Paint.Align.LEFT);
        mNetTypeTextPaint.setTextSize(sp(10));
        mNetTypeTextPaint.setColor(mNetTypeTextColor);
        mNetTypeTextPaint.setShadowLayer(1, 1, 1, Color.BLACK);

        mUpTextPaint.setTextAlign(Paint.Align.LEFT);
        mUpTextPaint.setTextSize(sp(10));
        mDownTextPaint.setTextAlign(Paint.Align.LEFT);
        mDownTextPaint.setTextSize(sp(10));

        mUpTrianglePaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        mDownTrianglePaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);

        mBackgroundPaint.setColor(mBackgroundColor);

        mUpTextPaint.setColor(mUpTextColor);
        mUpTextPaint.setShadowLayer(1, 1, 1, Color.BLACK);
        mDownTextPaint.setColor(mDownTextColor);
        mDownTextPaint.setShadowLayer(1, 1, 1, Color.BLACK);
        mUpTrianglePaint.setColor(mUpTriangleColor);
        mUpTrianglePaint.setShadowLayer(1, 1, 1, Color.BLACK);
        mDownTrianglePaint.setColor(mDownTriagleColor);
        mDownTrianglePaint.setShadowLayer(1, 1, 1, Color.BLACK);

        mTextDecent = mUpTextPaint.getFontMetrics().descent;
        mContentHeight = getTextHeight(mUpTextPaint);

        mGeneralPadding = dp(2);
        // The height is fixed here as content height plus 2dp padding above and below; only the
        // width changes with the text.
        mViewHeight = mContentHeight + mGeneralPadding * 2;
        mTriangeHeight = dp(6);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawContent(canvas);
    }

    public void drawBackground(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
    }

    public void drawContent(Canvas canvas) {

        // Baseline y = padding + content height − descent, which puts the bottom of the glyphs one
        // padding above the view's bottom edge.
        canvas.drawText(mNetStr, mGeneralPadding, mGeneralPadding + mContentHeight - mTextDecent, mNetTypeTextPaint);
        canvas.drawPath(updateUpTrianglePath(), mUpTrianglePaint);
        // With padding p and triangle size t, the network text spans p to p+netW. The up triangle
        // runs from 3p+netW to 3p+netW+t, so the up text starts one padding later, at 4p+netW+t.
        int upLeft = mGeneralPadding + mGeneralPadding * 3 + getTextWidth(mNetTypeTextPaint, mNetStr) + mTriangeHeight;
        canvas.drawText(mUpStr, upLeft, mGeneralPadding + mContentHeight - mTextDecent, mUpTextPaint);

        canvas.drawPath(updateDownTrianglePath(), mDownTrianglePaint);
        // The down text starts 3p+t after the end of the up text. Its triangle sits at upEnd+2p
        // and ends at upEnd+2p+t, leaving one padding before the text.
        int downLeft = upLeft + getTextWidth(mUpTextPaint, mUpStr) + mGeneralPadding * 3 + mTriangeHeight;
        canvas.drawText(mDownStr, downLeft, mGeneralPadding + mContentHeight - mTextDecent, mDownTextPaint);
    }

    public Path updateUpTrianglePath() {

        mUpTriangePath.reset();

        int triangleLeft = mGeneralPadding + mGeneralPadding * 2 + getTextWidth(mNetTypeTextPaint, mNetStr);

        // The base lies at vertical centre + t/2 and the apex at centre − t/2, so the point faces
        // up; integer division floors odd halves.
        mUpTriangePath.moveTo(triangleLeft, mViewHeight / 2 + mTriangeHeight / 2);
        mUpTriangePath.lineTo(triangleLeft + mTriangeHeight, mViewHeight / 2 + mTriangeHeight / 2);
        mUpTriangePath.lineTo(triangleLeft + mTriangeHeight / 2, mViewHeight / 2 - mTriangeHeight / 2);
        mUpTriangePath.close();

        return mUpTriangePath;
    }


    public Path updateDownTrianglePath() {

        mDownTrianglePath.reset();

        int triangleLeft = mGeneralPadding + mGeneralPadding * 5 + mTriangeHeight + getTextWidth(mUpTextPaint, mUpStr) + getTextWidth(mNetTypeTextPaint, mNetStr);

        // Mirror image of the up triangle: the base is on top and the apex below, all shifted down
        // by 1 pixel.
        mDownTrianglePath.moveTo(triangleLeft, mViewHeight / 2 - mTriangeHeight / 2 + 1);
        mDownTrianglePath.lineTo(triangleLeft + mTriangeHeight, mViewHeight / 2 - mTriangeHeight / 2 + 1);
        mDownTrianglePath.lineTo(triangleLeft + mTriangeHeight / 2, mViewHeight / 2 + mTriangeHeight / 2 + 1);

        mDownTrianglePath.close();

        return mDownTrianglePath;
    }

    /**
     * The up and down speed values come from the caller; FloatIndicatorMgr passes per-interval
     * byte rates.
     */
    public void setIndicatorContent(long up, long down) {
        mUpTrianglePaint.setColor(mColorAdapter.getUpTriangeColor(up));
        mUpTextPaint.setColor(mColorAdapter.getUpTextColor(up));
        mDownTrianglePaint.setColor(mColorAdapter.getDownTriangeColor(down));
        mDownTextPaint.setColor(mColorAdapter.getDownTextColor(down));

        // Any value below 1, including a negative one, shows as "0B/s". Other values use the
        // platform's short size format with "/s" appended.
        mUpStr = (up < 1) ? "0B/s" : Formatter.formatShortFileSize(getContext(), up) + "/s";
        mDownStr = (down < 1) ? "0B/s" : Formatter.formatShortFileSize(getContext(), down) + "/s";
        mNetStr = getNetTypeStr();
        calcViewSize();
        invalidate();
    }

    public void calcViewSize() {
        // Width = 8p + 2t + three text widths. The down text ends at 7p+2t plus those widths, so
        // one padding remains on the right.
        mViewWidth = mGeneralPadding * 5 + mGeneralPadding * 3 + mTriangeHeight * 2 + getTextWidth(mUpTextPaint, mUpStr) + getTextWidth(mDownTextPaint, mDownStr) + getTextWidth(mNetTypeTextPaint, mNetStr);
        requestLayout();
    }

    public String getNetTypeStr() {
        // Code -1 gives the no-connection label, 3, 2 and 1 give 4G, 3G and 2G, -101 gives wifi,
        // and anything else gives the unknown label.
        int type = FunctionUtil.getNetworkClassType(getContext());
        if (type == -1) {
            return "无连接";
        } else if (type == 3) {
            return "4G";
        } else if (type == 2) {
            return "3G";
        } else if (type == 1) {
            return "2G";
        } else if (type == -101) {
            return "wifi";
        }else {
            return "未知";
        }
    }


    /**
     * The parent's specs are ignored, and mViewWidth × mViewHeight is always reported. The width
     * stays 0 until setIndicatorContent has run calcViewSize.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    public void setColorAdapter(ColorAdapter colorAdapter) {
        mColorAdapter = colorAdapter;
    }

    /**
     * Default adapter that returns the fixed field colours at every speed. setColorAdapter
     * replaces it, and setIndicatorContent reads it on each update.
     */
    private ColorAdapter mColorAdapter = new ColorAdapter() {
        @Override
        public int getUpTriangeColor(long realSpeed) {
            return mUpTriangleColor;
        }

        @Override
        public int getUpTextColor(long realSpeed) {
            return mUpTextColor;
        }

        @Override
        public int getDownTriangeColor(long realSpeed) {
            return mDownTriagleColor;
        }

        @Override
        public int getDownTextColor(long realSpeed) {
            return mDownTextColor;
        }
    };

    /**
     * Lets a caller choose colours by speed; each method receives the value passed to
     * setIndicatorContent.
     */
    public interface ColorAdapter {

        int getUpTriangeColor(long upSpeed);

        int getUpTextColor(long upSpeed);

        int getDownTriangeColor(long downSpeed);

        int getDownTextColor(long downSpeed);
    }


    /**
     * Returns opaque white from every method, whatever the speed.
     */
    public static class SimpleColorAdapter implements ColorAdapter {
        @Override
        public int getUpTriangeColor(long realSpeed) {
            return 0xffffffff;
        }

        @Override
        public int getUpTextColor(long realSpeed) {
            return 0xffffffff;
        }

        @Override
        public int getDownTriangeColor(long realSpeed) {
            return 0xffffffff;
        }

        @Override
        public int getDownTextColor(long realSpeed) {
            return 0xffffffff;
        }
    }

}
