package com.mivatec.common.network;

import com.quanodor.core.util.HttpResult;
import com.quanodor.core.util.HttpUtils;

/**
 * One GET of requestUrl with the encoded parameters as its query string. The full address is
 * getRequestUrl() + getRequestBody().
 */
public class HttpGetRequest implements AbstractHttpRequest {
    private String requestUrl;
    private String requestBody = "";

    public HttpGetRequest(HttpRequestParameters parametersModel, String requestUrl) {
        this.requestUrl = requestUrl;
        // The body is "?" followed by the joined pairs, e.g. "?a=1&b=2". With null parameters it
        // stays "".
        if (parametersModel != null) {
            requestBody = "?" + parametersModel.getRequsetString();
        }
    }

    @Override
    public HttpResponseResultModel getResponse(boolean force) {
        HttpResponseResultModel result = new HttpResponseResultModel();
        try {
            HttpResult httpResult = HttpUtils.doGet(requestUrl + requestBody);
            int statusCode = httpResult.getCode();
            if (statusCode != 200) {
                result.setIsSucess(false);
                if (statusCode >= 400 && statusCode < 500) {
                    result.setException("网络请求失败,没有对应服务或达不到服务器");
                } else if (statusCode >= 500) {
                    result.setException("服务器端程序错误");
                } else {
                    result.setException("程序异常");
                }
                result.setResult(null);
            } else {
                result.setIsSucess(true);
                result.setResult(httpResult.getContent());
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setException(e.toString());
        }
        return result;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getRequestBody() {
        return requestBody;
    }
}
