/*
 * Sends a form-encoded POST to one URL and turns the reply into an HttpResponseResultModel. The
 * constructor keeps the URL and, unless told not to, the parameter list. getResponse encodes that
 * list as UTF-8 form data, picks a shared or a new client by the singleton flag, runs the request
 * and passes the response to readResponse. readResponse sets the success flag, the body or stream,
 * and an error message chosen by status code. setSingleton must be called before getResponse for
 * it to take effect.
 */
package com.garvinex.framework.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

/**
 * 此类基于 NameValuePair提交请求方式
 */
public class HttpPostRequest implements AbstractHttpRequest {
	private String requestUrl = null;
	private List<ParametersNameValuePair> parameters = null;
	private boolean isSingleton = false;

	/**
	 * http 对象初始化
	 * 
	 * @param requestData
	 *            请求参数
	 * @param url
	 *            请求地址
	 * @param emptyParam
	 *            为 true 时不带参数
	 */
	public HttpPostRequest(HttpRequestParameters requestData,
			String url, boolean emptyParam) {
		this.requestUrl = url;

		// Parameters stay null when requestData is null or emptyParam is true, and getResponse
		// then sends the POST with no body.
		if (requestData != null && !emptyParam)
			this.parameters = obtainRequestParametersList(requestData);
	}

	private String requestBody = "";

	/**
	 * 返回提交请求数据体
	 */
	public String getRequestBody() {
		return this.requestBody;
	}

	/**
	 * 返回http 请求对象 response
	 * 
	 * @param isCompression
	 *            :为 true 时以输入流返回结果
	 */
	@Override
	public HttpResponseResultModel getResponse(boolean isCompression) {
		/**
		 * model : 请求是否成功 、状态码、 html 内容
		 */
		HttpResponseResultModel model = new HttpResponseResultModel();

		/** 得到post */
		HttpPost post = new HttpPost(this.requestUrl);
		// Protocol and I/O failures are only printed, and the model is still returned as filled up
		// to the failure, so callers must check its success flag.
		try {
			/** 附加表单数据 */
			if (parameters != null) {
				UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(
						parameters, "UTF-8");
				post.setEntity(urlEntity);
			}
			HttpClient client = null;
			/** 连接 */
			if (isSingleton) {
				client = HttpClientFactory.getSingletonHttpClient();
			} else {
				client = new HttpClientFactory().getHttpClient(-1);
			}

			HttpResponse response = client.execute(post);

			readResponse(response, isCompression, model);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return model;
	}

	/**
	 * 按状态码填写 model：200 时放入内容（或输入流），否则放入错误说明。HttpGetRequest 也用
	 */
	static void readResponse(HttpResponse response, boolean isCompression,
			HttpResponseResultModel model) throws IOException {
		// Only 200 counts as success, so other 2xx codes such as 204 take the error branch. For
		// example, 404 gets the no-service message, 503 the server-error message and 302 the
		// generic one.
		int code = response.getStatusLine().getStatusCode();

		if (code == 200) {
			model.setIsSucess(true);
			HttpEntity entity = response.getEntity();

			// With isCompression the content stream is handed over unread, leaving the caller to
			// consume it; otherwise the whole entity is read into memory and decoded as UTF-8.
			if (isCompression) {
				model.setInputStream(entity.getContent());
			} else {
				byte[] bytes = EntityUtils.toByteArray(entity);
				model.setResult(new String(bytes, "utf-8"));
			}
		} else {
			model.setIsSucess(false);
			String error = "";
			if (code >= 400 && code < 500) {
				error = "网络请求失败,没有对应服务或达不到服务器";
			} else if (code >= 500) {
				error = "服务器端程序错误";
			} else {
				error = "程序异常";
			}
			model.setException(error);
			// The result is cleared so a failed request never carries body text.
			model.setResult(null);
		}
	}

	/**
	 * 获取对应的压缩文件给InputStream
	 */
	@Override
	public InputStream getResponseLongFile(int timeOut) {
		return null;

	}

	/**
	 * 得到请求参数
	 * 
	 * @param requestData
	 */
	private List<ParametersNameValuePair> obtainRequestParametersList(
			HttpRequestParameters requestData) {
		// This is the same list object held by requestData, so later addParameters calls on it
		// also change what this request posts.
		return requestData.getParameters();
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public List<ParametersNameValuePair> getParameters() {
		return parameters;
	}

	public boolean isSingleton() {
		return isSingleton;
	}

	/**
	 * Chooses between the factory's shared client and a new client built on each getResponse call.
	 */
	public void setSingleton(boolean isSingleton) {
		this.isSingleton = isSingleton;
	}

}
