/*
 * Runs queued intents on a worker thread and reacts to one action: a buy-success broadcast whose
 * name is built from the app's name. For that action it schedules a flow query for the current
 * account, if one exists. The query runs three seconds later on the flow manager's handler.
 */
package com.mivatec.common.services;

import android.app.IntentService;
import android.content.Intent;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;

public class FcCircleService extends IntentService {
	public FcCircleService() {
		super("FcCircleService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		handleCommand(intent);
	}

	private synchronized void handleCommand(final Intent intent) {
		try {
			String action = "";
			if (null != intent) {
				// Concatenation turns a null action into "null", which matches nothing below.
				action = "" + intent.getAction();
			}
			LogUtil.e("ZZZ", "fcs--action--"+action);
			if ((FlowCenterMgr.GetAppUname() + ".action.flow.broadcast.buy.success").equals(action)) {
				// The task runs on the handler's thread once the fixed 3000 ms delay has passed,
				// after onHandleIntent has returned.
				FlowCenterMgr.instance().mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
						// With no account the query is skipped.
						if (accountInfo != null)
							QueryModuleMgr.instance(accountInfo).queryFlowInfoByOrderSuccess(null);
					}
				}, 3000);
			}
		} catch (Exception e) {
			// Any exception is logged and the intent is dropped.
			LogUtil.e("ZZZ", "handleCommand ---", e);
		}
	}
}
