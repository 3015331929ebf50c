package com.quanodor.repository.callback;

import com.quanodor.model.NewsCateEntity;
import com.quanodor.model.NewsEntity;

import java.util.List;

/**
 * 资讯列表与分类
 */
public interface INewsExplore extends IData {
    void onNewsList(boolean isSuccess, List<NewsEntity> data);

    void onNewsCate(boolean isSuccess, List<NewsCateEntity> data);
}
