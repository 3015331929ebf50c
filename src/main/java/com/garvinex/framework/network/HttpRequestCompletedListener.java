package com.garvinex.framework.network;

/**
 * 请求结束的回调，由 HttpRequestHelper 在主线程调用
 */
public interface HttpRequestCompletedListener {

	/**
	 * 服务器返回 200。isCache 只在结果不是来自网络时为 true
	 */
	public void httprequestCompleted(HttpResponseResultModel result, boolean isCache);

	/**
	 * 其他状态码或没有响应，getException() 给出原因
	 */
	public void httprequestException(HttpResponseResultModel result);
}
