/*
 * Draws a circular progress indicator sized to the smaller side of the bounds: a full white ring,
 * a coloured arc over it, and a bold percentage label. setProgress stores the value in degrees, or
 * as a raw start angle in indeterminate mode, and draw reads it for both the arc and the label.
 * The colour, progress and scale setters call invalidateSelf to request a redraw, but
 * setIndeterminate and setFlowAll do not. After each draw an optional listener is notified.
 */
package com.mivatec.common.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.mivatec.fclib.R;

@SuppressLint("WrongCall")
public class FlowDrawableForNotice extends Drawable {

    public static final String CIRCLE_FILL_PROPERTY = "circleScale";
    /**
     * Converts a 0..1 progress fraction to degrees of sweep and back; 0.25 becomes 90 degrees.
     */
    public static final int PROGRESS_FACTOR = 360;
    public static final String PROGRESS_PROPERTY = "progress";
    public static final String TAG = "CircularProgressDrawable";

    // normal states
    private final Paint paint;
    private final TextPaint textPaint;
    /**
     * Global alpha 0..255, scaled into both arc paints in draw; 255 leaves each colour's own alpha
     * unchanged.
     */
    private int alpha = 255;
    protected final RectF arcElements;

    protected float circleScale;
    protected boolean indeterminate;

    protected final int ringWidth;
    protected final int progressWidth;

    private onDrawLister drawLister;

    public void setDrawLister(onDrawLister drawLister) {
        this.drawLister = drawLister;
    }

    int circleColor;

    public void setCirleColor(int circleColor) {
        this.circleColor = circleColor;
        this.invalidateSelf();
    }

    public FlowDrawableForNotice(Context context) {

        this.context = context;
        progress = 0.0F;

        paint = new Paint();
        textPaint = new TextPaint();

        paint.setAntiAlias(true);
        arcElements = new RectF();

        circleScale = 1.0F;

        indeterminate = false;

        // Both stroke widths come from dimension resources and are read only once, here.
        ringWidth = context.getResources().getDimensionPixelSize(R.dimen.flow_outline_width);
        progressWidth = context.getResources().getDimensionPixelSize(R.dimen.flow_progress_width);
        flowAll = (double) 0;

    }

    private Double flowAll;
    private Context context;

    public void draw(Canvas canvas) {
        Rect bounds = this.getBounds();

        // Square of side size centered in the bounds, inset by half the wider stroke; both halvings
        // are integer divisions.
        int size = Math.min(bounds.height(), bounds.width());
        float circleSize = size / 2;
        float squareLeft = bounds.width() - circleSize * 2.0F;
        squareLeft /= 2.0F;
        float squareTop = bounds.height() - circleSize * 2.0F;
        squareTop /= 2.0F;
        // Half the wider stroke, so strokes centred on the arc rectangle stay inside the square;
        // widths 6 and 10 give an inset of 5.
        float maxHalf = Math.max(ringWidth, progressWidth) / 2;
        float left = squareLeft + maxHalf;
        float top = squareTop + maxHalf;
        float right = squareLeft + circleSize * 2.0F - maxHalf;
        float bottom = squareTop + circleSize * 2.0F - maxHalf;
        paint.setColor(context.getResources().getColor(R.color.common_color_white));
        // Multiplies the colour's own alpha by alpha/255; a colour alpha of 255 with alpha 128
        // gives 128.
        paint.setAlpha(paint.getAlpha() * alpha / 255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcElements.set(left, top, right, bottom);
        canvas.drawArc(arcElements, 0,
                360, false, paint);

        paint.setColor(circleColor);
        paint.setAlpha(paint.getAlpha() * alpha / 255);
        paint.setStrokeWidth(progressWidth);
        arcElements.set(left, top, right, bottom);
        if (indeterminate) {
            // In indeterminate mode progress holds a start angle, and a fixed 240-degree arc is
            // swept from there.
            canvas.drawArc(arcElements, progress, 240.0F, false, paint);
        } else {
            // Starts at 630 - progress and sweeps progress degrees clockwise, so the arc always
            // ends at 270 degrees, the top; progress 90 draws from 540 (same as 180) to 270.
            canvas.drawArc(arcElements, 360.0F - progress + 270.0F, progress, false, paint);
        }

        textPaint.setColor(context.getResources().getColor(R.color.white));

        double progressTimesFlow = progress * getFlowAll();
        double flowPart = progressTimesFlow / 360;
        long roundedFlowPart = Math.round(flowPart);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(size / 3);
        textPaint.setAntiAlias(true);

        // The label is progress/360 times 100, truncated to an int, so a stored 180 shows "50%";
        // in indeterminate mode the stored start angle feeds this value.
        StaticLayout staticLayout = new StaticLayout(
                String.valueOf((int) (getProgress() * 100)) + "%",
                textPaint, size, Layout.Alignment.ALIGN_NORMAL, (float) 1.3, 0.0f, true);
        canvas.translate(bounds.centerX(), bounds.centerY() / 2);
        staticLayout.draw(canvas);

        if (drawLister != null) {
            drawLister.onDraw();
        }
    }


    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setColorFilter(ColorFilter colorFilter) {
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public float getProgress() {
        return progress / PROGRESS_FACTOR;
    }

    protected float progress;

    /**
     * A fraction from 0 to 1 is stored as degrees, while an indeterminate angle is stored
     * unchanged, so set the mode before setting progress.
     */
    public void setProgress(float progress) {
        if (indeterminate) {
            this.progress = progress;
        } else {
            this.progress = progress * PROGRESS_FACTOR;
        }
        invalidateSelf();
    }

    public float getCircleScale() {
        return circleScale;
    }

    public void setCircleScale(float circleScale) {
        this.circleScale = circleScale;
        invalidateSelf();
    }

    /**
     * Whether the drawable is in indeterminate mode
     */
    public boolean isIndeterminate() {
        return indeterminate;
    }

    /**
     * Calls no invalidateSelf, so the change shows only on the next draw requested elsewhere.
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }


    public Double getFlowAll() {
        return flowAll;
    }

    public void setFlowAll(double flowAll) {
        this.flowAll = flowAll;
    }

    public interface onDrawLister {
        void onDraw();
    }

}
