/*
 * Fetches the current system protocol details and confirms a protocol version with the server.
 * Each public method takes an IDataReadyCallback and runs the matching private blocking HTTP call
 * inside NetworkUtilities.runBackground. The result is then posted through the handler inherited
 * from BaseApi. The GET returns a SystemProtocolResponse or null, and the POST confirmation
 * returns a Boolean. One shared AgreementParserHelper parses both, and callers receive the result
 * object through onDataReady.
 */
package com.mivatec.agreement.api;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.agreement.bean.SystemProtocolResponse;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpPostRequest;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;

public class AgreementApi extends BaseApi {

    private AgreementParserHelper dParaseHelper = new AgreementParserHelper();

    public void getSystemProtocol(final IDataReadyCallback icb) {
        NetworkUtilities.runBackground(new Runnable() {

            @Override
            public void run() {
                // The blocking request runs on the background thread, and a null from the parser
                // (input that is not JSON, or a parse failure) is handed to the callback
                // unchanged.
                SystemProtocolResponse response = getSystemProtocol();
                handleInThreadDataReady(icb, response);
            }
        });
    }

    public void setSystemProtocol(final String protocolVersion, final IDataReadyCallback icb) {
        NetworkUtilities.runBackground(new Runnable() {

            @Override
            public void run() {
                // The Boolean is false unless the reply is JSON with a top-level success field set
                // to true.
                Boolean result = setSystemProtocol(protocolVersion);
                handleInThreadDataReady(icb, result);
            }
        });
    }

    private SystemProtocolResponse getSystemProtocol() {
        String baseUrl = KKServerUrl + "v9/system/protocol";
        HttpGetRequest request = new HttpGetRequest(null, baseUrl);
        // Request URL and request body are joined to form the final GET URL, the same pattern
        // syncUserBill uses for its query.
        String url = request.getRequestUrl() + request.getRequestBody();
        LogUtil.i("ZZZ", "getSystemProtocol request=" + url);
        // Waits at most 30000 ms for the reply before the parser receives whatever the utility
        // returned.
        String result = NetworkUtilities.getDatabyHttpWithTimeOut(url, 30000);
        LogUtil.i("ZZZ", "getSystemProtocol,响应内容:" + result);
        return dParaseHelper.parseSystemProtocolResponse(result);
    }

    private Boolean setSystemProtocol(String protocolVersion) {
        String baseUrl = KKServerUrl + "v9/system/protocol/confirm";
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        //parameters
        HttpRequestParameters params = new HttpRequestParameters();
        // Without account info the casId parameter is simply left out, and the confirmation is
        // still sent.
        if (accountInfo != null) {
            params.addParameters("casId", accountInfo.getCasId());
        }
        params.addParameters("appCode", GetAppUname());
        params.addParameters("appVersion", getCurrentVersion());
        params.addParameters("deviceId", getDeviceId());
        params.addParameters("protocolVersion", protocolVersion);
        addMd5TkkParma(params);
        HttpPostRequest request = new HttpPostRequest(params, baseUrl);
        LogUtil.i("ZZZ", "setSystemProtocol,request:" + baseUrl + "\nparams:" + request.getRequestBody());
        String result = NetworkUtilities.doPost(baseUrl, request.getRequestBody());
        LogUtil.i("ZZZ", "setSystemProtocol,result:" + result);
        return dParaseHelper.parseSetSystemProtocolResponse(result);
    }

    /**
     * Posting to mHandler moves delivery off the background thread onto that handler's thread, and
     * a null callback silently drops the result.
     */
    private void handleInThreadDataReady(final IDataReadyCallback icb, final Object data) {
        mHandler.post(new Runnable() {
            public void run() {
                if (icb != null) {
                    icb.onDataReady(data);
                }
            }
        });
    }
}
