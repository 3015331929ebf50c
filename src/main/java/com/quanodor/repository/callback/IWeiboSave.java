package com.quanodor.repository.callback;

/**
 * 文章发布结果
 */
public interface IWeiboSave extends IData {
    void onSaveResult(boolean isSuccess);
}
