/*
 * Declares the callback that receives a HistoryOrderListResponse for one page of a paged
 * history-order request.
 */
package com.mivatec.fclib.inter;

import com.mivatec.order.bean.HistoryOrderListResponse;

/**
 * 获取历史订单返回的接口回调
 *
 */
public interface HistoryOrderListResponseInterface {
	void onHistoryOrderListResponse(HistoryOrderListResponse response);
}
