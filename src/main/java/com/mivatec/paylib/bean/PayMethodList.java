package com.mivatec.paylib.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付服务返回的可用支付方式 {"code":"0000","data":[{"payKey":..,"payName":..,"payUrl":..}]}
 */
public class PayMethodList {

	private List<PayType> payTypes = new ArrayList<PayType>();

	public PayMethodList(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (!"0000".equals(obj.optString("code"))) {
				return;
			}
			JSONArray array = obj.optJSONArray("data");
			if (array == null) {
				return;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item == null || item.optString("payKey").length() == 0) {
					continue;
				}
				PayType payType = new PayType(item.optString("payKey"));
				payType.setPayName(item.optString("payName"));
				payType.setPayUrl(item.optString("payUrl"));
				payTypes.add(payType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<PayType> getPayTypes() {
		return payTypes;
	}
}
