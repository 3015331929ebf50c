package com.quanodor.repository.callback;

import com.quanodor.model.PaperCateEntity;
import com.quanodor.model.PaperEntity;

import java.util.List;

/**
 * 壁纸分类与推荐
 */
public interface IDataExplore extends IData {
    void onGetCate(boolean isSuccess, List<PaperCateEntity> data);

    void onGetRecommend(boolean isSuccess, List<PaperEntity> data);
}
