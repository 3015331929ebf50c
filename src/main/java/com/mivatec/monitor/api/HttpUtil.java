/*
 * Two ways to POST data and report the outcome through DataUploader.CallBack. sendPostRequest
 * form-encodes name/value pairs with Apache HttpClient. postStreamToServer gzips a string body
 * over HttpURLConnection, with the command added as a cmd query parameter. Both block the calling
 * thread until the response arrives.
 */
package com.mivatec.monitor.api;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtil {

    /**
     * POST方法向网络发送数据
     *
     * @param url  请求地址
     * @param pair 请求参数
     */
    public void sendPostRequest(String url, List<BasicNameValuePair> pair, DataUploader.CallBack callBack) {
        // A new client is built for every call and its connection manager is shut down in finally,
        // so no connection outlives the call.
        HttpPost post = new HttpPost(url);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // Pairs are URL-encoded as UTF-8 form fields.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pair, "UTF-8");
            post.setEntity(entity);
            HttpResponse response = httpClient.execute(post);
            // Only status 200 counts as success; for example, 204 or 302 reports false.
            if (response.getStatusLine().getStatusCode() == 200) {
                // A null callback is allowed here; the outcome is then dropped.
                if (null != callBack) {
                    callBack.onUploadComplete(true);
                }
            } else {
                if (null != callBack) {
                    callBack.onUploadComplete(false);
                }
            }
        } catch (Exception e) {
            if (null != callBack) {
                callBack.onUploadComplete(false);
            }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * 上传数据
     *
     * @param serverUrl   地址
     * @param command     标记
     * @param content     内容
     * @param callBack    回调接口
     */
    public void postStreamToServer(String serverUrl, String command, String content, DataUploader.CallBack callBack) throws Exception {
        OutputStreamWriter writerPost = null;
        InputStream inputStream = null;
        OutputStream outputPost = null;
        InputStreamReader inputReaderInput = null;
        BufferedReader bufferedReaderPost = null;
        GZIPOutputStream gzipOutPut = null;
        StringBuffer sb = new StringBuffer();

        // The command goes on the query string; for example, serverUrl "S" with UPLOAD_COMMAND
        // gives "S?cmd=log.app.flow.used". Errors while opening the connection happen before try,
        // so they reach the caller as exceptions without any callback.
        HttpURLConnection postConn = (HttpURLConnection) new URL(serverUrl + "?cmd=" + command).openConnection();
        postConn.setDoOutput(true);
        postConn.setRequestMethod("POST");
        postConn.setRequestProperty("Accept-Charset", "utf-8");
        try {
            outputPost = postConn.getOutputStream();
            writerPost = new OutputStreamWriter(outputPost);
            gzipOutPut = new GZIPOutputStream(postConn.getOutputStream());
            // getBytes uses the platform default charset to turn content into bytes before gzip.
            gzipOutPut.write(content.getBytes());
            // finish writes the gzip trailer; without it the server gets an incomplete stream.
            gzipOutPut.finish();
            gzipOutPut.close();

            // A status of 300 or higher is thrown inside try, so it is caught below and reported
            // as false rather than passed up.
            if (postConn.getResponseCode() >= 300) {
                throw new Exception("HTTP Request is not success, Response code is "
                        + postConn.getResponseCode());
            }
            inputStream = postConn.getInputStream();
            inputReaderInput = new InputStreamReader(inputStream);
            bufferedReaderPost = new BufferedReader(inputReaderInput);
            String readLine = null;
            // The whole response body is read before the callback runs; sb is filled but not
            // passed on.
            while ((readLine = bufferedReaderPost.readLine()) != null) {
                sb.append(readLine);
            }
            // Once codes of 300 and above are excluded, only 200 reports true; for example, 201
            // reports false.
            if (postConn.getResponseCode() == 200) {
                callBack.onUploadComplete(true);
            } else {
                callBack.onUploadComplete(false);
            }

        } catch (Exception e) {
            // callBack must not be null; this call and the ones above are made without a check.
            callBack.onUploadComplete(false);
        } finally {
            // Each stream is closed only if it was opened. Exceptions from close here leave the
            // method through its throws clause.
            if (null != gzipOutPut) {
                gzipOutPut.close();
            }
            if (null != writerPost) {
                writerPost.close();
            }
            if (null != outputPost) {
                outputPost.close();
            }
            if (null != bufferedReaderPost) {
                bufferedReaderPost.close();
            }
            if (null != inputReaderInput) {
                inputReaderInput.close();
            }
            if (null != inputStream) {
                inputStream.close();
            }
        }
    }
}
