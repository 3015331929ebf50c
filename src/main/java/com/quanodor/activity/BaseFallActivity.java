/*
 * Abstract base for screens that show a two-column staggered grid with pull-to-refresh and
 * load-more paging. init binds the views and wraps the subclass hooks getItemLayoutId, convertView
 * and handleItemClick in an adapter. It then starts a refresh, which leads to loadData(0).
 * Subclasses answer each loadData with updateData, which replaces or appends items according to
 * page and closes both loading indicators. The page field is shared by the listener, which moves
 * it forward, and by updateData, which may move it back.
 */
package com.quanodor.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.base.XBaseActivity;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;
import com.quanodor.core.widget.smartrefresh.api.RefreshLayout;
import com.quanodor.core.widget.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.quanodor.module.R;

import java.util.List;

public abstract class BaseFallActivity<T> extends XBaseActivity {
    private RecyclerView recyclerView;
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;
    private SmartRefreshLayout smartRefreshLayout;
    private TextView tv_title;
    /**
     * Zero-based page index; 0 means the next result replaces the list, and any higher value means
     * it is appended.
     */
    protected int page = 0;
    @Override
    public int setBaseContentView() {
        return R.layout.activity_fall_base;
    }

    @Override
    public void init() {
        tv_title=findViewById(R.id.tv_title);
        smartRefreshLayout=findViewById(R.id.refreshLayout);
        recyclerView=findViewById(R.id.recycler_view);
        findViewWithClick(R.id.ivback, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // getItemLayoutId is read once, here, so a subclass must be able to answer it before init
        // runs.
        adapter = new BaseQuickAdapter<T, BaseViewHolder>(getItemLayoutId()) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, T item) {
                convertView(baseViewHolder,item);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.w("XX","---position=="+position);
                Object item = adapter.getItem(position);
                // Unchecked cast; it holds because the adapter only receives T lists through
                // updateData.
                handleItemClick((T) item,view,position);
            }
        });
        recyclerView.setAdapter(adapter);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request. updateData steps it back if that page
                // comes back empty or fails.
                page+=1;
                loadData(page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 0 makes updateData replace the whole list rather than append to it.
                page=0;
                loadData(page);
            }
        });
        // The first load goes through the refresh listener's onRefresh, not through a direct
        // loadData call.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * 通过刷新请求
     */
    protected abstract void loadData(int page);

    protected void setTitleName(String titleName){
        // A null or empty title is shown as blank text.
        tv_title.setText(TextUtils.isEmpty(titleName)?"":titleName);
    }


    /**
     * item点击事件
     */
    protected abstract void handleItemClick(T item,View v,int position);
    protected abstract int getItemLayoutId();
    protected abstract void convertView(BaseViewHolder helper, T item);

    /**
     * 更新刷新
     */
    protected void updateData(List<T> list){
        // A null list leaves the data untouched and steps back a load-more page, but still stops
        // both indicators.
        if (list!=null){
            if(list.size()>0){
                if (page==0){
                    adapter.setNewData(list);
                }else{
                    adapter.addData(list);
                }
            }else{
                // An empty first page clears the grid by setting the empty list.
                if (page==0){
                    adapter.setNewData(list);
                }
                // For example, a load-more to page 3 that comes back empty returns page to 2, so
                // the next load-more asks for page 3 again.
                if (page>0){
                    page--;
                }
                smartRefreshLayout.setNoMoreData(true);
            }
        }else if (page>0){
            page--;
        }
        // Both indicators are finished on every path, because updateData does not know whether a
        // refresh or a load-more started the request.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }
}
