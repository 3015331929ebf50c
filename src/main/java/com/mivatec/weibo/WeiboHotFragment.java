/*
 * Shows a paged list of hot Weibo posts in a lazily loaded fragment. init finds the list and empty
 * views, and initData builds the adapter and the WeiboApi and then fetches page 0. loadData
 * requests the "hot" tag using the shared page and lastThemeId cursor. Load-more scrolling, a
 * parent double-click and doReflush all drive loadData, and the last two reset both cursor fields
 * to zero first. Tapping a row opens WeiboDetailActivity with the tapped item.
 */
package com.mivatec.weibo;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.base.BaseLazyFragment;
import com.quanodor.core.common.activity.ActivityRouter;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.util.StringUtils;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;
import com.quanodor.module.R;
import com.mivatec.common.SimpleCallBack;

import java.util.List;

/******************************************************************
 缺省页面中的热点
 ******************************************************************/
public class WeiboHotFragment extends BaseLazyFragment {
    public static final String PARAM_NEWS_ENTITY = "NEWS_ENTITY";
    WeiboNewsAdapter newsAdapter;
    WeiboApi weiboApi;
    RecyclerView mRecyclerView;
    RelativeLayout layout_nodata;
    /**
     * Only set through doReflush, so it stays null when loading starts another way; loadData
     * checks for null before finishing the refresh.
     */
    SmartRefreshLayout refreshLayout;
    /**
     * Zero-based page index. It is raised before a load-more request and stepped back when that
     * request fails or returns nothing, so the next attempt asks for the same page again.
     */
    int page = 0;
    /**
     * Theme id of the last item received, sent with each request as a cursor; zero starts from the
     * top.
     */
    long lastThemeId = 0;

    public WeiboHotFragment() {

    }

    public static WeiboHotFragment newInstance() {
        return new WeiboHotFragment();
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

    private void showNodataView(boolean isEmpty) {
        mRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        layout_nodata.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        newsAdapter = new WeiboNewsAdapter(getActivity());
        newsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadData();
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(newsAdapter);
        newsAdapter.setEnableLoadMore(true);
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items with neither a detail URL nor HTML have nothing to open, so the tap is
                // ignored and no click event is logged.
                WeiBoInfo info = newsAdapter.getItem(position);
                if (StringUtils.isEmpty(info.getDetailUrl()) && StringUtils.isEmpty(info.getHtml())) {
                    return;
                }
                ActivityRouter.getInstance().add("exter.param.weibo", info)
                        .startActivityWhitAnim(getActivity(), WeiboDetailActivity.class, android.R.anim.fade_in, android.R.anim.fade_out);
                AnalyzeTools.getInstance().onEvent(getActivity(), "NEWS_CLICK");
            }
        });

        weiboApi = new WeiboApi();
        loadData();
    }

    private void loadData() {
        // The blocking dialog appears only for the first page; load-more requests show none.
        if (page == 0) {
            showLoadingDialog("加载中...");
        }
        weiboApi.getWeiboListByTag(page, "hot", lastThemeId, new SimpleCallBack<WeiBoInfoResponse>() {
            @Override
            public void onResult(WeiBoInfoResponse response) {
               // Closed on every result, including load-more results where no dialog was opened.
               closeLoadingDialog();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                // On failure the page counter is stepped back. For example, a failed request for
                // page 3 leaves page at 2, so the next load-more asks for page 3 again.
                if (response == null || response.isError()) {
                    if (page > 0) {
                        page--;
                    }
                    newsAdapter.loadMoreFail();
                    return;
                }
                List<WeiBoInfo> list = response.getInfoList();
                if (list != null) {
                    int size = list.size();
                    if (size > 0) {
                        // Page 0, which refresh and double-click use, replaces the whole list;
                        // later pages append.
                        if (page == 0) {
                            newsAdapter.removeAll();
                            newsAdapter.setNewData(list);
                        } else {
                            newsAdapter.addData(list);
                        }
                        // The cursor moves to the last item of this batch, so the next request
                        // continues after it.
                        lastThemeId = list.get(size - 1).getThemeId();
                        newsAdapter.loadMoreComplete();
                    } else {
                        if (page > 0) {
                            page--;
                        }
                        newsAdapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    @Override
    public void OnParentDoubleClick() {
        super.OnParentDoubleClick();
        // weiboApi is null before initData runs and after onDestroy, so a double-click is ignored
        // at those times.
        if (weiboApi != null) {
            page = 0;
            lastThemeId = 0;
            loadData();
        }
    }

    public void doReflush(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        page = 0;
        lastThemeId = 0;
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        weiboApi = null;
    }
}
