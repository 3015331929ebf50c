/*
 * Shows one news category as a paged list that supports load-more and pull-to-refresh. The
 * category arrives as a serialized NewsCateEntity in the arguments. initData reads it, builds a
 * NewsAdapter and hands the category id and the adapter to a NewsDataLoader, which reports back
 * through onNewsList. page is shared by the first load, load-more and doReflush. The refresh
 * layout given to doReflush is kept so that onNewsList can finish its refresh.
 */
package com.quanodor.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.adapter.NewsAdapter;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.base.BaseLazyFragment;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;
import com.quanodor.model.NewsCateEntity;
import com.quanodor.model.NewsEntity;
import com.quanodor.module.R;
import com.quanodor.repository.NewsDataLoader;

import java.util.List;

public class NewsTabFragment extends BaseLazyFragment implements NewsDataLoader.INewsDataLoader {
    /**
     * Argument key under which callers store the NewsCateEntity that initData reads.
     */
    public static final String PARAM_NEWS_ENTITY = "NEWS_ENTITY";
    RecyclerView mRecyclerView;
    NewsAdapter newsAdapter;
    RelativeLayout layout_nodata;
    /**
     * Zero-based page index sent to the loader. Load-more increments it and a refresh resets it to
     * 0.
     */
    int page = 0;
    NewsCateEntity entity;
    SmartRefreshLayout refreshLayout;
    NewsDataLoader dataLoader;

    public static NewsTabFragment newInstance(){
        return new NewsTabFragment();
    }

    @Override
    public int setBaseContentView() {
        return R.layout.fragment_simple_recycle;
    }

    @Override
    public void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        layout_nodata = (RelativeLayout) findViewById(R.id.layout_nodata);
        layout_nodata.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void showNodataView(boolean needShow) {
        mRecyclerView.setVisibility(needShow ? View.GONE : View.VISIBLE);
        layout_nodata.setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            entity = (NewsCateEntity) bundle.getSerializable(PARAM_NEWS_ENTITY);
        }
        // Without a category nothing is built, neither adapter nor loader, so doReflush and
        // onDestroy then find a null dataLoader and skip their loader calls.
        if (entity == null) {
            return;
        }

        newsAdapter = new NewsAdapter();
        // Load-more advances the page before asking the loader, so after page 0 the next request
        // is page 1.
        newsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                dataLoader.loadData(page);
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(newsAdapter);
        newsAdapter.setEnableLoadMore(true);

        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped item's url and content to ActivityStarter, then logs a
                // NEWS_CLICK event tagged with the news id and title.
                NewsEntity entity = newsAdapter.getItem(position);
                String url = entity.getUrl();
                String content = entity.getContent();
                ActivityStarter.jumpToBroserWithTip(getActivity(), url, content);
                //浏览记录
                AnalyzeTools.getInstance().onEvent(getActivity(), "NEWS_CLICK", "news_" + entity.getNewsId() + "_" + entity.getTitle());
            }
        });

        // The loader gets the category id as a string plus the adapter, and the callback is bound
        // before the first load is requested.
        dataLoader = new NewsDataLoader(String.valueOf(entity.getId()), newsAdapter);
        dataLoader.bindCallback(this);
        dataLoader.loadData(page);

    }

    /**
     * Restarts from page 0 and keeps refreshLayout so that onNewsList can finish it. No request is
     * made before initData has created a loader.
     */
    public void doReflush(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        if (dataLoader != null) {
            page = 0;
            dataLoader.loadData(page);
        }

    }

    @Override
    public void onNewsList(boolean isSuccess, List<NewsEntity> entities) {
        // refreshLayout stays null until the first doReflush, so results from the initial load or
        // from load-more skip this step.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // A false isSuccess is reported to the user as no data.
        if (!isSuccess) {
            toast("暂无数据");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // no loader exists when no category was passed in
        if (dataLoader != null) {
            dataLoader.release();
        }
    }
}
