package com.quanodor.repository.callback;

import org.json.JSONObject;

/**
 * 模块列表
 */
public interface IDataModule extends IData {
    void onResult(boolean isSuccess, JSONObject data);
}
