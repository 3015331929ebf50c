package com.mivatec.common.api;

/**
 * 异步数据回调
 */
public interface IDataReadyCallback {
    void onDataReady(Object data);
}
