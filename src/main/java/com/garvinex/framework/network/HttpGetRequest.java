package com.garvinex.framework.network;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * GET 请求，参数拼在地址后面。完整地址为 getRequestUrl() + getRequestBody()
 */
public class HttpGetRequest implements AbstractHttpRequest {
	private String requestUrl = null;
	private String requestBody = "";

	/**
	 * @param requestData
	 *            请求参数，为 null 时不带参数
	 * @param url
	 *            请求地址
	 */
	public HttpGetRequest(HttpRequestParameters requestData, String url) {
		this.requestUrl = url;
		// "?" followed by the joined pairs, e.g. "?a=1&b=2"; "" when requestData is null.
		if (requestData != null) {
			this.requestBody = "?" + requestData.getRequsetString();
		}
	}

	/**
	 * @param isCompression
	 *            为 true 时以输入流返回结果
	 */
	@Override
	public HttpResponseResultModel getResponse(boolean isCompression) {
		HttpResponseResultModel model = new HttpResponseResultModel();
		HttpGet get = new HttpGet(this.requestUrl + this.requestBody);
		try {
			HttpResponse response = new HttpClientFactory().getHttpClient(-1).execute(get);
			HttpPostRequest.readResponse(response, isCompression, model);
		} catch (IOException e) {
			e.printStackTrace();
			model.setException(e.toString());
		}
		return model;
	}

	@Override
	public InputStream getResponseLongFile(int timeOut) {
		return null;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public String getRequestBody() {
		return requestBody;
	}
}
