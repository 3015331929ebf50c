package com.mivatec.sms.api;

import android.os.Handler;
import android.os.Looper;

import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.network.BaseResponse;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.utils.NetworkUtilities;

/**
 * 短信订单请求
 */
public class SmsMainApiMgr {

	private static SmsMainApiMgr mgr;

	private SmsDataParaseHelper sParaseHelper;

	Handler mHandler;

	private SmsMainApiMgr() {
		sParaseHelper = new SmsDataParaseHelper();
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized SmsMainApiMgr getInstance() {
		if (mgr == null) {
			mgr = new SmsMainApiMgr();
		}
		return mgr;
	}

	public static SmsDataParaseHelper getSmsParaseHelper() {
		return getInstance().sParaseHelper;
	}

	/**
	 * 生成短信订单，回调 MakeOrderResponse，网络失败时为 null
	 */
	public void generateSMSOrder(String accessToken, String casId, String productId,
								 SmsModuleMgr.SmsCommonListener listener) {
		HttpRequestParameters para = new HttpRequestParameters();
		para.addParameters("accessToken", accessToken);
		para.addParameters("casId", casId);
		para.addParameters("productId", productId);
		request("order/generateSmsOrder", para, true, listener);
	}

	/**
	 * 订购短信发送结果：status 0 发送成功，1 发送失败
	 */
	public void updateSMSOrder(String accessToken, String casId, String productId, String orderNo,
							   String status, SmsModuleMgr.SmsCommonListener listener) {
		HttpRequestParameters para = new HttpRequestParameters();
		para.addParameters("accessToken", accessToken);
		para.addParameters("casId", casId);
		para.addParameters("productId", productId);
		para.addParameters("orderNo", orderNo);
		para.addParameters("status", status);
		request("order/updateSmsOrder", para, false, listener);
	}

	/**
	 * 上报订购后收到的回复短信
	 */
	public void uploadSMSOrder(String accessToken, String casId, String productId, String orderNo,
							   String sms, SmsModuleMgr.SmsCommonListener listener) {
		HttpRequestParameters para = new HttpRequestParameters();
		para.addParameters("accessToken", accessToken);
		para.addParameters("casId", casId);
		para.addParameters("productId", productId);
		para.addParameters("orderNo", orderNo);
		para.addParameters("sms", sms);
		request("order/uploadSmsOrder", para, false, listener);
	}

	private void request(String path, HttpRequestParameters para, final boolean isCreate,
						 final SmsModuleMgr.SmsCommonListener listener) {
		BaseApi.addMd5TkkParma(para);
		final HttpGetRequest request = new HttpGetRequest(para, BaseApi.createPrivateRequestUrl(5, path));
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				String result = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl()
						+ request.getRequestBody(), 20 * 1000);
				final Object response = isCreate ? sParaseHelper.paraseCreateOrderResponse(result)
						: (result == null || result.length() == 0 ? null : new BaseResponse(result));
				if (listener != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onHandler(response);
						}
					});
				}
			}
		});
	}
}
