package com.mivatec.common;

/**
 * 异步结果回调
 */
public interface SimpleCallBack<T> {
    void onResult(T result);
}
