/*
 * Shows a paged list of posts in a vertical RecyclerView, with video auto-play on scroll and a
 * publish button. init binds views and scroll listeners. initData builds the WeiboStyleAdapter,
 * hands it to a SimpleWeiboLoader bound to this fragment, and loads page 0. Results come back
 * through onArticleList, which ends refresh and loading UI and undoes the page step on failure; it
 * never touches the adapter itself. A reload from page 0 comes from doReflush, from onResume when
 * DataCacheHelper holds a "publish" entry, or from a parent double click on an empty list.
 */
package com.quanodor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.adapter.WeiboStyleAdapter;
import com.quanodor.common.util.AutoPlayUtils;
import com.quanodor.config.AppConfig;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.base.BaseLazyFragment;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;
import com.quanodor.model.ArticleEntity;
import com.quanodor.module.R;
import com.quanodor.repository.DataCacheHelper;
import com.quanodor.repository.SimpleWeiboLoader;

import java.util.List;

public class CirclePublishFragment2 extends BaseLazyFragment implements SimpleWeiboLoader.IWeiboDataLoader {

    RecyclerView mRecyclerView;
    RelativeLayout layout_nodata;
    ImageView tv_publish;

    WeiboStyleAdapter newsAdapter;
    SimpleWeiboLoader dataLoader;
    LinearLayoutManager layoutManager;
    /**
     * Zero-based page index. It is incremented before each load-more request and decremented in
     * onArticleList when a request fails.
     */
    int page = 0;
    /**
     * Assigned only by doReflush; while it is null, onArticleList skips finishing the refresh and
     * load-more animations.
     */
    SmartRefreshLayout refreshLayout;

    @Override
    public int setBaseContentView() {
        return R.layout.fragment_publish;
    }

    public static CirclePublishFragment2 newInstance() {
        return new CirclePublishFragment2();
    }

    @Override
    public void init() {
        tv_publish = (ImageView) findViewById(R.id.tv_publish);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        layout_nodata = (RelativeLayout) findViewById(R.id.layout_nodata);
        layout_nodata.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        initListener();
    }

    private void initListener() {
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling settles, AutoPlayUtils gets the first and last visible adapter
                // positions along with the R.id.videoplayer view id, so it can act on players in
                // that range.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    AutoPlayUtils.onScrollPlayVideo(recyclerView,R.id.videoplayer,
                            layoutManager.findFirstVisibleItemPosition(),layoutManager.findLastVisibleItemPosition());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any vertical movement hands the current visible range and a 0.2f argument to
                // AutoPlayUtils to release videos; horizontal-only scrolls are ignored.
                if (dy!=0){
                    AutoPlayUtils.onScrollReleaseAllVideos(layoutManager.findFirstVisibleItemPosition(),
                            layoutManager.findLastVisibleItemPosition(),0.2f);
                }
            }
        });
    }

    private void showNodataView(boolean isShow) {
        // Exactly one of the list and the empty view is visible at a time.
        mRecyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        layout_nodata.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        newsAdapter = new WeiboStyleAdapter();
        newsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request; if onArticleList reports failure, it
                // steps back so the same page is retried next time.
                page++;
                dataLoader.loadData(page);
            }
        }, mRecyclerView);
        // The adapter is attached here in initData, not in init, so the list has no adapter until
        // the lazy data load runs.
        mRecyclerView.setAdapter(newsAdapter);
        newsAdapter.setEnableLoadMore(true);
        //发布
        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publishing requires a logged-in account; otherwise the user only sees a toast
                // asking them to bind an account first.
                if (AppConfig.isLogin()) {
                    ActivityStarter.jumpToCirclePublish(getActivity());
                } else {
                    toast("绑定账号后才可以发布哦！");
                }
            }
        });

        // The callback is bound before the first loadData so that the page 0 result reaches
        // onArticleList.
        dataLoader = new SimpleWeiboLoader(newsAdapter);
        dataLoader.bindCallback(this);
        dataLoader.loadData(page);
    }

    /**
     * Keeps the layout so onArticleList can finish its animations, then reloads page 0; before
     * initData has run, dataLoader is null and only the layout is stored.
     */
    public void doReflush(SmartRefreshLayout layout) {
        refreshLayout = layout;
        if (dataLoader != null) {
            page = 0;
            dataLoader.loadData(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A "publish" entry in DataCacheHelper marks that the list must be reloaded. It is removed
        // first, so each mark causes exactly one reload.
        if (DataCacheHelper.getInstance().get("publish") != null) {//是否需要重新刷新数据
            DataCacheHelper.getInstance().remove("publish");
            showLoadingDialog("加载中...");
            page = 0;
            dataLoader.loadData(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRecyclerView.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    public void onArticleList(boolean isSuccess, List<ArticleEntity> data) {
        // Both finish calls run on every result, because this callback cannot tell whether it
        // answers a pull-to-refresh or a load-more.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        closeLoadingDialog();
        if (!isSuccess) {
            // On failure, a page above 0 steps back one; page 0 stays at 0. A successful result
            // changes nothing here.
            if (page > 0) {
                page--;
            }
            toast("暂无数据");
        }
    }

    @Override
    public boolean onBackPressed() {
        LogUtils.e("XX", getClass().getSimpleName() + "-----onBackPressed");
        return super.onBackPressed();
    }

    @Override
    public void OnParentDoubleClick() {
        super.OnParentDoubleClick();
        // A double tap on the parent reloads from page 0 when the adapter is empty, and otherwise
        // smoothly scrolls back to the first item.
        if (newsAdapter != null && newsAdapter.getItemCount() == 0) {
            page = 0;
            dataLoader.loadData(0);
        } else {
            mRecyclerView.smoothScrollToPosition(0);
        }

    }


}
