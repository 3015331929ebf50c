/*
 * Fetches the tips list for the wait dialog, either from a local cache or from the server.
 * getFlowNousData first asks BaseApi whether the cached entry under FLOW_NOUS_TIME and
 * FLOW_NOUS_JSON is usable for the given delayTime. If so, it parses the cached JSON with
 * GlobalWaitNousHelper and returns it. Otherwise it starts an asynchronous GET and returns null at
 * once. The completion callback caches the JSON only when it parses to at least one tip, so later
 * calls can be served from the cache.
 */
package com.mivatec.common.waitdialog;

import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.garvinex.framework.network.HttpGetRequest;
import com.garvinex.framework.network.HttpRequestCompletedListener;
import com.garvinex.framework.network.HttpRequestHelper;
import com.garvinex.framework.network.HttpRequestParameters;
import com.garvinex.framework.network.HttpResponseResultModel;

public class GlobalWaitNousApi extends BaseApi {

    /**
     * Lazily created singleton; getInstance is synchronized so that concurrent first calls cannot
     * create two instances.
     */
    private static GlobalWaitNousApi api = null;
    /**
     * Shared parser used both for the cached JSON and inside the network callback.
     */
    private GlobalWaitNousHelper paraseHelper = new GlobalWaitNousHelper();

    private GlobalWaitNousApi() {
    }

    public synchronized static GlobalWaitNousApi getInstance() {
        if (api == null) {
            api = new GlobalWaitNousApi();
        }
        return api;
    }

    public TipsResponseData getFlowNousData(float delayTime, AccountInfo accountInfo, String type){
        // 读取Token
        String mTokenId = null;
        String mCasId = null;
        if(accountInfo != null){
            mTokenId = accountInfo.getAccessToken();
            mCasId = accountInfo.getCasId();
        }

        if(IsCacheDataAvailable(delayTime, GlobalWaitNousConstans.FLOW_NOUS_TIME, GlobalWaitNousConstans.FLOW_NOUS_JSON)){
            String json = GetCacheData(GlobalWaitNousConstans.FLOW_NOUS_JSON);
            return paraseHelper.parseTipsResponseResponse(json);
        }else {
            // The device id is part of the URL path, not a query parameter.
            String url = KKServerUrl + "v6/private/"+getDeviceId() + "/tips/getTipsList";

            HttpRequestParameters requestParams = new HttpRequestParameters();
            // Credentials are added only when non-empty, while type is always sent, even if null.
            if (!FunctionUtil.isEmpty(mTokenId)){
                requestParams.addParameters("accessToken", mTokenId);
            }
            if (!FunctionUtil.isEmpty(mCasId)){
                requestParams.addParameters("casId", mCasId);
            }
            requestParams.addParameters("type",type);

            // Called after every other parameter is added, so any value it derives from them sees
            // the full set.
            addMd5TkkParma(requestParams);

            HttpGetRequest request = new HttpGetRequest(
                    requestParams, url);
            LogUtil.i("ZZZ", "makePayOrder request="+url);
            HttpRequestHelper requestHelper = new HttpRequestHelper(request);
            requestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
                @Override public void httprequestException(
                        HttpResponseResultModel exmodel) {
                    LogUtil.i("ZZZ","makePayOrder,网络请求失败:"+exmodel.getException());
                }

                @Override public void httprequestCompleted(
                        HttpResponseResultModel model, boolean isCache) {
                    LogUtil.i("ZZZ","makePayOrder,响应内容:"+model.getResult());
                    if (null != model) {
                        String json = model.getResult();
                        TipsResponseData responseData = paraseHelper.parseTipsResponseResponse(json);
                        // An empty or unparsable reply never overwrites the cache, so an older
                        // stored tip list is kept.
                        if(responseData != null && responseData.getTipList() != null && responseData.getTipList().size() > 0) {
                            SetCacheData(GlobalWaitNousConstans.FLOW_NOUS_TIME,GlobalWaitNousConstans.FLOW_NOUS_JSON,json);
                        }
                    }
                }
            });
            // The callback runs after this method has already returned, so its parsed result
            // reaches callers only through the cache.
            requestHelper.startHttpRequest(false);
        }
        // Reached only on the network path: the first call after the cache check fails always gets
        // null.
        return null;
    }
}
