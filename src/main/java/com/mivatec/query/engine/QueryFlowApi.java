/*
 * Fetches mobile data-usage figures through several routes: a direct backend query, a carrier-side
 * query whose decrypted reply is sent to the backend for parsing, and SMS text sent to the backend
 * for parsing. Each JSON reply becomes a CurrAcuResponse via FlowDataParaser, and code "0000" is
 * the only one treated as success. Successful results are serialized with Gson into the
 * flow_info_time/flow_info_json cache pair, and queryFlowDetail reads that pair back before going
 * to the network. Static methods block on the network and return their result, while the instance
 * methods deliver it to a listener or as an EventBus post. In every request, addMd5TkkParma is
 * called after all other parameters are added.
 */
package com.mivatec.query.engine;

import android.content.Intent;

import com.google.gson.Gson;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.api.TelecomUtil;
import com.mivatec.account.bean.TelePhoneBean;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestCompletedListener;
import com.mivatec.common.network.HttpRequestHelper;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.network.HttpResponseResultModel;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.RSAUtil;
import com.mivatec.common.utils.TelecomDesUtils;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.sms.bean.QueryFlowMethodBean;
import com.mivatec.sms.listener.FcSmsService;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;

public class QueryFlowApi extends BaseApi {
	
    /**
     * 根据CASID 同步查询流量详情数据，成功时写入缓存
     */
    public static CurrAcuResponse queryFlowInfoWithApi(String casId, String token, String accessSource, int sourceType) {
    	// Stays null when the reply cannot be parsed; QueryFlowEngine treats a null result as a
    	// failed step.
    	CurrAcuResponse result = null; 
        String url = KKServerUrl + "v6/private/" + getDeviceId()
                + "/flow/queryFlow";
        HttpRequestParameters requestParameters = new HttpRequestParameters();
        requestParameters.addParameters("casId", casId);
        requestParameters.addParameters("sourceType", sourceType + "");
        requestParameters.addParameters("accessSource", accessSource);
        requestParameters.addParameters("accessToken", token);
        addMd5TkkParma(requestParameters);
        HttpGetRequest request = new HttpGetRequest(requestParameters, url);
        long costTime = System.currentTimeMillis();
        // Blocking GET with a 20-second timeout, where the URL and body are joined into one
        // string. costTime covers both the network call and the parsing, in milliseconds.
        result = FlowDataParaser.paraseFlowData(NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(),20*1000));
        costTime = System.currentTimeMillis()-costTime;
        
        // "haslog" is 0 until the first successful query. From then on, every call reports its
        // outcome and timing, so failures that happen before any success are never reported.
        int hasLog = FSetSpref.getInstance().getSaveInt("haslog", 0);
        if(null!=result && "0000".equals(result.getCode())){
        	Gson gson = new Gson();
    		String s = gson.toJson(result);
    		SetCacheData("flow_info_time", "flow_info_json", s);
    		//第一次交互数据
    		if(hasLog==0){
    			FSetSpref.getInstance().setSaveInt("haslog", 1);
    			hasLog = 1;
    		}
        }
        // For example, sourceType 1 failing after an earlier success calls
        // uploadErrorLog("FLOW_APP_adjustFlowByApi", "-1", costTime). Any other sourceType uses
        // the "...Back" tag.
        if(hasLog==1){
        	String stype = "";
			if(sourceType==1){
				stype="FLOW_APP_adjustFlowByApi";
			}else{
				stype="FLOW_APP_adjustFlowByApiBack";
			}
        	uploadErrorLog(stype, null!=result && "0000".equals(result.getCode()) ? "1" : "-1", costTime);
        }
        
        return result;
    }

    /**
     * Queries the fixed carrier endpoint with a stored token and then relays the decrypted reply
     * to uploadUserFlowInfoDB for parsing. accessSource is accepted but never used.
     */
    public static CurrAcuResponse queryFlowByCrack_DX(String casId, String token, String accessSource, int sourceType) {
        CurrAcuResponse result = null;
        
        String accNum = AccountCenterMgr.getInstance().getMobileNumber();
    	// The token is cached under TELTOKEN. When it is empty, one is fetched by IMSI through
    	// autoGetMobileNo and saved.
    	String tokenId = FSetSpref.getInstance().getSaveString("TELTOKEN");
    	if (FunctionUtil.isEmpty(tokenId)) {
    		TelePhoneBean teleBean = autoGetMobileNo(FlowCenterMgr.getImsi(FlowCenterMgr.getAppContext()));
    		// If no bean comes back, tokenId stays empty and the flow request is still sent.
    		if (teleBean != null) {
    			tokenId = teleBean.getToken();
    			FSetSpref.getInstance().setSaveString("TELTOKEN", tokenId);
    		}
    	}

    	String flowResult = NetworkUtilities.doPost("http://cservice.client.189.cn:8004/map/clientXML?encrypted=true", TelecomUtil.getPhoneFlowInfoParams(tokenId, accNum));
    	// The endpoint's reply is encrypted and must be decrypted before the backend can parse it.
    	flowResult = TelecomDesUtils.decrypt(flowResult);
        LogUtil.i("ZZZ", "doPost flow result2=" + flowResult);
        
        // The backend returns flow JSON in the same format as the other queries, so the same
        // parser is used.
        String eventResult = uploadUserFlowInfoDB(token, casId, flowResult, sourceType);
        result = FlowDataParaser.paraseFlowData(eventResult);
        
        //更新流量
		if (null != result && "0000".equals(result.getCode())) {
			Gson gson = new Gson();
			String s = gson.toJson(result);
			SetCacheData("flow_info_time", "flow_info_json", s);
			// Total and used amounts are also kept as separate doubles, outside the JSON cache.
			FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALL_FLOW",
					result.getTotalAll());
			FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW",
					result.getAlreadyAll());
		} else {
			// Any non-success clears the token, so the next call fetches a fresh one through
			// autoGetMobileNo.
			FSetSpref.getInstance().setSaveString("TELTOKEN", "");
		}
        
        return result;
    }

    /**
     * Only sourceType 1 has an effect: it starts FcSmsService with an action named after the app.
     * Every other argument is ignored and nothing is returned.
     */
    public static  void queryFlowBySMS(QueryFlowMethodBean queryFlowMethodBean, final String casid,
                                             final String casToken, String brand, int sourceType) {
		if (1 == sourceType) {
			//sourceType=1时启动短信服务自动发送查询命令
			Intent smsIntent = new Intent(FlowCenterMgr.getAppContext(),FcSmsService.class);
			smsIntent.setAction(FlowCenterMgr.GetAppUname()+".fc.auto.sent.sms.action");
			FlowCenterMgr.getAppContext().startService(smsIntent);
		}
    }

    /**
     * Returns the backend's raw reply, or null without sending anything if the content cannot be
     * RSA-encrypted with the key from requestPublickey. Uses a 10-second timeout.
     */
    public static String uploadUserFlowInfoDB(String accessToken, String casId, String content, int sourceType) {
        String url = KKServerUrl + "v5/private/" + getDeviceId()
                + "/flow/parseUserFlowInfo";
        HttpRequestParameters requestParameters = new HttpRequestParameters();
        requestParameters.addParameters("accessToken", accessToken);
        requestParameters.addParameters("casId", casId);
        requestParameters.addParameters("sourceType", sourceType+"");
        boolean flowEncrypted = false;
        try {
            requestParameters.addParameters("flowInfoResult", RSAUtil.encryptByCertificate(content,requestPublickey()));
            flowEncrypted = true;
        } catch (Exception e) {
            
        }
        addMd5TkkParma(requestParameters);
        HttpGetRequest request = new HttpGetRequest(requestParameters, url);
        // The request is built before this check, but returning here skips the network call.
        if (!flowEncrypted) {
            return null;
        }
        return NetworkUtilities.getDatabyHttpWithTimeOut(request
                .getRequestUrl() + request.getRequestBody(), 10*1000);
    }

    /**
     * Sends locally measured total and remaining amounts as decimal strings and returns the raw
     * reply. It neither caches nor parses the result.
     */
    public String uploadNativeFlowInfo(String accessToken, String casId, long total, long left, int sourceType) {
        String url = KKServerUrl + "v4/private/" + getDeviceId()
                + "/flow/uploadNativeFlowInfo";
        HttpRequestParameters requestParameters = new HttpRequestParameters();
        requestParameters.addParameters("accessToken", accessToken);
        requestParameters.addParameters("casId", casId);
        requestParameters.addParameters("sourceType", sourceType+"");
        requestParameters.addParameters("total", total+"");
        requestParameters.addParameters("left", left+"");
        addMd5TkkParma(requestParameters);
        HttpGetRequest request = new HttpGetRequest(requestParameters, url);

        return NetworkUtilities
                .getDatabyHttpWithTimeOut(request.getRequestUrl()
                        + request.getRequestBody(), 10*1000);
    }

    /**
     * Only ent is used, and the remaining parameters are ignored. A null ent is replaced by a new
     * error response. checkNoticeDlgInfo runs after every post.
     */
    private static void handlePostFlowInfoResult(CurrAcuResponse ent,
                                                 String casid, int sourceType, String eventResult, boolean isError,
                                                 boolean isMsg, String tag) {

        if (ent == null) {
            // 获取流量失败
            ent = new CurrAcuResponse();
            ent.setError(true);
            EventBus.getDefault().post(ent);
        } else {
            EventBus.getDefault().post(ent);
        }

        FlowCenterMgr.instance().checkNoticeDlgInfo();
    }
    
    /**
     * Posts an IMSI-based request to the carrier endpoint, decrypts the reply and lets TelecomUtil
     * extract the phone number and token. Both the raw and the decrypted replies are logged.
     */
    public static TelePhoneBean autoGetMobileNo(String imsi) {
    	String requestParams = TelecomUtil.getPhoneNoRequestParams(imsi);

    	String rs = NetworkUtilities.doPost("http://cservice.client.189.cn:8004/map/clientXML?encrypted=true", requestParams);
    	LogUtil.i("ZZZ", "doPost result rsp=" + rs);
    	rs = TelecomDesUtils.decrypt(rs);
    	LogUtil.i("ZZZ", "doPost result=" + rs);

    	return TelecomUtil.getTelecomPhoneNo(rs);
    }

    /**
     * 根据短信内容查询流量信息
     * @param sourceType 请求来源
     * @param sms 短信
     * @param city 地市
     * @param operator 运营商
     * @param brand 品牌
     * @param cachehour 缓存时间
     *
     */
    public synchronized void queryFlowInfoFromSmsWithoutLogin(int sourceType,String sms,
                                                 String city, String operator,String brand,float cachehour) {
        // Sends raw SMS text for parsing without account credentials. Because the method is
        // synchronized, calls on the same instance run one at a time.
        String url = KKServerUrl + "v6/private/" + getDeviceId()
                + "/flow/parseFlowDetailBySmsWithoutLogin";

        HttpRequestParameters requestParameters = new HttpRequestParameters();
        requestParameters.addParameters("sourceType", sourceType+"");
        // Concatenating with "" turns a null city, operator or brand into the text "null" rather
        // than omitting it.
        requestParameters.addParameters("city", city + "");
        requestParameters.addParameters("operator", operator + "");
        requestParameters.addParameters("brand", brand + "");
        boolean smsEncrypted = false;
        try {
            String key = requestPublickey();
            // The SMS is URL-encoded as UTF-8 before RSA encryption. If fetching the key, encoding
            // or encrypting throws, no request is sent and the method continues as a failure with
            // ent null.
            sms = URLEncoder.encode(sms,"UTF-8");
            requestParameters.addParameters("sms", RSAUtil.encryptByCertificate(sms, key));
            smsEncrypted = true;
        } catch (Exception e) {
        }
        
        addMd5TkkParma(requestParameters);
        HttpGetRequest request = new HttpGetRequest(requestParameters, url);

        LogUtil.i("ZZZ", "queryFlowInfoBySms request="
                + request.getRequestUrl() + request.getRequestBody());
        
        String eventResult = smsEncrypted ? NetworkUtilities.getDatabyHttpWithTimeOut(request
                .getRequestUrl() + request.getRequestBody(),
                30*1000) : null;

        CurrAcuResponse ent = smsEncrypted ? FlowDataParaser.paraseFlowData(eventResult) : null;
        if (ent != null) {
            // Success is cached only when getTime() is 0. A "0000" reply with a non-zero time
            // matches neither branch, so nothing is cached or posted.
            if ("0000".equals(ent.getCode()) && ent.getTime()==0) {
                Gson gson = new Gson();
                String s = gson.toJson(ent);
                SetCacheData("flow_info_time", "flow_info_json", s);
                double allFlow = ent.getTotalAll();
                double alreadyUseFlow = ent.getAlreadyAll();
                FSetSpref
                        .getInstance()
                        .setSaveDouble("PACKAGE_TOTAL_ALL_FLOW", allFlow);
                FSetSpref
                        .getInstance()
                        .setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW",
                                alreadyUseFlow);
                
                // Records when the SMS parse succeeded and resets the FC_SMS_QUERY_NUM counter to
                // 0.
                FSetSpref.getInstance().setSaveLong("flow_sms_info_time", System.currentTimeMillis());
                FSetSpref.getInstance().setSaveInt("FC_SMS_QUERY_NUM", 0);
                handlePostFlowInfoResult(ent, null, sourceType, "", true, true, null);
            } else if (!"0000".equals(ent.getCode())) {
            	// When IS_COMBINE_LOCAL_MONITOR is set, a fresh error response is posted and the
            	// notice check runs. Otherwise the server's own response is posted with its error
            	// flag set, keeping its code, and there is no notice check.
            	if(FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false)){
            		handlePostFlowInfoResult(null, null, sourceType, "", true, true, null);
            	}else{
            		ent.setError(true);
            		EventBus.getDefault().post(ent);
            	}
            }
        } else {
        	// 获取流量失败
        	if(FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false)){
        		handlePostFlowInfoResult(null, null, sourceType, "", true, true, null);
        	}else{
        		ent = new CurrAcuResponse();
            	ent.setError(true);
            	EventBus.getDefault().post(ent);
        	}
        }
    }
    
    /**
     * Runs the request on a background thread and hands the result back through mHandler. A
     * listener takes precedence and receives null on failure, whereas EventBus receives an
     * error-flagged response instead.
     */
    public void queryFlowDetailBySms(final String casid, final String accessToken,
                                                  final int sourceType, final String smsInfo, final QueryModuleMgr.QueryFlowCommonListener listener) {
    	NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
            	String url = KKServerUrl + "v5/private/" + getDeviceId()
                        + "/flow/parseFlowDetailBySms";

                HttpRequestParameters requestParameters = new HttpRequestParameters();
                requestParameters.addParameters("casId", casid);
                requestParameters.addParameters("sourceType", sourceType+"");
                requestParameters.addParameters("accessToken", accessToken);

                boolean smsEncrypted = false;
                try {
                    String key = requestPublickey();
                    // As in queryFlowInfoFromSmsWithoutLogin, if encryption fails the request is
                    // never sent and ent stays null.
                    requestParameters.addParameters("sms", RSAUtil.encryptByCertificate(URLEncoder.encode(smsInfo, "UTF-8"), key));
                    smsEncrypted = true;
                } catch (Exception e) {

                }
                addMd5TkkParma(requestParameters);
                HttpGetRequest request = new HttpGetRequest(requestParameters, url);

                LogUtil.i("ZZZ", "queryFlowInfoBySms request="
                        + request.getRequestUrl());
                long costTime = System.currentTimeMillis();
                String resultStr = smsEncrypted ? NetworkUtilities.getDatabyHttpWithTimeOut(request
                        .getRequestUrl() + request.getRequestBody(),30*1000) : null;

                LogUtil.i("ZZZ", "queryFlowDetailBySms,响应内容:" + resultStr);

                final CurrAcuResponse ent = smsEncrypted ? FlowDataParaser.paraseFlowData(resultStr) : null;
                
                costTime = System.currentTimeMillis()-costTime;

                // Unlike queryFlowInfoWithApi, this outcome is reported on every call, with no
                // haslog gate.
                uploadErrorLog("FLOW_APP_parserFlowBySms",null!=ent && "0000".equals(ent.getCode()) ? "1" : "-1",costTime);
        		
                if (ent != null) {
                    if ("0000".equals(ent.getCode())) {
                        Gson gson = new Gson();
                        String s = gson.toJson(ent);
                        SetCacheData("flow_info_time", "flow_info_json", s);
                        double allFlow = ent.getTotalAll();
                        double alreadyUseFlow = ent.getAlreadyAll();
                        FSetSpref
                                .getInstance()
                                .setSaveDouble("PACKAGE_TOTAL_ALL_FLOW", allFlow);
                        FSetSpref
                                .getInstance()
                                .setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW",
                                        alreadyUseFlow);
                    }

                }
                // Delivery is posted through mHandler so that the listener and EventBus calls
                // leave the background thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    	if (listener != null) {
                            listener.OnGetFlowCommon(ent);
                        } else {
                            if (ent == null) {
                                // 获取流量失败
                                CurrAcuResponse errorResp = new CurrAcuResponse();
                                errorResp.setError(true);
                                EventBus.getDefault().post(errorResp);
                            } else {
                                EventBus.getDefault().post(ent);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Serves the cached response when possible and otherwise queries asynchronously. On failure it
     * may fall back to the cached response when IS_COMBINE_LOCAL_MONITOR is set.
     */
    public void queryFlowDetail(String casid, String accessToken,
            int sourceType, float cachehour, final QueryModuleMgr.QueryFlowCommonListener listener) {
        // cacheStr is only checked for emptiness. What gets delivered is the object returned by
        // QueryModuleMgr.getCacheFlowInfo.
        String cacheStr = GetCacheData("flow_info_json");
        final CurrAcuResponse mCurResp = QueryModuleMgr.getCacheFlowInfo();

        // The cache is used only if cachehour > 0, the cache pair is still fresh, the JSON is
        // non-empty and the cached response has at least one cumulative item. For example,
        // cachehour 0 always goes to the network.
        if (cachehour <= 0
                || !IsCacheDataAvailable(cachehour, "flow_info_time",
                "flow_info_json") || FunctionUtil.isEmpty(cacheStr)
                || mCurResp == null || mCurResp.getCumulItems() == null || mCurResp.getCumulItems().size() <= 0) {
            // 缓存不可用，向服务器查询
        } else {
            if (listener != null) {
                listener.OnGetFlowCommon(mCurResp);
            } else {
                EventBus.getDefault().post(mCurResp);
            }
            return;
        }

        String url = KKServerUrl + "v5/private/" + getDeviceId()
                + "/flow/queryFlowDetail";

        HttpRequestParameters requestParameters = new HttpRequestParameters();
        requestParameters.addParameters("sourceType", sourceType+"");
        requestParameters.addParameters("casId", casid);
        requestParameters.addParameters("accessToken", accessToken);
        addMd5TkkParma(requestParameters);
        
        HttpGetRequest request = new HttpGetRequest(requestParameters, url);

        LogUtil.i("ZZZ", "queryFlowDetail request="
                + request.getRequestUrl());

        // The helper runs the request asynchronously. Nothing is sent until startHttpRequest at
        // the end of the method.
        HttpRequestHelper helper = new HttpRequestHelper(request);

        helper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

            @Override
            public void httprequestException(HttpResponseResultModel result) {
                // A listener gets null on failure. EventBus subscribers get the stale cached
                // response if the combine flag is set, and otherwise get an error response.
                if (listener != null) {
                    listener.OnGetFlowCommon(null);
                } else {
                    if (mCurResp != null && FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
                        EventBus.getDefault().post(mCurResp);
                    } else {
                        CurrAcuResponse errorResp = new CurrAcuResponse();
                        errorResp.setError(true);
                        EventBus.getDefault().post(errorResp);
                    }
                }

                LogUtil.i("ZZZ", "queryFlowDetail,响应内容:" + result);
            }

            @Override
            public void httprequestCompleted(
                    HttpResponseResultModel result, boolean isCached) {
                LogUtil.i("ZZZ", "queryFlowDetail,响应内容:" + result.getResult());

                if (result != null) {
                    String resultStr = result.getResult();
                    CurrAcuResponse ent = FlowDataParaser
                            .paraseFlowData(resultStr);
                    if (ent != null && "0000".equals(ent.getCode())) {
                        Gson gson = new Gson();
                        String s = gson.toJson(ent);
                        SetCacheData("flow_info_time", "flow_info_json", s);
                        double allFlow = ent.getTotalAll();
                        double alreadyUseFlow = ent.getAlreadyAll();
                        FSetSpref
                                .getInstance()
                                .setSaveDouble("PACKAGE_TOTAL_ALL_FLOW", allFlow);
                        FSetSpref
                                .getInstance()
                                .setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW",
                                        alreadyUseFlow);
                        if (listener != null) {
                            listener.OnGetFlowCommon(ent);
                        } else {
                            EventBus.getDefault().post(ent);
                        }

                        return;
                    } else {
                    	// A "0002" reply is saved raw under FC_SMS_CACHE_DETAIL_CMD and then takes
                    	// the same fallback as any other non-success.
                    	if(ent != null && "0002".equals(ent.getCode()))
                    		FSetSpref.getInstance().setSaveString("FC_SMS_CACHE_DETAIL_CMD", resultStr);
                    }
                }
                // Reached by every reply that is not "0000", using the same precedence as
                // httprequestException.
                if (mCurResp != null && FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
                    if (listener != null) {
                        listener.OnGetFlowCommon(mCurResp);
                    } else {
                        EventBus.getDefault().post(mCurResp);
                    }
                } else if (listener != null) {
                    listener.OnGetFlowCommon(null);
                } else {
                    CurrAcuResponse errorResp = new CurrAcuResponse();
                    errorResp.setError(true);
                    EventBus.getDefault().post(errorResp);
                }
            }

        });

        helper.startHttpRequest(false);
    }
}
