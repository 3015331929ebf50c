package com.quanodor.repository.callback;

import com.quanodor.model.ArticleEntity;

import java.util.List;

/**
 * 文章列表
 */
public interface IDataWeibo extends IData {
    void onArticleList(boolean isSuccess, List<ArticleEntity> data);
}
