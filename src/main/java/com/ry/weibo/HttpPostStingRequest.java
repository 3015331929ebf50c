package com.ry.weibo;

import com.garvinex.framework.network.AbstractHttpRequest;
import com.garvinex.framework.network.HttpClientFactory;
import com.garvinex.framework.network.HttpPostRequest;
import com.garvinex.framework.network.HttpRequestParameters;
import com.garvinex.framework.network.HttpResponseResultModel;
import com.garvinex.framework.network.ParametersNameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

/**
 * Sends the parameters as a form POST and fills HttpResponseResultModel from the reply.
 */
public class HttpPostStingRequest implements AbstractHttpRequest {
    private List<ParametersNameValuePair> parameters;
    private final String requestUrl;
    /**
     * Always empty, since the form entity carries the data.
     */
    private final String requestBody = "";

    public HttpPostStingRequest(HttpRequestParameters requestParameters, String requestUrl) {
        super();
        this.requestUrl = requestUrl;
        if (requestParameters != null) {
            this.parameters = obtainRequestParametersList(requestParameters);
        }
    }

    @Override
    public HttpResponseResultModel getResponse(boolean isReturnStream) {
        // 建立返回结果类
        HttpResponseResultModel httpResponseResultModel = new HttpResponseResultModel();
        // 建立请求连接
        HttpPost httpPost = new HttpPost(requestUrl);
        try {

            //使用NameValuePair来保存要传递的Post参数
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

            HttpClientFactory httpClit = new HttpClientFactory();
            HttpClient httpClient = httpClit.getHttpClient(-1);// 获得httpclient对象
            // 获取Http返回状态
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpPostRequest.readResponse(httpResponse, isReturnStream, httpResponseResultModel);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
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
        return null;
    }
}
