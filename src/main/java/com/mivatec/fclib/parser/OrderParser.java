/*
 * Turns JSON reply strings from order requests into response beans: a flow purchase pre-order, the
 * parameters for a payment SDK call, an SMS verification-code reply, and a list of past orders.
 * Each method rejects text that FunctionUtil.isJson does not accept and then reads the top-level
 * code, msg and mustShow fields. It reads "data" only when the string form of that value is
 * non-empty and at least six characters long. Any exception inside a method makes it return null
 * instead of a partly filled bean, and the class holds no state, so its methods can be called in
 * any order.
 */
package com.mivatec.fclib.parser;

import android.text.TextUtils;

import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.order.bean.FlowOrderResponse;
import com.mivatec.order.bean.HistoryOrderBean;
import com.mivatec.order.bean.HistoryOrderListResponse;
import com.mivatec.pay.model.GoodRSA;
import com.ry.zt.coupon.api.CouponDataParser;
import com.ry.zt.coupon.bean.CouponShareItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderParser {

	/**
	 * 解析流量购买预下单
	 */
	public FlowOrderResponse parseFlowOrderResponse(String json) {
		// Input that is not JSON returns null before any bean exists, so callers must handle both
		// null and a bean with empty fields.
		if (!FunctionUtil.isJson(json)) {
			return null;
		}

		try {
			FlowOrderResponse flowOrderResponse = new FlowOrderResponse();
			JSONObject root = new JSONObject(json);

			flowOrderResponse.setCode(root.optString("code"));
			flowOrderResponse.setMsg(root.optString("msg"));
			// mustShow is -1 when the key is missing or its value is not a number.
			flowOrderResponse.setMustShow(root.optInt("mustShow", -1));

			// optString gives the JSON text of data when it is an object and "" when the key is
			// absent, and the six-character check skips short values such as "{}" or "[]" (two
			// characters).
			String data = root.optString("data", "");
			if (!TextUtils.isEmpty(data)) {
				if (data.length() >= 6) {
					JSONObject dataObj = root.optJSONObject("data");
					// When data is a string or an array, this check leaves the bean with only
					// code, msg and mustShow set.
					if (dataObj != null) {

						flowOrderResponse.setBgImg(dataObj.optString("bgImg"));
						flowOrderResponse.setType(dataObj.optString("type"));
						flowOrderResponse.setParams(dataObj.optString("params"));
						flowOrderResponse.setOrderNo(dataObj.optString("orderNo"));
						flowOrderResponse.setCouponName(dataObj.optString("couponName"));
						flowOrderResponse.setCouponId(dataObj.optLong("couponId"));
						// A missing or non-numeric totalFee becomes NaN rather than 0, as saveFee
						// does below, while optLong gives 0 for a missing couponId.
						flowOrderResponse.setTotalFee(dataObj.optDouble("totalFee"));
						flowOrderResponse.setFriendlyHint(dataObj.optString("friendlyHint"));
						flowOrderResponse.setStatus(dataObj.optInt("status"));
						flowOrderResponse.setCouponTypeDesc(dataObj.optString("couponTypeDesc"));
						flowOrderResponse.setSaveFee(dataObj.optDouble("saveFee"));

						// The coupon is set only when it is a JSON object; otherwise the bean's
						// coupon is never assigned.
						JSONObject couponObj = dataObj.optJSONObject("coupon");

						if (couponObj != null) {
							CouponShareItem coupon = new CouponShareItem();
							coupon.setCouponMemo(couponObj.optString("couponMemo"));
							coupon.setShareUrl(couponObj.optString("shareUrl"));
							coupon.setCouponTitle(couponObj.optString("couponTitle"));
							coupon.setCouponImg(couponObj.optString("couponImg"));

							flowOrderResponse.setCoupon(coupon);
						}
						JSONObject objGift = dataObj.optJSONObject("couponGiftResponse");
						if (objGift != null) {

							flowOrderResponse.setCouponGiftResponse(CouponDataParser.parse(objGift));
						}
					}
				}
			}
			return flowOrderResponse;
		} catch (Exception e) {
			// Unlike paraseGoodRSA and paraseHistoryOrders, this catch logs nothing before
			// returning null.
			return null;
		}
	}

	/**
	 * 解析调用sdk支付时需要的参数
	 */
	public GoodRSA paraseGoodRSA(String json) {

		if (!FunctionUtil.isJson(json)) {
			return null;
		}

		try {
			GoodRSA goodRSA = new GoodRSA();
			JSONObject root = new JSONObject(json);

			// The has() check turns an absent code or msg into an empty string rather than leaving
			// it to optString.
			goodRSA.setCode(root.has("code") ? root.getString("code") : "");
			goodRSA.setMsg(root.has("msg") ? root.getString("msg") : "");
			goodRSA.setMustShow(root.optInt("mustShow", -1));

			String data = root.optString("data", "");
			if (!FunctionUtil.isEmpty(data)) {
				if (data.length() >= 6) {
					// There is no null check here, so if data is not an object the next read
					// throws, and the catch logs and returns null.
					JSONObject dataObj = root.optJSONObject("data");
					goodRSA.body = dataObj.optString("body");
					goodRSA.sign_type = dataObj.optString("sign_type");
					goodRSA.subject = dataObj.optString("subject");
					goodRSA.partner = dataObj.optString("partner");
					goodRSA.totalFee = dataObj.optString("totalFee");
					goodRSA.notifyUrl = dataObj.optString("notifyUrl");
					goodRSA.sign = dataObj.optString("sign");
					goodRSA.partnerOrderNo = dataObj.optString("partnerOrderNo");
					// zeroPay is true only when the value reads as the integer 1; a missing key
					// gives 0, so false, and "1" given as a string is coerced by optInt to 1, so
					// true.
					goodRSA.zeroPay = dataObj.optInt("zeroPay") == 1;
					goodRSA.zeroPayMsg = dataObj.optString("zeroPayMsg");
				}
			}

			return goodRSA;

		} catch (Exception e) {
			// The exception is logged under the tag ZZZ before the null result goes back to the
			// caller.
			LogUtil.e("ZZZ", "paraseGoodRSA", e);
			return null;
		}

	}

	/**
	 * 解析获取验证码的返回
	 */
	public SmsCodeResponse parseSmsCodeResponse(String json) {

		if (!FunctionUtil.isJson(json)) {
			return null;
		}
		try {
			SmsCodeResponse smsCodeResponse = new SmsCodeResponse();
			JSONObject root = new JSONObject(json);
			smsCodeResponse.setCode(root.has("code") ? root.getString("code") : "");
			smsCodeResponse.setMsg(root.has("msg") ? root.getString("msg") : "");
			smsCodeResponse.setMustShow(root.optInt("mustShow", -1));

			String data = root.optString("data", "");
			if (!TextUtils.isEmpty(data)) {
				if (data.length() >= 6) {
					JSONObject dataObj = root.optJSONObject("data");
					if (dataObj != null) {
						// An absent verifyId is stored as an empty string, while an absent orderNo
						// comes from optString's own default.
						smsCodeResponse.setVerifyId(dataObj.has("verifyId") ? dataObj.getString("verifyId") : "");
						smsCodeResponse.setOrderNo(dataObj.optString("orderNo"));
					}
				}
			}
			return smsCodeResponse;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Parses the order history, where data is expected to be a JSON array of order objects, one
	 * HistoryOrderBean per element, kept in array order.
	 */
	public HistoryOrderListResponse paraseHistoryOrders(String json) {

		if (!FunctionUtil.isJson(json)) {
			return null;
		}

		try {

			HistoryOrderListResponse response = new HistoryOrderListResponse();
			JSONObject root = new JSONObject(json);

			response.setCode(root.optString("code"));
			response.setMsg(root.optString("msg"));
			response.setMustShow(root.optInt("mustShow", -1));

			String data = root.optString("data", "");
			if (!TextUtils.isEmpty(data)) {
				if (data.length() >= 6) {

					JSONArray jsonArray = root.optJSONArray("data");
					// When data is long enough but is not an array, or is an empty array, the
					// whole method returns null, whereas a missing or short data returns the
					// response with no beans set.
					if (jsonArray != null && jsonArray.length() > 0) {
						ArrayList<HistoryOrderBean> beans = new ArrayList<HistoryOrderBean>();

						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {

							// getJSONObject throws when an element is not an object, so one bad
							// element discards the whole list through the catch.
							JSONObject temp = jsonArray.getJSONObject(i);
							HistoryOrderBean bean = new HistoryOrderBean();
							bean.setProductId(temp.optString("productId"));
							bean.setOrderType(temp.optString("orderType"));
							bean.setFlowType(temp.optString("flowType"));
							bean.setPayment(temp.optString("payment"));
							bean.setOrderId(temp.optString("orderId"));
							bean.setOrderNo(temp.optString("orderNo"));
							bean.setProductName(temp.optString("productName"));
							bean.setDisplayName(temp.optString("displayName"));
							bean.setDescribe(temp.optString("describe"));
							bean.setFee(temp.optDouble("fee"));
							bean.setStatus(temp.optInt("status"));
							bean.setStatusName(temp.optString("statusName"));
							bean.setCreateTime(temp.optString("createTime"));
							bean.setTotalFee(temp.optDouble("totalFee"));
							bean.setCashFee(temp.optDouble("cashFee"));
							bean.setCount(temp.optInt("count"));
							bean.setImg(temp.optString("img"));
							bean.setToAccountDes(temp.optString("toAccountDes"));
							bean.setClassName(temp.optString("className"));

							// The null fallback tells absent keys apart: the setter runs only when
							// the key exists, so otherwise the bean keeps its own default, and the
							// same holds for giftDebrisCount.
							String useCount = temp.optString("useDebrisCount", null);
							if (useCount != null) {
								bean.setUseDebrisCount(temp.optString("useDebrisCount"));
							}

							String giftCount = temp.optString("giftDebrisCount", null);
							if (giftCount != null) {
								bean.setGiftDebrisCount(temp.optString("giftDebrisCount"));
							}
							bean.setMobile(temp.optString("mobile"));

							// If statusDesc is absent or empty, setStatusDesc is never called, and
							// entries that FunctionUtil.isEmpty reports as empty are dropped; for
							// example ["paid","","done"] becomes a list of two items.
							JSONArray statusDescArray = temp.optJSONArray("statusDesc");
							if (statusDescArray != null && statusDescArray.length() > 0) {
								List<String> descList = new ArrayList<String>();

								int descListSize = statusDescArray.length();
								for (int j = 0; j < descListSize; j++) {

									String des = statusDescArray.optString(j);
									if (!FunctionUtil.isEmpty(des)) {
										descList.add(statusDescArray.optString(j));
									}
								}

								bean.setStatusDesc(descList);
							}
							bean.setStatusIndex(temp.optInt("statusIndex"));

                            bean.setRegionType(temp.optString("regionType"));
                            bean.setTagType(temp.optInt("tagType"));
                            bean.setCouponName(temp.optString("couponName"));
                            bean.setCouponId(temp.optLong("couponId"));
                            bean.setFriendlyHint(temp.optString("friendlyHint"));

                            JSONObject couponObj = temp.optJSONObject("coupon");

                            if (couponObj != null) {
                                CouponShareItem coupon = new CouponShareItem();
                                coupon.setCouponMemo(couponObj.optString("couponMemo"));
                                coupon.setShareUrl(couponObj.optString("shareUrl"));
                                coupon.setCouponTitle(couponObj.optString("couponTitle"));
                                coupon.setCouponImg(couponObj.optString("couponImg"));

                                bean.setCoupon(coupon);
                            }

                            JSONObject objGift = temp.optJSONObject("couponGiftResponse");
                            if (objGift != null) {

                                bean.setCouponGiftResponse(CouponDataParser.parse(objGift));
                            }
                            bean.setCouponTypeDesc(temp.optString("couponTypeDesc"));
                            bean.setSaveFee(temp.optDouble("saveFee"));
                            
                            // A missing enable key gives false, and the string "true" is coerced
                            // to true by optBoolean.
                            boolean enable = temp.optBoolean("enable");
                            bean.setEnable(enable);

							beans.add(bean);
						}

						response.setBeans(beans);
					} else {
						return null;
					}

				}
			}

			// The response carries beans only when data held a non-empty array, and code, msg and
			// mustShow are set in every non-null result.
			return response;

		} catch (Exception e) {

			LogUtil.e("ZZZ", "paraseHistoryOrders", e);

			return null;
		}

	}
}
