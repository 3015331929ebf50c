package com.quanodor.core.widget.smartrefresh.api;

/**
 * 刷新布局：下拉刷新与上拉加载
 */
public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /**
     * 没有更多数据时不再触发加载更多，直到下次刷新
     */
    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    /**
     * 显示刷新并回调onRefresh
     */
    boolean autoRefresh();

    /**
     * 只显示刷新，不回调
     */
    boolean autoRefreshAnimationOnly();
}
