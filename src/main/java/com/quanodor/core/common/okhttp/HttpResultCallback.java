package com.quanodor.core.common.okhttp;

/**
 * 返回原始文本的回调
 */
public abstract class HttpResultCallback extends AbsResultCallback {

    @Override
    final void onResult(boolean isOk, String body, String message) {
        onHttpResponse(isOk, body, message);
    }

    public abstract void onHttpResponse(boolean isSuccess, String body, String message);
}
