package com.mivatec.common.network;

/**
 * Told by HttpRequestHelper, on the main thread, how a request ended.
 */
public interface HttpRequestCompletedListener {

    /**
     * The server answered 200. isCache is true only for a result that did not come from the
     * network.
     */
    public void httprequestCompleted(HttpResponseResultModel result, boolean isCache);

    /**
     * Any other status, or no answer at all. getException() holds the reason when one is known.
     */
    public void httprequestException(HttpResponseResultModel result);
}
