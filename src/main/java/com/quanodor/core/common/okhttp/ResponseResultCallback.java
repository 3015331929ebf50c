package com.quanodor.core.common.okhttp;

/**
 * 按 {code, msg, data} 解析的回调：isSuccess 只在请求成功且 code 为 "0000" 时为 true；
 * 请求失败或返回的不是这种格式时 response 为 null
 */
public abstract class ResponseResultCallback extends AbsResultCallback {

    @Override
    final void onResult(boolean isOk, String body, String message) {
        BaseResponse response = isOk ? BaseResponse.parse(body) : null;
        if (getDoBeforeHttpCallback() != null) {
            getDoBeforeHttpCallback().doBefore(response);
        }
        if (response == null) {
            onHttpResponse(false, null, isOk ? "数据格式错误" : message);
        } else {
            onHttpResponse(response.isSuccess(), response, response.getMsg());
        }
    }

    public abstract void onHttpResponse(boolean isSuccess, BaseResponse response, String message);
}
