package com.quanodor.repository.callback;

import com.quanodor.model.GoodsEntity;

import java.util.List;

/**
 * 分类下的商品
 */
public interface IDataGoodsCate extends IData {
    void onCateGoods(boolean isSuccess, List<GoodsEntity> data);
}
