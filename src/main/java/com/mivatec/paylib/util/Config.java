/*
 * Holds the pay-server endpoints as mutable static strings. The method-list and request-pay URLs
 * are built from baseUrl, so setBaseUrl rebuilds both, while the two other setters each replace
 * one.
 */
package com.mivatec.paylib.util;

public class Config {

	public final static String APP_ID = "YOUR_WECHAT_APP_ID";

	public static String baseUrl = "http://pay.example";
	public static String BASEURLWay = baseUrl+"/pay-server/pay/getPayMethodList.action";
	public static String BASEURLOrder = baseUrl+"/pay-server/pay/requestPay.action";
	
	public static void setBaseWayUrl(String str){
		BASEURLWay = str;
	}
	
	public static void setBaseWayOrder(String str){
		BASEURLOrder = str;
	}
	
	/**
	 * For example, setBaseUrl("X") sets the method-list URL to
	 * "X/pay-server/pay/getPayMethodList.action", overwriting any earlier setBaseWayUrl or
	 * setBaseWayOrder value.
	 */
	public static void setBaseUrl(String str){
		baseUrl = str;
		BASEURLWay = baseUrl+"/pay-server/pay/getPayMethodList.action";
		BASEURLOrder = baseUrl+"/pay-server/pay/requestPay.action";
	}
	
	public static boolean DEBUG=false;
	public static final String UNIT = "豆";
	public static final String UNIT_DEBRIS = "金豆";

}
