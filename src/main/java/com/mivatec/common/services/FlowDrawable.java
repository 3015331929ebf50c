/*
 * Draws a circular gauge in layers: a translucent disc, a wave image clipped to the circle and
 * raised with progress, two rings and a centred percentage. Progress is stored in degrees
 * (fraction × 360), and getProgress reads it back as a fraction. draw uses that fraction for both
 * the wave height and the text. The theme flag picks the wave image and text color, and
 * setThemeColor also sets the progress ring color. A listener is notified after each draw.
 */
package com.mivatec.common.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.mivatec.fclib.R;

public class FlowDrawable extends Drawable {
    public static final String TAG = "CircularProgressDrawable";
    /**
     * Degrees per full circle; progress is kept as the fraction times this value.
     */
    public static final int PROGRESS_FACTOR = 360;
    public static final String PROGRESS_PROPERTY = "progress";
    private Bitmap mScaledBitmap = null;
    private onDrawLister drawLister;
    public static final String CIRCLE_FILL_PROPERTY = "circleScale";

    /**
     * Reused for both ring ovals on every draw.
     */
    protected final RectF arcElements;

    private final TextPaint textPaint;
    /**
     * 比例
     */
    protected float progress;
    /**
     * Stored and returned, but draw does not read it.
     */
    protected float circleScale;
    protected boolean indeterminate;
    private final Paint paint;
    /**
     * Alpha set through setAlpha; the ring paints scale their colors' alpha by it.
     */
    private int mAlpha = 255;
    protected final int progressWidth;
    protected final int ringWidth;


    /**
     * Color of the progress ring drawn over the white ring.
     */
    int circleColor;
    private Context context;
    private Double flowAll;


    public interface onDrawLister {
        void onDraw();
    }

    public void setDrawLister(onDrawLister l) {
        this.drawLister = l;
    }


    public void setCirleColor(int color) {
        this.circleColor = color;
        invalidateSelf();
    }

    private boolean isWhiteTheme;

    /**
     * Needs the constructor's context; the same flag also decides, in draw, which wave image and
     * text color are used.
     */
    public void setThemeColor(boolean isWhiteTheme) {
        this.isWhiteTheme = isWhiteTheme;
        if (isWhiteTheme) {
            circleColor = context.getResources().getColor(R.color.color_common_blue);
        } else {
            circleColor = context.getResources().getColor(R.color.white);
        }
        invalidateSelf();
    }

    public FlowDrawable(Context context) {
        this.context = context;
        this.progress = 0;
        this.paint = new Paint();
        this.textPaint = new TextPaint();
        paint.setAntiAlias(true);
        this.arcElements = new RectF();
        this.circleScale = 1f;
        indeterminate = false;
        this.ringWidth = context.getResources().getDimensionPixelSize(R.dimen.flow_outline_width);
        this.progressWidth = context.getResources().getDimensionPixelSize(R.dimen.flow_progress_width);
        flowAll = 0.0;

    }


    /**
     * Decodes and scales the wave bitmap on each call, then draws the layers in order: disc,
     * clipped wave, white ring, colored ring, text.
     */
    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        Paint bPaint = new Paint();
        bPaint.setColor(Color.parseColor("#3c03a8f1"));
        bPaint.setAntiAlias(true);
        canvas.drawCircle(bounds.width() / 2, bounds.height() / 2, bounds.width() / 2, bPaint);

        Path path = new Path();
        canvas.save();
        path.reset();
        path.addCircle(bounds.width() / 2, bounds.height() / 2, bounds.width() / 2, Path.Direction.CCW);
        // The clip intersects with the current clip, so the circle limits the wave.
        canvas.clipPath(path);

        Bitmap bmp;
        if (isWhiteTheme) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_flow_wave_blue);
        } else {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_flow_wave_white);
        }

        mScaledBitmap = Bitmap.createScaledBitmap(bmp, bounds.width(), bounds.height(), false);

        bmp.recycle();

        // Keeps the wave top away from the edges. For progress in (0, 0.08] it sits at 92% of the
        // height, and in [0.92, 1) at 8%. Otherwise it sits at height × (1 − progress): 0.5 on a
        // 200 px circle puts it at 100 px, and 0 puts it at the bottom.
        if (getProgress() > 0 && getProgress() <= 0.08) {
            canvas.drawBitmap(mScaledBitmap, 0, (int) (bounds.height() * 0.92), null);
        } else if (getProgress() >= 0.92 && getProgress() < 1) {
            canvas.drawBitmap(mScaledBitmap, 0, (int) (bounds.height() * (1 - 0.92)), null);
        } else {
            canvas.drawBitmap(mScaledBitmap, 0, (int) (bounds.height() * (1 - getProgress())), null);
        }
        canvas.restore();
        // Rings are fitted to the smaller side and inset by half the wider stroke so the strokes
        // stay inside the bounds. The halving is integer division: strokes 6 and 11 give an inset
        // of 5.
        int size = Math.min(bounds.height(), bounds.width());
        final float fcircleSize = (size / 2);
        final float fleft = (bounds.width() - 2 * fcircleSize) / 2;
        final float ftop = (bounds.height() - 2 * fcircleSize) / 2;
        final float ringWidth = Math.max(this.ringWidth, progressWidth) / 2;
        final float fringLeft = fleft + ringWidth;
        final float fringTop = ftop + ringWidth;
        final float fringRight = fleft + 2 * fcircleSize - ringWidth;
        final float fringBottom = ftop + 2 * fcircleSize - ringWidth;

        // 圆圈
        paint.setColor(context.getResources().getColor(R.color.common_color_white));
        // After setColor the alpha is the color's own; scaling by mAlpha, e.g. 255 × 128 / 255 =
        // 128, applies the drawable's alpha.
        paint.setAlpha(paint.getAlpha() * mAlpha / 255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.ringWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcElements.set(fringLeft, fringTop, fringRight, fringBottom);
        // Sweeps the full 360 degrees, so both rings are complete circles whatever the progress.
        canvas.drawArc(arcElements, 0, 360, false, paint);
        //  画进度
        paint.setColor(circleColor);
        paint.setAlpha(paint.getAlpha() * mAlpha / 255);
        paint.setStrokeWidth(progressWidth);
        arcElements.set(fringLeft, fringTop, fringRight, fringBottom);
        canvas.drawArc(arcElements, 0, 360, false, paint);


        if (isWhiteTheme) {
            textPaint.setColor(context.getResources().getColor(R.color.white));
        } else {
            textPaint.setColor(context.getResources().getColor(R.color.color_common_blue));
        }
        Math.round(progress * getFlowAll().doubleValue() / 360);


        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(size / 3);
        textPaint.setAntiAlias(true);
        // Truncates, so a progress of 0.456 shows "45%".
        String showStr = (int) (getProgress() * 100) + "%";
        StaticLayout sLayout = new StaticLayout(showStr, textPaint, size, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0.0f, true);
        canvas.translate(bounds.centerX(), bounds.centerY() / 2);
        sLayout.draw(canvas);


        // Called at the end of every draw, on the thread that draws.
        if (this.drawLister != null) {
            drawLister.onDraw();
        }

    }

    @Override
    public void setAlpha(int alpha) {
        // Kept for the ring paints, which reset their alpha from their color on each draw.
        mAlpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // NOOP
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public float getProgress() {
        return progress / PROGRESS_FACTOR;
    }

    /**
     * Non-indeterminate values are scaled to degrees: setProgress(0.5) stores 180, and getProgress
     * returns 0.5. When indeterminate, the value is stored as is, so 0.5 reads back as about
     * 0.0014.
     */
    public void setProgress(float fillPercent) {
        if (indeterminate)
            this.progress = fillPercent;
        else
            this.progress = fillPercent * PROGRESS_FACTOR;
        invalidateSelf();
    }

    public float getCircleScale() {
        return circleScale;
    }

    public void setCircleScale(float scaleProgress) {
        this.circleScale = scaleProgress;
        invalidateSelf();
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    /**
     * Neither converts a progress value already stored nor redraws.
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }


    public Double getFlowAll() {
        return flowAll;
    }

    /**
     * Does not redraw.
     */
    public void setFlowAll(double flowAll) {
        this.flowAll = flowAll;

    }


}
