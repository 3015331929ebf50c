package com.quanodor.core.widget.smartrefresh.listener;

import androidx.annotation.NonNull;

import com.quanodor.core.widget.smartrefresh.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
