/*
 * Carries a telecom phone number together with a token as a plain data holder with getters and
 * setters.
 */
package com.mivatec.account.bean;

/**
 * 电信手机号获取类
 */
public class TelePhoneBean {
	
	/**
	 * 电信手机号
	 */
	private String PhoneNbr;
	private String token;
	
	public String getPhoneNbr() {
		return PhoneNbr;
	}
	public void setPhoneNbr(String phoneNbr) {
		PhoneNbr = phoneNbr;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
}
