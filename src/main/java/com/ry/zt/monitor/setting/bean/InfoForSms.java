/*
 * Six public string fields with no methods or initialisers, so each starts null.
 */
package com.ry.zt.monitor.setting.bean;

public class InfoForSms {

	public String smsContent;

	public String smsTo;

	public String smsListen;

	public String city;

	public String province;

	public String operator;
}
