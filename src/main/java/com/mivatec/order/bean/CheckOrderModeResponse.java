/*
 * Serializable response telling whether an order may be placed, with an inventory count, notices
 * and payment options; isCanOrder combines mode and count into that single decision.
 */
package com.mivatec.order.bean;

import com.mivatec.common.network.BaseResponse;
import com.mivatec.paylib.bean.PayType;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckOrderModeResponse extends BaseResponse implements Serializable {
	private String mode;//DISABLE_ORDER
	private String inventoryNotice;
	private String notice;//提示
	private int realInventoryCount;

	private ArrayList<PayType> paymentList;

	private String payImg;
	private String payInfo;

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getInventoryNotice() {
		return inventoryNotice;
	}

	public void setInventoryNotice(String inventoryNotice) {
		this.inventoryNotice = inventoryNotice;
	}

	public int getRealInventoryCount() {
		return realInventoryCount;
	}

	public void setRealInventoryCount(int realInventoryCount) {
		this.realInventoryCount = realInventoryCount;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public ArrayList<PayType> getPaymentList() {
		return paymentList;
	}

	public void setPaymentList(ArrayList<PayType> paymentList) {
		this.paymentList = paymentList;
	}

	public String getPayImg() {
		return payImg;
	}

	public void setPayImg(String payImg) {
		this.payImg = payImg;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	/**
	 * Returns false when mode is DISABLE_ORDER, otherwise true only if realInventoryCount is
	 * positive; a null mode falls through to the count check.
	 */
	public boolean isCanOrder(){
		if("DISABLE_ORDER".equals(mode)){
			return false;
		}
		// Example: mode null with count 0 gives false, count 3 gives true.
		return (realInventoryCount>0?true:false);
	}
}
