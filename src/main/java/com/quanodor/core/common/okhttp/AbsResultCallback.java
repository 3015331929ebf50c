package com.quanodor.core.common.okhttp;

/**
 * OkhttpManager 的回调，结果在主线程返回
 */
public abstract class AbsResultCallback {

    private DoBeforeHttpCallback doBeforeHttpCallback;

    public void setDoBeforeHttpCallback(DoBeforeHttpCallback doBeforeHttpCallback) {
        this.doBeforeHttpCallback = doBeforeHttpCallback;
    }

    DoBeforeHttpCallback getDoBeforeHttpCallback() {
        return doBeforeHttpCallback;
    }

    /**
     * @param isOk    HTTP 状态码为 2xx
     * @param body    返回的文本，请求失败时为 null
     * @param message 失败原因
     */
    abstract void onResult(boolean isOk, String body, String message);
}
