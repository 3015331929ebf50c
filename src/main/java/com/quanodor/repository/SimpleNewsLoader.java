/*
 * Drives paged loading of one news category into a NewsListAdapter: loadData records the page and
 * asks NewsApi, whose reply arrives in onNewsList, which replaces or extends the adapter's items,
 * sets its load-more state and then forwards the raw result to an optional bound callback.
 */
package com.quanodor.repository;

import com.quanodor.adapter.NewsListAdapter;
import com.quanodor.model.NewsCateEntity;
import com.quanodor.model.NewsEntity;
import com.quanodor.repository.callback.INewsExplore;

import java.util.List;

public class SimpleNewsLoader implements INewsExplore {
    private NewsApi api;
    private String cateId;
    private NewsListAdapter newsAdapter;
    /**
     * Page last requested; lowered again when that page is empty or fails, so it names the last
     * page that actually loaded.
     */
    private int page = 0;
    private INewsDataLoader iDataLoader;

    public SimpleNewsLoader(String cateId, NewsListAdapter newsAdapter) {
        this.cateId = cateId;
        this.newsAdapter = newsAdapter;
        api = new NewsApi(this);
    }

    public interface INewsDataLoader {
        void onNewsList(boolean result, List<NewsEntity> entities);
    }


    public void bindCallback(INewsDataLoader callback) {
        iDataLoader = callback;
    }

    public List<NewsEntity> getEntities() {
        return newsAdapter.getData();
    }

    public void loadData(int page) {
        this.page = page;
        api.getNewsList(page, cateId);
    }

    public int getPage() {
        return page;
    }

    @Override
    public void onNewsCate(boolean result, List<NewsCateEntity> entities) {

    }

    @Override
    public void onNewsList(boolean result, List<NewsEntity> entities) {
        if (result) {
            // When result is true but the list is null, the adapter is left untouched, yet the
            // bound callback below still runs.
            if (entities != null) {
                if (entities.size() > 0) {
                    // Page 0 is a refresh, so existing items are cleared before the new list is
                    // set; later pages are appended.
                    if (page == 0) {
                        newsAdapter.removeAll();
                        newsAdapter.setNewData(entities);
                    } else {
                        newsAdapter.addData(entities);
                    }
                    newsAdapter.loadMoreComplete();
                } else {
                    if (page > 0) {
                        --page;
                    }
                    newsAdapter.loadMoreEnd();
                }
            }
        } else {
            if (page > 0) {
                --page;
            }
            newsAdapter.loadMoreFail();
        }
        if (iDataLoader != null) {
            iDataLoader.onNewsList(result,entities);
        }
    }

    public void release() {
        newsAdapter.removeAll();
        api = null;
    }
}
