package com.quanodor.repository.callback;

import com.quanodor.model.GoodsEntity;

import java.util.List;

/**
 * 商品搜索结果
 */
public interface IDataSearch extends IData {
    void onSearchResult(boolean isSuccess, List<GoodsEntity> data);
}
