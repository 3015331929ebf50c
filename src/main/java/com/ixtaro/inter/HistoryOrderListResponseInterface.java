/*
 * Callback that receives one page of history orders, as requested through
 * OrderManager.getHistoryOrderList with a page number and page size.
 */
package com.ixtaro.inter;

import com.mivatec.order.bean.HistoryOrderListResponse;

/**
 * 
 * 获取历史订单回调方法
 * 
 *
 */
public abstract interface HistoryOrderListResponseInterface {
	public abstract void onHistoryOrderListResponse(HistoryOrderListResponse response);
}
