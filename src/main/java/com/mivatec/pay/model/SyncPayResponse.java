package com.mivatec.pay.model;

/**
 * 订单支付结果已同步
 */
public class SyncPayResponse {
}
