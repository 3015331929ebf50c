/*
 * Draws an on/off switch from three bitmaps: a background for each state and a knob that slides
 * along a fixed horizontal track. Every size and the track ends are derived once from the bitmaps.
 * Dragging moves the knob and sets the state from which half of the view it is in. Releasing, or
 * calling setChecked, starts a ValueAnimator toward the matching end. onDraw reads the animator
 * each frame and keeps invalidating until the animator stops. It then snaps the knob to the end
 * and notifies the listener if the state differs from the one saved at the start of the press or
 * setChecked call.
 */
package com.mivatec.common.div;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.mivatec.common.utils.DensityUtil;
import com.mivatec.fclib.R;

public class SlideToggle extends View {

    private Bitmap mBmpOn;

    private Bitmap mBmpOff;

    private Bitmap mBmpToggle;
    private float mViewWidth;
    private float mViewHeight;

    private float mMaxX;

    private float mMinX = 0;

    /**
     * Left x of the knob bitmap. It stays within the range mMinX to mMaxX, and the knob is drawn
     * at that x.
     */
    private float mCurrentPositionX;

    private float mDownX;

    private float mLastTouchX;

    private float mOffSet;

    private boolean isChecked = false;
    private Paint bmpPaint;
    private enum Status {
        PRESSED, NORMAL, CHECKPROCESSING
    };

    private Status mStatus = Status.NORMAL;
    private OnCheckedChangeListener mListener;
    /**
     * State at the start of a press or setChecked call. The listener fires only when the settled
     * state differs from it.
     */
    private boolean mLastChecked = false;
    private static final int SINGLE_JOURNEY_DURATION = 200;// 200ms
    /**
     * Recreated by each doLeftAnimation call. It is non-null whenever mStatus is CHECKPROCESSING,
     * because every place that sets that status starts an animation right after.
     */
    private ValueAnimator positionXAnimator;

    private Resources mResources;

    private Paint mTransCirclePaint;

    private int mTransCircleRadius;

    private int mTransCircleColor = 0x3303A8F1;

    private ViewParent mParent;

    /**
     * Last touch action. The halo circle is drawn only while it is DOWN or MOVE; the starting
     * value matches neither, so no halo shows before the first touch.
     */
    private int mTouchAction = 10086;

    /**
     * Half the knob width. It is used as the knob's top offset and to find the knob centre for the
     * halo.
     */
    private int mToggleOffset = 0;

    private int mBgOffSet;

    public SlideToggle(Context context) {
        super(context);
        init(context);
    }

    public SlideToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化数据和资源
     */
    private void init(Context context) {
        bmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
        mResources = getContext().getResources();
        // The bitmaps must be decoded here, after mResources is set, because every size computed
        // below is read from them.
        setResources(R.drawable.slide_toggle_on, R.drawable.slide_toggle_off, R.drawable.slide_toggle);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isChecked = !isChecked;
                mStatus = Status.CHECKPROCESSING;
                doLeftAnimation();
            }
        });
        // 计算整个view的宽度
        mViewWidth = mBmpOn.getWidth() + mBmpToggle.getWidth();
        // Height is twice the knob height so the halo, whose radius is the knob height, fits
        // vertically around the knob.
        mViewHeight = mBmpToggle.getHeight() * 2;
        mMinX = mBmpToggle.getWidth() / 2;
        // Example: a 100 px wide background and a 40 px knob give a view width of 140, and knob x
        // runs from 20 to 140 - 40 - 20 = 80.
        mMaxX = mViewWidth - mBmpToggle.getWidth() - mBmpToggle.getWidth() / 2;

        mTransCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
        mTransCirclePaint.setColor(mTransCircleColor);

        mToggleOffset = mBmpToggle.getWidth() / 2;
        mTransCircleRadius = mBmpToggle.getHeight();

        // Centres the background bitmap vertically in the view.
        mBgOffSet = (int)(mViewHeight / 2 - mBmpOn.getHeight() / 2);
        mCurrentPositionX = mMinX;// 初始时候就是左边的位置
    }

    /**
     * 设置当前图片资源
     *
     * @param resOn
     *            激活状态下的Resource id
     * @param resOff
     *            关闭状态下的Resource id
     * @param toggle
     *            toggle的Resource id
     */
    public void setResources(int resOn, int resOff, int toggle) {
        mBmpOn = BitmapFactory.decodeResource(mResources, resOn);
        mBmpOff = BitmapFactory.decodeResource(mResources, resOff);
        mBmpToggle = BitmapFactory.decodeResource(mResources, toggle);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画背景状态
        drawBackgroundState(canvas);
        if (mStatus == Status.CHECKPROCESSING) {
            // While the animator runs, takes its current value and invalidates so onDraw runs
            // again for the next frame.
            if (positionXAnimator.isRunning()) {
                mCurrentPositionX = (Float) positionXAnimator.getAnimatedValue();
                canvas.drawBitmap(mBmpToggle, mCurrentPositionX, 0 + mToggleOffset, bmpPaint);
                invalidate();
            } else {
                // Once the animation is over, snaps to the end that matches isChecked and reports
                // a change at most once.
                mCurrentPositionX = (isChecked) ? mMaxX : mMinX;
                mStatus = Status.NORMAL;
                if (mListener != null && mLastChecked != isChecked) {
                    mListener.onCheckedChange(isChecked);
                }
                mLastChecked = this.isChecked;
            }
        }

        if(mTouchAction == MotionEvent.ACTION_DOWN || mTouchAction == MotionEvent.ACTION_MOVE) {
            canvas.drawCircle(mCurrentPositionX + mToggleOffset, mViewHeight / 2, mTransCircleRadius, mTransCirclePaint);
        }
        canvas.drawBitmap(mBmpToggle, mCurrentPositionX, 0 + mToggleOffset, bmpPaint);

    }

    /**
     * 画开关出于不同状态下背景
     *
     * @param canvas
     */
    private void drawBackgroundState(Canvas canvas) {
        if (isChecked) {
            // The background is drawn at x = mMinX, half a knob width in from the left edge.
            canvas.drawBitmap(mBmpOn,  mMinX,  mBgOffSet, bmpPaint);
        } else {
            canvas.drawBitmap(mBmpOff, mMinX,  mBgOffSet, bmpPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                attemptClaimDrag();
                mLastChecked = isChecked;
                mTouchAction = MotionEvent.ACTION_DOWN;
                mStatus = Status.PRESSED;
                mDownX = event.getX();
                mLastTouchX = mDownX;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                mTouchAction = MotionEvent.ACTION_MOVE;
                attemptClaimDrag();
                mStatus = Status.PRESSED;

                float x = event.getX();
                // The knob follows the finger at half speed: a 30 px finger move shifts it 15 px.
                // It is then clamped to its track.
                mOffSet = (x - mLastTouchX) / 2;
                mLastTouchX = x;
                mCurrentPositionX = mCurrentPositionX + mOffSet;
                mCurrentPositionX = Math.max(mMinX, Math.min(mCurrentPositionX, mMaxX));
                // While dragging, the state follows which half of the view the knob centre is in.
                if (isCurrentPostionTurnOn()) {
                    isChecked = true;
                } else {
                    isChecked = false;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mTouchAction = MotionEvent.ACTION_UP;
                // A release within 3 px of the press counts as a tap and flips the state.
                // Otherwise the state from the drag stands, and the knob animates to the matching
                // end.
                if (Math.abs(event.getX() - mDownX) <= 3) {// 相差3个像素以内则看做是点击事件
                    isChecked = !isChecked;
                }
                mStatus = Status.CHECKPROCESSING;
                doLeftAnimation();
                break;
            default:
                // Other actions, such as cancel, are recorded so the halo stops showing.
                mTouchAction = event.getActionMasked();
                break;
        }
        return true;
    }

    /**
     * 请求父布局不要拦截触摸事件
     */
    private void attemptClaimDrag() {
        if (mParent == null) {
            mParent = getParent();
        }
        // Keeps the parent, for example a scrolling container, from taking over the drag.
        mParent.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * 沿水平方向移动的动画，需要定量的时间
     */
    private void doLeftAnimation() {
        // 根据目前点所在的位置以及剩余的滑动路程计算滑动时间的长度
        float target = isChecked ? mMaxX : mMinX;
        // Duration is the remaining distance as a share of mMaxX, times 200 ms. With mMaxX 80 and
        // the knob moving from 20 to 80, 60 * 200 / 80 = 150 ms. If the knob is already at the
        // target, the duration is 0.
        int duration = (int) (Math.abs(target - mCurrentPositionX) * SINGLE_JOURNEY_DURATION / mMaxX);

        positionXAnimator = ValueAnimator.ofFloat(mCurrentPositionX, target);
        positionXAnimator.setDuration(duration);
        positionXAnimator.start();
        invalidate();
    }



    private int dp(int dpi) {
        return DensityUtil.dip2px(getContext(), dpi);
    }

    /**
     * true 表示现在处于打开的状态，false则相反
     *
     * @return
     */
    private boolean isCurrentPostionTurnOn() {
        // True when the knob centre is at or past the view's midpoint. With a width of 140 and a
        // 40 px knob, that means knob x of 50 or more.
        return mCurrentPositionX + mBmpToggle.getWidth() / 2 >= mViewWidth / 2;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is fixed by the bitmaps; the parent's measure specs are not applied.
        setMeasuredDimension((int) mViewWidth, (int) mViewHeight);
    }

    public void setChecked(boolean checked){
        if(this.isChecked == checked){
            return;
        }
        // Keeps the old state so onDraw reports the change when the animation ends.
        mLastChecked = this.isChecked;
        isChecked = checked;
        mStatus = Status.CHECKPROCESSING;
        doLeftAnimation();
    }

    public boolean isChecked(){
        return isChecked;
    }

    /**
     * Frees all three bitmaps. Call it only once the view will not draw again, since onDraw still
     * draws them.
     */
    public void recyle() {
        if (mBmpOn != null) {
            mBmpOn.recycle();
        }
        if (mBmpOff != null) {
            mBmpOff.recycle();
        }
        if (mBmpToggle != null) {
            mBmpToggle.recycle();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /**
     * 监听SlideToggle的状态的改变事件
     *
     */
    public interface OnCheckedChangeListener {
        /**
         * @param checked
         *            true 表示打开 false表示关闭
         */
        void onCheckedChange(boolean checked);
    }
}
