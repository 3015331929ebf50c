package com.ry.zt.product.bean;

import java.io.Serializable;

/**
 * 产品的订购模式
 */
public class OrderMode implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * DISABLE_ORDER 时不可订购
	 */
	private String mode;

	private int realInventoryCount;

	private String inventoryNotice;

	private String notice;

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public int getRealInventoryCount() {
		return realInventoryCount;
	}

	public void setRealInventoryCount(int realInventoryCount) {
		this.realInventoryCount = realInventoryCount;
	}

	public String getInventoryNotice() {
		return inventoryNotice;
	}

	public void setInventoryNotice(String inventoryNotice) {
		this.inventoryNotice = inventoryNotice;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
}
