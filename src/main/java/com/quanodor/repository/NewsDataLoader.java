/*
 * Loads one news category page by page through NewsApi and writes each page into a NewsAdapter,
 * acting as that API's INewsExplore listener. loadData records the requested page before sending.
 * onNewsList then replaces the adapter's data on page 0 or appends otherwise. It steps page back
 * after an empty or failed page, so getPage stays at the last page that loaded, and the outcome is
 * then forwarded to an optional INewsDataLoader.
 */
package com.quanodor.repository;

import com.quanodor.adapter.NewsAdapter;
import com.quanodor.model.NewsCateEntity;
import com.quanodor.model.NewsEntity;
import com.quanodor.repository.callback.INewsExplore;

import java.util.List;

/**
 * 新闻数据加载
 */
public class NewsDataLoader implements INewsExplore {
    private NewsApi api;
    NewsAdapter newsAdapter;
    private INewsDataLoader iDataLoader;
    private String cateId;
    private int page = 0;

    public NewsDataLoader(String cateId, NewsAdapter adapter) {
        this.cateId = cateId;
        this.newsAdapter = adapter;
        api = new NewsApi(this);
    }

    public void bindCallback(INewsDataLoader callback) {
        this.iDataLoader = callback;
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
    public void onNewsList(boolean success, List<NewsEntity> list) {
        if (success) {
            if (list != null) {
                if (list.size() > 0) {
                    if (page == 0) {
                        newsAdapter.removeAll();
                        newsAdapter.setNewData(list);
                    } else {
                        newsAdapter.addData(list);
                    }
                    newsAdapter.loadMoreComplete();
                } else {
                    // Example: an empty reply to loadData(3) leaves page at 2; page 0 is never
                    // decremented.
                    if (page > 0) {
                        page--;
                    }
                    newsAdapter.loadMoreEnd();
                }
            }
        } else {
            if (page > 0) {
                page--;
            }
            newsAdapter.loadMoreFail();
        }
        // Forwarded after the adapter update, even for a successful null list, which leaves the
        // adapter untouched.
        if (iDataLoader != null) {
            iDataLoader.onNewsList(success, list);
        }
    }

    @Override
    public void onNewsCate(boolean success, List<NewsCateEntity> list) {

    }

    public void release() {
        newsAdapter.removeAll();
        api = null;
    }

    public interface INewsDataLoader {
        void onNewsList(boolean success, List<NewsEntity> list);
    }
}
