/*
 * Runs the SMS query and order workflow. Each start command registers an observer on the SMS
 * content provider and a receiver for send results, then dispatches on the intent action to send
 * balance, detail, order or monitor SMS. Replies are handled by the listener installed on the
 * shared observer, which unregisters both observers and posts parsing to a handler, then forwards
 * results to the query module, EventBus or a broadcast. Send-result callbacks show toasts, update
 * order status and upload an elapsed-time log, using the timestamps and pending flag stored by the
 * send methods. Registrations end two minutes after the last command, on the first handled SMS, or
 * in onDestroy.
 */
package com.mivatec.sms.listener;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.sms.api.SmsMainApiMgr;
import com.mivatec.sms.api.SmsModuleMgr;
import com.mivatec.sms.bean.QueryFlowMethodBean;
import com.mivatec.sms.bean.QueryFlowMethodListBean;
import com.mivatec.sms.bean.SmsInfo;
import com.mivatec.sms.utils.FcSmsHelper;
import com.ry.zt.product.event.CommonEventBean;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @description 短信流程处理服务
 */
public class FcSmsService extends Service
{
	/**
	 * Static, so one handler serves every service instance; it runs the delayed cleanup and the
	 * posted SMS handling.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * Static and shared; null means no observer is registered, and unRegistContentObservers resets
	 * it to null so the next command creates and registers a fresh one.
	 */
	private static SmsChangeReceiver smsChangeReceiver = null;
	/**
	 * Null whenever the send-result receiver is not registered; the register and unregister
	 * methods test this field so it is never registered twice.
	 */
	private SmsSendReceiver smsSendReceiver = null;
	/**
	 * Set by sendSms to 0 (auto) or 1 (manual) and passed to the query module when a balance reply
	 * arrives; it keeps the value of the last sendSms call.
	 */
	private int SmsQuerySourceType = 1;
	/**
	 * Send time in milliseconds of the last automatic query; the auto send callbacks subtract it
	 * from the current time to log the elapsed time.
	 */
	private long autoSendSms = 0;
	/**
	 * Send time of the last manual, order or detail SMS, used the same way by the remaining send
	 * callbacks.
	 */
	private long selfSendSms = 0;
	/**
	 * Pending delayed teardown, kept so a later command can cancel it before scheduling a new one.
	 */
	private Runnable cleanupRunnable = null;

	@Override
	public void onCreate()
	{

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		handleCommand(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Synchronized so two start commands cannot interleave registration, dispatch and cleanup
	 * scheduling; any exception is logged and swallowed.
	 */
	private synchronized void handleCommand(Intent intent)
	{
		try
		{
			// Registration must come first: every branch below calls setSmsChangeListener, which
			// dereferences the shared observer this call creates when it is null.
			registerContentObservers();
			registBroadcastReciver();
			// A null intent yields an empty action and a null action becomes the text "null";
			// neither matches a branch, yet the observers stay registered until the cleanup below
			// runs.
			String action = intent == null ? "" : (intent.getAction() + "");
			LogUtil.i("qqqqqqq", "FcSmsService action--" + action);
			if ((FlowCenterMgr.GetAppUname() + ".fc.auto.sent.sms.action").equals(action))
            {
                // The automatic query runs only when the rate, time-window and once-per-month
                // rules in isAutoQuerySmsZhz allow it; the extra from the intent lets a
                // just-placed order bypass them.
                if (isAutoQuerySmsZhz(intent.getBooleanExtra("isAfterOrder", false)))// 增加用户是刚刚下单
                {
                    setSmsChangeListener();
                    smsChangeReceiver.setHandleId();
                    sendSms(0);
                }
            }
			else if ((FlowCenterMgr.GetAppUname() + ".fc.manual.sent.sms.action").equals(action))
            {
				setSmsChangeListener();
                smsChangeReceiver.setHandleId();
                sendSms(1);
            }
			else if ((FlowCenterMgr.GetAppUname() + ".fc.monitor.manual.sent.sms.action").equals(action))
			{
				setSmsChangeListener();
				smsChangeReceiver.setHandleId();
				sendSmsMonitor(intent);
			}
			else if ((FlowCenterMgr.GetAppUname() + ".fc.sent.order.sms.action").equals(action))
			{
				setSmsChangeListener();
				smsChangeReceiver.setHandleId();

				String smsTo = intent.getStringExtra("FC_SMS_TO_KEY");
				String smsBody = intent.getStringExtra("FC_SMS_CONTENT_KEY");
				// Recorded before handing the message to the SMS app, so the order send callbacks
				// can log how long the send took.
				selfSendSms = System.currentTimeMillis();
				SmsModuleMgr.getInstance(AccountCenterMgr.getInstance().getAccountInfo()).sendSmsWithSmsApp(this, smsBody, smsTo);

			}
			else if ((FlowCenterMgr.GetAppUname() + ".fc.sent.code.sms.action").equals(action))
			{
				// Only installs the reply listener; nothing is sent here, so the observer waits
				// for an incoming SMS until the cleanup runs.
				setSmsChangeListener();
			}
			// 发送查询详细流量的短信
			else if ((FlowCenterMgr.GetAppUname() + ".fc.sent.detail.sms.action").equals(action))
			{
				setSmsChangeListener();
				// The cached detail command string is parsed the same way as the balance commands;
				// an empty cache sends nothing.
				String qstr =SmsModuleMgr.getSmsCacheDetailCmd();
				
				if (!FunctionUtil.isEmpty(qstr))
				{
				    QueryFlowMethodListBean queryFlowMethodListBean = SmsMainApiMgr.getSmsParaseHelper().paraseQueryFlowInfoMethod(qstr);
        			if (queryFlowMethodListBean != null && queryFlowMethodListBean.getQueryFlowSmsCmdList() != null)
        			{
        				for (QueryFlowMethodBean queryMethod : queryFlowMethodListBean.getQueryFlowSmsCmdList())
        				{
        					// Each method may hold several commands separated by semicolons, e.g.
        					// "A;B" sends two messages; setHandleId is called before each send,
        					// and the recipient falls back to 10086 when the method gives none.
        					String[] QueryCommandArray = queryMethod.getQueryCommand().split(";");
        					for (int i = 0; i < QueryCommandArray.length; i++)
        					{
        						smsChangeReceiver.setHandleId();
        						SmsModuleMgr.getInstance(AccountCenterMgr.getInstance().getAccountInfo()).sendSms(this, QueryCommandArray[i], FunctionUtil.isEmpty(queryMethod.getQuerySmsTo()) ? "10086" : queryMethod.getQuerySmsTo(), FlowCenterMgr.GetAppUname()
        							+ ".fc.sent.detail.sms.action");
        					}
        				}
        			}
				}
			}
			// Cancelling the previous teardown keeps registrations alive until two minutes after
			// the latest command, not the first.
			if (cleanupRunnable != null)
			{
				mHandler.removeCallbacks(cleanupRunnable);
			}
			cleanupRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					unRegistContentObservers();
					unRegistBroadcastReciver();
				}
			};
			// 120000 ms is two minutes; after that both observers are unregistered even if no
			// reply arrived.
			mHandler.postDelayed(cleanupRunnable, 120000);
		}
		catch (Exception e)
		{
			LogUtil.e("ZZZ","handleCommand ---",e);
		}
	}

	/**
	 * type 0 is the automatic query and 1 the manual one; it selects the action that tags the
	 * send, the timestamp field updated and whether the query time is persisted. Nothing is sent
	 * unless SMS mode is on and a cached command string exists.
	 */
	private void sendSms(int type)
	{
		SmsQuerySourceType = type;
		boolean isSmsMode = SmsModuleMgr.isSmsMode();
		String QuerySmsCmdList = SmsModuleMgr.getSmsCacheCmd();
		if (isSmsMode && !FunctionUtil.isEmpty(QuerySmsCmdList))
		{
			QueryFlowMethodListBean queryFlowMethodListBean = SmsMainApiMgr.getSmsParaseHelper().paraseQueryFlowInfoMethod(QuerySmsCmdList);
			if (queryFlowMethodListBean != null && queryFlowMethodListBean.getQueryFlowSmsCmdList() != null)
			{
				for (QueryFlowMethodBean tmp : queryFlowMethodListBean.getQueryFlowSmsCmdList())
				{
					// Only methods whose query code is one of these three values are sent; every
					// other method in the list is skipped.
					if ("80002".equals(tmp.getQueryCode()) || "70002".equals(tmp.getQueryCode()) || "90002".equals(tmp.getQueryCode()))
					{
						String[] QueryCommandArray = tmp.getQueryCommand().split(";");
						for (int i = 0; i < QueryCommandArray.length; i++)
						{
							SmsModuleMgr.getInstance(AccountCenterMgr.getInstance().getAccountInfo()).sendSms(this, QueryCommandArray[i], FunctionUtil.isEmpty(tmp.getQuerySmsTo()) ? "10086" : tmp.getQuerySmsTo(), type == 0 ? FlowCenterMgr.GetAppUname()
								+ ".fc.auto.sent.sms.action" : FlowCenterMgr.GetAppUname() + ".fc.manual.sent.sms.action");
							// Only a manual query persists its send time under this key.
							if (type == 1)
								FSetSpref.getInstance().setSaveLong("SMS_SP_KEY_SMS_QUERY_TIMEMILLIS",System.currentTimeMillis());
							if(type ==0)
								autoSendSms = System.currentTimeMillis();
							else
								selfSendSms = System.currentTimeMillis();
							// Set to 1 for each sent command to mark a result as pending; the auto
							// and manual callbacks log only while it is nonzero and then reset it,
							// so two commands still produce only the first callback's log.
							FSetSpref.getInstance().setSaveInt("SMS_SEND_PADDING_INTENT",1);
						}
					}
				}
			}
		}
	}
	
	
    /**
     * Sends one monitor message taken from the intent extras; it returns without sending if any of
     * smsTo, smsContent or smsListen is missing or empty.
     */
    private void sendSmsMonitor(Intent intent)
    {
        if (intent != null)
        {
            String smsTo = intent.getStringExtra("smsTo");
            String smsContent = intent.getStringExtra("smsContent");
            String smsListen = intent.getStringExtra("smsListen");
            if(FunctionUtil.isEmpty(smsTo) || FunctionUtil.isEmpty(smsContent)|| FunctionUtil.isEmpty(smsListen))
                return;
            SmsModuleMgr.getInstance(AccountCenterMgr.getInstance().getAccountInfo()).sendSms(this, smsContent, smsTo, FlowCenterMgr.GetAppUname() + ".fc.monitor.manual.sent.sms.action");
        }
    }

	/**
	 * Creates and registers the observer only when none exists, so repeated commands reuse one
	 * registration.
	 */
	private void registerContentObservers()
	{
		if (smsChangeReceiver == null)
		{
			smsChangeReceiver = new SmsChangeReceiver(this);
			Uri uri = Uri.parse("content://sms");
			// notifyForDescendants is true, so changes under any SMS sub-URI, such as the inbox,
			// also reach the observer.
			getContentResolver().registerContentObserver(uri, true, smsChangeReceiver);
		}
	}

	private void setSmsChangeListener()
	{
		// Replaces the observer's listener on every command; the callback unregisters both
		// observers at once, so later SMS changes are not observed until the next command
		// registers again, and the parsing is posted to mHandler.
		smsChangeReceiver.setSmsChangeListener(new SmsChangeReceiver.SmsChangeListener()
		{
			@Override
            public void handleSmsInfo(final SmsInfo smsInfo, final int smsType)
			{
				unRegistContentObservers();
				unRegistBroadcastReciver();
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						AccountInfo account = AccountCenterMgr.getInstance().getAccountInfo();
						// Types 1 and 3 go to the order upload only while the order flag is set;
						// otherwise they fall through every branch and are dropped.
						if ((smsType == 1 || smsType == 3) && FcSmsHelper.isOrderFlag())// 是已订购的，后续订单短信的处理
						{
							uploadOrderStatus(smsInfo.getSmsbody());
						}
						else if (smsType == 5)// 以下是sms解析-------：
						{
							// Type 5 is parsed without an account, so it runs even when
							// getAccountInfo returns null; 0.01f is passed through unchanged.
							QueryModuleMgr.instance(account).queryFlowInfoFromSmsWithoutLogin(SmsQuerySourceType, smsInfo.getSmsbody(), 0.01f);
						}
						else if (smsType == 0)// 流量短信处理
						{
							if (account != null)
							{
								// The duplicate check keeps one reply from being processed twice;
								// the source type recorded by sendSms tells the query module
								// whether the query was automatic or manual.
								if (!FcSmsHelper.isDoubleHandlerSms(4, SmsQuerySourceType))// 避免重复处理短信
								{
									QueryModuleMgr.instance(account).queryFlowInfoFromSms(SmsQuerySourceType, smsInfo.getSmsbody(), 0.01f, new QueryModuleMgr.QueryFlowInfoListener()
									{
										@Override
										public void OnGetFlowInfo(CurrAcuResponse currAcuResponse,
																  int returnCode,
																  String serialCode,
																  boolean isFromLocal,
																  boolean isFromFirstFragment)
										{
											// A null result is replaced by an error response, so
											// EventBus subscribers always receive an object.
											if (currAcuResponse == null)
											{
												currAcuResponse = new CurrAcuResponse();
												currAcuResponse.setError(true);
											}
											// Only the code "0000" sets the persisted success
											// flag; other codes are still posted but leave the
											// flag unchanged.
											if (!TextUtils.isEmpty(currAcuResponse.getCode()) && currAcuResponse.getCode().equals("0000"))
											{
												FSetSpref.getInstance().setSaveBoolean("SMS_SP_KEY_SMS_QUERY_SUCCESS", true);
											}
											EventBus.getDefault().post(currAcuResponse);
										}
									});
								}
							}
							// Deletion depends only on the auto-delete setting, not on the account
							// check or the duplicate check above.
							if (FcSmsHelper.getYDAutoDelete())
							{
								SmsModuleMgr.getInstance(account).deleteSMS(FcSmsService.this, smsInfo.getId());
							}
						}
						else if (smsType == 2)// 查询的是详情
						{
							if (account != null)
							{
								if (!FcSmsHelper.isDoubleHandlerSms(4, -1))// 避免重复处理短信
								{
									// The parsed detail result is cast to CurrAcuResponse and
									// broadcast under the detail success action.
									QueryModuleMgr.instance(account).queryFlowDetailFromSms(1, smsInfo.getSmsbody(), new QueryModuleMgr.QueryFlowCommonListener()
									{
										@Override
										public void OnGetFlowCommon(Object flowInfo)
										{
											Intent it = new Intent("FC_SMS_DETAIL_SEND_SUCCESS_ACTION");
											it.putExtra("FC_SMS_DETAIL_SEND_SUCCESS_ACTION", (CurrAcuResponse) flowInfo);
											sendBroadcast(it);
										}
									});
								}
							}
						}
					}

				});
			}
		});
	}

	/**
	 * Registers one receiver for all five send actions and attaches a listener for each action
	 * group; the null check keeps it from being registered twice.
	 */
	private void registBroadcastReciver()
	{
		if (smsSendReceiver == null)
		{
			smsSendReceiver = new SmsSendReceiver();
			IntentFilter filter = null;
			// 自动发送查询流量短信
			filter = new IntentFilter(FlowCenterMgr.GetAppUname() + ".fc.auto.sent.sms.action");
			// 手动发送查询流量短信
			filter.addAction(FlowCenterMgr.GetAppUname() + ".fc.manual.sent.sms.action");
			// 发送订购流量短信
			filter.addAction(FlowCenterMgr.GetAppUname() + ".fc.sent.order.sms.action");
			// 发送详细流量短信
			filter.addAction(FlowCenterMgr.GetAppUname() + ".fc.sent.detail.sms.action");
			// 手动发送短信监控
			filter.addAction(FlowCenterMgr.GetAppUname() + ".fc.monitor.manual.sent.sms.action");
			smsSendReceiver.setSmsAutoSendListener(new SmsSendReceiver.SmsAutoSendListener()
			{

				@Override
				public void autoSendSmsSuc()
				{
                    // The pending flag set by sendSms makes this log once per pending send; the
                    // flag is cleared before uploading, so a second callback is ignored.
                    if (FSetSpref.getInstance().getSaveInt("SMS_SEND_PADDING_INTENT", 0) != 0)
                    {
                        FSetSpref.getInstance().setSaveInt("SMS_SEND_PADDING_INTENT",0);
                        String result = "1";
                        // Elapsed time since the automatic send, e.g. a send at t and a callback
                        // at t+1500 logs 1500 ms; result "1" marks success and "-1" failure.
                        long time = System.currentTimeMillis() - autoSendSms;
                        BaseApi.uploadErrorLog("FLOW_APP_adjustFlowBySms", result, time);
                    } 				    
				}

				@Override
				public void autoSendSmsFail()
				{
                    if (FSetSpref.getInstance().getSaveInt("SMS_SEND_PADDING_INTENT", 0) != 0)
                    {
                        FSetSpref.getInstance().setSaveInt("SMS_SEND_PADDING_INTENT",0);
                        String result = "-1";
                        long time = System.currentTimeMillis() - autoSendSms;
                        BaseApi.uploadErrorLog("FLOW_APP_adjustFlowBySms", result, time);
                    } 
				}
			});
			smsSendReceiver.setSmsManualSendListener(new SmsSendReceiver.SmsManualSendListener()
			{

				@Override
				public void manualSendSmsSuc()
				{
                    if (FSetSpref.getInstance().getSaveInt("SMS_SEND_PADDING_INTENT", 0) != 0)
                    {
                        FSetSpref.getInstance().setSaveInt("SMS_SEND_PADDING_INTENT",0);
                        String result = "1";
                        long time = System.currentTimeMillis() - selfSendSms;
                        BaseApi.uploadErrorLog("FLOW_APP_adjustFlowBySms", result, time);
                    } 				    
				}

				@Override
				public void manualSendSmsFail()
				{
                    if (FSetSpref.getInstance().getSaveInt("SMS_SEND_PADDING_INTENT", 0) != 0)
                    {
                        // The failure toast appears only while a manual result is pending, so a
                        // callback after the flag was cleared shows nothing.
                        Toast.makeText(FcSmsService.this, R.string.manual_send_query_message_fail, Toast.LENGTH_LONG).show();
                        FSetSpref.getInstance().setSaveInt("SMS_SEND_PADDING_INTENT",0);
                        String result = "-1";
                        long time = System.currentTimeMillis() - selfSendSms;
                        BaseApi.uploadErrorLog("FLOW_APP_adjustFlowBySms", result, time);
                    }
				}
			});
			smsSendReceiver.setOrderSmsSendListener(new SmsSendReceiver.OrderSmsSendListener()
			{

				@Override
				public void orderSmsSendSuc()
				{
					Toast.makeText(FcSmsService.this, R.string.order_send_message_suc, Toast.LENGTH_LONG).show();
					// Order success sets the order flag that lets later order replies reach
					// uploadOrderStatus and reports status 0; failure clears the flag and reports
					// status 1.
					FcSmsHelper.setOrderFlag(true);// 表示已订购
					updateOrderStatus(0);
                    String result = "1";
                    long time = System.currentTimeMillis() - selfSendSms;
                    BaseApi.uploadErrorLog("FLOW_APP_adjustFlowBySms", result, time);
				}

				@Override
				public void orderSmsSendFail()
				{
					Toast.makeText(FcSmsService.this, R.string.order_send_message_fail, Toast.LENGTH_LONG).show();
					FcSmsHelper.setOrderFlag(false);// 表示未订购
					updateOrderStatus(1);
                    String result = "-1";
                    long time = System.currentTimeMillis() - selfSendSms;
                    BaseApi.uploadErrorLog("FLOW_APP_adjustFlowBySms", result, time);
				}
			});
			smsSendReceiver.setDetailSmsSendListener(new SmsSendReceiver.DetailSmsSendListener()
			{

				@Override
				public void detailSmsSendSuc()
				{
					// Detail callbacks log without checking or clearing the pending flag, unlike
					// the auto and manual ones.
					Toast.makeText(FcSmsService.this, R.string.detail_send_message_suc, Toast.LENGTH_LONG).show();
                    String result = "1";
                    long time = System.currentTimeMillis() - selfSendSms;
                    BaseApi.uploadErrorLog("FLOW_APP_adjustFlowBySms", result, time);
				}

				@Override
				public void detailSmsSendFail()
				{
					Toast.makeText(FcSmsService.this, R.string.detail_send_message_fail, Toast.LENGTH_LONG).show();
					String result = "-1";
					long time = System.currentTimeMillis() - selfSendSms;
					BaseApi.uploadErrorLog("FLOW_APP_adjustFlowBySms", result, time);
				}
			});

            smsSendReceiver.setMonitorManualSendListener(new SmsSendReceiver.SmsMonitorManualSendListener()
            {

                @Override
                public void monitorManualSendSmsSuc()
                {
                    // Monitor results are published on EventBus with code 90001 and the success
                    // flag, for both success and failure.
                    CommonEventBean bean = new CommonEventBean();
                    bean.CODE = 90001;
                    bean.smsIsSuccess = true;
                    EventBus.getDefault().post(bean);
                    String result = "1";
                    long time = System.currentTimeMillis() - selfSendSms;
                    BaseApi.uploadErrorLog("FLOW_APP_adjustFlowBySms", result, time);
                }

                @Override
                public void monitorManualSendSmsFail()
                {
                    Toast.makeText(FcSmsService.this, R.string.manual_send_query_message_fail, Toast.LENGTH_LONG).show();
                    CommonEventBean bean = new CommonEventBean();
                    bean.CODE = 90001;
                    bean.smsIsSuccess = false;
                    EventBus.getDefault().post(bean);
                    String result = "-1";
                    long time = System.currentTimeMillis() - selfSendSms;
                    BaseApi.uploadErrorLog("FLOW_APP_adjustFlowBySms", result, time);
                }
            });

			registerReceiver(smsSendReceiver, filter);
		}

	}

	/**
	 * Reports the order send outcome (0 success, 1 failure) for the stored order; nothing is sent
	 * if there is no account or the stored order number or product id is empty.
	 */
	private void updateOrderStatus(final int status)
	{
			String orderNo = FSetSpref.getInstance().getSaveString("FC_SMS_ORDER_PRODUCT_NUM");
			String productId = FSetSpref.getInstance().getSaveString("FC_SMS_ORDER_PRODUCT_ID");
			AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
			if (accountInfo != null && !FunctionUtil.isEmpty(productId) && !FunctionUtil.isEmpty(orderNo))
			{
				SmsModuleMgr.getInstance(accountInfo).updateSmsOrder(productId, orderNo, status + "", null);
			}
	}

	/**
	 * Uploads the body of an order reply for the stored order, skipping it when no account is
	 * present, a stored id is empty or the reply is a duplicate.
	 */
	private void uploadOrderStatus(String smsBody)
	{
		String orderNo = FSetSpref.getInstance().getSaveString("FC_SMS_ORDER_PRODUCT_NUM");
		String productId = FSetSpref.getInstance().getSaveString("FC_SMS_ORDER_PRODUCT_ID");
		AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if (accountInfo != null && !FunctionUtil.isEmpty(productId) && !FunctionUtil.isEmpty(orderNo) && !FcSmsHelper.isDoubleHandlerSms(4, -1))
		{
			SmsModuleMgr.getInstance(accountInfo).uploadSmsOrder(productId, orderNo, smsBody, null);
		}
		// Runs in every case, uploaded or not, so each order reply consumes the stored order.
		clearOrderInfo();
	}

	/**
	 * Resets every stored order field to an empty string, so a later reply finds no order and
	 * uploads nothing.
	 */
	private void clearOrderInfo()
	{
		FSetSpref.getInstance().setSaveString("FC_SMS_ORDER_PRODUCT_NUM", "");
		FSetSpref.getInstance().setSaveString("FC_SMS_ORDER_PRODUCT_ID", "");
		FSetSpref.getInstance().setSaveString("FC_SMS_ORDER_REGEX", "");
		FSetSpref.getInstance().setSaveString("FC_SMS_ORDER_PRODUCT_NAME", "");
		FSetSpref.getInstance().setSaveString("FC_SMS_ORDER_LISTEN_NUM", "");
	}

	/**
	 * Nulling the field after unregistering lets registerContentObservers create a new observer
	 * and makes repeated calls harmless.
	 */
	private void unRegistContentObservers()
	{
		if (smsChangeReceiver != null)
		{
			getContentResolver().unregisterContentObserver(smsChangeReceiver);
			smsChangeReceiver = null;
		}
	}

	private void unRegistBroadcastReciver()
	{
		// unregisterReceiver throws for a receiver that is not registered, so the null check and
		// the reset below let teardown run more than once.
		if (smsSendReceiver != null)
		{
			unregisterReceiver(smsSendReceiver);
			smsSendReceiver = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		// Tears down any registrations still alive when the service is destroyed.
		unRegistContentObservers();
		unRegistBroadcastReciver();
		super.onDestroy();
	}

	static Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			smsChangeReceiver.removeSmsChangeListener();
		}
	};
	
	/**
	 * Decides whether an automatic query may run: SMS mode must be on; a just-placed order passes
	 * at once; otherwise a five-minute throttle applies, then either the rate period with the send
	 * limit or the first-of-month rule must allow it.
	 */
	private boolean isAutoQuerySmsZhz(boolean isAfterOrder)
	{
		boolean flag = false;
		long queryTimes = SmsModuleMgr.getSmsTimeCache();
		boolean isSmsMode = SmsModuleMgr.isSmsMode();
		int boostrapYDParamsTime = FcSmsHelper.getYDCheckRate();
		int days = -1;
		// Maps the stored check rate to days: 1→1, 2→3, 3→7, 4→-1, which turns off both the
		// periodic and the first-of-month query; any other value falls back to 1 day.
		switch (boostrapYDParamsTime)
		{
			case 1:// //1：b表示1天、2表示3天，3表示7天，4表示永不
				days = 1;
				break;
			case 2:// //1：b表示1天、2表示3天，3表示7天，4表示永不
				days = 3;
				break;
			case 3:// //1：b表示1天、2表示3天，3表示7天，4表示永不
				days = 7;
				break;
			case 4:// //1：b表示1天、2表示3天，3表示7天，4表示永不
				days = -1;
				break;
			default://
				days = 1;
				break;
		}
		if (isSmsMode)
		{
            if (isAfterOrder)//增加用户是刚刚下单，可以突破时间限制，主动查询一下余额
            {
                return true;
            }
		    
			boolean isCurrTimeout = false;
			long SmsQueryTimeCacheAutoCurr = FSetSpref.getInstance().getSaveLong("SMS_ALARM_MANAGER_TIME");
			long diffSms = System.currentTimeMillis() - SmsQueryTimeCacheAutoCurr;
			// A negative difference, as after the clock is set back, also counts as timed out;
			// passing stores the current time, e.g. calls at 0 and 3 minutes: the second returns
			// false, a call at 6 minutes passes again.
			if (diffSms < 0 || diffSms >= 5 * 60 * 1000)// 5分钟内没有操作
			{
				isCurrTimeout = true;
				FSetSpref.getInstance().setSaveLong("SMS_ALARM_MANAGER_TIME", System.currentTimeMillis());
			}
			if (!isCurrTimeout)
			{
				return false;
			}
			boolean isLimitDate = false;
			// With rate 2 (3 days), this path opens once today's date is at least three days after
			// the cached query time, and only from 07:00 to 22:59.
			if (days != -1 && checkPeriod(days, queryTimes))
			{
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				if (hour < 23 && hour > 6)// 是否在7点至22点之间
				{
					if (autoSendSMSLimitZhz())// 是否发送
					{
						return true;
					}
				}
			}
			// Apart from the rate period, the first day of the month allows one query in the same
			// hour window; FLOW_SMS_KUA_MONTH records that it happened and is reset to 0 on any
			// other day.
			int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			if (date == 1)
			{
				int isKuaMonth = FSetSpref.getInstance().getSaveInt("FLOW_SMS_KUA_MONTH", 0);
				if (isKuaMonth == 0 && days != -1)
				{
					int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
					if (hour < 23 && hour > 6)// 是否在7点至22点之间
					{
						isLimitDate = true;
						isKuaMonth = 1;
						FSetSpref.getInstance().setSaveInt("FLOW_SMS_KUA_MONTH", isKuaMonth);
					}
				}
			}
			else
			{
				FSetSpref.getInstance().setSaveInt("FLOW_SMS_KUA_MONTH", 0);
			}
			if (isLimitDate)
			{
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Returns true when today's date is on or after the date of time plus period days; comparing
	 * yyyyMMdd strings works because they are fixed width, and the time of day is ignored.
	 */
	private boolean checkPeriod(int period, long time)
	{
	    Calendar startDate = Calendar.getInstance();
	    startDate.setTimeInMillis(time);
	    startDate.add(Calendar.DATE, period);
	    
	    SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
	    String startDateStr = sf.format(startDate.getTime());// 将设置的日期变为字符串
	    String endDateStr = sf.format(new Date());// 获取当前时间
	    
	    return endDateStr.compareTo(startDateStr) >= 0;
	}
	
	/**
	 * 发送短信上限---true：表示可以发送
	 */
	private boolean autoSendSMSLimitZhz()
	{
		// Alternates between allowing and refusing: with count 0 it stores 1 and allows; with
		// count 1 it resets to 0, stores the refusal time and refuses, so the next call is allowed
		// again.
		int FC_SMS_QUERY_NUM_INT = FSetSpref.getInstance().getSaveInt("FC_SMS_QUERY_NUM", 0);
		boolean isSending = FC_SMS_QUERY_NUM_INT < 1;
		if (!isSending)
		{
			FSetSpref.getInstance().setSaveLong("flow_sms_info_time", System.currentTimeMillis());
			FSetSpref.getInstance().setSaveInt("FC_SMS_QUERY_NUM", 0);
			return false;
		}
		FC_SMS_QUERY_NUM_INT++;
		FSetSpref.getInstance().setSaveInt("FC_SMS_QUERY_NUM", FC_SMS_QUERY_NUM_INT);
		return true;
	}
	
}
