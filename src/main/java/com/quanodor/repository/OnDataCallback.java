/*
 * Callback that delivers one result as an untyped Object.
 */
package com.quanodor.repository;

/**
 * 数据回调
 */
public interface OnDataCallback {
    void onResult(Object obj);
}
