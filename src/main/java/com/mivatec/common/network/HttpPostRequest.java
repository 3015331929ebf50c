/*
 * Builds a form-style body from request parameters at construction and posts it to the URL each
 * time getResponse runs. The HTTP status becomes either a success flag with the response content,
 * or an error message chosen by status range. With DEBUG on, the URL and body are logged at
 * construction.
 */
package com.mivatec.common.network;

import android.util.Log;

import com.quanodor.core.util.HttpResult;
import com.quanodor.core.util.HttpUtils;

/**
 * Sends one POST of the encoded parameters. An exception is printed, and its text is set as the
 * exception message of the result model, which is then returned.
 */
public class HttpPostRequest implements AbstractHttpRequest {
    private String requestUrl;
    /**
     * Stays empty when no parameters are given, so the POST then carries no body text.
     */
    private String requestBody = "";
    /**
     * Static, so turning it on affects every instance built afterwards.
     */
    public static boolean DEBUG = false;

    public HttpPostRequest(HttpRequestParameters parametersModel, String requestUrl) {
        this.requestUrl = requestUrl;
        if (parametersModel != null) {
            requestBody = obtainRequestString(parametersModel);
            if (DEBUG) {
                Log.e("HttpGetRequest", "requestUrl:" + requestUrl);
                Log.e("HttpGetRequest", "requestBody:" + requestBody);
            }
        }
    }

    @Override
    public HttpResponseResultModel getResponse(boolean usecache) {
        HttpResponseResultModel result = new HttpResponseResultModel();
        try {

            HttpResult httpResult = HttpUtils.doPost(requestUrl, requestBody);
            int statusCode = httpResult.getCode();
            if (statusCode != 200) {
                result.equals(false);
                // Example: 404 takes the first message, 503 the second, and any other non-200 code
                // such as 302 the third.
                if (statusCode >= 400 && statusCode < 500) {
                    result.setException("网络请求失败,没有对应服务或达不到服务器");
                } else if (statusCode >= 500) {
                    result.setException("服务器端程序错误");
                } else {
                    result.setException("程序异常");

                }
                result.setResult(null);
            } else {
                // The success flag is set only here, on status 200.
                result.setIsSucess(true);
                result.setResult(httpResult.getContent());
            }
        } catch (Exception e) {
            // This path sets neither the success flag nor a result.
            e.printStackTrace();
            result.setException(String.valueOf(e));
        }
        return result;
    }

    private String obtainRequestString(HttpRequestParameters parametersModel) {
        // For parameters a=1 and b=2 this yields "?a=1&b=2"; with none added it yields just "?".
        return "?" + parametersModel.getRequsetString();
    }

    public String getRequestBody() {
        return requestBody;
    }

    public String getRequestUrl() {
        return requestUrl;
    }
}
