/*
 * Draws an animated line chart as an Android view. setChartDatas turns LineChartBean values into
 * pixel dots, then a posted runnable reveals one dot every 70 ms. onDraw then renders the grid,
 * the shaded segments, the dashed drop lines, the labels and the dot markers for the revealed dots
 * only. The dimension fields computed in initDimentions are shared by measurement, dot placement
 * and drawing, so they must be set before the dots are built. The width is at least the screen
 * width and can grow beyond it as dots are added, and getMaxScrollX reports the excess. Touching
 * near a revealed dot selects it, which shows its top text.
 */
package com.mivatec.common.div;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class BrokenLineChart extends View {

    /**
     * Sets both the number of horizontal grid lines drawn and the minimum number of horizontal
     * intervals used for the width; gridWidth divides the usable screen width by it.
     */
    private final static int MIN_GRID_NUM = 7;
    private static final int DEFAULT_BG_COLOR = 0xff03a8f1;
    private static final int BOTTOM_TEXT_MARGIN_DP = 6;
    private static final int TOP_TEXT_MARGIN_DP = 16;
    /**
     * Values map linearly into 10% to 70% of contentHeight above the baseline; a zero value sits
     * on the baseline and a flat series sits at 50%.
     */
    private static final double PERCENT_THRESHOLD_TOP = 0.7;
    private static final double PERCENT_THRESHOLD_BOTTOM = 0.1;
    private static final double PERCENT_ONLY_ONE = 0.5;
    /**
     * the width of(left-right) of chart
     */
    private static final int CHART_EDGE_WIDTH_DP = 36;
    /**
     * blank the top height
     */
    private static final int TOP_SPACE_HEIGHT_DP = 0;
    /**
     * blank the bottom height
     */
    private static final int BOTTOM_SPACE_HEIGHT_DP = 6;
    /**
     * the width of background lines
     */
    private static final int BG_LINE_WIDTH_DP = 1;
    /**
     * the radius of circle
     */
    private static final int CIRCLE_RADIUS_DP = 4;
    /**
     * the width of circle(stroke)
     */
    private static final int CIRCLE_STROKE_WIDTH_PX = 1;
    /**
     * default background line
     */
    private static final int COLOR_BG_LINE = 0x33ffffff;
    /**
     * default text color
     */
    private static final int COLOR_TEXT = 0xffffffff;
    /**
     * default broken line color
     */
    private static final int COLOR_BROKEN_LINE = 0xffffffff;
    /**
     * default verticle line color
     */
    private static final int COLOR_VIRTICLE_LINE = 0xffffffff;
    /**
     * default circle color
     */
    private static final int COLOR_CIRCLE = 0xffffffff;
    /**
     * default shadow coler
     */
    private static final int COLOR_SHADOW = 0x2285d6f1;
    /**
     * the animator duration of per line
     */
    private static final long ANIMATE_INTERVAL = 70L;
    private Paint circlePaint;
    private Paint virticleLinePaint;
    private Paint bgLinePaint;
    private Paint shadowPaint;
    private Paint transParentPaint;
    private Paint textPaint;
    private Paint linePaint;
    private Paint bgPaint;
    private int topSpaceHeight;
    private int bottomSpaceHeight;
    private int topTextMargin;
    private int bottomTextMargin;
    private int circleRadius;
    /**
     * Vertical span from topSpaceHeight down to the baseline, where drop lines, shading and grid
     * lines end; the bottom labels are drawn below it.
     */
    private int contentHeight;
    /**
     * Horizontal pixel distance between neighbouring dots; it stays zero until setChartDatas runs
     * initDimentions.
     */
    private int gridWidth;
    private int screenWidth;
    private int bgColor = DEFAULT_BG_COLOR;
    private int chartEdgeWidth;
    /**
     * mDotList holds every computed dot, while mDrawingList is the prefix revealed so far by
     * lineAnimator; drawing and touch handling use only mDrawingList.
     */
    private List<Dot> mDrawingList;
    private List<Dot> mDotList;
    private int shadowStartColor;
    private int verticleLineStartColor;
    private int circleColor;
    /**
     * Index in mDotList of the next dot that lineAnimator will reveal.
     */
    private int drawingIndex;
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Index into mDrawingList of the highlighted dot; an empty data set leaves -1, which
     * highlights nothing.
     */
    private int selectedIndex;

    public BrokenLineChart(Context context) {
        super(context);
        // Provisional edge width, used only until initDimentions replaces it with the full
        // CHART_EDGE_WIDTH_DP value.
        chartEdgeWidth = dp(CHART_EDGE_WIDTH_DP - 1);
        mDrawingList = new ArrayList<>();
        mDotList = new ArrayList<>();
        shadowStartColor = COLOR_SHADOW;
        verticleLineStartColor = COLOR_VIRTICLE_LINE;
        circleColor = COLOR_CIRCLE;
        initialize(context);
    }

    public BrokenLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        chartEdgeWidth = dp(CHART_EDGE_WIDTH_DP - 1);
        mDrawingList = new ArrayList<>();
        mDotList = new ArrayList<>();
        shadowStartColor = COLOR_SHADOW;
        verticleLineStartColor = COLOR_VIRTICLE_LINE;
        circleColor = COLOR_CIRCLE;
        initialize(context);
    }

    public BrokenLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        chartEdgeWidth = dp(CHART_EDGE_WIDTH_DP - 1);
        mDrawingList = new ArrayList<>();
        mDotList = new ArrayList<>();
        shadowStartColor = COLOR_SHADOW;
        verticleLineStartColor = COLOR_VIRTICLE_LINE;
        circleColor = COLOR_CIRCLE;
        initialize(context);
    }

    private void initialize(Context context) {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(COLOR_CIRCLE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(CIRCLE_STROKE_WIDTH_PX);

        virticleLinePaint = new Paint();
        virticleLinePaint.setAntiAlias(true);
        virticleLinePaint.setColor(COLOR_VIRTICLE_LINE);
        virticleLinePaint.setStyle(Paint.Style.STROKE);
        virticleLinePaint.setStrokeWidth(CIRCLE_STROKE_WIDTH_PX);
        // Two-pixel dashes and gaps give the drop line under each dot its dashed look.
        float[] intervals = new float[]{2.0f, 2.0f, 2.0f, 2.0f};
        DashPathEffect dash = new DashPathEffect(intervals, 1);
        virticleLinePaint.setPathEffect(dash);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(12));
        textPaint.setColor(COLOR_TEXT);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(COLOR_BROKEN_LINE);

        bgLinePaint = new Paint();
        bgLinePaint.setAntiAlias(true);
        bgLinePaint.setColor(COLOR_BG_LINE);
        bgLinePaint.setStyle(Paint.Style.STROKE);
        bgLinePaint.setStrokeWidth(dp(BG_LINE_WIDTH_DP));

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);

        transParentPaint = new Paint();
        transParentPaint.setAntiAlias(true);
        transParentPaint.setColor(0x00000000);

        screenWidth = UIUtil.getScreenWidth(context);
        // Default height is a quarter of the screen height; onMeasure always uses mViewHeight and
        // ignores the height spec.
        mViewHeight = UIUtil.getScreenHeight(context) / 4;
        mViewWidth = screenWidth;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the grid is drawn first, then segments and drop lines, then the dot
        // markers on top so each marker covers the line ends beneath it.
        drawBackgroud(canvas);
        drawBrokenLines(canvas);
        fixDotStyle(canvas);
    }

    public long getAnimatorDuration() {
        // One interval per dot plus three more; for example, 10 dots give 13 × 70 = 910 ms, while
        // lineAnimator itself runs once per dot and once more to stop.
        return (mDotList.size() + 3) * ANIMATE_INTERVAL;
    }

    private void fixDotStyle(Canvas canvas) {
        for (int index = 0; index < mDrawingList.size(); index++) {
            Dot dot = mDrawingList.get(index);
            // Filling with the background colour first hides the segment and drop line ends inside
            // the marker.
            canvas.drawCircle(dot.x, dot.y, circleRadius, bgPaint);
            if (index == selectedIndex) {
                // The selected dot gets a filled marker and a ring of twice the radius; the style
                // goes back to STROKE because the same paint draws every other dot.
                circlePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(dot.x, dot.y, circleRadius, circlePaint);
                circlePaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(dot.x, dot.y, circleRadius * 2, circlePaint);
                circlePaint.setColor(circleColor);
                // The top text is centred on the dot and raised by the radius plus topTextMargin.
                canvas.drawText(dot.topText, dot.x, dot.y - circleRadius - topTextMargin, textPaint);
            } else {
                canvas.drawCircle(dot.x, dot.y, circleRadius, circlePaint);
            }
        }
    }

    private void drawBackgroud(Canvas canvas) {
        if (mDrawingList != null && mDrawingList.size() > 0) {
            setBackgroundColor(bgColor);
            int startY = topSpaceHeight;
            int endX = getWidth();
            //画7根直线
            for (int i = 0; i < MIN_GRID_NUM; i++) {
                // Integer division spreads the lines from topSpaceHeight down to the baseline; for
                // example, contentHeight 300 gives lines at offsets 0, 50, …, 300.
                float startXY = startY + (i * contentHeight / (MIN_GRID_NUM - 1));
                canvas.drawLine(0, startXY, endX, startXY, bgLinePaint);
            }
        }
    }

    private void drawBrokenLines(Canvas canvas) {
        if (mDrawingList != null && mDrawingList.size() > 0) {
            // The first dot has no incoming segment, so only its drop line and bottom label are
            // drawn; drawSingleBrunch draws each later dot after its segment.
            drawSingleDot(canvas, mDrawingList.get(0));
            if ((mDrawingList.size() >= 2)) {
                for (int i = 1; i < mDrawingList.size(); i++) {
                    Dot lastDot = mDrawingList.get(i - 1);
                    Dot currentDot = mDrawingList.get(i);
                    drawSingleBrunch(canvas, lastDot.x, lastDot.y, currentDot);
                }
            }
        }
    }

    private void drawSingleBrunch(Canvas canvas, int lastDrawX, int lastDrawY, Dot currentDot) {
        float startX = lastDrawX;
        float startY = lastDrawY;
        float stopX = currentDot.x;
        float stopY = currentDot.y;
        canvas.drawLine(startX, startY, stopX, stopY, linePaint);

        // The shaded area is the region between the segment and the baseline, filled with a
        // gradient from shadowStartColor toward bgColor.
        int bottomY = topSpaceHeight + contentHeight;
        LinearGradient lg = new LinearGradient(startX, topSpaceHeight, stopX, bottomY, shadowStartColor, bgColor, Shader.TileMode.MIRROR); // 一个材质,打造出一个线性梯度沿著一条线。
        shadowPaint.setShader(lg);
        // The path runs from the baseline up through both dots and back down, and closing it lets
        // drawPath fill the area under the segment.
        Path path = new Path();
        path.moveTo(startX, bottomY);
        path.lineTo(startX, startY);
        path.lineTo(stopX, stopY);
        path.lineTo(stopX, bottomY);
        path.close();

        canvas.drawPath(path, shadowPaint);

        drawSingleDot(canvas, currentDot);
    }

    private void drawSingleDot(Canvas canvas, Dot currentDot) {
        int topX = currentDot.x;
        int topY = currentDot.y;
        int bottomY = topSpaceHeight + contentHeight;
        // The dashed drop line fades from verticleLineStartColor at the dot to bgColor at the
        // baseline.
        LinearGradient lg = new LinearGradient(topX, topY, topX, bottomY, verticleLineStartColor, bgColor, Shader.TileMode.MIRROR);
        virticleLinePaint.setShader(lg);
        Path path = new Path();
        path.moveTo(topX, topY);
        path.lineTo(topX, bottomY);
        canvas.drawPath(path, virticleLinePaint);
        // The bottom label's text baseline sits one margin plus one text height below the chart
        // baseline, inside the space that initDimentions reserved.
        canvas.drawText(currentDot.bottomText, topX, topSpaceHeight + contentHeight + bottomTextMargin + getTextHeight(textPaint), textPaint);
    }

    public void setChartHeight(int mViewHeight) {
        // Only stored here; the dimensions are recomputed from it at the next setChartDatas call.
        this.mViewHeight = mViewHeight;
    }

    public void setChartDatas(List<LineChartBean> list, int mViewHeight) {
        this.mViewHeight = mViewHeight;
        // Must run before changeToDots, since dot positions read contentHeight, gridWidth and
        // chartEdgeWidth computed here.
        initDimentions();
        mDotList.clear();
        mDrawingList.clear();
        drawingIndex = 0;
        changeToDots(list);
        // The last dot starts selected; an empty list leaves -1, so no dot is highlighted.
        selectedIndex = list.size() - 1;
        // Removing any pending animator first keeps a runnable from an earlier data set from
        // revealing dots alongside the new one.
        removeCallbacks(lineAnimator);
        post(lineAnimator);
    }

    public void setChartDatas(List<LineChartBean> list) {
        // Reuses the last stored height.
        setChartDatas(list, mViewHeight);
    }

    public void setBgColor(int bgColor) {
        // These setters change only paints or stored colours, so the change shows at the next
        // draw.
        this.bgColor = bgColor;
        bgPaint.setColor(bgColor);
    }

    public void setBrunchColor(int brunchColor) {
        linePaint.setColor(brunchColor);
        // circleColor is also kept separately because fixDotStyle reapplies it to circlePaint
        // after drawing the selected dot.
        this.circleColor = brunchColor;
        circlePaint.setColor(brunchColor);
    }

    public void setTxtColor(int txtColor) {
        textPaint.setColor(txtColor);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowStartColor = shadowColor;
    }

    public void setVerticleLineColor(int verticleLineColor) {
        this.verticleLineStartColor = verticleLineColor;
    }

    public void setBgLineColor(int bgLineColor) {
        bgLinePaint.setColor(bgLineColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mViewWidth = measureWidth(widthMeasureSpec);
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    private int measureWidth(int measureSpec) {
        int gridNum = getHorizontalGridNum();
        // Fits gridNum intervals plus both edges and 2 extra pixels, and never goes below the
        // screen width. For example, screenWidth 1080 and chartEdgeWidth 108 give gridWidth 123,
        // so 15 dots need 123×14+216+2 = 1940 px, while 8 dots give 1079 and fall back to 1080.
        int width = gridWidth * gridNum + 2 * chartEdgeWidth + 2;
        int minWidth = screenWidth;
        return getMeasurement(measureSpec, Math.max(width, minWidth));
    }

    private int getMeasurement(int measureSpec, int contentWidth) {
        int specSize = MeasureSpec.getSize(measureSpec); // 取出测量规范建议的大小
        int measurement;
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY: // 具体数值和fill_parent时，测量规范建议的是固定大小
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST: // wrap_content时，不超过测量规范建议的最大值
                measurement = Math.min(contentWidth, specSize);
                break;
            case MeasureSpec.UNSPECIFIED: // 测量规范没有限制，使用内容所需的大小
            default:
                measurement = contentWidth;
                break;
        }
        return measurement;
    }

    private void initDimentions() {
        topSpaceHeight = dp(TOP_SPACE_HEIGHT_DP);
        bottomSpaceHeight = dp(BOTTOM_SPACE_HEIGHT_DP);
        bottomTextMargin = dp(BOTTOM_TEXT_MARGIN_DP);
        topTextMargin = dp(TOP_TEXT_MARGIN_DP);
        circleRadius = dp(CIRCLE_RADIUS_DP);
        // Subtracts two bottom margins and one text height so the bottom labels fit below the
        // baseline; for example, mViewHeight 480, bottom space 18, margins of 18 and text height
        // 48 leave contentHeight 378.
        contentHeight = mViewHeight - topSpaceHeight - bottomSpaceHeight - 2 * bottomTextMargin - getTextHeight(textPaint);
        chartEdgeWidth = dp(CHART_EDGE_WIDTH_DP);
        // Seven intervals across the screen minus both edges, truncated to whole pixels.
        gridWidth = (screenWidth - 2 * chartEdgeWidth) / MIN_GRID_NUM;
        // Asks for a new measure, because the measured width and height depend on these values.
        requestLayout();
    }

    private int getHorizontalGridNum() {
        // Number of intervals between dots, never fewer than MIN_GRID_NUM, so short series still
        // span a full screen width.
        return Math.max(mDotList.size() - 1, MIN_GRID_NUM);
    }

    public int getMaxScrollX() {
        // Pixels the view extends past the screen width, for a horizontally scrolling parent; it
        // is zero when the view fits, and for example 1940 − 1080 = 860.
        return Math.max(getWidth() - screenWidth, 0);
    }

    private int dp(int dp) {
        return DensityUtil.dip2px(getContext(), dp);
    }

    private int sp(int sp) {
        return DensityUtil.sp2px(getContext(), sp);
    }

    private int getTextHeight(Paint mPaint) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Full line height from the font's top to its bottom, truncated to an int.
        return (int) (fm.bottom - fm.top);
    }

    private void changeToDots(List<LineChartBean> items) {
        // getRange returns null for an empty list, but the loop then does not run, so the null is
        // never dereferenced.
        Range range = getRange(items);

        for (int i = 0; i < items.size(); i++) {
            LineChartBean item = items.get(i);
            Dot dot = new Dot();
            dot.topText = item.displayedText;
            dot.bottomText = item.bottomText;
            // Dots are spaced gridWidth apart, starting at the left edge margin.
            dot.x = chartEdgeWidth + i * gridWidth;
            // The percent counts upward from the baseline, so it is subtracted from 1 because
            // screen y grows downward.
            dot.y = (int) (topSpaceHeight + contentHeight * (1 - getSuitablePercent(range, item.value)));
            mDotList.add(dot);
        }
    }

    private double getSuitablePercent(Range range, long value) {
        // Zero always maps to the baseline, even when other values are lower or all values are
        // equal.
        if (value == 0) {
            return 0;
        }
        if (range.max == range.min) {
            return PERCENT_ONLY_ONE;
        }
        // Example: min 20, max 80 and value 50 give 0.1 + 30 × 0.6 / 60 = 0.4, so with
        // contentHeight 300 the dot sits at y = 180.
        return PERCENT_THRESHOLD_BOTTOM + (value - range.min) * (PERCENT_THRESHOLD_TOP - PERCENT_THRESHOLD_BOTTOM) / (range.max - range.min);
    }

    private Range getRange(List<LineChartBean> items) {
        if (items.size() == 0) {
            return null;
        }
        Range range;
        if (items.size() == 0) {
            range = new Range(0, 0);
        } else {
            // Seeding with the first value lets the loop find the true minimum and maximum
            // whatever their sign.
            range = new Range(items.get(0).value, items.get(0).value);
        }
        for (LineChartBean item : items) {
            range.max = Math.max(range.max, item.value);
            range.min = Math.min(range.min, item.value);
        }
        return range;
    }

    private Runnable lineAnimator = new Runnable() {
        @Override
        public void run() {
            boolean needRefresh = false;
            // Each run reveals one more dot and reschedules itself; the run after the last dot
            // adds nothing and ends the chain, but it still invalidates.
            if (drawingIndex <= mDotList.size() - 1) {
                needRefresh = true;
                Dot drawingDot = mDotList.get(drawingIndex);
                mDrawingList.add(drawingDot);
                drawingIndex++;
            }
            if (needRefresh) {
                postDelayed(this, ANIMATE_INTERVAL);
            }
            invalidate();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Point touchPoint = new Point();
            touchPoint.x = (int) event.getX();
            touchPoint.y = (int) event.getY();
            Region rgn = new Region();
            // Each revealed dot is hit by a square of side gridWidth centred on it.
            int deltaX = gridWidth / 2;
            for (int i = 0; i < mDrawingList.size(); i++) {
                Dot dot = mDrawingList.get(i);
                rgn.set(dot.x - deltaX, dot.y - deltaX, dot.x + deltaX, dot.y + deltaX);
                if (rgn.contains(touchPoint.x, touchPoint.y)) {
                    // The loop does not stop at a match, so where squares overlap the later dot
                    // wins.
                    selectedIndex = i;
                    postInvalidate();
                }
            }
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Mutable holder for the lowest and highest values; the two-argument constructor takes max
     * before min.
     */
    class Range {
        long max, min;

        public Range() {
        }

        public Range(long max, long min) {
            this.max = max;
            this.min = min;
        }
    }

    /**
     * Pixel position of one data point, with its top label, shown only while selected, and its
     * bottom label under the baseline.
     */
    class Dot {
        String topText;
        String bottomText;
        int x, y;
    }


}
