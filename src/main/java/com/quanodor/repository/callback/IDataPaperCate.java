package com.quanodor.repository.callback;

import com.quanodor.model.PaperEntity;

import java.util.List;

/**
 * 分类下的壁纸
 */
public interface IDataPaperCate extends IData {
    void onCatePapers(boolean isSuccess, List<PaperEntity> data);
}
