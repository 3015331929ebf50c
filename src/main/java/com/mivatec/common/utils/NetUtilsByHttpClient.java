package com.mivatec.common.utils;

import com.garvinex.framework.network.HttpClientFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.util.Map;

/**
 * HttpClient 的 GET 请求，可指定代理和请求头
 */
public class NetUtilsByHttpClient {

    private static final int TIME_OUT = 20 * 1000;

    /**
     * @param charset 为空时按 UTF-8 读取
     * @param proxy   为空时直连
     * @param headers 请求头，可为空
     * @return 响应内容，状态码不为200或出错时返回null
     */
    public static String getRequest(String url, String charset, HttpHost proxy, Map<String, String> headers) {
        try {
            HttpGet get = new HttpGet(url);
            get.setConfig(RequestConfig.custom().setProxy(proxy)
                    .setConnectTimeout(TIME_OUT).setSocketTimeout(TIME_OUT).build());
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    get.addHeader(entry.getKey(), entry.getValue());
                }
            }
            HttpResponse response = HttpClientFactory.getSingletonHttpClient().execute(get);
            String result = EntityUtils.toString(response.getEntity(), FunctionUtil.isEmpty(charset) ? "UTF-8" : charset);
            if (response.getStatusLine().getStatusCode() == 200) {
                return result;
            }
        } catch (Exception e) {
            LogUtil.e("NetUtilsByHttpClient", "getRequest", e);
        }
        return null;
    }
}
