/*
 * Runs background registration and binding of a CAS account against the server, then reports the
 * outcome through DataReadyCallback with code 1 for a new binding, 2 for an already bound user and
 * -1 for failure. doBackgroundTask compares the stored casId+mobile pair with the current one,
 * then runs on a background thread, calling the synchronous autoBindingByAuthCode2. Results reach
 * the callback through handlePostResult, which posts to mHandler. Both HTTP helpers upload device
 * info before building a signed GET URL, and removeBinding sends its request on the caller's
 * thread.
 */
package com.ry.zt.integration;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.api.AccountApi;
import com.mivatec.account.api.AccountParaseHelper;
import com.mivatec.account.bean.RegisterInfoResponse;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.query.api.QueryModuleMgr;
import com.ry.zt.product.api.QueryProductMoudleApi;

import de.greenrobot.event.EventBus;

public class Fc116114ApiMgr extends BaseApi{
	
	/**
	 * Lazily created on the first getInstance call and then reused for every later call.
	 */
	private static Fc116114ApiMgr mgr;
	private AccountParaseHelper dParaseHelper = null;
	
	private Fc116114ApiMgr() {
		dParaseHelper = new AccountParaseHelper();
	}
	
	public static Fc116114ApiMgr getInstance() {
		if(mgr == null) {
			mgr = new Fc116114ApiMgr();
		}
		return mgr;
	}
	
	/**
	 * 后台静默注册&绑定
	 * @param cb 结果回调函数接口
	 */
	public void doBackgroundTask(final String casId, final String mobile, final String authCode, final DataReadyCallback cb) {
		//第一步：检测上轮的注册绑定用户信息(casId+mobile)与本轮是否一致
		String old = FSetSpref.getInstance().getSaveString("apptag_casid_mobile");
		// The pair key is the two strings joined, with null or empty parts replaced by "". For
		// example, casId "a1" and mobile "139" give "a1139".
		final String news = ((FunctionUtil.isEmpty(casId)? "": casId) + (FunctionUtil.isEmpty(mobile)? "": mobile));
		
		// The skip needs a saved pair, an exact match and a cached account. In this case code 2 is
		// delivered at once on the caller's thread instead of through mHandler.
		if (!FunctionUtil.isEmpty(old) && news.equals(old) && AccountCenterMgr.getInstance().getAccountInfo() != null) {
			//用户信息一致，直接跳过
			if (cb != null) {
				// Code 2 means already bound, with nothing more to do.
				cb.onDataReady(2, "");
			}
			// When the current key is empty, the cached account is left as it is.
			return;
		} else if (!FunctionUtil.isEmpty(old) && !FunctionUtil.isEmpty(news) && !news.equals(old)) {
			//上一轮的已注册的用户本次切换登录了其它用户，app应该先清除已经注册的用户信息
			AccountCenterMgr.getInstance().clearAccountInfo();
		}
		
		//必填参数不能为空
		if (FunctionUtil.isEmpty(authCode) || FunctionUtil.isEmpty(mobile)) {
			if (cb != null) {
				cb.onDataReady(-1, "未查询到您的流量信息，请稍后重新尝试");
			}
			return;
		}
		
		//第二步：判断是否已经注册&绑定过用户了？
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				//如果缓存里没有用户信息，则执行后台注册&绑定
				if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
					// This blocks this background thread while the device upload and the binding
					// request run. It returns null if the upload failed.
					RegisterInfoResponse rsp = autoBindingByAuthCode2(authCode);
					if (rsp != null && "0000".equals(rsp.getCode())) {
						// The pair is saved only after a "0000" success, so the skip check above
						// matches on the next call.
						FSetSpref.getInstance().setSaveString("apptag_casid_mobile", news);
						AccountCenterMgr.getInstance().saveMobileNumber(mobile);
						
						//注册成功，要重新刷新订单和产品数据。
						//只需在切换为UI线程执行，不需要拿到结果回调回来
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								QueryModuleMgr.deleteAllUnBinddindFLowMsg();	//先清除未绑定的流量信息
								QueryProductMoudleApi.getInstance().getALLFlowProduct(true);
							}
						});
						
						// Subscribers on the default EventBus are told that a binding now exists.
						BindCancelEventBusBean event = new BindCancelEventBusBean();
						event.setBind(true);
						EventBus.getDefault().post(event);
						
						handlePostResult(1, "", cb);
						return;
					} else if (rsp != null && !"0000".equals(rsp.getCode())) {
						handlePostResult(-1, rsp.getMsg(), cb);
						return;
					}
				} else if (!FunctionUtil.isEmpty(casId) && casId.equals(AccountCenterMgr.getInstance().getAccountInfo().getCasId())) {
					//缓存里已是本轮的用户，保存本轮的casId+mobile并按已绑定处理
					FSetSpref.getInstance().setSaveString("apptag_casid_mobile", news);
					handlePostResult(2, "", cb);
					return;
				}
				
				// Reached when another user's account is cached, or when rsp is null because the
				// device upload failed. Both cases report -1.
				if (cb != null) {
					handlePostResult(-1, "未查询到您的流量信息", cb);
				}
			}
		});
	}
	
	/**
	 * All posted results arrive through mHandler. A null callback turns the call into a no-op.
	 */
	private void handlePostResult(final int result, final String result_desc, final DataReadyCallback cb) {
		if (cb == null) {
			return;
		}
		
		//切换为UI线程执行
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				cb.onDataReady(result, result_desc);
			}
		});
	}

	
	/**
	 * 用授权码完成自动注册&绑定，同步调用
	 */
	private RegisterInfoResponse autoBindingByAuthCode2(String authCode) {
		String response = null;
		// If the upload reports failure, no binding request is sent and null is returned.
		boolean uploaded = AccountApi.getInstance().doUploadDeviceInfo();	//保证流量接口调用时已经注册到服务器
		if(uploaded) {
			String surl = KKServerUrl + "v2/private/" + getDeviceId() + "/user/autoBindingByAuthCode";
			HttpRequestParameters params = new HttpRequestParameters();
			params.addParameters("imsi", PhoneUtil.getImsi(mContext));
			params.addParameters("operatorCode", ""+PhoneUtil.getProvidersCode(mContext));
			params.addParameters("authCode", "" + authCode);
			addMd5TkkParma(params);
			
			HttpGetRequest request = new HttpGetRequest(params, surl);
			// The parameters are appended to the base URL to make a single GET request. The
			// timeout is 10000 ms.
			String url = request.getRequestUrl() + request.getRequestBody();
			LogUtil.i("XX", "autoBindingByAuthCode2 request="+surl);
			response = NetworkUtilities.getDatabyHttpWithTimeOut(url, 10000);
			LogUtil.i("XX", "autoBindingByAuthCode2,响应内容:" + response);
			
			// The response is parsed into the RegisterInfoResponse whose code and message
			// doBackgroundTask checks.
			return dParaseHelper.parseAndSaveUserInfo(response);
		}
		
		return null;
	}
	
	/**
	 * 检测CAS账号是否存在注册绑定关系，同步调用
	 */
	private RegisterInfoResponse checkBinding(String accessToken, String casId) {
		String response = null;
		boolean uploaded = AccountApi.getInstance().doUploadDeviceInfo();	//保证流量接口调用时已经注册到服务器
		if(uploaded) {
			String surl = KKServerUrl + "v2/private/" + getDeviceId() + "/user/checkBinding";
			HttpRequestParameters params = new HttpRequestParameters();
			params.addParameters("accessToken", accessToken);
			params.addParameters("casId", casId);
			addMd5TkkParma(params);
			
			HttpGetRequest request = new HttpGetRequest(params, surl);
			String url = request.getRequestUrl() + request.getRequestBody();
			LogUtil.i("XX", "checkBinding surl="+surl);
			response = NetworkUtilities.getDatabyHttpWithTimeOut(url, 10000);
			LogUtil.i("XX", "checkBinding,rsp :" + response);
			
			return dParaseHelper.parseAndSaveUserInfo(response);
		}
		
		// Null here tells handleCheckBinding that the device upload failed. It reports that case
		// as -1, the same as a non-"0000" code.
		return null;
	}
	
	/**
	 * This is the asynchronous wrapper around checkBinding. A null response or any code other than
	 * "0000" maps to -1.
	 */
	public void handleCheckBinding(final String accessToken, final String casId, final DataReadyCallback cb) {
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				RegisterInfoResponse rsp = checkBinding(accessToken, casId);
				if (rsp != null && "0000".equals(rsp.getCode())) {
					handlePostResult(1, "", cb);
				} else {
					handlePostResult(-1, "未查询到您的流量信息", cb);
				}
			}
		});
	}
	
	/**
	 * 移动CAS账号注销接口，同步请求
	 * @param accessToken
	 * @param casId
	 */
	public void removeBinding(String accessToken, String casId) {
		// This uses the v1 path and skips the device upload. The response is discarded, so callers
		// get no result.
		String surl = KKServerUrl + "v1/private/" + getDeviceId() + "/user/removeBinding";
		HttpRequestParameters params = new HttpRequestParameters();
		params.addParameters("accessToken", accessToken);
		params.addParameters("casId", casId);
		addMd5TkkParma(params);
		
		HttpGetRequest request = new HttpGetRequest(params, surl);
		String url = request.getRequestUrl() + request.getRequestBody();
		LogUtil.i("XX", "removeBinding surl="+surl);
		// This blocks the calling thread for up to 10 seconds.
		NetworkUtilities.getDatabyHttpWithTimeOut(url, 10000);
	}

}
