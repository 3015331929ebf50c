package com.mivatec.common.network;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one request off the calling thread and hands its outcome to the listener on the main
 * thread.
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
     * The flag is passed on to the request's getResponse. A 200 reply goes to
     * httprequestCompleted, anything else to httprequestException.
     */
    public void startHttpRequest(final boolean flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponseResultModel model;
                try {
                    model = httpRequest.getResponse(flag);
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
