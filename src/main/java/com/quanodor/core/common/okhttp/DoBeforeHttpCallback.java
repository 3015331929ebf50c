package com.quanodor.core.common.okhttp;

/**
 * 在回调之前对返回数据做的统一处理（如 token 过期时退出登录）；请求失败时 response 为 null
 */
public interface DoBeforeHttpCallback {
    void doBefore(BaseResponse response);
}
