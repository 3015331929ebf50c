package com.quanodor.core.widget.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanodor.core.widget.smartrefresh.api.RefreshLayout;
import com.quanodor.core.widget.smartrefresh.listener.OnRefreshLoadMoreListener;

/**
 * 下拉刷新交给SwipeRefreshLayout；内容滚到底部时触发加载更多。
 * 加载中、没有更多数据、刷新中都不再触发加载更多；每次刷新都会清除“没有更多数据”。
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    // 父类有同名的 SwipeRefreshLayout.OnRefreshListener，这里写全名
    private com.quanodor.core.widget.smartrefresh.listener.OnRefreshListener mRefreshListener;
    private OnRefreshLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData = false;
    private boolean mLoading = false;
    private View mScrollTarget;
    private float mDownX;
    private float mDownY;

    public SmartRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyRefresh();
            }
        });
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return canScrollUpAt(SmartRefreshLayout.this, mDownX, mDownY);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 手指按下处的任一层view还能往上滚时，下拉交给它而不是刷新(如ViewPager2里当前页的列表)
     */
    private static boolean canScrollUpAt(ViewGroup group, float x, float y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (cx < 0 || cy < 0 || cx >= child.getWidth() || cy >= child.getHeight()) {
                continue;
            }
            if (child.canScrollVertically(-1)) {
                return true;
            }
            if (child instanceof ViewGroup && canScrollUpAt((ViewGroup) child, cx, cy)) {
                return true;
            }
        }
        return false;
    }

    private void notifyRefresh() {
        mNoMoreData = false;
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            setRefreshing(false);
        }
    }

    public RefreshLayout setOnRefreshListener(com.quanodor.core.widget.smartrefresh.listener.OnRefreshListener listener) {
        this.mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.mRefreshListener = listener;
        this.mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        this.mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.mNoMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh();
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!autoRefreshAnimationOnly()) {
            return false;
        }
        notifyRefresh();
        return true;
    }

    @Override
    public boolean autoRefreshAnimationOnly() {
        if (!isEnabled() || isRefreshing()) {
            return false;
        }
        setRefreshing(true);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mScrollTarget == null) {
            for (int i = 0; i < getChildCount() && mScrollTarget == null; i++) {
                mScrollTarget = findScrollable(getChildAt(i));
            }
            if (mScrollTarget != null) {
                mScrollTarget.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        checkLoadMore();
                    }
                });
            }
        }
    }

    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void checkLoadMore() {
        if (mLoadMoreListener == null || !mEnableLoadMore || mNoMoreData || mLoading || isRefreshing()) {
            return;
        }
        if (!mScrollTarget.canScrollVertically(1)) {
            mLoading = true;
            mLoadMoreListener.onLoadMore(this);
        }
    }
}
