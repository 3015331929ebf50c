/*
 * Sends traffic-usage and stat data to the server. uploadUsingDb and collectStatInfo read the
 * current account from AccountCenterMgr. Each builds a POST under the device-specific v4/private
 * path with the account fields and a DES-encrypted payload, runs it through HttpRequestHelper and
 * reports the outcome to a CallBack. uploadUsingFile instead DES-encrypts the content and passes
 * it, with UPLOAD_COMMAND, to CountApiMgr. The callback must not be null, since it is called
 * without a check.
 */
package com.mivatec.monitor.api;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.account.api.AccountApi;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.utils.DES;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.count.CountApiMgr;
import com.garvinex.framework.network.HttpPostRequest;
import com.garvinex.framework.network.HttpRequestCompletedListener;
import com.garvinex.framework.network.HttpRequestHelper;
import com.garvinex.framework.network.HttpRequestParameters;
import com.garvinex.framework.network.HttpResponseResultModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：向网络上传流量使用情况统计标识
 */
public class DataUploader extends BaseApi {

    /**
     * This command name goes to CountApiMgr with the encrypted content in uploadUsingFile.
     */
    public static final String UPLOAD_COMMAND = "log.app.flow.used";

    public void upload() {

    }

    public void uploadUsingDb(final String content, final CallBack callBack) {
        // With no logged-in account no request is made, and the callback gets false right away.
        final AccountInfo account = AccountCenterMgr.getInstance().getAccountInfo();
        if (null != account) {
            String casId = account.getCasId();
            String accessToken = account.getAccessToken();
            long belong = account.getBelong();
            int operator = account.getOperators();
            String deviceId = AccountApi.getDeviceId();

            // The device id forms part of the path; for example, a device id of "abc" gives
            // KKServerUrl + "v4/private/abc/monitor/monitorFlow".
            final String requestUrl = KKServerUrl + "v4/private/" + deviceId + "/monitor/monitorFlow";
            // The content is sent DES-encrypted, as the flowMonitorInfo parameter.
            String params = DES.encrypt(content);

            final HttpRequestParameters httpRequestParameters = new HttpRequestParameters();
            httpRequestParameters.addParameters("casId", casId);
            httpRequestParameters.addParameters("accessToken", accessToken);
            // The numeric account fields are sent as decimal strings; for example, belong 3
            // becomes "3".
            httpRequestParameters.addParameters("belong", belong + "");
            httpRequestParameters.addParameters("operator", operator + "");
            httpRequestParameters.addParameters("flowMonitorInfo", params);
            // addMd5TkkParma is called only after every other parameter is added, in both methods.
            addMd5TkkParma(httpRequestParameters);
            HttpPostRequest httpPostRequest = new HttpPostRequest(httpRequestParameters, requestUrl, false);

            final HttpRequestHelper helper = new HttpRequestHelper(
                    httpPostRequest);
            helper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

                @Override
                public void httprequestException(HttpResponseResultModel response) {
                    // A transport failure reports false.
                    callBack.onUploadComplete(false);
                }

                @Override
                public void httprequestCompleted(HttpResponseResultModel response,
                                                 boolean isCached) {
                    String result = response.getResult();
                    // A successful HTTP call still counts as success only when the body is JSON
                    // whose "code" field equals "0000". A body that isn't JSON, a JSON parse error
                    // or any other code reports false.
                    if (FunctionUtil.isJson(result)) {
                        try {
                            // optString returns an empty string when "code" is missing, so a
                            // missing code reports false.
                            if ("0000".equals(new JSONObject(result).optString("code"))) {
                                callBack.onUploadComplete(true);
                            } else {
                                callBack.onUploadComplete(false);
                            }
                        } catch (JSONException e) {
                            callBack.onUploadComplete(false);
                        }
                    } else {
                        callBack.onUploadComplete(false);
                    }
                }
            });
            helper.startHttpRequest(false);
        } else {
            callBack.onUploadComplete(false);
        }

    }

    /**
     * Follows the same steps as uploadUsingDb, but posts to the monitor/collect path and sends the
     * encrypted params as statinfo.
     */
    public void collectStatInfo(final String params, final CallBack callback) {
        final AccountInfo account = AccountCenterMgr.getInstance().getAccountInfo();
        // The callback is called only inside this branch.
        if (null != account) {
            String casId = account.getCasId();
            String accessToken = account.getAccessToken();
            long belong = account.getBelong();
            int operator = account.getOperators();
            String deviceId = AccountApi.getDeviceId();

            final String requestUrl = KKServerUrl + "v4/private/" + deviceId + "/monitor/collect";

            String statinfo = DES.encrypt(params);

            final HttpRequestParameters httpRequestParameters = new HttpRequestParameters();
            httpRequestParameters.addParameters("casId", casId);
            httpRequestParameters.addParameters("accessToken", accessToken);
            httpRequestParameters.addParameters("belong", belong + "");
            httpRequestParameters.addParameters("operator", operator + "");
            httpRequestParameters.addParameters("statinfo", statinfo);
            addMd5TkkParma(httpRequestParameters);
            HttpPostRequest httpPostRequest = new HttpPostRequest(httpRequestParameters, requestUrl, false);

            final HttpRequestHelper helper = new HttpRequestHelper(
                    httpPostRequest);
            helper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

                @Override
                public void httprequestException(HttpResponseResultModel response) {
                    callback.onUploadComplete(false);
                }

                @Override
                public void httprequestCompleted(HttpResponseResultModel response,
                                                 boolean isCached) {
                    // Any completed response counts as success here; the body is not read.
                    callback.onUploadComplete(true);
                }
            });
            helper.startHttpRequest(false);
        }
    }


    /**
     * Receives the outcome of an upload, true or false; DataUploader, HttpUtil and CountApiMgr all
     * report through it.
     */
    public interface CallBack {
        void onUploadComplete(boolean isSuccess);
    }

    /**
     * This path skips the account lookup; encryption happens here, and sending and the callback
     * are left to CountApiMgr.
     */
    public void uploadUsingFile(String content, DataUploader.CallBack callBack) {
        String params = DES.encrypt(content);
        CountApiMgr.getInstance().uploadEventsCount(UPLOAD_COMMAND, params, callBack);
    }
}
