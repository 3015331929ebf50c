/*
 * Response carrying a list of history order beans, which stays null until setBeans is called.
 */
package com.mivatec.order.bean;

import com.mivatec.common.network.BaseResponse;

import java.util.ArrayList;

public class HistoryOrderListResponse extends BaseResponse {
	private ArrayList<HistoryOrderBean> beans = null;

	public ArrayList<HistoryOrderBean> getBeans() {
		return beans;
	}

	public void setBeans(ArrayList<HistoryOrderBean> beans) {
		this.beans = beans;
	}
}
