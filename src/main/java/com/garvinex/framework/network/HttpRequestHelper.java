package com.garvinex.framework.network;

import android.os.Handler;
import android.os.Looper;

/**
 * 在后台线程执行请求，在主线程回调监听
 */
public class HttpRequestHelper {
	private final AbstractHttpRequest httpRequest;
	private HttpRequestCompletedListener listener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public HttpRequestHelper(AbstractHttpRequest httpRequest) {
		this.httpRequest = httpRequest;
	}

	public void setHttpRequestCompletedListener(HttpRequestCompletedListener listener) {
		this.listener = listener;
	}

	/**
	 * @param isReturnStream
	 *            传给请求的 getResponse。成功（200）回调 httprequestCompleted，否则回调
	 *            httprequestException
	 */
	public void startHttpRequest(final boolean isReturnStream) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponseResultModel model;
				try {
					model = httpRequest.getResponse(isReturnStream);
				} catch (Exception e) {
					model = new HttpResponseResultModel();
					model.setException(e.toString());
				}
				final HttpResponseResultModel result = model;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							return;
						}
						if (result.isSucess()) {
							listener.httprequestCompleted(result, false);
						} else {
							listener.httprequestException(result);
						}
					}
				});
			}
		}).start();
	}
}
