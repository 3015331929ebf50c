/*
 * Draws a horizontally scrollable line chart whose points are joined by cubic Bézier segments. It
 * has a filled area under the curve, horizontal guide lines, bottom labels, and a highlighted
 * selected point with its label above it. setChartDatas copies the beans, computes the total
 * width, converts each bean to pixel coordinates behind a synthetic starting point at the
 * bottom-left, and selects the last point. onDraw then paints background, bottom labels, curve and
 * fill, then points, so later layers cover earlier ones. A touch-down near a point selects it, and
 * the view's height is fixed at a quarter of the screen height.
 */
package com.mivatec.common.div;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mivatec.common.config.FcColorConstant;
import com.mivatec.common.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Description: 贝塞尔折线图
 */

public class BezierLineChart extends CustomView {
    /**
     * Values map into 10%–70% of the content height, leaving room above for the selected point's
     * label; a flat series sits at half height.
     */
    private static final double PERCENT_THRESHOLD_TOP = 0.7;
    private static final double PERCENT_THRESHOLD_BOTTOM = 0.1;
    private static final double PERCENT_ONLY_ONE = 0.5;
    private int mContentHeight;
    private int mViewWidth;
    private int mTotalWidth;


    //chart
    private int mBezierLineColor = FcColorConstant.COMMON_THEME_COLOR;
    private int mBezierLineWidth = dp(2);
    private int mChartWrapColor = FcColorConstant.COMMON_THEME_COLOR;
    private Path mChartWrapPath = new Path();
    private int mChartBackgroundColor = 0xFFFFFFFF;
    private int mNormalPointColor = FcColorConstant.COMMON_THEME_COLOR;
    private int mSelectedPointColor = 0xFFFF6E00;
    private int mPointRadius = dp(4);
    private int mPointShadowRadius = dp(4);
    private int mPointShadowColor = 0xEE222222;
    private int mBackgroundLineColor = 0xFFECF3F5;
    private int mBackgroundLineNum = 6;
    private int mBackgroundLineWidth = 1;
    private int mBottomTextColor = 0xFF6A8895;
    private int mDisplayTextColor = FcColorConstant.COMMON_THEME_COLOR;
    private int mScreenGridNum = 5;
    private int mGridWidth;
    private int mBottomTextSize = sp(12);
    private int mDisplayTextSize = sp(12);
    private int mGeneralMargin = dp(4);
    /**
     * 两端缺失的宽度，两端缺失的X轴从mEdgeWidth处开始
     */
    private int mEdgeWidth = dp(35);

    private Path mChartPath = new Path();
    /**
     * Masked action of the most recent touch event.
     */
    private int mTouchAction = 10086;
    /**
     * Index into mPoints, which includes the synthetic first point at index 0.
     */
    private int mSelectedIndex;
    private int mViewHeight = UIUtil.getScreenHeight(getContext()) / 4;

    private Path mPredictPath = new Path();
    private Paint mPredictPaint;

    private Rect mBackgroundRect = new Rect();

    private Paint mBezierLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint mBottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint mDisplayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint mChartWrapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint mPointSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint mPointNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint mPointShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint mBackgroundLinePaint = new Paint();
    private Paint mBackgroundPaint = new Paint();

    private List<LineChartBean> mDatas = new ArrayList<>();
    private List<MyPoint> mPoints = new ArrayList<>();

    public BezierLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        mBezierLinePaint.setStyle(Paint.Style.STROKE);
        mBezierLinePaint.setColor(mBezierLineColor);
        mBezierLinePaint.setStrokeWidth(mBezierLineWidth);
        mPredictPaint = new Paint(mBezierLinePaint);
        // Dashes of 2dp on, 2dp off with phase 1, for the dashed variant of the line paint.
        mPredictPaint.setPathEffect(new DashPathEffect(new float[]{dp(2), dp(2), dp(2), dp(2)}, 1));

        //init every line's paint
        mBottomTextPaint.setColor(mBottomTextColor);
        mDisplayTextPaint.setColor(mDisplayTextColor);
        mBottomTextPaint.setTextSize(mBottomTextSize);
        mDisplayTextPaint.setTextSize(mDisplayTextSize);
        mBottomTextPaint.setTextAlign(Paint.Align.CENTER);
        mDisplayTextPaint.setTextAlign(Paint.Align.CENTER);

        mBackgroundLinePaint.setColor(mBackgroundLineColor);
        mBackgroundLinePaint.setStyle(Paint.Style.STROKE);
        mBackgroundLinePaint.setStrokeWidth(mBackgroundLineWidth);

        mChartWrapPaint.setColor(mChartWrapColor);

        mBackgroundPaint.setColor(mChartBackgroundColor);

        mPointSelectedPaint.setColor(mSelectedPointColor);
        mPointNormalPaint.setColor(mNormalPointColor);

        // The screen width is split into seven cells, five visible grids plus one edge on each
        // side. Example: a 1080 px screen gives 154 px. The dp(35) default of mEdgeWidth is
        // replaced by this value.
        mGridWidth = UIUtil.getScreenWidth(getContext()) / (mScreenGridNum + 2);
        mEdgeWidth = mGridWidth;
        // Content area leaves room for one bottom text line and two margins.
        mContentHeight = mViewHeight - mGeneralMargin * 2 - getTextHeight(mBottomTextPaint);
        mPointShadowPaint.setColor(mPointShadowColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawBottomText(canvas);
        drawBezierPath(canvas);
        drawPoints(canvas);
    }

    private void drawBackground(Canvas canvas) {
        mBackgroundRect.set(0, 0, mTotalWidth, mContentHeight);
        canvas.drawRect(mBackgroundRect, mBackgroundPaint);
        for (int i = 0; i <= mBackgroundLineNum; i++) {
            // Integer division happens before conversion to float. With mContentHeight 300 this
            // gives seven lines at 0, 50, … 300.
            float y = mContentHeight * i / mBackgroundLineNum;
            canvas.drawLine(0, y, mTotalWidth, y, mBackgroundLinePaint);
        }
    }

    private void drawBezierPath(Canvas canvas) {
        // The paths are rebuilt from mPoints on every draw, so they always match the latest data.
        createPath();
        // The fill is painted first so the stroked curve stays visible on top of it.
        canvas.drawPath(mChartWrapPath, mChartWrapPaint);
        canvas.drawPath(mChartPath, mBezierLinePaint);
    }

    private void drawDashPredictPoint(Canvas canvas) {
        mPredictPath.reset();
        MyPoint orginalPoint = mPoints.get(mPoints.size() - 2);
        MyPoint predictPoint = mPoints.get(mPoints.size() - 1);

        mPredictPath.moveTo(orginalPoint.x, orginalPoint.y);
        float controlx = orginalPoint.x + mGridWidth / 2;
        mPredictPath.cubicTo(controlx, orginalPoint.y
                , controlx, predictPoint.y
                , predictPoint.x, predictPoint.y);
        canvas.drawPath(mPredictPath, mPredictPaint);

    }

    private void drawPoints(Canvas canvas) {
        for (int i = 0; i < mPoints.size(); i++) {
            MyPoint point = mPoints.get(i);
            // A shadow circle is drawn first, and the point colour is painted over it.
            canvas.drawCircle(point.x, point.y, mPointShadowRadius, mPointShadowPaint);
            canvas.drawCircle(point.x, point.y, mPointRadius, mPointNormalPaint);
        }
        if (mPoints.size() > 0) {
            // Non-empty mPoints always holds the index set by setChartDatas or a tap, both within
            // range.
            MyPoint selectedPoint = mPoints.get(mSelectedIndex);
            canvas.drawCircle(selectedPoint.x, selectedPoint.y, mPointRadius, mPointSelectedPaint);
            Paint.FontMetrics metrics = mDisplayTextPaint.getFontMetrics();
            // The label's baseline sits a margin plus a point radius above the point, raised by
            // the descent so descenders clear the dot.
            int displayTextCenterY = (int) (selectedPoint.y - mGeneralMargin - mPointRadius - metrics.descent);
            canvas.drawText(selectedPoint.topText, selectedPoint.x, displayTextCenterY, mDisplayTextPaint);
        }

    }

    private void drawBottomText(Canvas canvas) {
        Paint.FontMetrics metrics = mBottomTextPaint.getFontMetrics();
        int bottomTextCenterY = (int) (mContentHeight + mGeneralMargin + getTextHeight(mBottomTextPaint) - metrics.descent);
        // Starts at 1 to skip the synthetic point. The x of each label matches changeToPoints,
        // because point i comes from bean i-1.
        for (int i = 1; i < mPoints.size(); i++) {
            canvas.drawText(mPoints.get(i).bottomText, mEdgeWidth + (i - 1) * mGridWidth, bottomTextCenterY, mBottomTextPaint);
        }
    }

    /**
     * Path包含点坐标超过2个时，三次贝塞尔曲线
     */
    private void createPath() {
        mChartPath.reset();
        mChartWrapPath.reset();
        MyPoint firstPoint = new MyPoint();
        MyPoint lastPoint = new MyPoint();
        for (int i = 0; i < mPoints.size(); i++) {
            MyPoint currentPoint = mPoints.get(i);
            if (i == 0) {
                mChartPath.moveTo(currentPoint.x, currentPoint.y);
                mChartWrapPath.moveTo(currentPoint.x, currentPoint.y);
                firstPoint = currentPoint;
            } else {
                MyPoint originalPoint = mPoints.get(i - 1);
                // The first segment runs from the synthetic point to mEdgeWidth, so it uses the
                // edge width. Both control points share one x and take the y of the start and end
                // points, giving horizontal tangents at every point. Example: previous x 100 and
                // grid 154 give control x 177.
                int grid = i == 1 ? mEdgeWidth : mGridWidth;
                float controlx = originalPoint.x + grid / 2;
                mChartWrapPath.cubicTo(controlx, originalPoint.y, controlx, currentPoint.y, currentPoint.x, currentPoint.y);
                mChartPath.cubicTo(controlx, originalPoint.y, controlx, currentPoint.y, currentPoint.x, currentPoint.y);
            }
            if (i == mPoints.size() - 1)
                lastPoint = currentPoint;

        }
        // Drops to the first point's y, which is the content bottom because the first point is the
        // synthetic one; the fill closes the contour back to the start.
        mChartWrapPath.lineTo(lastPoint.x, firstPoint.y);

    }

    public static class MyPoint {
        int x;
        int y;
        String topText = "";
        String bottomText = "";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measure specs are overridden by the computed width and the fixed height.
        setMeasuredDimension(mTotalWidth, mViewHeight);
    }

    private void measureChart() {
        mTotalWidth = calcChartWidth(0);
        requestLayout();
    }

    private int calcChartWidth(int currentWidth) {
        int textMinGridNum = Math.max(mDatas.size(), mScreenGridNum);
        // Adds an edge on both sides and 2 px to at least five grids. Example: 3 beans and grid
        // 154 give 5*154 + 2*154 + 2 = 1080 px.
        int textMinUseWidth = mGridWidth * textMinGridNum + mEdgeWidth * 2 + 2;
        return getMeasurement(currentWidth, Math.max(textMinUseWidth, mViewWidth));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchAction = event.getActionMasked();
        if (mTouchAction == MotionEvent.ACTION_DOWN) {
            Point pointTouch = new Point();
            pointTouch.x = (int) event.getX();
            pointTouch.y = (int) event.getY();
            Region region = new Region();
            // The hit area is a square one grid wide around each point. When squares overlap, the
            // later point wins because the loop does not stop.
            int radius = mGridWidth / 2;
            for (int i = 0; i < mPoints.size(); i++) {
                MyPoint point = mPoints.get(i);
                region.set(point.x - radius, point.y - radius
                        , point.x + radius, point.y + radius);
                if (region.contains(pointTouch.x, pointTouch.y)) {
                    mSelectedIndex = i;
                    invalidate();
                }
            }
        }
        // Returning true claims the whole gesture, so later events keep arriving here.
        return true;
    }

    public void setChartDatas(List<LineChartBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        // measureChart reads mDatas, so it must run after the copy.
        measureChart();
        mPoints = changeToPoints(datas);
        // Selects the newest point; with no beans, this is the synthetic point at index 0.
        mSelectedIndex = mPoints.size() - 1;

        invalidate();
    }

    private List<MyPoint> changeToPoints(List<LineChartBean> datas) {
        Range range = getRange(datas);
        List<MyPoint> result = new ArrayList<>();
        MyPoint initialPoint = new MyPoint();
        // Synthetic start at the left, on the content bottom, with empty texts; the curve rises
        // from here to the first real value.
        initialPoint.x = mPointRadius;
        initialPoint.y = mContentHeight;
        result.add(initialPoint);
        for (int i = 0; i < datas.size(); i++) {

            LineChartBean bean = datas.get(i);

            MyPoint point = new MyPoint();
            point.topText = bean.displayedText;
            point.bottomText = bean.bottomText;
            point.x = mEdgeWidth + mGridWidth * i;
            // Screen y grows downward, so the percent is inverted. Example: mContentHeight 300 and
            // percent 0.4 give y 180.
            point.y = (int) (mContentHeight * (1 - getSuitablePercent(range, bean.value)));
            result.add(point);

        }

        return result;

    }

    private LineChartBean calcPredictBean(List<LineChartBean> datas) {
        LineChartBean result = new LineChartBean();
        if (datas.size() == 1) {
            result.value = datas.get(0).value;
        } else {
            long sum = 0;
            for (int i = 0; i < datas.size() - 1; i++) {
                sum += datas.get(i).value;
            }
            result.value = sum / (datas.size() - 1);

        }
        result.displayedText = "";
        return result;
    }

    /**
     * 计算数据的最大值与最小值
     */
    private Range getRange(List<LineChartBean> datas) {
        if (datas.size() == 0)
            return null;
        Range result;
        if (datas.size() == 0) {
            result = new Range(0, 0);
        } else {
            result = new Range(datas.get(0).value, datas.get(0).value);
        }

        // Scans every bean, including the seed at index 0, which leaves the result unchanged.
        for (LineChartBean item : datas) {
            result.max = Math.max(result.max, item.value);
            result.min = Math.min(result.min, item.value);
        }
        return result;
    }

    public static class Range {
        public Range() {
        }

        /**
         * Argument order is max first, then min.
         */
        public Range(long max, long min) {
            this.max = max;
            this.min = min;
        }

        long max;
        long min;
    }


    /**
     * @return suitable show percent in adapter(if original value==0 return 0)
     */
    private double getSuitablePercent(Range range, long original) {
        if (original == 0)
            return 0;
        if (range.max == range.min) {
            return PERCENT_ONLY_ONE;
        }
        // Example: min 100, max 500, value 300 give 200*0.6/400 + 0.1 = 0.4, so the point sits 40%
        // up from the bottom.
        return (original - range.min)
                * (PERCENT_THRESHOLD_TOP - PERCENT_THRESHOLD_BOTTOM) / (range.max - range.min)
                + PERCENT_THRESHOLD_BOTTOM;
    }

    /**
     * Builds 29 beans with random non-negative values, bottom labels "1" to "29", and display
     * texts formatted as short file sizes.
     */
    public List<LineChartBean> getTestBeans() {
        List<LineChartBean> datas = new ArrayList<>();
        Random random = new Random();
        for (int i = 1; i < 30; i++) {
            LineChartBean item = new LineChartBean();
            item.value = random.nextInt(1073741823);
            item.bottomText = (i) + "";
            item.displayedText = Formatter.formatShortFileSize(getContext(), item.value);
            datas.add(item);
        }
        return datas;
    }


    public int getMaxScrollX() {
        // Six points fit without scrolling: the synthetic point plus five beans.
        if (mPoints.size() <= 6)
            return 0;
        else
            return mTotalWidth;
    }

}
