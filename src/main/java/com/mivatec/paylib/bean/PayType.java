/*
 * Plain holder for one payment method: a key that drives choices such as the list icon, a display
 * name, and a URL, each null until set.
 */
package com.mivatec.paylib.bean;

public class PayType {

	private String payKey;
	
	private String payName;
	
	private String payURL;
	
	
	public PayType(String paykey){
		setPayKey(paykey);
	}
	
	public PayType(){
		
	}
	
	public String getPayKey() {
		return payKey;
	}
	public void setPayKey(String payKey) {
		this.payKey = payKey;
	}
	public String getPayName() {
		return payName;
	}
	public void setPayName(String payName) {
		this.payName = payName;
	}
	public String getPayUrl() {
		return payURL;
	}
	public void setPayUrl(String payURL) {
		this.payURL = payURL;
	}
	
	/**
	 * For example, key "alipay" with nothing else set formats as "paykey:alipay, payName:null,
	 * payURL:null".
	 */
	public String toString(){
		return String.format("paykey:%1$s, payName:%2$s, payURL:%3$s", payKey, payName, payURL);
	}
	
	
}
