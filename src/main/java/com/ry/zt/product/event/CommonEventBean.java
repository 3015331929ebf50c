package com.ry.zt.product.event;

/**
 * 通用事件：CODE 区分事件，其余字段按事件携带数据
 */
public class CommonEventBean {
	public int CODE;
	public boolean smsIsSuccess;// 短信是否发送成功
	public String payType;// 支付方式
	public int conditionFileterType;// 筛选类型
	public String conditionFileterValue;// 筛选值
}
