/*
 * Response holding a notice message and an order status string, both null until set and exposed
 * through plain getters and setters.
 */
package com.mivatec.order.bean;

import com.mivatec.common.network.BaseResponse;

public class OrderInfoResponse extends BaseResponse {
	private String noticeMsg;
	private String status;

	public String getNoticeMsg() {
		return noticeMsg;
	}

	public void setNoticeMsg(String noticeMsg) {
		this.noticeMsg = noticeMsg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
