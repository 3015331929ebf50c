/*
 * Shows a paged news list for channel id "2". init prepares the RecyclerView and calls initData,
 * which creates the adapter and a SimpleNewsLoader bound to it, then requests page 0. The loader
 * reports back through onNewsList, which never adds items itself; it only finishes the refresh
 * indicators and handles failure. The page field is shared state: load-more increments it,
 * doReflush and a double tap on an empty list reset it to 0, and a failure steps it back.
 * refreshLayout is set only by doReflush, so indicators are finished only after a refresh has
 * handed one in.
 */
package com.mivatec.wxcs.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.adapter.NewsListAdapter;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.base.XBaseFragment;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;
import com.quanodor.model.NewsEntity;
import com.quanodor.repository.SimpleNewsLoader;
import com.mivatec.wxcs.R;

import java.util.List;

public class BizNewsFragment extends XBaseFragment implements SimpleNewsLoader.INewsDataLoader  {

    RecyclerView mRecyclerView;
    private static final String NEWS_INFO_ID = "2";
    SmartRefreshLayout refreshLayout;
    NewsListAdapter newsAdapter;
    SimpleNewsLoader dataLoader;
    int page = 0;
    RelativeLayout layout_nodata;

    public static BizNewsFragment newInstance() {
        return new BizNewsFragment();
    }

    @Override
    public void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        layout_nodata = (RelativeLayout) findViewById(R.id.layout_nodata);
        layout_nodata.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initData();
    }

    private void showNodataView(boolean nodata) {
        mRecyclerView.setVisibility(nodata ? View.GONE : View.VISIBLE);
        layout_nodata.setVisibility(nodata ? View.VISIBLE : View.GONE);
    }

    protected void initData() {

        newsAdapter = new NewsListAdapter();
        newsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request. If the load fails, onNewsList steps it
                // back, so the next load-more asks for the same page again. For example, page 2
                // becomes 3, the request fails, page returns to 2, and the next scroll requests 3
                // again.
                page++;
                dataLoader.loadData(page);
            }
        }, mRecyclerView);

        mRecyclerView.setAdapter(newsAdapter);
        newsAdapter.setEnableLoadMore(true);
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewsEntity newsEntity = newsAdapter.getItem(position);
                String url = newsEntity.getUrl();
                String content = newsEntity.getContent();
                ActivityStarter.jumpToBroserWithShare(getActivity(), url, newsEntity.getTitle(), content,
                        newsEntity.getImgServerUrl());
            }
        });

        // The loader receives the adapter directly, and this fragment registers itself for the
        // onNewsList result.
        dataLoader = new SimpleNewsLoader(NEWS_INFO_ID, newsAdapter);
        dataLoader.bindCallback(this);
        dataLoader.loadData(page);
    }

    @Override
    public int setBaseContentView() {
        return R.layout.fragment_news;
    }


    public void doReflush(SmartRefreshLayout sf) {
        this.refreshLayout = sf;
        {
            // The loader exists only after init, so a refresh that arrives earlier is ignored.
            // Resetting page to 0 makes the next load-more continue from page 1.
            if (null != dataLoader) {
                page = 0;
                dataLoader.loadData(0);
            }

        }
    }

    @Override
    public void onNewsList(boolean success, List<NewsEntity> list) {
        // Null until doReflush has supplied a layout. Both finish calls are made because this
        // single callback serves a refresh and a load-more alike.
        if (null != refreshLayout) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        // A failure shows a toast and steps the page back so it is requested again; the items
        // already in the list stay.
        if (!success) {
            // The page > 0 check stops a failed first page from pushing the counter to -1.
            if (page > 0) {
                page--;
            }
            toast("暂无数据");
        }
    }

    @Override
    public void OnParentDoubleClick() {
        super.OnParentDoubleClick();
        // When the list is empty, a double tap reloads from page 0 instead of scrolling. When it
        // has items, the tap scrolls back to the top.
        if (null != newsAdapter && newsAdapter.getItemCount() == 0) {
            page = 0;
            dataLoader.loadData(0);
        } else {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }
}
