/*
 * Shows a single fixed news category as a paged list, opening videos in a fullscreen player and
 * other items through ActivityStarter. init binds the views. initData builds the NewsListAdapter
 * and a SimpleNewsLoader keyed by NEWS_INFO_ID, then loads page 0, with results reported to
 * onNewsList. page is shared by the first load, load-more, doReflush and OnParentDoubleClick. A
 * double click from the parent either reloads an empty list or scrolls back to the top.
 */
package com.quanodor.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.adapter.NewsListAdapter;
import com.quanodor.common.util.MediaUtils;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.base.BaseLazyFragment;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;
import com.quanodor.model.NewsEntity;
import com.quanodor.module.R;
import com.quanodor.repository.SimpleNewsLoader;

import java.util.List;

/**
 * Description：简易新闻展示
 */
public class SimpleNewsFragment extends BaseLazyFragment implements SimpleNewsLoader.INewsDataLoader {
    RecyclerView mRecyclerView;
    NewsListAdapter newsAdapter;
    RelativeLayout layout_nodata;
    /**
     * Zero-based page sent to the loader. Load-more adds one, while a refresh or a double click on
     * an empty list resets it to 0.
     */
    int page = 0;

    /**
     * Fixed category id passed to SimpleNewsLoader for every load.
     */
    private static final String NEWS_INFO_ID = "2";

    SmartRefreshLayout refreshLayout;
    SimpleNewsLoader dataLoader;

    public static SimpleNewsFragment newInstance(){
        return new SimpleNewsFragment();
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
        newsAdapter = new NewsListAdapter();
        newsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request, so after page 0 the loader is asked for
                // page 1.
                page++;
                dataLoader.loadData(page);
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(newsAdapter);
        newsAdapter.setEnableLoadMore(true);
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewsEntity entity = newsAdapter.getItem(position);
                // Type 2 items play their video fullscreen with the cover image. Other types pass
                // url, title, content and cover image to ActivityStarter.jumpToBroserWithShare.
                if(entity.getType() == 2){
                    MediaUtils.startTikTokFullscreen(getActivity(),entity.getVideoUrl(),entity.getImgServerUrl());
                } else {
                    String url = entity.getUrl();
                    String content = entity.getContent();
                    ActivityStarter.jumpToBroserWithShare(getActivity(), url, entity.getTitle(), content, entity.getImgServerUrl());
                }
                //浏览记录
                AnalyzeTools.getInstance().onEvent(getActivity(), "NEWS_CLICK", "news_" + entity.getNewsId() + "_" + entity.getTitle());
            }
        });

        //新闻数据加载
        dataLoader = new SimpleNewsLoader(NEWS_INFO_ID, newsAdapter);
        dataLoader.bindCallback(this);
        dataLoader.loadData(page);
    }

    /**
     * Restarts at page 0 and keeps refreshLayout so that onNewsList can finish both its refresh
     * and load-more states. Nothing is requested before initData has created the loader.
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
            refreshLayout.finishLoadMore();
        }
        if (!isSuccess) {
            toast("暂无数据");
        }
    }

    @Override
    public void OnParentDoubleClick() {
        super.OnParentDoubleClick();
        // newsAdapter and dataLoader are both set in initData, so a non-null adapter means the
        // loader exists. For example, with 0 items it reloads page 0, and with 5 items it scrolls
        // smoothly to the first row.
        if (newsAdapter != null && newsAdapter.getItemCount() == 0) {
            page = 0;
            dataLoader.loadData(page);
        } else {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }
}
