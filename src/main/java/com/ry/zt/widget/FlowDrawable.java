/*
 * Draws a circular gauge: a 240-degree track open at the bottom, a coloured progress arc over it,
 * and stacked centre text showing a number, "MB", a title and a bottom caption. setProgress stores
 * the value as degrees of sweep (or, in indeterminate mode, as a raw start angle), and draw reads
 * it both for the arc length and to compute the number as that share of flowAll. Below 20% the arc
 * and number turn red; otherwise the arc gets an orange tip. Callers set the texts, total and
 * listener, and draw calls the listener after each render.
 */
package com.ry.zt.widget;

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

import com.mivatec.common.utils.DensityUtil;
import com.mivatec.fclib.R;

@SuppressLint("WrongCall")
public class FlowDrawable extends Drawable {
	public static final String TAG = "CircularProgressDrawable";
	public static final String PROGRESS_PROPERTY = "progress";
	public static final String CIRCLE_FILL_PROPERTY = "circleScale";

	/**
	 * Full sweep of the gauge in degrees; setProgress multiplies a 0..1 fraction by it and
	 * getProgress divides by it, so 0.5 is stored as 120.
	 */
	public static final int PROGRESS_FACTOR = 240;

	/**
	 * Degrees of sweep when determinate, or the start angle of a 90-degree segment when
	 * indeterminate.
	 */
	protected float progress;
	protected float circleScale;
	protected final int ringWidth;
	protected final int progressWidth;
	protected boolean indeterminate;

	private final Paint paint;
	private final TextPaint textPaint;
	protected final RectF arcElements;

	private float pointRadius = 0;

	private String bottomText = "";
	private String titleText = "";

	private onDrawLister drawLister;

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public void setDrawLister(onDrawLister drawLister) {
		this.drawLister = drawLister;
	}

	public void setBottomText(String bottomText) {
		this.bottomText = bottomText;
	}

	public FlowDrawable(Context context) {
		super();
		this.context = context;
		progress = 0;
		paint = new Paint();
		textPaint = new TextPaint();
		paint.setAntiAlias(true);
		arcElements = new RectF();
		circleScale = 1f;
		indeterminate = false;
		ringWidth = context.getResources().getDimensionPixelSize(R.dimen.flow_outline_width);
		progressWidth = context.getResources().getDimensionPixelSize(R.dimen.flow_progress_width);

		flowAll = 0.0;
	}

	/**
	 * Line height from font metrics (bottom minus top), truncated to whole pixels; draw uses it to
	 * place "MB" below the number.
	 */
	public static int getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) (fm.bottom - fm.top);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		int size = Math.min(bounds.height(), bounds.width());

		// size / 2 is integer division, so a size of 301 gives 150 before pointRadius is
		// subtracted.
		float radius = (size / 2) - pointRadius;

		float xOffset = bounds.width() - (radius * 2);
		xOffset = xOffset / 2;
		float yOffset = bounds.height() - (radius * 2);
		yOffset = yOffset / 2;

		// Insets the arc box by half the thicker stroke so both strokes stay inside the 2*radius
		// square; the halving is integer division.
		float halfWidth = Math.max(ringWidth, progressWidth) / 2;

		float ix = xOffset + halfWidth;
		float iy = yOffset + halfWidth;
		float ax = xOffset + radius * 2 - halfWidth;
		float ay = yOffset + radius * 2 - halfWidth;

		paint.setColor(context.getResources().getColor(R.color.common_line));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		// 设置 笔刷头为圆形形状
		paint.setStrokeCap(Paint.Cap.ROUND);
		arcElements.set(ix, iy, ax, ay);
		// The track starts at 150 degrees, clockwise from 3 o'clock, and sweeps 240 to 390,
		// leaving the 30..150 gap centred at the bottom.
		canvas.drawArc(arcElements, 150, PROGRESS_FACTOR, false, paint);

		// Above 20% the arc is drawn twice: orange over the full progress, then the main colour 24
		// degrees shorter on top, so only the tip stays orange; at 0.5 the orange shows from 246
		// to 270 degrees. At exactly 0.2 neither the orange pass nor red applies.
		float startAngle = 0;
		if (getProgress() > 0.2) {
			startAngle = 24;
		}
		if (startAngle != 0) {
			paint.setColor(context.getResources().getColor(R.color.color_common_orange));
			paint.setStrokeWidth(progressWidth);
			arcElements.set(ix, iy, ax, ay);
			if (indeterminate) {
				canvas.drawArc(arcElements, progress, 90, false, paint);
			} else {
				canvas.drawArc(arcElements, 150, progress, false, paint);
			}
		}
		// 进度小于0.2时用红色
		if (getProgress() < 0.2) {
			paint.setColor(context.getResources().getColor(R.color.color_common_red));
		} else {
			paint.setColor(context.getResources().getColor(R.color.flow_center_color));
		}

		paint.setStrokeWidth(progressWidth);
		arcElements.set(ix, iy, ax, ay);
		if (indeterminate)
			canvas.drawArc(arcElements, progress, 90, false, paint);
		else

			canvas.drawArc(arcElements, 150, (progress - ((startAngle == 0) ? 0
					: 24)), false, paint);

		// 文字
		if (getProgress() < 0.2) {
			textPaint.setColor(context.getResources().getColor(R.color.color_common_red));
		} else {
			textPaint.setColor(context.getResources().getColor(R.color.flow_center_color));
		}
		// Turns stored degrees back into a share of flowAll and rounds it: progress 120 with
		// flowAll 1000 gives 120*1000/240 = 500.
		int showNum = (int) Math.round((progress * getFlowAll()) / PROGRESS_FACTOR);

		textPaint.setFakeBoldText(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.flow_center_textsize));
		textPaint.setAntiAlias(true);
		// The 1.3 spacing multiplier feeds sl.getHeight(), which the later labels use for their
		// offsets.
		StaticLayout sl = new StaticLayout(showNum + "", textPaint, size, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0, true);

		// Each later translate adds to this one, so every following offset is relative to this
		// horizontally centred origin.
		canvas.translate(bounds.centerX(), (float) ((bounds.centerY() + radius * Math.cos(30)) / 2));
		sl.draw(canvas);

		int textHeight = getTextHeight(textPaint);

		textPaint.setFakeBoldText(false);
		textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.flow_center_textsize) * 3 / 5);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		StaticLayout resultMBLayout = new StaticLayout("MB", textPaint, size, Layout.Alignment.ALIGN_NORMAL, 1f, 0, true);

		canvas.translate(0, sl.getHeight() * 2 / 3);
		// After moving down two-thirds of the number's layout height, the "MB" baseline goes back
		// up half that height, then down by the number's font height plus 4dp.
		canvas.drawText("MB", 0, 0 - sl.getHeight() / 2 + textHeight + DensityUtil.dip2px(context, 4), textPaint);

		textPaint.setColor(context.getResources().getColor(R.color.flow_bottom_color));
		textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.flow_bottom_textsize));
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The title baseline sits half the number's layout height plus 6dp above the current
		// origin, which puts it above the number.
		canvas.drawText(titleText, 0, 0 - sl.getHeight() / 2 - DensityUtil.dip2px(context, 6), textPaint);

		textPaint.setTextSize(DensityUtil.sp2px(context, 10));
		StaticLayout bottomTextLl = new StaticLayout(bottomText, textPaint, size, Layout.Alignment.ALIGN_NORMAL, 1f, 0, true);

		// Moves the origin down again for the caption; since it adds to the earlier translations,
		// the caption's position depends on all of them.
		canvas.translate(0, (float) ((bounds.centerY() + radius * Math.cos(30)) / 2 - sl.getHeight() * 2 / 3
				+ DensityUtil.dip2px(context, 4) + bottomTextLl.getHeight() / 2.0));
		bottomTextLl.draw(canvas);
		// Runs after every draw, including each redraw triggered by invalidateSelf.
		if (drawLister != null) {
			drawLister.onDraw();
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public void setAlpha(int alpha) {
		// Only the ring paint takes the alpha; text uses textPaint, which keeps its own.
		paint.setAlpha(alpha);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public float getProgress() {
		return progress / PROGRESS_FACTOR;
	}

	/**
	 * Meaning depends on the mode at call time: determinate stores fraction*240, indeterminate
	 * stores the value unchanged, so call setIndeterminate first because switching later does not
	 * rescale it.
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

	public void setCircleScale(float scale) {
		circleScale = scale;
		invalidateSelf();
	}

	public boolean isIndeterminate() {
		return indeterminate;
	}

	/**
	 * Neither rescales progress nor redraws; the change shows on the next setProgress or
	 * invalidate.
	 */
	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
	}

	private Context context;

	private Double flowAll;

	public Double getFlowAll() {
		return flowAll;
	}

	/**
	 * Does not invalidate, so the number changes only on the next draw.
	 */
	public void setFlowAll(double flowAll) {
		this.flowAll = flowAll;
	}

	public interface onDrawLister {
		void onDraw();
	}
}
