package com.garvinex.framework.network;

import java.io.InputStream;

/**
 * 网络请求
 */
public interface AbstractHttpRequest {

	/**
	 * 执行请求并返回结果
	 * 
	 * @param isReturnStream
	 *            为 true 时以输入流返回结果
	 */
	public HttpResponseResultModel getResponse(boolean isReturnStream);

	/**
	 * 以输入流返回长文件
	 */
	public InputStream getResponseLongFile(int param);
}
