package com.quanodor.core.widget.smartrefresh.listener;

import androidx.annotation.NonNull;

import com.quanodor.core.widget.smartrefresh.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
