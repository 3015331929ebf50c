/*
 * Callback that receives notice product data, plus a newApk flag, once ready.
 */
package com.mivatec.common.services;

import com.ry.zt.product.bean.NoticeProductResponse;

/**
 * 通知栏数据监听
 */
public interface INOticeDataCallback {


    void onDataReady(boolean newApk, NoticeProductResponse prsp);

}
