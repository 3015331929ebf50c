package com.mivatec.pay.service;

import android.app.IntentService;
import android.content.Intent;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.pay.api.PayMgr;

/**
 * 支付后查询订单状态，结果由 PayMgr 以 QueryOrderInfoResponse 事件发出
 */
public class QueryOrderInfoService extends IntentService {

	public QueryOrderInfoService() {
		super("QueryOrderInfoService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String orderNo = intent == null ? null : intent.getStringExtra("ORDER_NO");
		if (FunctionUtil.isEmpty(orderNo)) {
			return;
		}
		AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if (accountInfo != null) {
			PayMgr.getInstance().queryOrderInfo(accountInfo.getAccessToken(), accountInfo.getCasId(), orderNo);
		} else {
			PayMgr.getInstance().queryOrderInfo(null, null, orderNo);
		}
	}
}
