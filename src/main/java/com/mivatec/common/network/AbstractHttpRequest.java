/*
 * Contract for running one request and returning its result model; each implementation decides
 * what the boolean flag means.
 */
package com.mivatec.common.network;

public interface AbstractHttpRequest
{
  public abstract HttpResponseResultModel getResponse(boolean force);
}
