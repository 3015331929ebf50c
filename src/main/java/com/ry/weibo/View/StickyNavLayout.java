package com.ry.weibo.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Vertical layout of a top view, a tab strip and a pager. Scrolling the pager's list up first
 * scrolls the top view away, leaving the strip stuck at the top; scrolling down brings it back
 * once the list is at its start. Pull-to-refresh works only while the top view is fully shown.
 */
public class StickyNavLayout extends LinearLayout implements NestedScrollingParent {

    private View mTop;
    private View mNav;
    private View mContent;
    private int mTopViewHeight;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.mSwipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTop = getChildAt(0);
        mNav = getChildAt(1);
        mContent = getChildAt(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mContent != null) {
            // The pager fills what is left under the strip once the top view is scrolled away.
            int navHeight = mNav == null ? 0 : mNav.getMeasuredHeight();
            mContent.getLayoutParams().height = getMeasuredHeight() - navHeight;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    (mTop == null ? 0 : mTop.getMeasuredHeight()) + getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mTopViewHeight = mTop == null ? 0 : mTop.getMeasuredHeight();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean hiddenTop = dy > 0 && getScrollY() < mTopViewHeight;
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hiddenTop || showTop) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > mTopViewHeight) {
            y = mTopViewHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(getScrollY() == 0);
        }
    }
}
