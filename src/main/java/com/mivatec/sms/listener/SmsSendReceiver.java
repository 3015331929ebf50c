/*
 * Routes the outcome of an SMS send to one of five optional listeners. The listener is chosen by
 * matching the broadcast action against five strings, each built from FlowCenterMgr.GetAppUname()
 * plus a fixed suffix. The receiver's result code decides which callback runs: Activity.RESULT_OK
 * calls the success callback and any other code calls the failure one. Listeners are registered
 * through the setters, and an action whose listener is null does nothing. On failure, some paths
 * also send a follow-up broadcast.
 */
package com.mivatec.sms.listener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivatec.main.FlowCenterMgr;

public class SmsSendReceiver extends BroadcastReceiver {

	/**
	 * Each listener is optional and is replaced by its setter, so only the most recently set
	 * listener of a kind is called.
	 */
	private SmsAutoSendListener smsAutoSendListener;
	private SmsManualSendListener smsManualSendListener;
	private OrderSmsSendListener orderSmsSendListener;
	private DetailSmsSendListener detailSmsSendListener;
	private SmsMonitorManualSendListener monitorManualSendListener;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// Any value other than Activity.RESULT_OK, whatever its cause, is treated as a failed
			// send.
			int code = this.getResultCode();
			if (code == Activity.RESULT_OK) {

				// Each action string is rebuilt on every comparison; with GetAppUname() returning
				// X, the manual action is X.fc.manual.sent.sms.action. An action that matches none
				// of the five suffixes is ignored.
				if (intent.getAction().equals(FlowCenterMgr.GetAppUname() + ".fc.manual.sent.sms.action")) {
					if (smsManualSendListener != null) {
						smsManualSendListener.manualSendSmsSuc();
					}
				} else if (intent.getAction().equals(FlowCenterMgr.GetAppUname() + ".fc.auto.sent.sms.action")) {
					if (smsAutoSendListener != null) {
						smsAutoSendListener.autoSendSmsSuc();
					}
				} else if (intent.getAction().equals(FlowCenterMgr.GetAppUname() + ".fc.sent.order.sms.action")) {
					if (orderSmsSendListener != null) {
						orderSmsSendListener.orderSmsSendSuc();
					}
				} else if (intent.getAction().equals(FlowCenterMgr.GetAppUname() + ".fc.sent.detail.sms.action")) {
					if (detailSmsSendListener != null) {
						detailSmsSendListener.detailSmsSendSuc();
					}
				} else if (intent.getAction().equals(FlowCenterMgr.GetAppUname() + ".fc.monitor.manual.sent.sms.action")) {
					if (monitorManualSendListener != null) {
						monitorManualSendListener.monitorManualSendSmsSuc();
					}
				}
			} else {
				// This generic failure broadcast is created up front but sent only on the manual
				// and auto paths, and only when their listener is set.
				Intent m = new Intent("FC_SMS_SEND_FAIL_ACTION");

				if (intent.getAction().equals(FlowCenterMgr.GetAppUname() + ".fc.manual.sent.sms.action")) {
					if (smsManualSendListener != null) {
						smsManualSendListener.manualSendSmsFail();
						context.sendBroadcast(m);
					}
				} else if (intent.getAction().equals(FlowCenterMgr.GetAppUname() + ".fc.auto.sent.sms.action")) {
					if (smsAutoSendListener != null) {
						smsAutoSendListener.autoSendSmsFail();
						context.sendBroadcast(m);
					}
				} else if (intent.getAction().equals(FlowCenterMgr.GetAppUname() + ".fc.sent.order.sms.action")) {
					// Order and monitor failures notify only their listener and send no follow-up
					// broadcast.
					if (orderSmsSendListener != null) {
						orderSmsSendListener.orderSmsSendFail();
					}
				} else if (intent.getAction().equals(FlowCenterMgr.GetAppUname() + ".fc.sent.detail.sms.action")) {
					if (detailSmsSendListener != null) {
						detailSmsSendListener.detailSmsSendFail();
						// Detail failures broadcast their own action instead of the generic one
						// built above.
						context.sendBroadcast(new Intent("FC_SMS_DETAIL_SEND_FAIL_ACTION"));
					}
				} else if (intent.getAction().equals(FlowCenterMgr.GetAppUname() + ".fc.monitor.manual.sent.sms.action")) {
					if (monitorManualSendListener != null) {
						monitorManualSendListener.monitorManualSendSmsFail();
					}
				}
			}
		}
	}

    /**
     * Setters may be called at any time, and passing null unregisters that kind of listener.
     */
    public void setSmsAutoSendListener(SmsAutoSendListener smsAutoSendListener) {
        this.smsAutoSendListener = smsAutoSendListener;
    }

    public void setSmsManualSendListener(SmsManualSendListener smsManualSendListener) {
        this.smsManualSendListener = smsManualSendListener;
    }

    public void setOrderSmsSendListener(OrderSmsSendListener orderSmsSendListener) {
        this.orderSmsSendListener = orderSmsSendListener;
    }

    public void setDetailSmsSendListener(DetailSmsSendListener detailSmsSendListener) {
        this.detailSmsSendListener = detailSmsSendListener;
    }

	public void setMonitorManualSendListener(SmsMonitorManualSendListener monitorManualSendListener) {
		this.monitorManualSendListener = monitorManualSendListener;
	}


	/**
	 * Each interface pairs a success and a failure callback for one send action, and both are
	 * called synchronously inside onReceive.
	 */
	public interface SmsManualSendListener {
		public void manualSendSmsSuc();

		public void manualSendSmsFail();
	}

	public interface SmsAutoSendListener {
		public void autoSendSmsSuc();

		public void autoSendSmsFail();
	}

	public interface OrderSmsSendListener {
		public void orderSmsSendSuc();

		public void orderSmsSendFail();
	}

	public interface DetailSmsSendListener {
		public void detailSmsSendSuc();

		public void detailSmsSendFail();
	}

	public interface SmsMonitorManualSendListener {
			public void monitorManualSendSmsSuc();

			public void monitorManualSendSmsFail();
	}
}
