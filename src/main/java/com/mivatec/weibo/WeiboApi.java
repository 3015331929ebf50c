/*
 * Builds and sends the requests that fetch feed pages from the server. getWeiboListByTag does all
 * its work on a background runnable: it fills the parameters, adds account or device identity,
 * calls addMd5TkkParma once every parameter is in, builds the URL and blocks on the HTTP call. It
 * then parses the reply into a WeiBoInfoResponse and posts the callback through FlowCenterMgr's
 * handler. getWeiboList instead sends a POST to the listV2 path through HttpRequestHelper.
 */
package com.mivatec.weibo;

import android.util.Log;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.network.HttpPostRequest;
import com.mivatec.common.network.HttpRequestCompletedListener;
import com.mivatec.common.network.HttpRequestHelper;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.network.HttpResponseResultModel;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.api.OrderModuleMgr;

public class WeiboApi extends BaseApi {

    public void getWeiboList(String atoken, String casid,final OrderModuleMgr.OrderPkgCommonListener listener,int pageIndex,int pageSize) {
        // The device id appears twice: once in the path and once in the "deviceId" parameter.
        String url = KKServerUrl+ "v9/private/" + getDeviceId() + "/weibo/listV2";
        HttpRequestParameters parameters = new HttpRequestParameters();

        // The token and cas id are sent only when non-empty, so a guest request leaves both keys
        // out entirely.
        if (!FunctionUtil.isEmpty(atoken)) {
            parameters.addParameters("accessToken", atoken);
        }

        if (!FunctionUtil.isEmpty(casid)) {
            parameters.addParameters("casId", casid);
        }
        parameters.addParameters("deviceId", getDeviceId());
        // Page numbers go out as strings, so pageIndex 3 becomes "3".
        parameters.addParameters("pageIndex", pageIndex+"");
        parameters.addParameters("pageSize", pageSize+"");

        // Called after the last parameter is added, so every value above is already present when
        // it runs.
        addMd5TkkParma(parameters);
        HttpPostRequest httpPostRequest = new HttpPostRequest(parameters, url);
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper(
                httpPostRequest);
        final long start=System.currentTimeMillis();
        httpRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
            @Override
            public void httprequestCompleted(HttpResponseResultModel resultModel, boolean isCache) {

            }
            @Override
            public void httprequestException(HttpResponseResultModel resultModel) {

            }
        });
        // The request is started with false as its argument.
        httpRequestHelper.startHttpRequest(false);
    }

    public void getWeiboListByTag(final int pageIndex,final String tag,final long lastThemId,final SimpleCallBack<WeiBoInfoResponse> callBack) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                // The page size is fixed at 20. themeId carries the id of the last post already
                // shown, and 0 means start from the top.
                parameters.addParameters("pageIndex", "" + pageIndex);
                parameters.addParameters("pageSize", "20");
                parameters.addParameters("themeId",""+lastThemId);
                parameters.addParameters("deviceId", getDeviceId());
                // Concatenation turns a null tag into the text "null" rather than leaving the key
                // out.
                parameters.addParameters("tag", ""+tag);

                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                // With a signed-in account, its token, cas id, belong and operator are sent; a
                // guest instead sends the phone's provider code and IMSI from the app context.
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", accountInfo.getBelong() + "");
                    parameters.addParameters("operator", accountInfo.getOperators() + "");
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String url=createFullRequestUrl(9,"weibo/themeListByTagV2",parameters);
                Log.w("XX","themeListByTagV2-------------- req");
                // A blocking read that passes 10000 as its timeout argument, which is why the
                // whole body runs inside runBackground.
                String result=NetworkUtilities.getDatabyHttpWithTimeOut(url,10000);
                Log.w("XX","themeListByTagV2-------------- \n "+result);
                // Parsing happens on the background thread, so only the finished response object
                // crosses to the handler.
                final WeiBoInfoResponse weiboResponse=new WeiBoInfoResponse(result);
                // The callback is posted to FlowCenterMgr's handler instead of being called on the
                // worker thread, so onResult can update views.
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(weiboResponse);
                    }
                });
            }
        });
    }
}
