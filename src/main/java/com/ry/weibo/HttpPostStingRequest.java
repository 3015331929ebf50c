/*
 * Sends a form-encoded POST with the request parameters as UTF-8 name/value pairs and reports the
 * outcome in a result model. Parameters are captured in the constructor. getResponse runs the
 * blocking call, maps non-200 statuses to messages by status class, and returns either the decoded
 * body text or the raw content stream. Network failures are caught and reported as a failed model
 * instead of being thrown.
 */
package com.ry.weibo;

import com.garvinex.framework.network.AbstractHttpRequest;
import com.garvinex.framework.network.HttpClientFactory;
import com.garvinex.framework.network.HttpRequestParameters;
import com.garvinex.framework.network.HttpResponseResultModel;
import com.garvinex.framework.network.ParametersNameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class HttpPostStingRequest implements AbstractHttpRequest {
    private List<ParametersNameValuePair> parameters;
    private final String requestUrl;
    /**
     * Always empty, since the form entity is the only body this request sends.
     */
    private final String requestBody = "";

    public HttpPostStingRequest(HttpRequestParameters requestParameters, String requestUrl) {
        super();
        this.requestUrl = requestUrl;
        if (requestParameters != null) {
            // A null parameters object leaves the list null, and the request is then sent without
            // form fields.
            this.parameters = obtainRequestParametersList(requestParameters);
        }
    }

    @Override
    public HttpResponseResultModel getResponse(boolean isReturnStream) {
        // 建立返回结果类
        HttpResponseResultModel httpResponseResultModel = new HttpResponseResultModel();
        // 建立请求连接
        HttpPost httpPost = new HttpPost(requestUrl);
        // With a null parameter list no entity is set, so the POST goes out with no body.
        try {

            //使用NameValuePair来保存要传递的Post参数
            if (parameters != null)
                httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

            HttpClientFactory clientFactory = new HttpClientFactory();
            // A fresh factory and client are built for each request.
            HttpClient httpClient = clientFactory.getHttpClient(-1);// 获得httpclient对象
            // 获取Http返回状态
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            // 根据网络连接状态执行相应操作
            if (statusCode != HttpStatus.SC_OK) {
                httpResponseResultModel.setIsSucess(false);
                // For example, 401 maps to the no-service message, 500 to the server-error
                // message, and 304 to the generic message.
                if (statusCode >= 400 && statusCode < 500)
                    httpResponseResultModel.setException("网络请求失败,没有对应服务或达不到服务器");
                else if (statusCode >= 500)
                    httpResponseResultModel.setException("服务器端程序错误");
                else
                    httpResponseResultModel.setException("程序异常");
                httpResponseResultModel.setResult(null);
            } else {
                // 返回的结果
                httpResponseResultModel.setIsSucess(true);
                HttpEntity httpEntity = httpResponse.getEntity();
                if (isReturnStream) {
                    // The stream is returned unread and stays open, so the caller owns reading and
                    // closing it.
                    httpResponseResultModel.setInputStream(httpEntity.getContent());
                } else {
                    // Buffers the full body and decodes it as UTF-8, ignoring any charset the
                    // response declares.
                    byte[] result = EntityUtils.toByteArray(httpEntity);
                    String returnValue = new String(result, "utf-8");
                    httpResponseResultModel.setResult(returnValue);
                }
            }
        } catch (ClientProtocolException e) {
            // Both failure kinds share the network-error message and leave result unset here.
            e.printStackTrace();
            httpResponseResultModel.setIsSucess(false);
            httpResponseResultModel.setException("网络连接异常");
        } catch (IOException e) {
            e.printStackTrace();
            httpResponseResultModel.setIsSucess(false);
            httpResponseResultModel.setException("网络连接异常");
        }
        return httpResponseResultModel;
    }

    private List<ParametersNameValuePair> obtainRequestParametersList(
            HttpRequestParameters requestParameters) {
        return requestParameters.getParameters();
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public List<ParametersNameValuePair> getParameters() {
        return parameters;
    }

    public String getRequestBody() {
        return requestBody;
    }

    @Override
    public InputStream getResponseLongFile(int downloadPos) {
        // Always null; this class only answers through getResponse.
        return null;
    }
}
