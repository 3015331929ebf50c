/*
 * Runs the same paging flow as the news loader but for articles: WeiboApi posts the request with
 * this object as listener, and onArticleList converts the entities to ArticleEntityVo through
 * DataChangeHelper before filling the adapter, while the bound callback still receives the
 * unconverted entities.
 */
package com.quanodor.repository;

import com.quanodor.adapter.WeiboStyleAdapter;
import com.quanodor.model.ArticleEntity;
import com.quanodor.model.ArticleEntityVo;
import com.quanodor.repository.callback.IDataWeibo;

import java.util.List;

public class SimpleWeiboLoader implements IDataWeibo {
    private WeiboApi api;
    private WeiboStyleAdapter newsAdapter;
    /**
     * Last requested page; rolled back by one on an empty or failed reply, never below 0.
     */
    private int page = 0;
    private IWeiboDataLoader iDataLoader;

    public SimpleWeiboLoader(WeiboStyleAdapter newsAdapter) {
        this.newsAdapter = newsAdapter;
        api = new WeiboApi();
    }

    public interface IWeiboDataLoader {
        void onArticleList(boolean result, List<ArticleEntity> entities);
    }


    public void bindCallback(IWeiboDataLoader callback) {
        iDataLoader = callback;
    }

    public List<ArticleEntityVo> getEntities() {
        return newsAdapter.getData();
    }

    public void loadData(int page) {
        this.page = page;
        api.getArticleList(page,this);
    }

    public int getPage() {
        return page;
    }


    @Override
    public void onArticleList(boolean result, List<ArticleEntity> entities) {
        if (result) {
            if (entities != null) {
                if (entities.size() > 0) {
                    // Conversion happens only for non-empty lists, so empty or null replies never
                    // reach DataChangeHelper.
                    List<ArticleEntityVo> vos=DataChangeHelper.changeArticleEntity(entities);
                    if (page == 0) {
                        newsAdapter.removeAll();
                        newsAdapter.setNewData(vos);
                    } else {
                        newsAdapter.addData(vos);
                    }
                    newsAdapter.loadMoreComplete();
                } else {
                    // An empty page means no more data: the counter steps back, e.g. from 3 to 2,
                    // and the adapter shows the end of the list.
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
            iDataLoader.onArticleList(result,entities);
        }
    }


    public void release() {
        newsAdapter.removeAll();
        api = null;
    }
}
