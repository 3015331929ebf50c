package com.quanodor.core.base;

import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.core.R;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;
import com.quanodor.core.widget.smartrefresh.listener.OnRefreshLoadMoreListener;

/**
 * 懒加载的刷新列表页。布局里要有 R.id.refreshLayout(SmartRefreshLayout) 和 R.id.recyclerview；
 * 列表建好后调用initView，第一次显示时调用initData
 */
public abstract class BaseLazyRefleshFragment<A extends BaseQuickAdapter> extends BaseLazyFragment
        implements OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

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
        mAdapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        initView();
    }

    protected abstract A getAdapter();

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    protected abstract void initView();
}
