package com.quanodor.repository.callback;

import com.quanodor.model.GoodsBannerEntity;
import com.quanodor.model.GoodsCateEntity;
import com.quanodor.model.GoodsEntity;

import java.util.List;

/**
 * 发现页：分类、推荐商品、banner
 */
public interface IDataDiscover extends IData {
    void onGetCate(boolean isSuccess, List<GoodsCateEntity> data);

    void onGetRecommend(boolean isSuccess, List<GoodsEntity> data, String tempCode);

    void onGetBanner(boolean isSuccess, List<GoodsBannerEntity> data);
}
