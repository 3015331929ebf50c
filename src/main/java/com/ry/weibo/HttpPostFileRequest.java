/*
 * Sends a multipart POST to a fixed URL. Each request parameter becomes a text part, except one
 * named file_path, whose value is read as a local file and sent as the image part. The parameter
 * list is captured once in the constructor. getResponse makes the blocking call and packs a
 * success flag, an error message, and either the body text or the raw stream into a result model.
 * Non-200 statuses and I/O failures are reported through that model rather than thrown.
 */
package com.ry.weibo;

import com.garvinex.framework.network.AbstractHttpRequest;
import com.garvinex.framework.network.HttpClientFactory;
import com.garvinex.framework.network.HttpRequestParameters;
import com.garvinex.framework.network.HttpResponseResultModel;
import com.garvinex.framework.network.ParametersNameValuePair;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

public class HttpPostFileRequest implements AbstractHttpRequest{
    private List<ParametersNameValuePair> parameters;
    private final String requestUrl;
    /**
     * Always empty, since this request builds only the multipart entity and never a string body.
     */
    private final String requestBody = "";

    public HttpPostFileRequest(HttpRequestParameters requestParameters, String requestUrl) {
        super();
        this.requestUrl = requestUrl;
        if (requestParameters != null) {
            // A null parameters object leaves the list null, which getResponse treats as a request
            // with no parts.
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
            MultipartEntity reqEntity = new MultipartEntity();
            // Parameter order decides part order, and duplicate keys each become a separate part.
            if (parameters != null)
            for (ParametersNameValuePair entry :parameters) {
                String key=entry.getName();
                String value=entry.getValue();
                // Only the exact key file_path is treated as a path, and its part goes out under
                // the field name image. A missing file surfaces as an IOException when the entity
                // is written and lands in the catch below.
                if("file_path".equals(key)){
                    FileBody fileBody = new FileBody(new File(value));
                    reqEntity.addPart("image",fileBody);
                }else
                {
                    // Text values are encoded as UTF-8 so that non-ASCII values keep their
                    // characters.
                    StringBody stringBody = new StringBody(value, Charset.forName("UTF-8"));
                    reqEntity.addPart(key, stringBody);
                }
            }
            // 设置参数到请求对象中
            httpPost.setEntity(reqEntity);
            HttpClientFactory clientFactory = new HttpClientFactory();
            // A new factory and client are created for every request.
            HttpClient httpClient = clientFactory.getHttpClient(-1);// 获得httpclient对象
            // 获取Http返回状态
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            // 根据网络连接状态执行相应操作
            if (statusCode != HttpStatus.SC_OK) {
                httpResponseResultModel.setIsSucess(false);
                // For example, 404 gives the no-service message, 503 the server-error message, and
                // a 3xx such as 302 the generic program-error message.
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
                // With isReturnStream the content stream is handed back unread and result stays
                // unset; the caller must read and close the stream.
                if (isReturnStream) {
                    httpResponseResultModel.setInputStream(httpEntity.getContent());
                } else {
                    // The whole body is buffered in memory and decoded as UTF-8, whatever charset
                    // the server declares.
                    byte[] result = EntityUtils.toByteArray(httpEntity);
                    String returnValue = new String(result, "utf-8");
                    httpResponseResultModel.setResult(returnValue);
                }
            }
        } catch (ClientProtocolException e) {
            // Failures still return a model, so callers must check the success flag rather than
            // expect an exception.
            e.printStackTrace();
            httpResponseResultModel.setIsSucess(false);
            httpResponseResultModel.setException("程序异常");
        } catch (IOException e) {
            e.printStackTrace();
            httpResponseResultModel.setIsSucess(false);
            httpResponseResultModel.setException("程序异常");
            // Unlike the protocol-error branch, this branch also clears the result explicitly.
            httpResponseResultModel.setResult(null);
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
        // Always returns null; only getResponse performs a request.
        return null;
    }
}
