package com.garvinex.framework.network;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 创建 HttpClient。使用 JVM 的系统属性（包括 http.proxyHost/http.proxyPort）
 */
public class HttpClientFactory {
	/**
	 * 默认超时时间，单位毫秒
	 */
	private static final int DEFAULT_TIME_OUT = 20 * 1000;

	private static HttpClient singletonHttpClient;

	/**
	 * @param timeOut
	 *            连接和读取超时，单位毫秒；小于等于 0 时使用默认值
	 */
	public HttpClient getHttpClient(int timeOut) {
		return createHttpClient(timeOut);
	}

	/**
	 * 共享的 HttpClient，第一次调用时创建
	 */
	public static synchronized HttpClient getSingletonHttpClient() {
		if (singletonHttpClient == null) {
			singletonHttpClient = createHttpClient(-1);
		}
		return singletonHttpClient;
	}

	private static HttpClient createHttpClient(int timeOut) {
		int time = timeOut > 0 ? timeOut : DEFAULT_TIME_OUT;
		RequestConfig config = RequestConfig.custom().setConnectTimeout(time)
				.setSocketTimeout(time).build();
		// Only "http" is registered: the library's SSL socket factory cannot load beside the
		// platform's own org.apache.http.conn.ssl classes.
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		return HttpClientBuilder.create().useSystemProperties().setConnectionManager(manager)
				.setDefaultRequestConfig(config).build();
	}
}
