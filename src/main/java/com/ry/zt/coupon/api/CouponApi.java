/*
 * Wraps the coupon server endpoints as calls that return parsed beans. Each method first returns
 * null when AccountCenterMgr has no account or an empty casId. Otherwise it builds
 * HttpRequestParameters with the casId and its own fields, calls addMd5TkkParma after those fields
 * are added, and builds the URL with createFullRequestUrl. It then fetches the body as a String
 * through NetworkUtilities with a 10000 ms timeout and hands that body to a static
 * CouponDataParser method.
 */
package com.ry.zt.coupon.api;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.network.BaseResponse;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.ry.zt.coupon.bean.AllCoupon;
import com.ry.zt.coupon.bean.CouponGainResponse;
import com.ry.zt.coupon.bean.CouponProducts;
import com.ry.zt.coupon.bean.ShareResult;

public class CouponApi extends BaseApi {

	private CouponDataParser couponDataParser = new CouponDataParser();

	/**
	 * isLogin is sent as "1" or "0". Any exception from the fetch or the parser is caught and
	 * printed, and null is returned.
	 */
	public CouponCheckResponse checkCoupon(boolean isLogin) {
		if ((AccountCenterMgr.getInstance().getAccountInfo()) == null || FunctionUtil.isEmpty(AccountCenterMgr.getInstance().getAccountInfo().getCasId())) {
			return null;
		}

		HttpRequestParameters params = new HttpRequestParameters();
		params.addParameters("isFromLogin", isLogin == true ? "1" : "0");
		AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if (accountInfo != null) {
			params.addParameters("casId", accountInfo.getCasId());
		}
		addMd5TkkParma(params);
		String url = createFullRequestUrl(7, "/coupon/check", params);

		try {
			String data = NetworkUtilities.getDatabyHttpWithTimeOut(url, 10000);
			return CouponDataParser.parseCheckData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public AllCoupon getMyCoupons() {
		if ((AccountCenterMgr.getInstance().getAccountInfo()) == null || FunctionUtil.isEmpty(AccountCenterMgr.getInstance().getAccountInfo().getCasId())) {
			return null;
		}
		HttpRequestParameters params = new HttpRequestParameters();

		AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if (accountInfo != null) {
			params.addParameters("casId", accountInfo.getCasId());
		}
		addMd5TkkParma(params);
		String url = createFullRequestUrl(8, "/coupon/list", params);
		// Unlike checkCoupon there is no try/catch here, so a runtime exception from the fetch or
		// the parser reaches the caller.
		String data = NetworkUtilities.getDatabyHttpWithTimeOut(url, 10000);
		return CouponDataParser.parseAllCoupon(data);
	}

	public ShareResult shareOrderToGetCoupon(String orderNo) {
		if ((AccountCenterMgr.getInstance().getAccountInfo()) == null || FunctionUtil.isEmpty(AccountCenterMgr.getInstance().getAccountInfo().getCasId())) {
			return null;
		}
		HttpRequestParameters params = new HttpRequestParameters();

		AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if (accountInfo != null) {
			params.addParameters("casId", accountInfo.getCasId());
		}
		params.addParameters("orderNo", orderNo);

		addMd5TkkParma(params);
		String url = createFullRequestUrl(7, "/coupon/share", params);

		String data = NetworkUtilities.getDatabyHttpWithTimeOut(url, 10000);
		return CouponDataParser.parseShareCoupon(data);
	}

	public BaseResponse useCoupon(String couponUserId) {
		if ((AccountCenterMgr.getInstance().getAccountInfo()) == null || FunctionUtil.isEmpty(AccountCenterMgr.getInstance().getAccountInfo().getCasId())) {
			return null;
		}
		HttpRequestParameters params = new HttpRequestParameters();

		AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if (accountInfo != null) {
			params.addParameters("casId", accountInfo.getCasId());
		}
		params.addParameters("couponUserId", couponUserId);

		addMd5TkkParma(params);
		String url = createFullRequestUrl(7, "/coupon/makeGift", params);

		String data = NetworkUtilities.getDatabyHttpWithTimeOut(url, 10000);
		return CouponDataParser.parseUseCoupon(data);
	}

	/**
	 * Returns null without making a request when response is null. The response's type decides
	 * which id list is sent.
	 */
	public CouponGainResponse receiveCoupons(CouponCheckResponse response) {
		if ((AccountCenterMgr.getInstance().getAccountInfo()) == null || FunctionUtil.isEmpty(AccountCenterMgr.getInstance().getAccountInfo().getCasId())) {
			return null;
		}

		if (response == null) {
			return null;
		}
		HttpRequestParameters params = new HttpRequestParameters();

		AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if (accountInfo != null) {
			params.addParameters("casId", accountInfo.getCasId());
		}

		// Type 4 sends getCouponIds as couponIds, type 1 sends getGiftIds as giftId, and type 2
		// sends getCouponIds again as couponPendingIds. Any other type sends only casId.
		if (response.getType() == 4) {
			String couponIds = "";
			// The ids are joined with commas, so a, b and c become "a,b,c". A null or empty list
			// yields an empty-string parameter.
			if (response.getCouponIds() != null && !response.getCouponIds().isEmpty()) {
				for (String id : response.getCouponIds()) {
					// An empty accumulator marks the first id, which is added without a leading
					// comma.
					if (FunctionUtil.isEmpty(couponIds)) {
						couponIds = id;
					} else {
						couponIds += "," + id;
					}
				}
			}
			params.addParameters("couponIds", couponIds);
		}

		if (response.getType() == 1) {
			String giftIds = "";
			if (response.getGiftIds() != null && !response.getGiftIds().isEmpty()) {
				for (String id : response.getGiftIds()) {
					if (FunctionUtil.isEmpty(giftIds)) {
						giftIds = id;
					} else {
						giftIds += "," + id;
					}
				}
			}
			params.addParameters("giftId", giftIds);
		}

		if (response.getType() == 2) {
			String couponPendingIds = "";
			if (response.getCouponIds() != null && !response.getCouponIds().isEmpty()) {
				for (String id : response.getCouponIds()) {
					if (FunctionUtil.isEmpty(couponPendingIds)) {
						couponPendingIds = id;
					} else {
						couponPendingIds += "," + id;
					}
				}
			}
			params.addParameters("couponPendingIds", couponPendingIds);
		}

		addMd5TkkParma(params);

		String url = createFullRequestUrl(7, "/coupon/gain", params);

		String data = NetworkUtilities.getDatabyHttpWithTimeOut(url, 10000);
		return CouponDataParser.parseGainData(data);
	}

	/**
	 * couponId is a long and is sent as its decimal string.
	 */
	public CouponProducts getCouponProducts(long couponId) {
		if ((AccountCenterMgr.getInstance().getAccountInfo()) == null || FunctionUtil.isEmpty(AccountCenterMgr.getInstance().getAccountInfo().getCasId())) {
			return null;
		}

		HttpRequestParameters params = new HttpRequestParameters();
		// Reads the casId directly because the guard above has already returned for a missing
		// account or an empty casId.
		params.addParameters("casId", AccountCenterMgr.getInstance().getAccountInfo().getCasId());
		params.addParameters("couponId", couponId + "");
		addMd5TkkParma(params);

		String url = createFullRequestUrl(7, "/coupon/getProductList", params);

		String data = NetworkUtilities.getDatabyHttpWithTimeOut(url, 10000);
		return CouponDataParser.parseCouponProducts(data);
	}

}
