/*
 * Wraps exactly one RecyclerView, ListView or ScrollView and lets the user keep dragging upward
 * once the list is at its end. The drag moves the list and a separate image view up, and shows two
 * rocket background views. Release the drag past a threshold and the list and image fly off the
 * top before everything is reset and ScrollListerer is notified; a shorter drag springs back.
 * Before layout and before setCanScroll, callers must supply setMoveViews, setViewRocketBg and
 * setViewRocketShoot, and touch handling stays off until setCanScroll(true). Only a RecyclerView
 * with a LinearLayoutManager is ever treated as at its end, and pull-down is always refused.
 */
package com.ry.zt.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 支持下拉动画的RecyclerView容器、
 * 目前支持的View：RecyclerView、ListView、ScrollView；
 * 容器内只能有一个以上三个View之一；
 * 现在支持下拉到底部显示动画
 * <p>
 * 最外层容器下拉，到达底部 把子容器顶上去
 */

public class PullRecyclerViewGroup extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The single scrollable child found in onFinishInflate. Every offset is applied to this view.
     */
    private View childView;
    /**
     * The child's resting bounds, refreshed on each layout. Drag offsets and the spring-back
     * target are measured from it.
     */
    private Rect originalRect = new Rect();

    /**
     * Scales finger travel down to child movement: a 100px drag moves the child 70px.
     */
    private static final float OFFSET_RADIO = 0.7f;
    /**
     * Base duration; the launch animations use this value plus or minus fixed amounts.
     */
    private static final long ANIM_TIME = 300;

    /**
     * The finger's Y when the drag began. It is reset whenever a move is passed to the child, so
     * the offset counts from where pulling became possible.
     */
    private float startY;

    /**
     * 是否已移动
     */
    private boolean isMoved = false;
    /**
     * True when the last move was handed to the child list; in that case the following up event is
     * passed on to it too.
     */
    private boolean isRecyclerReuslt = false;

    private ImageView mMoveViews;

    /**
     * Resting bounds of the moving image, captured once after its next layout change.
     */
    private Rect mMoveRects;

    private View mViewRocketBg;

    private View mViewRocketShoot;

    private ScrollListerer mScrollListerer;

    /**
     * False by default, which makes both dispatchTouchEvent and autoScroll pass everything
     * straight through.
     */
    private boolean canScroll = false;

    /**
     * True from a down event until up or cancel, and blocks autoScroll while the finger is down.
     */
    private boolean isUserDoing = false;
    /**
     * Set while a spring-back or launch is running, so that touches during it reach the children
     * untouched.
     */
    private boolean isRecoverLayoutIng = false;


    public PullRecyclerViewGroup(Context context) {
        this(context, null);
    }

    public PullRecyclerViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRecyclerViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof RecyclerView || getChildAt(i) instanceof ListView || getChildAt(i) instanceof ScrollView) {
                    if (childView != null) {
                        throw new RuntimeException("PullRecyclerViewGroup 中只能存在一个RecyclerView、ListView或者ScrollView");
                    }
                    childView = getChildAt(i);
                }
            }
        }

        if (childView == null) {
            throw new RuntimeException("PullRecyclerViewGroup 子容器中必须有一个RecyclerView、ListView或者ScrollView");
        }
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //添加原始的布局位置属性
        originalRect.set(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom());

        // A new one-shot listener is added on every layout, and each removes itself after
        // recording the image's bounds. mMoveViews must be set before the first layout.
        mMoveViews.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mMoveRects = new Rect();
                mMoveRects.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Moves the child by scrollHeight and then calls recoverLayout straight away, so the user only
     * sees the animation back. Nothing happens while disabled, while touched or while already
     * moved.
     */
    public void autoScroll(int scrollHeight) {
        if (childView == null || !canScroll || isUserDoing) {
            return;
        }
        if (isMoved) {
            return;
        }
        boolean canDown = isCanPullDown();
        boolean canUp = isCanPullUp();
        // Since isCanPullDown always returns false, this reduces to the list being at its end with
        // a negative (upward) height.
        if ((canDown && scrollHeight > 0) || (canUp && scrollHeight < 0) || (canDown && canUp)) {
            childView.layout(originalRect.left, originalRect.top + scrollHeight, originalRect.right, originalRect.bottom + scrollHeight);
            if (mViewRocketBg.getVisibility() == View.INVISIBLE || mViewRocketBg.getVisibility() == View.GONE) {
                mViewRocketBg.setVisibility(View.VISIBLE);
            }
            isMoved = true;
            isRecyclerReuslt = false;
        }
        if (isMoved) {
            recoverLayout();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // isUserDoing is cleared before the early return, so an up or cancel still unblocks
        // autoScroll while scrolling is disabled or a recovery is running.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            isUserDoing = false;
        }
        if (childView == null || !canScroll || isRecoverLayoutIng) {
            return super.dispatchTouchEvent(ev);
        }

        // True when the touch is at or beyond the child's original top or bottom edge. Such events
        // are consumed, except an up or cancel, which reaches the children, and a drag in progress
        // springs back.
        boolean isTouchOutside = ev.getY() >= originalRect.bottom || ev.getY() <= originalRect.top;

        if (isTouchOutside) {
            if (isMoved) {
                recoverLayout();
            }
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                return super.dispatchTouchEvent(ev);
            }
            return true;
        }

        int moveHeight;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                isUserDoing = true;
                // 按下后继续按移动处理
            case MotionEvent.ACTION_MOVE:
                // Negative when the finger has moved up.
                moveHeight = (int) (ev.getY() - startY);
                boolean canDown = isCanPullDown();
                boolean canUp = isCanPullUp();
                if ((canDown && moveHeight > 0) || (canUp && moveHeight < 0) || (canDown && canUp)) {
                    if (mViewRocketBg.getVisibility() == View.INVISIBLE || mViewRocketBg.getVisibility() == View.GONE) {
                        mViewRocketBg.setVisibility(View.VISIBLE);
                    }
                    if (mViewRocketShoot.getVisibility() == View.INVISIBLE || mViewRocketShoot.getVisibility() == View.GONE) {
                        mViewRocketShoot.setVisibility(View.VISIBLE);
                        mViewRocketShoot.setAlpha(0f);
                    }
                    int offset = (int) (moveHeight * OFFSET_RADIO);
                    // The rocket is armed when 0.8 of the offset goes past the image height. With
                    // a 100px image, a -200px drag gives an offset of -140, and 112 > 100 arms it.
                    // A -150px drag gives -105, and 84 does not. An image that has not been
                    // measured yet counts as armed.
                    if ((-offset * 0.8 > mMoveViews.getHeight()) || mMoveViews.getHeight() == 0) {
                        mViewRocketShoot.setAlpha(1f);
                        mMoveViews.setSelected(true);
                    } else {
                        mViewRocketShoot.setAlpha(0f);
                        mMoveViews.setSelected(false);
                    }

                    childView.layout(originalRect.left, originalRect.top + offset, originalRect.right, originalRect.bottom + offset);
                    if (mMoveViews != null) {
                        // The image moves with the child's bottom edge but at 0.8 of the child's
                        // offset, so it lags behind the list.
                        mMoveViews.layout(mMoveRects.left, (int) (originalRect.bottom + offset * 0.8), mMoveRects.right, (int) (originalRect.bottom + mMoveRects.height() + offset * 0.8));
                    }
                    // On the first frame of a drag, a cancel copy goes to the children so they
                    // drop their pressed state and their own scroll tracking.
                    if (!isMoved) {
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    isMoved = true;
                    isRecyclerReuslt = false;
                } else {
                    // The list can scroll on its own here, so this event goes to it and any
                    // earlier offset springs back.
                    startY = ev.getY();
                    isRecyclerReuslt = true;
                    recoverLayout();
                    isMoved = false;
                    return super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isUserDoing = false;
                if (isMoved) {
                    recoverLayout();
                }

                // An up event reaches the children only when the last move was theirs; a cancel
                // always does.
                if (isRecyclerReuslt || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    return super.dispatchTouchEvent(ev);
                }
                break;
        }

        // Every other event is consumed here and never reaches the children.
        return true;
    }

    /**
     * 回弹动画
     */
    private void recoverLayout() {
        if (!isMoved) {
            // Nothing was moved, so it only hides the background view.
            mViewRocketBg.setVisibility(View.GONE);
            return;
        }
        isRecoverLayoutIng = true;
        if ((originalRect.bottom - childView.getBottom()) * 0.8 > mMoveViews.getHeight()) {
            float childTranslationY = mMoveViews.getTranslationY();
            // The list slides up off the top over 200ms while the shoot view fades over 600ms and
            // the image rises over 1000ms.
            ValueAnimator childViewAnimator = ObjectAnimator.ofFloat(childView, "translationY", childTranslationY, -childView.getBottom());
            childViewAnimator.setDuration(ANIM_TIME - 100).start();

            ValueAnimator viewShootAnimator = ObjectAnimator.ofFloat(mViewRocketShoot, "alpha", 1.0f, 0f);
            viewShootAnimator.setDuration(ANIM_TIME + 300).start();

            ValueAnimator viewRocketAnimator = ObjectAnimator.ofFloat(mMoveViews, "translationY", childTranslationY, -mMoveViews.getTop());
            viewRocketAnimator.setDuration(ANIM_TIME + 700);
            viewRocketAnimator.start();
            viewRocketAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Once the image's animation ends, the list is hidden for 200ms, and then
                    // every translation and layout is restored and touches are re-enabled.
                    childView.setVisibility(View.GONE);
                    childView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            childView.setVisibility(View.VISIBLE);
                            mViewRocketBg.setVisibility(View.GONE);
                            mViewRocketShoot.setVisibility(View.GONE);
                            mMoveViews.setTranslationY(0f);
                            childView.setTranslationY(0f);
                            // 保证layout正确
                            childView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                            isRecoverLayoutIng = false;
                        }
                    }, ANIM_TIME - 100);

                    // The listener fires at the end of the image's animation, before the delayed
                    // restore has run.
                    if (null != mScrollListerer) {
                        mScrollListerer.onScrollFinishAnimationEnd();
                    }
                }
            });

        } else {
            if (mMoveRects != null) {
                float beforeTopDistance = mMoveViews.getTop();
                // The view is laid out at its resting bounds straight away, and only the drawn
                // animation shows it travelling back.
                TranslateAnimation animation = new TranslateAnimation(0, 0, beforeTopDistance, mMoveRects.top);
                animation.setDuration(ANIM_TIME);
                mMoveViews.startAnimation(animation);
                mMoveViews.layout(mMoveRects.left, mMoveRects.top, mMoveRects.right, mMoveRects.bottom);
            }

            // The child's current shift from its resting top. It is animated back to zero while
            // its layout is reset at once.
            int childViewTop = childView.getTop() - originalRect.top;
            TranslateAnimation animation = new TranslateAnimation(0, 0, childViewTop, 0);
            animation.setDuration(ANIM_TIME);
            childView.startAnimation(animation);
            childView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mViewRocketBg.setVisibility(View.GONE);
                    mViewRocketShoot.setVisibility(View.GONE);
                    // Touches pass through again only when the list's spring-back animation has
                    // finished.
                    isRecoverLayoutIng = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // Cleared straight away, even though the animations are still running; isRecoverLayoutIng
        // is what guards touches until they end.
        isMoved = false;
    }

    /**
     * 是否可以下拉，目前不支持
     */
    private boolean isCanPullDown() {
        // Always false, so nothing can be dragged downward.
        return false;
    }

    /**
     * 判断是否已滑到底部
     */
    private boolean isCanPullUp() {
        // A RecyclerView with no adapter counts as at its end. Otherwise its layout manager must
        // be a LinearLayoutManager, or the cast throws.
        if (childView instanceof RecyclerView) {
            if (((RecyclerView) childView).getAdapter() == null) {
                return true;
            }

            int count = ((RecyclerView) childView).getAdapter().getItemCount() - 1;
            // 最后一个可见 child 的位置
            int lastPosition = ((LinearLayoutManager) ((RecyclerView) childView).getLayoutManager()).findLastVisibleItemPosition();
            if (lastPosition >= count) {
                // The child index of the last visible item, clamped to the child count. With the
                // first visible at 6 and the last at 9, index 3 is used, and the list is at its
                // end when that view's bottom is inside the list's height.
                int childHotIndex = Math.min(lastPosition - ((LinearLayoutManager) ((RecyclerView) childView).getLayoutManager()).findFirstVisibleItemPosition(), ((RecyclerView) childView).getChildCount() - 1);
                View lastChild = ((RecyclerView) childView).getChildAt(childHotIndex);
                if (lastChild != null) {
                    return lastChild.getBottom() <= childView.getBottom() - childView.getTop();
                }
            }
        }

        // ListView、ScrollView 暂不支持
        return false;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts; all of the drag handling happens in dispatchTouchEvent.
        return false;
    }

    @Override
    public void onGlobalLayout() {
        // Asks for one more layout after the first full pass, so that onLayout records the final
        // bounds. It runs once and then unregisters.
        requestLayout();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * 设置需要移动的层
     */
    public void setMoveViews(ImageView Views) {
        this.mMoveViews = Views;
        // Relayout so that onLayout's listener captures the new image's resting bounds.
        requestLayout();
    }

    public ScrollListerer getScrollListerer() {
        return mScrollListerer;
    }

    public void setScrollListerer(ScrollListerer scrollListerer) {
        this.mScrollListerer = scrollListerer;
    }

    /**
     * 恢复滚动动画结束监听
     */
    public interface ScrollListerer {
        /**
         * 响应动画结束
         */
        void onScrollFinishAnimationEnd();

    }

    /**
     * Also hides both rocket views, since pull-down is never possible. Both views must already be
     * set, or this throws.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
        if (!isCanPullDown()) {
            mViewRocketBg.setVisibility(View.INVISIBLE);
            mViewRocketShoot.setVisibility(View.INVISIBLE);
        }
    }

    public void setViewRocketBg(View viewRocketBg) {
        mViewRocketBg = viewRocketBg;
    }

    public void setViewRocketShoot(View viewRocketShoot) {
        mViewRocketShoot = viewRocketShoot;
    }

}
