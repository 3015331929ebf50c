package com.mivatec.paylib.util;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Util {

	public static String BASEURLStatus = Config.baseUrl + "/pay-server/pay/getPayStatus.action";

	/**
	 * 加时间戳，再以全部参数 "name=value" 排序后用 "&" 连接的 md5 作 tkk 签名
	 */
	public static void addMd5TkkParma(List<BasicNameValuePair> params) {
		params.add(new BasicNameValuePair("timestamp", String.valueOf(System.currentTimeMillis())));
		List<String> pairs = new ArrayList<String>();
		for (BasicNameValuePair pair : params) {
			pairs.add(pair.getName() + "=" + pair.getValue());
		}
		Collections.sort(pairs);
		StringBuilder sb = new StringBuilder();
		for (String pair : pairs) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(pair);
		}
		params.add(new BasicNameValuePair("tkk", MD5Generator.getMD5(sb.toString(), "UTF-8")));
	}

	/**
	 * GET 请求，返回内容；失败返回 null
	 */
	public static String httpGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 查询订单支付状态: 0 取消, 1 支付中, 2 支付成功, -1 支付中异常, -2 支付失败, -104 无效的订单,
	 * -500 订单为空, -501 数据异常
	 */
	public static int getPayStatus(String orderNo) {
		if (orderNo == null || orderNo.trim().length() == 0) {
			return -500;
		}
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orderNo", orderNo));
		params.add(new BasicNameValuePair("osType", "1"));
		addMd5TkkParma(params);
		String json = httpGet(BASEURLStatus + "?" + URLEncodedUtils.format(params, "UTF-8"));
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject data = obj.optJSONObject("data");
			if ("0000".equals(obj.optString("code")) && data != null && data.has("status")) {
				return data.getInt("status");
			}
		} catch (Exception e) {
		}
		return -501;
	}
}
