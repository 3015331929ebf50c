/*
 * Issues the flow-free HTTP GET and file-upload requests against the inherited KKServerUrl and
 * device id, and hands results back asynchronously. The list query reports through a
 * FlowFreeCallBack passed in by the caller. Praise and suggestion submissions instead post
 * FlowPraiseEvent and FlowFreeUpLoadEvent objects on the default EventBus. Each response body is
 * turned into beans by the one FlowFreeDataParaseHelper held by the single instance. Two static
 * helpers keep a per-casId praise flag in FSetSpref preferences.
 */
package com.ry.zt.flowfree.api;

import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.network.HttpPostFileRequest;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.garvinex.framework.network.HttpGetRequest;
import com.garvinex.framework.network.HttpRequestCompletedListener;
import com.garvinex.framework.network.HttpRequestHelper;
import com.garvinex.framework.network.HttpRequestParameters;
import com.garvinex.framework.network.HttpResponseResultModel;
import com.ry.zt.flowfree.bean.FlowFreeBean;
import com.ry.zt.flowfree.bean.FlowPraiseResponse;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FlowFreeApi extends BaseApi{
	/**
	 * Key prefix for the praise flag; the casId is appended, so casId 42 gives
	 * "flow_free_user_paise_42".
	 */
	public static final String FLOWFREE_USERPRAISE = "flow_free_user_paise_";
	private static FlowFreeApi mInstance;
	/**
	 * Parser shared by every request callback of this instance.
	 */
	private FlowFreeDataParaseHelper dParaseHelper = null;
	
	private FlowFreeApi(){
		dParaseHelper = new FlowFreeDataParaseHelper();
	}
	
	/**
	 * Created lazily on the first call and reused afterwards; the constructor is private, so this
	 * is the only way to obtain an instance.
	 */
	public static FlowFreeApi getInstance(){
		if(mInstance == null){
			mInstance = new FlowFreeApi();
		}
		return mInstance;
	}
	
	/**
	 * 查询免流列表
	 * @param operators 运营商
	 * @param mobileType 手机型号
	 * @param cityType 城市类型
	 * @param pageIndex 页码
	 * @param pageSize 每页个数
	 */
	public void getFreeFlowList(String casId, String accessToken, String operators,
			String mobileType, String cityType, int pageIndex, int pageSize, final FlowFreeCallBack flowFreeCallBack){
		// List queries use the public v6 path, and the device id is part of the path rather than a
		// parameter.
		String url = KKServerUrl + "v6/public/" + getDeviceId() + "/freeFlow/getFreeFlowList";
		HttpRequestParameters parameters = new HttpRequestParameters();
		// Null casId, accessToken, operators and cityType are left out of the query, while
		// mobileType, pageIndex and pageSize are always added; the page numbers become strings, so
		// pageIndex 3 is sent as "3".
		if(casId != null){
			parameters.addParameters("casId", casId);
		}
		if(accessToken != null){
			parameters.addParameters("accessToken", accessToken);
		}
		if(operators != null){
			parameters.addParameters("operators", operators);
		}
		parameters.addParameters("mobileType", mobileType);
		if(cityType != null){
			parameters.addParameters("cityType",cityType);
		}
		parameters.addParameters("pageIndex", "" + pageIndex);
		parameters.addParameters("pageSize", "" + pageSize);
		// Runs only after every other parameter has been added.
		addMd5TkkParma(parameters);
		
		HttpGetRequest request = new HttpGetRequest(parameters, url);
		LogUtil.i("ZZZ", "getFreeFlowList request="+url);
		HttpRequestHelper httpHelper = new HttpRequestHelper(request);
		httpHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
			@Override
			public void httprequestException(HttpResponseResultModel result) {
				LogUtil.i("ZZZ", "getFreeFlowList,网络请求失败:" + result.getException());
				// A network failure reaches the caller as a null bean, the same value it gets when
				// the body cannot be parsed.
				flowFreeCallBack.FlowFreeEvent(null);
			}
			
			@Override
			public void httprequestCompleted(HttpResponseResultModel result,
					boolean isDelayed) {
				LogUtil.i("ZZZ", "getFreeFlowList,响应内容:" + result.getResult());
				FlowFreeBean response = null;
				if (result != null) {
					String jString = result.getResult();
					// Null when the body fails the JSON shape check or parsing throws.
					response = dParaseHelper.paraseFreeFlowList(jString);
				}
				flowFreeCallBack.FlowFreeEvent(response);
			}
			
			});
		httpHelper.startHttpRequest(false);
	}
	
	/**
	 * app 点赞
	 * @param accessToken
	 * @param casId
	 * @param activityId
	 */
	public void praise(String accessToken, String casId, String activityId){
		// Praise and suggestion calls use the private v1 path instead of the public one.
		String url = KKServerUrl + "v1/private/" + getDeviceId() + "/freeFlow/praise";
		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("accessToken", accessToken);
		parameters.addParameters("casId", casId);
		parameters.addParameters("activityId", activityId);
		addMd5TkkParma(parameters);
		
		HttpGetRequest request = new HttpGetRequest(parameters, url);
		LogUtil.i("ZZZ", "praise request="+url);
		HttpRequestHelper httpHelper = new HttpRequestHelper(request);
		httpHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
			@Override
			public void httprequestException(HttpResponseResultModel result) {
				LogUtil.i("ZZZ", "praise,网络请求失败:" + result.getException());
				// After a network exception the posted event carries no response at all.
				FlowPraiseEvent event = new FlowPraiseEvent(null);
				EventBus.getDefault().post(event);
			}
			
			@Override
			public void httprequestCompleted(HttpResponseResultModel result,
					boolean isDelayed) {
				LogUtil.i("ZZZ", "uploadDeviceInfo,响应内容:" + result.getResult());
				FlowPraiseResponse response = null;
				if (result != null) {
					String jString = result.getResult();
					response = dParaseHelper.parasePraise(jString);
				}
				// A completed request whose body cannot be parsed is reported as a response with
				// its error flag set, so subscribers can tell it apart from a network failure,
				// which posts a null response.
				if (response == null) {
					response = new FlowPraiseResponse();
					response.setError(true);
				}
				FlowPraiseEvent event = new FlowPraiseEvent(response);
				EventBus.getDefault().post(event);
			}
		});
		httpHelper.startHttpRequest(false);
	}
	
	/**
	 * 提交建议
	 * @param accessToken
	 * @param casId
	 * @param content
	 * @param filePath
	 */
	public void saveSuggest(String accessToken, String casId, String content,String filePath){
		String url = KKServerUrl + "v1/private/" + getDeviceId() + "/freeFlow/saveSuggest";
		HttpRequestParameters parameters = new HttpRequestParameters();
		HttpRequestParameters filePath_parameters = new HttpRequestParameters();
		parameters.addParameters("accessToken", accessToken);
		parameters.addParameters("casId", casId);
		try {
			// The content is percent-encoded as UTF-8 before being added; if encoding threw,
			// content would be left out of the query and the request still sent.
			parameters.addParameters("content", URLEncoder.encode(content, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		addMd5TkkParma(parameters);
		
		HttpGetRequest request = new HttpGetRequest(parameters, url);
		// The query parameters are flattened into the upload URL, so the file request itself only
		// carries the optional file path.
		String requestUrl = request.getRequestUrl()+request.getRequestBody();
		// A null or empty filePath sends the upload with no file_path entry.
		if(!FunctionUtil.isEmpty(filePath)){
			filePath_parameters.addParameters("file_path", filePath);
		}
		HttpPostFileRequest filerequest = new HttpPostFileRequest(filePath_parameters, requestUrl);
		LogUtil.i("ZZZ", "uploadDeviceInfo请求URL=" + url);
		HttpRequestHelper httpHelper = new HttpRequestHelper(filerequest);
		httpHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
			@Override
			public void httprequestException(HttpResponseResultModel result) {
				// Both outcomes post a FlowFreeUpLoadEvent; a network exception or an unparsable
				// body leaves a null response inside it.
				FlowFreeUpLoadEvent event = new FlowFreeUpLoadEvent(null);
				EventBus.getDefault().post(event);
			}
			
			@Override
			public void httprequestCompleted(HttpResponseResultModel result,
					boolean isDelayed) {
				BaseResponse response = null;
				if (result != null) {
					String jString = result.getResult();
					response = dParaseHelper.parseBaseResponse(jString);
				}
				FlowFreeUpLoadEvent event = new FlowFreeUpLoadEvent(response);
				EventBus.getDefault().post(event);
			}});
		httpHelper.startHttpRequest(false);
	}
	
	/**
	 * Marks the praise flag for this casId by storing 2; a null casId is concatenated as "null"
	 * into the key.
	 */
	public static void setUserPraise(Long casId){
		FSetSpref.getInstance().setSaveInt(FLOWFREE_USERPRAISE + casId, 2);
	}
	
	/**
	 * True when the stored value is 1 or when no value exists (default 1); after setUserPraise has
	 * run for the same casId it returns false.
	 */
	public static boolean getUserPraise(Long casId){
		return FSetSpref.getInstance().getSaveInt(FLOWFREE_USERPRAISE + casId,1) == 1;
	}
}
