/*
 * Draws a round gauge: a disc filled by two moving sine waves up to a level set by a 0..1
 * progress, the remaining and total amounts from a CurrAcuResponse written in the middle, and an
 * arc around the edge. The arc either shows the same progress or spins while loading. A posted
 * Runnable recomputes both wave paths every 50 ms and invalidates, and onDraw layers background,
 * inner ring, waves, text and arc in that order. Callers feed data through setCurrAcuResponse or
 * setNativeUsedTotal, and showLoading/stopLoading switch the arc mode; animated progress changes
 * wait for a running loading or change animation to finish first. Sizes come from onSizeChanged,
 * so the wave loop does not start until the view has a width.
 */
package com.ry.zt.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.div.CustomView;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;

import java.text.DecimalFormat;

public class ZTCircleWidgetView extends CustomView {
    /**
     * Wave amplitude in raw pixels; a wave's y runs from the level given by getTopGap down to 24
     * px below it.
     */
    private static final float WAVE_HEIGHT = 12.0f;
    /**
     * Horizontal step in pixels between the straight-line samples that approximate each sine
     * curve.
     */
    private static final float X_SPACE = 15.0f;
    /**
     * Phase advance in radians added to each wave offset per frame.
     */
    private static final float WAVE_HZ = 0.08f;
    private static final int WAVE_FRAME_DURATION = 50;
    /**
     * Milliseconds a progress animation takes over the full 0..1 range; getDuration scales it by
     * the distance.
     */
    private static final int SINGLE_JOURNEY_DURATION = 2000;
    /**
     * One sine period spans this many view widths; onSizeChanged folds it into omega.
     */
    private static final float WAVE_LENGTH_MULTIPLE = 1.5f;

    /**
     * View bounds used by calculatePath; set in onSizeChanged with left and top fixed at 0.
     */
    private int left; // 左边x坐标
    private int right; // 右边x坐标
    private int top; // 上边Y坐标
    private int bottom; // 下边Y坐标
    /**
     * Fraction 0..1 that sets both the wave level and the sweep of the progress ring; written by
     * setProgress, including by the change animator through its "progress" property.
     */
    private float mProgress; // 绘制进度
    private int mWidth;
    private int mHeight;
    /**
     * Radians per pixel of x for the sine, so that one period covers 1.5 widths.
     */
    private double omega; // 角速度
    private float mAboveOffset = 0.0f; // 波浪x偏移量
    /**
     * Starts 7.2 rad ahead of the upper wave so the two curves are out of step.
     */
    private float mBelowOffset = 0.2f * 36.0f; // 波浪x偏移量
    private Path mAbovePath; //上层波纹
    private Path mBelowPath; //下层波纹
    /**
     * Bounds for both arcs, inset by half the stroke width so the round stroke is not cut off at
     * the view edge.
     */
    private RectF mRect = new RectF();
    /**
     * Diameter of the disc: the smaller of width and height; all circles are centred at half of it
     * on both axes.
     */
    private int mSideLength;
    private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    //loading动画相关
    private ObjectAnimator mLoadingAnimatorPositive;
    private ObjectAnimator mLoadingAnimatorPeverse;
    /**
     * Plays the two loading animators one after the other; a listener added in showLoading
     * restarts it while isloading stays true.
     */
    private AnimatorSet mLoadingAnimatorSet;
    /**
     * Current loading-arc sweep in degrees, driven through setLoadingProgress.
     */
    private int mLoadProgress;
    //画笔相关
    private Paint wavePaint; // 波飘画笔
    private Paint bgInnerPaint; // 外圈Cirle
    private Paint textPaint; // Text画笔
    private Paint bgPaint; // 背景画笔
    private Xfermode srcInMode;
    /**
     * Re-applied to wavePaint at the start of every onDraw, so changing this field recolours the
     * waves on the next frame.
     */
    private int COLOR_WAVE = getResources().getColor(R.color.homepage_wave_blue);
    private int mStrokeWidth = dp(4);
    //动画相关
    private ObjectAnimator mChangeAnimator;
    /**
     * True while the spinning arc replaces the progress ring; also makes getTopGap hold the waves
     * at half height.
     */
    private boolean isloading;
    //数据相关
    private int mDefaultRingColor = 0xc8ffffff;
    /**
     * Used-amount fallback shown by drawText when no response with a code is present; cleared when
     * a non-empty response arrives and set to 0 by resetView, which hides it.
     */
    private Long mNativeUsedTotal;
    private CurrAcuResponse mCurrAcuResponse;
    private DecimalFormat mDecimalFormat = new DecimalFormat("#.0");
    /**
     * Picks the bottom line under the amount: a details label when true, otherwise the remaining
     * percentage.
     */
    private boolean hasFlowDetail = false;
    /**
     * Selects the compact layout with only the amount and its caption.
     */
    private boolean isSimpleMode;

    /**
     * Wave loop: each run advances both phases, rebuilds the paths, requests a redraw and reposts
     * itself 50 ms later, so it keeps going until stopWave or startWave removes it.
     */
    private Runnable waveAnimator = new Runnable() {

        @Override
        public void run() {
            calculatePath();
            invalidate();
            postDelayed(this, WAVE_FRAME_DURATION);
        }
    };

    /**
     * Builds the paints once so onDraw allocates none: waves filled in COLOR_WAVE, a 4 dp stroked
     * inner circle, white centred text and a round-capped ring in the default colour.
     */
    public ZTCircleWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        wavePaint.setColor(COLOR_WAVE);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgPaint.setColor(getResources().getColor(R.color.transparent));
        bgInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgInnerPaint.setColor(getResources().getColor(R.color.homepage_wave_circle));
        bgInnerPaint.setStyle(Paint.Style.STROKE);
        bgInnerPaint.setStrokeWidth(dp(4));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(Color.WHITE);
        // SRC_IN keeps source pixels only where the layer already has content; drawProgress uses
        // it to keep each wave inside the disc it just painted.
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        mAbovePath = new Path();
        mBelowPath = new Path();
        mRingPaint.setColor(mDefaultRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCurrAcuResponse(CurrAcuResponse acuResponse, boolean useAnimation) {
        mCurrAcuResponse = acuResponse;
        // No data or a zero total leaves no ratio to show, so a running change animation is
        // cancelled with its listeners removed first, so no end callback fires, and the level
        // drops to 0; getTopGap then parks the waves at half height.
        if (acuResponse == null || acuResponse.getTotalAll() == 0) {
            if (mChangeAnimator != null && mChangeAnimator.isRunning()) {
                mChangeAnimator.removeAllListeners();
                mChangeAnimator.cancel();
            }
            mProgress = 0;
            hasFlowDetail = false;
        } else {
            // Clearing the native total means drawText falls back to it only after it is set
            // again.
            mNativeUsedTotal = null;
            // The level is left divided by total, e.g. 3 of 4 gives 0.75; animated, it climbs from
            // 0 via waveChangeTo, otherwise it is set at once.
            if (useAnimation) {
                waveChangeTo(acuResponse.getTotalAll() == 0 ? 0 : (float) (acuResponse
                        .getLeftAll() / acuResponse.getTotalAll()));
            } else {
                setProgress(acuResponse.getTotalAll() == 0 ? 0 : (float) (acuResponse
                        .getLeftAll() / acuResponse.getTotalAll()));
            }
            // Queried each time data arrives so the bottom label follows the current account.
            hasFlowDetail = QueryModuleMgr.instance(AccountCenterMgr.getInstance().getAccountInfo()).hasDetail();
        }
    }

    /**
     * Draws back to front so the text sits on the waves and the arc on top; only one of the
     * spinning arc and the progress ring is drawn per frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        wavePaint.setColor(COLOR_WAVE);
        drawBackground(canvas);
        drawCircle(canvas);
        drawProgress(canvas);
        drawText(canvas);
        if (isloading) {
            showLoadingAmimator(canvas);
        } else {
            drawRing(canvas);
        }
    }

    /**
     * Sweep starts at 12 o'clock (-90°); negative values run counterclockwise, positive ones
     * clockwise.
     */
    private void showLoadingAmimator(Canvas canvas) {
        canvas.drawArc(mRect, -90, mLoadProgress, false, mRingPaint);
    }

    /**
     * 设置转圈动画的值，供动画内部使用
     *
     * @param progress
     */
    public void setLoadingProgress(int progress) {
        // Setter behind the "loadingProgress" property, which ObjectAnimator finds by name; each
        // value triggers a redraw.
        mLoadProgress = progress;
        invalidate();
    }

    /**
     * 如果加载动画在执行，需要等执行完再执行跟在后面的动画
     *
     * @param animatorEndListeners
     */
    private void doAfterLoadingAnimator(final AnimatorEndListener animatorEndListeners) {
        // Replacing the listeners also drops the restart listener that showLoading attached, so
        // the loading loop ends after its current cycle; the callback then runs with isloading
        // cleared.
        if (mLoadingAnimatorSet != null && mLoadingAnimatorSet.isRunning()) {
            mLoadingAnimatorSet.removeAllListeners();
            mLoadingAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isloading = false;
                    animatorEndListeners.onAnimationEnd();
                }
            });
        } else if (mChangeAnimator != null && mChangeAnimator.isRunning()) {
            // A running change animation is likewise allowed to finish before the callback runs.
            mChangeAnimator.removeAllListeners();
            mChangeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isloading = false;
                    animatorEndListeners.onAnimationEnd();
                }
            });
        } else {
            // Nothing running: the callback runs right away.
            isloading = false;
            animatorEndListeners.onAnimationEnd();
        }
    }

    /**
     * 显示加载动画
     */
    public void showLoading() {
        // Repeat calls while already loading return here, so the loop is not restarted mid-cycle.
        if (isloading) {
            return;
        }
        isloading = true;
        if (mLoadingAnimatorPositive == null) {
            // First half sweeps 0 to -360, a growing counterclockwise arc; the second sweeps 360
            // to 0, a clockwise arc that shrinks back to nothing.
            mLoadingAnimatorPositive = ObjectAnimator.ofInt(this, "loadingProgress", 0, -360);
        }
        if (mLoadingAnimatorPeverse == null) {
            mLoadingAnimatorPeverse = ObjectAnimator.ofInt(this, "loadingProgress", 360, 0);
        }
        if (mLoadingAnimatorSet == null) {
            mLoadingAnimatorSet = new AnimatorSet();
            mLoadingAnimatorSet.play(mLoadingAnimatorPositive).before(mLoadingAnimatorPeverse);
            // setDuration on the set applies to each child, so one cycle lasts 2 seconds.
            mLoadingAnimatorSet.setDuration(1000);
        }
        // A running progress animation is cancelled without end callbacks so it cannot clear
        // isloading or run a queued action.
        if (mChangeAnimator != null && mChangeAnimator.isRunning()) {
            mChangeAnimator.removeAllListeners();
            mChangeAnimator.cancel();
        }
        if (mLoadingAnimatorSet.isRunning()) {
            mLoadingAnimatorSet.cancel();
        }
        // Old listeners are removed before starting so only the new restart listener stays
        // attached.
        mLoadingAnimatorSet.removeAllListeners();
        mLoadingAnimatorSet.start();
        // Restarting on each end keeps the spinner looping until doAfterLoadingAnimator swaps this
        // listener out.
        mLoadingAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isloading) {
                    mLoadingAnimatorSet.start();
                }
            }
        });
    }

    /*
     * 停止动画，参照对应的start方法
     */
    public void stopLoading() {
        // The loading arc stops only after its current cycle, then a redraw brings back the
        // progress ring.
        doAfterLoadingAnimator(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd() {
                invalidate();
            }
        });
    }

    private void drawRing(Canvas canvas) {
        // Same counterclockwise direction from 12 o'clock as the loading arc; e.g. 0.25 gives
        // -90°, a quarter arc ending at 9 o'clock.
        float angle = -360 * mProgress;
        canvas.drawArc(mRect, -90, angle, false, mRingPaint);
    }

    /**
     * Callback run once any running loading or change animation has ended.
     */
    private interface AnimatorEndListener {
        void onAnimationEnd();
    }

    public void drawBackground(Canvas c) {
        // Fills the whole disc with bgPaint before anything else is drawn.
        c.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, bgPaint);
    }

    /**
     * 绘制中间信息
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        // Chooses one layout: a sign-in prompt when there is no account, the response figures when
        // a response carries a non-empty code, the native used total when it is non-zero, and
        // otherwise dashes; full and simple modes differ in positions and in which lines appear.
        if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(sp(20));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Baseline is the centre plus half the text height minus the descent, which places the
            // text block about the centre.
            canvas.drawText("登录有惊喜", mSideLength / 2, mSideLength / 2 + getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);
        } else if (mCurrAcuResponse != null && !TextUtils.isEmpty(mCurrAcuResponse.getCode())) {
            // Formatted once and reused for the number and for the unit in the caption.
            FlowCenterMgr.FlowSize leftFlowSize = FlowCenterMgr.formatFlowSize(mCurrAcuResponse.getLeftAll());
            if (!isSimpleMode) {
                // When getIsUnlimited is 1 the response's message replaces the number, in a
                // smaller size.
                if (mCurrAcuResponse.getIsUnlimited() == 1) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(sp(36));
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    canvas.drawText(mCurrAcuResponse.getUnlimitedMsg() + "", mSideLength / 2, mSideLength / 2 + getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);
                } else {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(sp(42));
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    canvas.drawText(leftFlowSize.size + "", mSideLength / 2, mSideLength / 2 + getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);
                }

                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                textPaint.setTextSize(sp(14));
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("我的剩余流量(" + leftFlowSize.unit + ")", mSideLength / 2, mSideLength / 2 - getTextHeight(textPaint) / 2 - sp(10) - fontMetrics.descent, textPaint);

                // Total line only when getIsUnlimited is 0; it sits below the main figure, offset
                // by half its 42 sp size plus 12 sp.
                if (mCurrAcuResponse.getIsUnlimited() == 0) {
                    FlowCenterMgr.FlowSize totalFlowSize = FlowCenterMgr.formatFlowSize(mCurrAcuResponse.getTotalAll());
                    fontMetrics = textPaint.getFontMetrics();
                    textPaint.setTextSize(sp(10));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("总流量：" + totalFlowSize.size + totalFlowSize.unit, mSideLength / 2, mSideLength / 2 + sp(42) / 2 + sp(12) + getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);
                }

                fontMetrics = textPaint.getFontMetrics();
                textPaint.setTextSize(sp(14));
                textPaint.setTextAlign(Paint.Align.CENTER);
                if (hasFlowDetail) {
                    canvas.drawText("套餐详情", mSideLength / 2, mSideLength / 2 + getTextHeight(textPaint) / 2 + sp(42) / 2 + sp(32) - fontMetrics.descent, textPaint);
                } else {
                    // Percent is left times 100 over total, truncated, e.g. 3 of 4 gives 75; a
                    // zero total shows 0.
                    canvas.drawText(
                            "剩" + (mCurrAcuResponse.getTotalAll() == 0 ? 0 : (int) (mCurrAcuResponse.getLeftAll() * 100 / mCurrAcuResponse.getTotalAll())) + "%",
                            mSideLength / 2,
                            mSideLength / 2 + getTextHeight(textPaint) / 2 + sp(42) / 2 + sp(32) - fontMetrics.descent,
                            textPaint);
                }
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(sp(42));
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // Simple mode draws the figure lower, at three quarters of its text height below
                // centre, with the caption above it.
                canvas.drawText(leftFlowSize.size + "", mSideLength / 2, mSideLength / 2 + getTextHeight(textPaint) * 3 / 4 - fontMetrics.descent, textPaint);

                fontMetrics = textPaint.getFontMetrics();
                textPaint.setTextSize(sp(14));
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("我的剩余流量(" + leftFlowSize.unit + ")", mSideLength / 2, mSideLength / 2 + sp(42) * 1 / 4 - getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);
            }
        } else if (mNativeUsedTotal != null && mNativeUsedTotal.longValue() != 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(sp(42));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // The total is divided by 1024*1024 before formatting; the number goes at the centre,
            // the month label above it and the unit below.
            FlowCenterMgr.FlowSize usedFlowSize = FlowCenterMgr.formatFlowSize(mNativeUsedTotal / (1024 * 1024.0));
            canvas.drawText(usedFlowSize.size + "", mSideLength / 2, mSideLength / 2 + getTextHeight(textPaint) / 2 + dp(4) - fontMetrics.descent, textPaint);

            textPaint.setTextSize(sp(16));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("本月已用", mSideLength / 2, mSideLength / 2 - sp(42) / 2 + getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);

            textPaint.setTextSize(sp(16));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(usedFlowSize.unit, mSideLength / 2, mSideLength / 2 + sp(42) / 2 + getTextHeight(textPaint) + dp(4), textPaint);
        } else if (!isSimpleMode) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(sp(42));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Without data, dashes take the place of the figure and the total.
            canvas.drawText("-", mSideLength / 2, mSideLength / 2 + getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);

            fontMetrics = textPaint.getFontMetrics();
            textPaint.setTextSize(sp(14));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("我的剩余流量", mSideLength / 2, mSideLength / 2 - getTextHeight(textPaint) / 2 - sp(10) - fontMetrics.descent, textPaint);

            fontMetrics = textPaint.getFontMetrics();
            textPaint.setTextSize(sp(10));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("总流量：-", mSideLength / 2, mSideLength / 2 + sp(42) / 2 + sp(12) + getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);
        } else {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(sp(42));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            canvas.drawText("-", mSideLength / 2, mSideLength / 2 + getTextHeight(textPaint) * 3 / 4 - fontMetrics.descent, textPaint);

            fontMetrics = textPaint.getFontMetrics();
            textPaint.setTextSize(sp(16));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("我的剩余流量", mSideLength / 2, mSideLength / 2 + sp(42) * 1 / 4 - getTextHeight(textPaint) / 2 - fontMetrics.descent, textPaint);
        }
    }

    /**
     * 绘制水波
     *
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {
        // Each wave gets its own layer, clipped to that wave's path, so the disc is painted only
        // below the wave; the wave is then drawn with SRC_IN, which keeps it inside the circle.
        int count = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.clipPath(mAbovePath);
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, wavePaint);

        wavePaint.setXfermode(srcInMode);
        drawWave(canvas, wavePaint, 1);
        // Clearing the mode before restoring keeps the next layer's disc, and the next frame,
        // drawn with normal blending.
        wavePaint.setXfermode(null);
        canvas.restoreToCount(count);

        // The lower wave gets the same treatment on its own layer, composited over the first.
        count = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.clipPath(mBelowPath);
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2, wavePaint);
        wavePaint.setXfermode(srcInMode);
        drawWave(canvas, wavePaint, 2);
        wavePaint.setXfermode(null);
        canvas.restoreToCount(count);
    }

    /**
     * Type 1 picks the upper path, any other value the lower one.
     */
    private void drawWave(Canvas canvas, Paint paint, int type) {
        if (type == 1) {
            canvas.drawPath(mAbovePath, wavePaint);

        } else {
            canvas.drawPath(mBelowPath, wavePaint);
        }
    }

    public void startWave() {
        // Needs a measured width, since omega and the paths depend on it; onSizeChanged calls this
        // again once it has one. Removing first keeps only one loop posted.
        if (mWidth > 0) {
            removeCallbacks(waveAnimator);
            post(waveAnimator);
        }
    }

    /**
     * Stops the frame loop; the paths keep their last shape.
     */
    public void stopWave() {
        removeCallbacks(waveAnimator);
    }

    private void drawCircle(Canvas canvas) {
        // Radius is reduced by 2 dp, half the 4 dp stroke, so the stroke's outer edge meets the
        // disc edge.
        canvas.drawCircle(mSideLength / 2, mSideLength / 2, mSideLength / 2 - dp(2), bgInnerPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the stroke width, e.g. a 12 px stroke gives an inset of 6 px on each side of the
        // arc bounds.
        int stroke = mStrokeWidth >> 1;
        mRect.set(stroke, stroke, w - stroke, h - stroke);
        mWidth = w;
        mHeight = h;
        mSideLength = Math.min(w, h);
        right = w;
        bottom = h;
        top = 0;
        left = 0;
        // E.g. width 400 px gives a period of 600 px, so two thirds of a sine cycle shows across
        // the view.
        omega = 2 * Math.PI / (w * WAVE_LENGTH_MULTIPLE);
        // Size is now known, so the wave loop can start.
        startWave();
    }

    /**
     * 设置水波进度
     *
     * @param progress
     */
    public void setProgress(float progress) {
        // Setting progress ends loading mode, so the ring is drawn again on the next frame; this
        // is also the setter behind the "progress" animation.
        isloading = false;
        mProgress = progress;
        invalidate();
    }

    /**
     * 获取当前水波进度
     *
     * @return
     */
    public float getProgress() {
        return mProgress;
    }

    /**
     * 绑定当前进度，以此进度绘制水波
     *
     * @return
     */
    private float getTopGap() {
        // y of the wave's top: (1 - p) * height - 6, with p = mProgress only when not loading and
        // a response has a non-zero total, else 0.5. E.g. height 300, p 0.75: 0.25 * 300 - 6 = 69,
        // so the wave spans y 69 to 93.
        return (1 - ((!isloading && mCurrAcuResponse != null && mCurrAcuResponse.getTotalAll() != 0) ?
                mProgress : 0.5f)) * mHeight - 6;
    }

    /**
     * 计算两条波浪的当前位置
     */
    private void calculatePath() {
        // Each path runs from bottom-left up the left edge, along the sampled sine to the right,
        // then down to bottom-right and closes, so the filled area is everything below the wave.
        mAbovePath.reset();
        mBelowPath.reset();
        calcWaveOffset();
        // above
        float waveY;
        mAbovePath.moveTo(left, bottom);
        mAbovePath.lineTo(left, top);
        // Sampling continues up to one step past the right edge so the curve reaches it; for width
        // 400 the last sample is at x = 405.
        for (float i = left; i <= right + X_SPACE; i += X_SPACE) {
            waveY = (float) (WAVE_HEIGHT + WAVE_HEIGHT * Math.sin(omega * i + mAboveOffset)) + getTopGap();
            mAbovePath.lineTo(i, waveY);
        }
        mAbovePath.lineTo(right, bottom);
        mAbovePath.close();
        // below
        mBelowPath.moveTo(left, bottom);
        mBelowPath.lineTo(left, top);
        for (float i = left; i <= right + X_SPACE; i += X_SPACE) {
            // Same curve as above with its own phase.
            waveY = (float) (WAVE_HEIGHT + WAVE_HEIGHT * Math.sin(omega * i + mBelowOffset)) + getTopGap();
            mBelowPath.lineTo(i, waveY);
        }
        mBelowPath.lineTo(right, bottom);
        mBelowPath.close();
    }

    /**
     * 计算波浪的位移
     */
    private void calcWaveOffset() {
        // Both offsets advance by the same step, 0.08 rad every 50 ms frame (1.6 rad per second).
        // Past 2π an offset drops by one period, so it stays small and the two waves keep their
        // 7.2 rad (mod 2π) phase gap.
        if (mBelowOffset > Math.PI * 2) {
            mBelowOffset -= Math.PI * 2 - WAVE_HZ;
        } else {
            mBelowOffset += WAVE_HZ;
        }
        if (mAboveOffset > Math.PI * 2) {
            mAboveOffset -= Math.PI * 2 - WAVE_HZ;
        } else {
            mAboveOffset += WAVE_HZ;
        }
    }

    /**
     * 波浪变换到 指定转台 过程方法
     *
     * @param progress
     */
    private void waveChangeTo(float progress) {
        // The new level is queued behind any running loading or change animation, then animated
        // from 0 rather than from the current level.
        final float endProgress = progress;
        doAfterLoadingAnimator(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd() {
                if (mChangeAnimator != null) {
                    mChangeAnimator.cancel();
                }
                // Drives setProgress through the property name "progress".
                mChangeAnimator = ObjectAnimator.ofFloat(ZTCircleWidgetView.this, "progress", 0, endProgress);
                mChangeAnimator.setDuration(getDuration(endProgress));
                mChangeAnimator.start();
            }
        });
    }

    /**
     * 根据从0到目标进度的距离计算动画时长
     *
     * @param progress
     */
    private int getDuration(float progress) {
        // Scales 2000 ms by the distance from 0, e.g. 0.6 gives 1200 ms; the floor of 1 ms keeps a
        // zero target from getting a zero duration.
        return Math.max((int) (Math.abs(progress - 0) * SINGLE_JOURNEY_DURATION), 1);
    }

    /**
     * 波浪变换到 指定转台 过程方法
     *
     * @param progress
     * @param waveColor 波浪颜色
     */
    @SuppressWarnings("unused")
    private void waveChangeTo(float progress, int waveColor) {
        // The new colour reaches wavePaint at the next onDraw, before the level animation starts.
        COLOR_WAVE = waveColor;
        invalidate();
        waveChangeTo(progress);
    }

    private int dp(float value) {
        // Converts density-independent units to pixels through DensityUtil.
        return DensityUtil.dip2px(getContext(), value);
    }

    public void setNativeUsedTotal(long nativeUsedTotal) {
        // Does not redraw; the value shows on the next invalidate, and only when no response with
        // a code is set.
        mNativeUsedTotal = Long.valueOf(nativeUsedTotal);
    }

    public boolean isloading() {
        return isloading;
    }

    public boolean isSimpleMode() {
        return isSimpleMode;
    }

    public void setSimpleMode(boolean isSimpleMode) {
        this.isSimpleMode = isSimpleMode;
        invalidate();
    }

    public void resetView() {
        mCurrAcuResponse = null;
        // 0 rather than null, which drawText also treats as no value.
        mNativeUsedTotal = 0L;
        isloading = false;
        if (mChangeAnimator != null && mChangeAnimator.isRunning()) {
            mChangeAnimator.removeAllListeners();
            mChangeAnimator.cancel();
        }
        // Drops the level to 0 and leaves loading mode, so the empty ring is drawn on the next
        // frame.
        setProgress(0);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the frame loop so no runnables stay posted, and lets any loading cycle end.
        stopWave();
        this.stopLoading();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startWave();
        // Restarts the wave loop and reapplies the stored level without animation, so a reattached
        // view shows its data straight away.
        if (mCurrAcuResponse != null && mCurrAcuResponse.getTotalAll() != 0) {
            setProgress(mCurrAcuResponse.getTotalAll() == 0 ? 0 : (float) (mCurrAcuResponse
                    .getLeftAll() / mCurrAcuResponse.getTotalAll()));
        }
    }
}
