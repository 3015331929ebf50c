package com.quanodor.core.base;

import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.core.R;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;
import com.quanodor.core.widget.smartrefresh.listener.OnRefreshLoadMoreListener;

/**
 * 下拉刷新、上拉加载的列表页。布局里要有 R.id.refreshLayout(SmartRefreshLayout) 和 R.id.recyclerview
 */
public abstract class BaseRefleshFragment<A extends BaseQuickAdapter> extends XBaseFragment implements OnRefreshLoadMoreListener {

    protected A mAdapter;
    protected RecyclerView mRecyclerView;
    protected SmartRefreshLayout refreshLayout;

    @Override
    public void init() {
        refreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerview);
        mAdapter = getAdapter();
        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    protected abstract A getAdapter();

    protected abstract RecyclerView.LayoutManager getLayoutManager();
}
