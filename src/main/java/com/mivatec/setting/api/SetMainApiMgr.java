/*
 * Singleton client for two endpoints: the account-bound system config and the public help data.
 * Both methods take the same path. They check a cached JSON body and its timestamp through the
 * BaseApi cache helpers, or else send an HTTP GET. They parse the body with the shared
 * SetDataParaseHelper, cache the raw body only when the parsed code is "0000", and report through
 * the FlowSetCommonListener. Config results are also stored in FlowSetMoudleMgr.clientConfigList,
 * which other code reads directly.
 */
package com.mivatec.setting.api;

import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestCompletedListener;
import com.mivatec.common.network.HttpRequestHelper;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.network.HttpResponseResultModel;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.setting.bean.SmallWindowHelpBean;

public class SetMainApiMgr extends BaseApi
{
  public static final String TAG = "SetMainApiMgr";
  private static SetMainApiMgr mgr;
  /**
   * Parser shared by both requests and, through getSetParaseHelper, by FlowSetMoudleMgr.
   */
  private SetDataParaseHelper sethelper;

  private SetMainApiMgr()
  {
    this.sethelper = null;
    this.sethelper = new SetDataParaseHelper();
  }

  public static synchronized SetMainApiMgr getInstance()
  {
    if (mgr == null)
      mgr = new SetMainApiMgr();
    return mgr;
  }

  /**
   * Gives static callers the parser, creating the singleton first when none exists yet.
   */
  public static SetDataParaseHelper getSetParaseHelper()
  {
    if ((mgr == null) || (mgr.sethelper == null))
      mgr = new SetMainApiMgr();
    return mgr.sethelper;
  }
  

  /**
   * 获取配置信息
   * **/
  public void getClientConfig(String accessToken,String casId,String belong,String operator,float maxAge,final FlowSetMoudleMgr.FlowSetCommonListener listener){
	  // A maxAge of zero or less skips the cache check and always sends a request. With a fresh
	  // cache, the listener gets the cached parse synchronously and nothing is sent.
	  if (maxAge > 0 && IsCacheDataAvailable(maxAge, "clientconfig_time",
			  "clientconfig_json")) {
		  String data = GetCacheData("clientconfig_json");
		  FlowSetMoudleMgr.clientConfigList = this.sethelper.paraseClientConfigList(data);
	      if (listener != null)
	    	  listener.OnGetSetCommon(FlowSetMoudleMgr.clientConfigList);
	      return;
	  }
	  String url  =  this.KKServerUrl + "v2/private/"+ this.getDeviceId()+ "/clientconfig/getSystemConfig";
	  HttpRequestParameters parameters = new HttpRequestParameters();
	  parameters.addParameters("channel", FlowCenterMgr.GetAppChannel());
	  parameters.addParameters("accessToken",accessToken);
	  parameters.addParameters("casId",casId);
	  parameters.addParameters("appVersion", this.getCurrentVersion());
	  parameters.addParameters("appCode", this.GetAppUname());
	  parameters.addParameters("belong", belong);
	  parameters.addParameters("operator", operator );
	  addMd5TkkParma(parameters);
	  HttpGetRequest request = new HttpGetRequest(parameters, url);
	  LogUtil.i("SetMainApiMgr", "request=" + request.getRequestUrl() + request.getRequestBody());
      HttpRequestHelper helper = new HttpRequestHelper(request);
      helper.setHttpRequestCompletedListener(
   			   new HttpRequestCompletedListener()
   		        {
   		         public void httprequestException(HttpResponseResultModel resultModel)
   		          {
   		        	 // On a network failure the last cached body is used instead. If there is
   		        	 // none, or it does not parse, the listener gets null.
   		        	 String data = GetCacheData("clientconfig_json");
   		        	 FlowSetMoudleMgr.clientConfigList = SetMainApiMgr.this.sethelper.paraseClientConfigList(data);
   		        	 if (listener != null)
   		        		 listener.OnGetSetCommon(FlowSetMoudleMgr.clientConfigList);
   		        	 LogUtil.i("SetMainApiMgr", "getClientConfig,网络请求失败:" + resultModel.getException());
   		          }
   		          public void httprequestCompleted(HttpResponseResultModel resultModel, boolean isCache)
   		          {
   		        	LogUtil.i("SetMainApiMgr", "getClientConfig,响应内容:" + resultModel.getResult());
   		        	  if (resultModel != null) {
   		                String result = resultModel.getResult();
   		                FlowSetMoudleMgr.clientConfigList = SetMainApiMgr.this.sethelper.paraseClientConfigList(result);
   		                // Only a "0000" response replaces the cached body, so an error response
   		                // never overwrites the last good config. A parsed response with another
   		                // code is still stored in the static and passed to the listener, with no
   		                // cache fallback.
   		                if (FlowSetMoudleMgr.clientConfigList != null &&  "0000".equals(FlowSetMoudleMgr.clientConfigList.getCode()))
   		                {
   		                  SetCacheData("clientconfig_time", "clientconfig_json", result);
   		                }
   		              }
   		        	  
   		        	 // The cache is consulted only when the body did not parse at all.
   		        	 if ( FlowSetMoudleMgr.clientConfigList == null)
   		             {
   		               String data = GetCacheData("clientconfig_json");
   		               FlowSetMoudleMgr.clientConfigList = SetMainApiMgr.this.sethelper.paraseClientConfigList(data);
   		             } 
   		        	 
   		        	 if (listener != null)
   		        		 listener.OnGetSetCommon(FlowSetMoudleMgr.clientConfigList);
   		        	 
   		         
   		          }
   		        });
           helper.startHttpRequest(false);
	  
  }
  
  /***
   * 获取小窗帮助界面
   */
  public void getSystemHelpData(final String cpuarc,float maxAge,final FlowSetMoudleMgr.FlowSetCommonListener listener)
  {	  
	  // The cached help is parsed first and, if it holds a help map or tms, sent to the listener
	  // at once. When a request follows, the listener is called a second time with the network
	  // result. listener must not be null, because it is called without a check.
	  String data = GetCacheData("HELP_LIST_JSON");
	  SmallWindowHelpBean bean = sethelper.paraseSysHelpResponse(cpuarc, data);
	  if(bean != null && (bean.getHelpMap() != null || bean.getTms() != null)){
		  listener.OnGetSetCommon(bean);
	  }
	  
	  // Returns early only if the cached body parsed and its timestamp is within maxAge. A
	  // negative maxAge always leads to a request.
	  if (bean != null && maxAge >= 0
		        && IsCacheDataAvailable(maxAge, "HELP_LIST_TIME", "HELP_LIST_JSON")) {
		      return;
	  }

	  // Public endpoint: unlike the config request, it sends no access token or casId.
	  String url  =  this.KKServerUrl + "v2/public/"+ this.getDeviceId()+ "/clientconfig/getClientConfig";
	  HttpRequestParameters parameters = new HttpRequestParameters();
	  parameters.addParameters("deviceId", FlowCenterMgr.GetAppChannel());
	  parameters.addParameters("appVersion", this.getCurrentVersion());
	  parameters.addParameters("appCode", this.GetAppUname());
	  
	  HttpGetRequest request = new HttpGetRequest(parameters, url);
	  LogUtil.i(TAG, "getSystemHelpData request=" + request.getRequestUrl() + request.getRequestBody());
     HttpRequestHelper helper = new HttpRequestHelper(request);
     helper.setHttpRequestCompletedListener(
  			   new HttpRequestCompletedListener()
  		        {
  		         public void httprequestException(HttpResponseResultModel resultModel)
  		          {
  		        	// A failed request reports null even when cached help was already delivered
  		        	// above.
  		        	listener.OnGetSetCommon(null);
  		        	LogUtil.i(TAG, "getSystemHelpData,响应内容:" + resultModel);
  		          }
  		          public void httprequestCompleted(HttpResponseResultModel resultModel, boolean isCache)
  		          {
  		        	LogUtil.i(TAG, "getSystemHelpData,响应内容:" + resultModel.getResult());
  		        	SmallWindowHelpBean bean = null;
  		        	  if (resultModel != null) {
  		                String result = resultModel.getResult();
  		                bean = SetMainApiMgr.this.sethelper.paraseSysHelpResponse(cpuarc, result);
  		                // The body is cached only when the code is "0000" and there is some help
  		                // content. Any parsed bean, or null when parsing fails, is still
  		                // delivered.
  		                if (bean != null && "0000".equals(bean.getCode()) && (bean.getHelpMap() != null || bean.getTms() != null))
  		                {
  		                  SetMainApiMgr.this.SetCacheData("HELP_LIST_TIME", "HELP_LIST_JSON", result);
  		                }
  		              }
  		        	listener.OnGetSetCommon(bean);
  		         
  		          }
  		        });
         helper.startHttpRequest(false);
  }
  

}
