package com.mivatec.pay.model;

import com.mivatec.common.network.BaseResponse;

/**
 * 订单信息查询结果
 */
public class QueryOrderInfoResponse extends BaseResponse {

	/**
	 * 查询时所用的订单号
	 */
	public String sendedOrderNo;

	private String orderNo;

	/**
	 * 订单状态，"2" 为处理中
	 */
	private String status;

	/**
	 * 提示语
	 */
	private String noticeMsg;

	private String flowSizeInfo;

	private String productName;

	private String statusName;

	private String createTime;

	private String flowType;

	private String payment;

	private String fee;

	private String mobile;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNoticeMsg() {
		return noticeMsg;
	}

	public void setNoticeMsg(String noticeMsg) {
		this.noticeMsg = noticeMsg;
	}

	public void setFlowSizeInfo(String flowSizeInfo) {
		this.flowSizeInfo = flowSizeInfo;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setFlowType(String flowType) {
		this.flowType = flowType;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
