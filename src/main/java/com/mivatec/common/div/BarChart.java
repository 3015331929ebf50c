/*
 * Draws a bar chart with one fixed-width grid cell per adapter item. Each cell holds a bar, a
 * label above the bar and a label below the baseline, and an axis line ending in an arrowhead runs
 * underneath. setAdapter must be called before anything is drawn. It scans the values for their
 * minimum and maximum, computes the total width, and requests layout so that onMeasure reports
 * that width with a height fixed at one fifth of the screen. Each bar's height is scaled into
 * 10%–100% of the usable bar height by where its value falls in that range. getMaxScrollX tells a
 * scrolling container how far the chart extends past the screen.
 */
package com.mivatec.common.div;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.mivatec.common.config.FcColorConstant;
import com.mivatec.common.utils.UIUtil;

/**
 * Description: 柱状图表
 * 评估数据范围，在可使用区域占据[0.1, 1.0]大小
 */

public class BarChart extends CustomView {
    /**
     * Smallest and largest adapter values, filled by calcRange and used by getSuitablePercent.
     */
    long mMin;
    long mMax;

    private static final float PERCENT_THRESHOLD_TOP = 1F;
    private static final float PERCENT_THRESHOLD_BOTTOM = 0.1F;
    private static final int COLOR_BAR = FcColorConstant.COMMON_THEME_COLOR;
    private static final int COLOR_TEXT = 0xFF999999;
    private static final int COLOR_AXIS = 0xFF999999;

    private Paint mAxisLinePaint;
    private Paint mTextPaint;
    private Paint mBarPaint;
    /**
     * 水平方向分配到每个组的空间，包括各种间隔
     */
    private int mGridWidth;
    /**
     * 每个组的间隔，包括左右间隔
     */
    private int mMargin;
    private int mBarWidth;
    /**
     * 指定现实现实多少个组
     */
    private int mScreenGridNum = 7;
    private int mBarHeight;
    /**
     * Chart height is fixed from the screen size and does not depend on the measure spec.
     */
    private int mViewHeight = UIUtil.getScreenHeight(getContext()) / 5;
    private int mTextHeight;
    private Paint.FontMetrics mTextMetrics;
    private Path mArrowPath = new Path();

    public int mTotalWidth;
    public int mViewWidth;
    private BarChartAdapter mAdapter;

    public static interface BarChartAdapter {
        long getValue(int index);
        String getTopText(int index);
        String getBottomText(int index);
        /**
         * @return the count of the bars
         */
        int getCount();
    }

    public BarChart(Context context) {
        super(context);
        initialize(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mBarPaint = new Paint();
        mAxisLinePaint.setColor(COLOR_AXIS);
        mAxisLinePaint.setStrokeWidth(1);

        mTextPaint.setColor(COLOR_TEXT);
        mBarPaint.setColor(COLOR_BAR);

        mTextPaint.setTextSize(sp(12));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextMetrics = mTextPaint.getFontMetrics();
        mTextHeight = getTextHeight(mTextPaint);

        // Each cell is sized so a sample label of that width fits, plus 2dp; the bar takes half
        // the cell.
        mGridWidth = getTextWidth(mTextPaint,"1023.3M") + dp(2);
        mBarWidth = mGridWidth / 2;
        mMargin = dp(2);
        // The bar area leaves room for two text lines (top and bottom labels) and four margins.
        mBarHeight = mViewHeight - mMargin * 4 - mTextHeight * 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mAdapter != null) {
            drawBars(canvas);
            drawAxisLine(canvas);
        }
    }

    public void drawAxisLine(Canvas canvas) {
        // Same y as the bar bottom in drawBars, so the bars stand on the axis.
        int y = mViewHeight - mMargin * 2 - mTextHeight;
        canvas.drawLine(0, y, mTotalWidth, y, mAxisLinePaint);
        //draw arrow
        mArrowPath.reset();
        // Triangle pointing right at the axis end, 4dp long and 4dp tall; the paint keeps its
        // default fill style, so it is drawn solid.
        mArrowPath.moveTo(mTotalWidth,y);
        mArrowPath.lineTo(mTotalWidth-dp(4),y+dp(2));
        mArrowPath.lineTo(mTotalWidth-dp(4),y-dp(2));
        canvas.drawPath(mArrowPath,mAxisLinePaint);
    }

    public void drawBars(Canvas canvas) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Example: with mGridWidth 80 and mBarWidth 40, item 2 centres at 200, so its bar
            // spans 180 to 220.
            int indexCenterX = mGridWidth * i + mGridWidth / 2;
            int left = indexCenterX - mBarWidth / 2;
            int right = indexCenterX + mBarWidth / 2;
            int bottom = mViewHeight - mMargin * 2 - mTextHeight;
            int top = (int) (bottom - mBarHeight * getSuitablePercent(mAdapter.getValue(i)));
            // The top label's baseline sits one margin above the bar top, raised by the descent so
            // descenders clear the bar.
            int topTextY = (int) (top - mMargin - mTextMetrics.descent);
            // The bottom label's baseline sits one margin above the view bottom, in the text row
            // below the axis.
            int bottomTextY = (int) (mViewHeight - mMargin - mTextMetrics.descent);
            canvas.drawRect(left, top, right, bottom, mBarPaint);
            drawSingleBarText(canvas, i, indexCenterX, topTextY, bottomTextY);
        }
    }

    public void drawSingleBarText(Canvas canvas, int currentIndex, int contentCenterX, int topTextY, int bottomTextY) {
        String topText = mAdapter.getTopText(currentIndex);
        canvas.drawText(topText, contentCenterX, topTextY, mTextPaint);
        canvas.drawText(mAdapter.getBottomText(currentIndex), contentCenterX, bottomTextY, mTextPaint);
    }

    /**
     * The adapter must be non-null, because calcRange and calcChartWidth call it directly. Set a
     * new adapter to refresh both range and width.
     */
    public void setAdapter(BarChartAdapter adapter) {
        mAdapter = adapter;
        calcRange();
        measureChart();
    }

    private void calcRange() {
        // Seeded from item 0; an empty adapter has no range to compute.
        if (mAdapter.getCount() == 0)
            return;
        mMin = mAdapter.getValue(0);
        mMax = mAdapter.getValue(0);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (mAdapter.getValue(i) < mMin)
                mMin = mAdapter.getValue(i);
            if (mAdapter.getValue(i) > mMax)
                mMax = mAdapter.getValue(i);
        }
    }

    /**
     * @return suitable show percent in adapter(if original value==0 return 0)
     */
    private double getSuitablePercent(long original) {
        // Zero draws no bar whatever the range, and equal min and max put every nonzero bar at
        // half height.
        if (original == 0)
            return 0;
        if (mMax == mMin) {
            return 0.5;
        }
        // Linear map of [mMin, mMax] onto [0.1, 1.0]. Example: min 10, max 110, value 60 gives
        // 50*0.9/100 + 0.1 = 0.55.
        return (float) (original - mMin) * (PERCENT_THRESHOLD_TOP - PERCENT_THRESHOLD_BOTTOM) / (mMax - mMin) + PERCENT_THRESHOLD_BOTTOM;
    }

    class Bar {
        int x;
        int h;
        String topText = "";
        String bottomText = "";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measure specs are overridden: width comes from measureChart, height from mViewHeight.
        setMeasuredDimension(mTotalWidth, mViewHeight);
    }

    private void measureChart() {
        mTotalWidth = calcChartWidth(0);
        requestLayout();
    }

    private int calcChartWidth(int currentWidth) {
        // The chart is at least mScreenGridNum cells wide even with fewer items. Example: 3 items
        // and mGridWidth 80 give 7*80 + 2 = 562 px, or the last known view width if that is
        // larger.
        int textMinGridNum = Math.max(mAdapter.getCount(), mScreenGridNum);
        int textMinUseWidth = mGridWidth * textMinGridNum + 2;
        return getMeasurement(currentWidth, Math.max(textMinUseWidth, mViewWidth));
    }

    public int getMaxScrollX() {
        // Scroll limit is the overflow past the screen width, floored at 0.
        return Math.max(mTotalWidth - UIUtil.getScreenWidth(getContext()), 0);
    }

}
