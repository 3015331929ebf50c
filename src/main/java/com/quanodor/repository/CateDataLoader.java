/*
 * Loads the papers of one category page by page through PaperApi, which reports back to this
 * object. Results are gathered in entities, and each raw page is passed on to the bound listener.
 * Call bindCallback before loadData so that results are delivered.
 */
package com.quanodor.repository;

import com.quanodor.model.PaperEntity;
import com.quanodor.repository.callback.IDataPaperCate;

import java.util.ArrayList;
import java.util.List;

public class CateDataLoader implements IDataPaperCate {
    private IPaperCateLoader iDataLoader;
    private String cateId;
    private PaperApi api;
    private int page = 0;
    private List<PaperEntity> entities = new ArrayList<>();

    public CateDataLoader(String cateId) {
        this.cateId = cateId;
        api = new PaperApi(this);
    }

    public void bindCallback(IPaperCateLoader iDataLoader) {
        this.iDataLoader = iDataLoader;
    }

    public List<PaperEntity> getEntities() {
        return entities;
    }

    /**
     * 加载数据 page=0时清空当前数据
     *
     * @param page
     */
    public void loadData(int page) {
        this.page = page;
        api.getPaperByCategory(cateId, page);
    }

    public int getPage() {
        return page;
    }

    @Override
    public void onCatePapers(boolean isSuccess, List<PaperEntity> papers) {
        // Page 0 replaces the list only when it brings papers, so an empty or null reply keeps the
        // earlier entries. The listener is still called with isSuccess and the raw papers.
        if (papers != null && papers.size() > 0) {
            if (page == 0) {
                entities.clear();
            }
            entities.addAll(papers);
        }
        if (iDataLoader != null) {
            iDataLoader.onCatePapers(isSuccess, papers);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (entities != null) {
            entities.clear();
        }
        api = null;
    }

    public interface IPaperCateLoader {
        void onCatePapers(boolean isSuccess, List<PaperEntity> papers);
    }
}
