/*
 * Builds, signs and sends requests to the server's smart product recommendation service, and logs
 * each recommendation pop-up shown. The class is a lazily created singleton. getRecommendProduct
 * assembles GET parameters from several sources: the account, the cached flow totals, the two rate
 * strings, the base station, the last stop address and the last-shown time kept in FSetSpref. It
 * signs them with addMd5TkkParma, fetches the reply with a 10 second timeout and parses it. When
 * the reply carries a product, the raw JSON and the current flow total are written to FSetSpref.
 * uploadPopDlg is static and sends its log request on a background thread without reading the
 * reply.
 */
package com.mivatec.flowAlert;

import android.text.TextUtils;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.loc.AddrItem;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.datacollector.model.BaseStationInfo;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.garvinex.framework.network.HttpGetRequest;
import com.garvinex.framework.network.HttpRequestParameters;
import com.ry.zt.product.api.QueryProductParaseHelper;

import java.net.URLEncoder;

public class FlowAlertApi extends BaseApi {

	private static FlowAlertApi instance;

	public static final String ISROAM_N = "N";
	public static final String ISROAM_Y = "Y";

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized FlowAlertApi getInstance() {
		if (instance == null)
			instance = new FlowAlertApi();
		return instance;
	}

	private FlowAlertApi() {
	}

	/**
	 * 流量预警推荐
	 * 
	 * @param userInfo
	 *            userInfo
	 * @param triggerType
	 *            触发类型
	 * @param isRoam
	 *            漫游状态
	 *            {@link #ISROAM_N},{@link #ISROAM_Y}
	 * @param nativeFlow
	 *            流量上行速率
	 * @param nativeTime
	 *            时间上行速率
	 * @param station
	 *            基站信息
	 * @param addrItem
	 *            最后一次 停留点
	 */
	public SmartRecommendProduct getRecommendProduct(AccountInfo userInfo, String triggerType, String isRoam, String nativeFlow,
			String nativeTime, BaseStationInfo station, AddrItem addrItem) {
		// A missing account returns null before any cache read or network call.
		if(userInfo == null)
			return null;
		HttpRequestParameters parameters = new HttpRequestParameters();
		parameters.addParameters("accessToken", userInfo.getAccessToken()); // 登录令牌
		parameters.addParameters("casId", userInfo.getCasId()); // 用户ID或帐号ID

		// Flow fields are sent only when cached flow info exists; the same flowBean is reused
		// after parsing to store the total.
		CurrAcuResponse flowBean = QueryModuleMgr.getCacheFlowInfo();
		if (flowBean != null) {
			parameters.addParameters("flowTotal", flowBean.getTotalAll() + ""); // 流量包总流量
			parameters.addParameters("flowLeft", flowBean.getLeftAll() + ""); // 流量包剩余流量
		}

		// TextUtils.isEmpty skips both null and "", so these optional fields are left out rather
		// than sent empty.
		if (!TextUtils.isEmpty(nativeFlow)) {
			parameters.addParameters("nativeFlow", nativeFlow); // 流量上行速率
		}

		if (!TextUtils.isEmpty(nativeTime)) {
			parameters.addParameters("nativeTime", nativeTime); // 时间上行速率
		}

		if (station != null && !TextUtils.isEmpty(station.cid)) {
			parameters.addParameters("cityId", station.cid); // 用户当前归属地ID
		}

		if (addrItem != null) {
			if (!TextUtils.isEmpty(addrItem.getAddress())) {
				try {
					// The address is UTF-8 URL-encoded; if encoding throws, only the address is
					// dropped and the coordinates below are still sent.
					parameters.addParameters("address", URLEncoder.encode(addrItem.getAddress(), "utf-8")); // 地址
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Coordinates go out whenever addrItem is non-null, even when its address is empty.
			parameters.addParameters("longitude", addrItem.getPointx() + ""); // 经度
			parameters.addParameters("latitude", addrItem.getPointy() + ""); // 纬度
		}

		if (!TextUtils.isEmpty(isRoam)) {
			parameters.addParameters("isRoam", isRoam);// 是否漫游地
		}

		if (!TextUtils.isEmpty(triggerType)) {
			parameters.addParameters("triggerType", triggerType); // 触发类型
		}

		long recommendLastShowTime = FSetSpref.getInstance().getSaveLong(FlowAlertConstant.SP_KEY_RECOMMEND_LAST_SHOW_TIME);
		// Only a positive stored time is sent, so a first-time request carries no lastShowTime.
		if (recommendLastShowTime > 0) {
			parameters.addParameters("lastShowTime", recommendLastShowTime + ""); // 上一次展示时间
		}

		addMd5TkkParma(parameters);

		// The device id is part of the path, not a query parameter.
		String appurl = KKServerUrl + "v6/private/" + getDeviceId() + "/product/getSmartRecProduct";

		HttpGetRequest httpRequest = new HttpGetRequest(parameters, appurl);

		// Starts empty so a failed or timed-out fetch falls through to the null return below.
		String returns = "";

		try {
			// The signed parameters are appended to the URL and fetched as one GET, with a 10000
			// ms timeout.
			returns = NetworkUtilities.getDatabyHttpWithTimeOut(httpRequest.getRequestUrl() + httpRequest.getRequestBody(), 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(returns))
			return null;

		SmartRecommendProduct product = null;

		try {
			// Any parse failure, including a null parse result, is caught and leaves product null.
			product = new QueryProductParaseHelper().parseSmartRecommendProduct(returns).getData();

			if (product != null) {

				// Only a reply that contains an actual product is persisted, and the same JSON is
				// written under both the main and the TMP key.
				if (product.getProduct() != null) {
					if (flowBean != null) {
						FSetSpref.getInstance().setSaveDouble(FlowAlertConstant.SP_KEY_RECOMMEND_CURRENT_FLOW_TOTALS, flowBean.getTotalAll());
					}

					FSetSpref.getInstance().setSaveString(FlowAlertConstant.SP_KEY_RECOMMEND_JSON_DATA, returns);
					FSetSpref.getInstance().setSaveString(FlowAlertConstant.SP_KEY_RECOMMEND_JSON_DATA_TMP, returns);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// May return a non-null object whose getProduct() is null, so callers must check the inner
		// product as well.
		return product;
	}

	/**
	 * 弹出对话框 日志
	 * 
	 * @param productId
	 * @param triggerType
	 * @param recNo
	 */
	public static void uploadPopDlg(final String productId, final String triggerType, final String recNo) {
		// The account is checked here on the caller's thread. The background task uses this same
		// account when it runs.
		final AccountInfo userInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if(userInfo == null)
			return;
		// The request runs off the caller's thread, with a 15000 ms timeout; its response is not
		// read and errors are not reported back.
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				String appurl = KKServerUrl + "v6/private/" + getDeviceId() + "/product/logPopup";

				HttpRequestParameters parameters = new HttpRequestParameters();
				
				parameters.addParameters("accessToken", userInfo.getAccessToken()); // 登录令牌
				parameters.addParameters("casId", userInfo.getCasId()); // 用户ID或帐号ID
				parameters.addParameters("productId", productId);
				parameters.addParameters("triggerType", triggerType);
				parameters.addParameters("recNo", recNo);
				addMd5TkkParma(parameters);
				HttpGetRequest httpRequest = new HttpGetRequest(parameters, appurl);
				LogUtil.i("ZZZ", "uploadPopDlg request=" + httpRequest.getRequestUrl() + httpRequest.getRequestBody());
				NetworkUtilities.getDatabyHttpWithTimeOut(httpRequest.getRequestUrl() + httpRequest.getRequestBody(), 15000);
			}
		});
	}

}
