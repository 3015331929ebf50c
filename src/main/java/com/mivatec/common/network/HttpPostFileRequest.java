/*
 * Sends a multipart POST to a fixed URL and reports the outcome in an HttpResponseResultModel
 * instead of throwing. The constructor stores the parameter list once. getResponse turns that list
 * into multipart parts, runs the request through a client from HttpClientFactory, and maps the
 * status code either to success or to an error message. On success the body is returned either as
 * a raw stream or as a fully read UTF-8 string.
 */
package com.mivatec.common.network;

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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

public class HttpPostFileRequest implements AbstractHttpRequest {
	private final String requestBody = "";
	private final String requestUrl;
	private List<ParametersNameValuePair> parameters;

	/**
	 * parameters stays null when requestParameters is null, and getResponse then sends an empty
	 * multipart body.
	 */
	public HttpPostFileRequest(HttpRequestParameters requestParameters,String requestUrl) {
		this.requestUrl = requestUrl;
		if (requestParameters != null) {
			this.parameters = obtainRequestParametersList(requestParameters);
		}
	}
	
	@Override
	public HttpResponseResultModel getResponse(boolean needStream) {
		HttpResponseResultModel rrm = new HttpResponseResultModel();
		HttpPost post = new HttpPost(requestUrl);
		try {

			// multipart body: "file_path" is sent as the "image" file part, the rest as text parts
			MultipartEntity multipartEntity = new MultipartEntity();
           
			if (parameters != null) {
			for (ParametersNameValuePair nameValuePair : parameters) {
				String nameKey = nameValuePair.getName();
				String nameValue = nameValuePair.getValue();
				// Each "file_path" pair becomes a part named "image", so several such pairs add
				// several "image" parts.
				if("file_path".equals(nameKey)){
					File file = new File(nameValue);
					multipartEntity.addPart("image",new FileBody(file));
				}else{
					 multipartEntity.addPart(nameKey,new StringBody(nameValue, Charset.forName("UTF-8")));
				}
			}
			}

			post.setEntity(multipartEntity);
			HttpResponse httpResponse = new HttpClientFactory().getHttpClient(-1).execute(post);
			// http状态码
			int responseCodeResult = httpResponse.getStatusLine()
					.getStatusCode();
			// Only exactly 200 counts as success: 404 gets the 4xx message, 503 the 5xx message,
			// and 201 or 302 the generic one.
			if (responseCodeResult != HttpStatus.SC_OK) {
				rrm.setIsSucess(false);
				if (responseCodeResult >= 400 && responseCodeResult < 500) {
					rrm.setException("网络请求失败,没有对应服务或达不到服务器");
				} else if (responseCodeResult >= 500) {
					rrm.setException("服务器端程序错误");
				} else {
					rrm.setException("程序异常");
				}
				rrm.setResult(null);
			} else {
				rrm.setIsSucess(true);
				HttpEntity resEntity = httpResponse.getEntity();
				if (needStream) {
					// The caller gets the unread content stream, and nothing here reads or closes
					// it.
					rrm.setInputStream(resEntity.getContent());
				} else {
					// The whole body is buffered and decoded as UTF-8 whatever charset the
					// response declares.
					byte[] data = EntityUtils.toByteArray(resEntity);
					rrm.setResult(new String(data, "utf-8"));
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			rrm.setIsSucess(false);
			rrm.setException(e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			rrm.setIsSucess(false);
			rrm.setException(e.toString());
		}
		// Network and protocol failures end up only in the model, so callers must check its
		// success flag.
		return rrm;
	}
	
	

	/**
	 * 初始化请求参数
	 */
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

	@Override
	public InputStream getResponseLongFile(int type) {
		return null;
	}

	public String getRequestBody() {
		return requestBody;
	}

}
