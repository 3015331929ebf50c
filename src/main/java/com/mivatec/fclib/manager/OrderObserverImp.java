/*
 * Receives order and payment callbacks and turns them into UI: a toast, a third-party payment
 * launch, a result page or a result dialog. Each public on* method posts a message to
 * OrderHandler, so the private do* handlers run on that handler's looper thread, one at a time.
 * Signed order data (GoodRSA) either completes a zero-amount payment at once or starts an external
 * payment. The outcome returns later through onThirdPayResult or the EventBus Intent event.
 * setOrderInfo must be called before any result arrives, because the success path reads
 * productModel, orderType and phone, and orderNo is shared from the signed-order step to every
 * later step.
 */
package com.mivatec.fclib.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.services.FcCircleService;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.activity.BasePayActivity;
import com.mivatec.fclib.api.OrderApi;
import com.mivatec.fclib.inter.OrderObserver;
import com.mivatec.fclib.model.MakeOrderCallback;
import com.mivatec.fclib.model.ProductFilter;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.pay.model.GoodRSA;
import com.mivatec.pay.service.QueryOrderInfoService;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.widget.OrderResultDialog;
import com.ry.zt.widget.bean.OrderResultBean;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付回调实现
 */
public class OrderObserverImp implements OrderObserver {
	/**
	 * Held strongly here, while OrderHandler keeps only a weak reference to the same activity.
	 */
	private Activity basePayActivity;

	/**
	 * Created in the constructor; every on* entry point posts through it instead of calling the
	 * do* methods directly.
	 */
	private OrderHandler orderHandler;
	/**
	 * Filled from partnerOrderNo when signed order data arrives. Later it is the fallback number
	 * on the result page, the number sent to syncPayNotify and the number given to
	 * QueryOrderInfoService.
	 */
	private String orderNo;
	private String payType;// 支付方式
	private String recommonId;
	private ProductModel productModel;
	private int sourceType;
	private int orderType; // 0是充值,1是代充值
	private String phone;// 充值或代充值的号码
	/**
	 * Message codes that OrderHandler switches on; they only need to differ from each other.
	 */
	private static final int MAKE_ORDER_CALLBACK = 4;
	private static final int ON_ORDER_RESULT = 5;
	private static final int ON_GOODRSA_RESULT = 6;
	private static final int ON_THIRD_PAY_RESULT = 7;

	/**
	 * Static nested class, so it carries no implicit reference to the outer observer; the activity
	 * is reached through a weak reference.
	 */
	public static class OrderHandler extends Handler {
		private WeakReference<Activity> weakBasePayActivity;
		private OrderObserverImp orderObserverImp;

		public OrderHandler(Activity basePayActivity, OrderObserverImp orderObserverImp) {
			weakBasePayActivity = new WeakReference<Activity>(basePayActivity);
			this.orderObserverImp = orderObserverImp;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Activity basePayActivity = weakBasePayActivity.get();
			// Once the activity has been garbage-collected, the observer reference is dropped too,
			// so this message and every later one is ignored.
			if (basePayActivity == null || orderObserverImp == null) {
				orderObserverImp = null;
				return;
			}

			// Each case casts msg.obj to the type its matching on* method posted, and skips a null
			// payload.
			switch (msg.what) {
			case MAKE_ORDER_CALLBACK:
				MakeOrderCallback makeOrderCallback = (MakeOrderCallback) msg.obj;
				if (makeOrderCallback != null) {
					orderObserverImp.doMakeOrderCallback(makeOrderCallback);
				}
				break;
			case ON_ORDER_RESULT:
				OrderResultBean orderResultBean = (OrderResultBean) msg.obj;
				if (orderResultBean != null) {
					orderObserverImp.doOnOrderResult(orderResultBean);
				}
				break;
			case ON_GOODRSA_RESULT:
				GoodRSA goodRSA = (GoodRSA) msg.obj;
				if (goodRSA != null) {
					orderObserverImp.doGoodRSAResult(goodRSA);
				}
				break;
			case ON_THIRD_PAY_RESULT:
				// 处理第三方支付返回的结果
				Intent iThirdPay = (Intent) msg.obj;
				if (iThirdPay != null) {
					orderObserverImp.doThirdPayResult(iThirdPay);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 创建订单的回调
	 */
	private void doMakeOrderCallback(MakeOrderCallback makeOrderCallback) {
		// Shows the server description, then re-enables the pay UI only when the activity is a
		// BasePayActivity.
		UIUtil.showShortToast(basePayActivity, makeOrderCallback.getDescription());
		if (basePayActivity instanceof BasePayActivity) {
			((BasePayActivity) basePayActivity).reSetUI(false);
		}
	}

	/**
	 * 拿到服务端返回的值并启动支付控件
	 */
	private void doGoodRSAResult(GoodRSA goodRSA) {

		String payment = goodRSA.payment;
		orderNo = goodRSA.partnerOrderNo;
		// Continues only when the response is not an error and its code equals "0000". Anything
		// else goes to the failure branch below.
		if (!goodRSA.isError() && "0000".equals(goodRSA.getCode())) {
			if (payment != null) {
				if ("WXPAY".equals(payment)) {
					payment = "wxpay";
				}
				if ("ALIPAY".equals(payment)) {
					payment = "alipay";
				}
				if ("ICBCWAP".equals(payment)) {
					payment = "icbcWAP";
				}
				"WXZXPAY".equals(payment);
			}

			// A zero-amount order needs no external app. It builds a bean with payCode 1, so
			// doOnOrderResult opens the result page and finishes the activity.
			if (goodRSA.zeroPay) {
				// 0元支付成功
				UIUtil.dismissDlg();
				OrderResultBean orderResultBean = new OrderResultBean();
				orderResultBean.payCode = 1;
				orderResultBean.titleMsg = "支付完成";
				orderResultBean.contentMsg = goodRSA.zeroPayMsg;
				orderResultBean.orderNo = orderNo;
				doOnOrderResult(orderResultBean);
				System.currentTimeMillis();
			} else {
				// Saves the launch time before handing off to the external payment.
				FSetSpref.getInstance().setSaveLong("FLOW_APP_launchThirdPay", System.currentTimeMillis());
				// 打开第三方软件
				Intent iThirdPay = FlowCenterMgr.getIPayListener().getPayIntent(basePayActivity);
				if (iThirdPay != null) {
					if (goodRSA != null) {
						iThirdPay.putExtra("fromApp", "fromApp");
						iThirdPay.putExtra("partner", goodRSA.partner);
						iThirdPay.putExtra("appOrderNo", goodRSA.partnerOrderNo);// appOrderNo:商户网站生成的订单号
						iThirdPay.putExtra("totalFee", goodRSA.totalFee);
						iThirdPay.putExtra("subject", goodRSA.subject);
						iThirdPay.putExtra("body", goodRSA.body);
						iThirdPay.putExtra("notifyUrl", goodRSA.notifyUrl);

						// appEnv comes from a static OrderApi field, not from the server response.
						iThirdPay.putExtra("appEnv", OrderApi.appEnv);

						iThirdPay.putExtra("sign", goodRSA.sign);
						iThirdPay.putExtra("sign_type", goodRSA.sign_type);
						iThirdPay.putExtra("payType", payType);
						basePayActivity.startActivityForResult(iThirdPay, 224);
					}
				} else {
					// 没有支付界面时交给支付监听器启动支付
					FlowCenterMgr.getIPayListener().startPayFunction(basePayActivity, goodRSA, payType);
				}
			}
		} else {
			// Uses the server message, or a default text when it is empty. payCode 0 routes
			// doOnOrderResult to the dialog branch.
			String errorMsg = goodRSA.getMsg();
			if (FunctionUtil.isEmpty(errorMsg)) {
				errorMsg = "支付异常,请重新尝试.";
			}
			OrderResultBean orderResultBean = new OrderResultBean();
			orderResultBean.payCode = 0;
			orderResultBean.titleMsg = "支付失败";
			orderResultBean.contentMsg = errorMsg;

			doOnOrderResult(orderResultBean);
		}
	}

	/**
	 * 拿到支付的结果
	 */
	private void doOnOrderResult(OrderResultBean orderResultBean) {
		// The loading dialog is dismissed before the null check, so it closes even when no bean is
		// given.
		UIUtil.dismissDlg();
		if (orderResultBean == null)
			return;
		// 支付成功，启动结果页
		if (orderResultBean.payCode == 1) {
			// Success path: builds the arguments for the result page shown inside
			// SimpleContainerActivity.
			Intent intent = new Intent(basePayActivity, SimpleContainerActivity.class);
			intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.ORDERBUSINESSDETAL.getValue());
			Bundle bundle = new Bundle();
			bundle.putInt("PRODUCT_BUSINESS_RESULT_PAY_ORDERTYPE", orderType);// 0
																				// 充值，1代充值
			// 充值成功
			bundle.putString("PRODUCT_BUSINESS_RESULT_PAY_STATUS_KEY", "支付完成");
			bundle.putString("PRODUCT_BUSINESS_RESULT_FAILDESC_KEY", orderResultBean.contentMsg);
			bundle.putString("PRODUCT_BUSINESS_RESULT_PRICE_KEY", "¥" + productModel.getFee());
			bundle.putString("PRODUCT_BUSINESS_RESULT_NAME_KEY", productModel.getDisplayName());
			// orderType 0 shows the account's own number; any other value shows the phone passed
			// to setOrderInfo.
			String tmpMobile = orderType == 0 ? AccountCenterMgr.getInstance().getMobileNumber() : phone;
			bundle.putString("PRODUCT_BUSINESS_RESULT_PHONENUM_KEY", tmpMobile);
			bundle.putSerializable("PRODUCT_BUSINESS_RESULT_BEAN_KEY", orderResultBean);
			// The time shown is the device's local time when the result page opens, not a time
			// sent by the server.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			bundle.putString("PRODUCT_BUSINESS_RESULT_TIME_KEY", formatter.format(new Date()));

			// Shows "话费支付" when ProductFilter treats the product as isPrevOrder, otherwise "在线支付".
			bundle.putString("PRODUCT_BUSINESS_RESULT_PAYTYPE_KEY",
					ProductFilter.getInstance().isPrevOrder(productModel) ? "话费支付" : "在线支付");
			// The bean's own order number is preferred. An empty value or the literal text "null"
			// counts as absent and falls back to the orderNo field. If both are absent, the key is
			// left out.
			if (orderResultBean.orderNo != null && !TextUtils.isEmpty(orderResultBean.orderNo)
					&& !"null".equals(orderResultBean.orderNo)) {
				bundle.putString("PRODUCT_BUSINESS_RESULT_NO_KEY", orderResultBean.orderNo);
			} else if (orderNo != null && !TextUtils.isEmpty(orderNo) && !"null".equals(orderNo)) {
				bundle.putString("PRODUCT_BUSINESS_RESULT_NO_KEY", orderNo);
			}
			bundle.putBoolean("PRODUCT_BUSINESS_RESULT_ISNEEDSEARCH_KEY", false);

			bundle.putString("PRODUCT_BUSINESS_RESULT_SHARE_URL", orderResultBean.couponShareUrl);
			bundle.putString("PRODUCT_BUSINESS_RESULT_COUPON_IMG", orderResultBean.couponImg);
			bundle.putString("PRODUCT_BUSINESS_RESULT_COUPON_TITLE", orderResultBean.couponTitle);
			bundle.putString("PRODUCT_BUSINESS_RESULT_COUPON_NAME", orderResultBean.couponName);
			bundle.putString("PRODUCT_BUSINESS_RESULT_COUPON_MEMO", orderResultBean.couponMemo);
			bundle.putLong("PRODUCT_BUSINESS_RESULT_COUPON_ID", orderResultBean.couponId);
			bundle.putString("PRODUCT_BUSINESS_RESULT_COUPON_FRIENDLYHINT",
					orderResultBean.friendlyHint);
			bundle.putInt("PRODUCT_BUSINESS_RESULT_STATUS", orderResultBean.status);
			bundle.putString("PRODUCT_BUSINESS_RESULT_COUPON_TYPE_DESC", orderResultBean.couponTypeDesc);
			bundle.putDouble("PRODUCT_BUSINESS_RESULT_SAVE_FEE", orderResultBean.saveFee);
			// Overwrites the string stored earlier under this key with a double: the bean's
			// totalFee when it is positive (for example 9.5), otherwise the product fee.
			if (orderResultBean.totalFee > 0) {
				bundle.putDouble("PRODUCT_BUSINESS_RESULT_PRICE_KEY", orderResultBean.totalFee);
			} else {
				bundle.putDouble("PRODUCT_BUSINESS_RESULT_PRICE_KEY", productModel.getFee());
			}
			bundle.putSerializable("PRODUCT_BUSINESS_RESULT_COUPON", orderResultBean.couponGiftResponse);
			// The analytics event is sent only when a coupon came with the result.
			if (orderResultBean.couponGiftResponse != null) {
				UMengTools.uCouponAction(basePayActivity, "coupon_product_order");
			}
			intent.putExtra("BUNDLE_KEY_ARGS", bundle);
			// Opens the result page, then finishes the pay activity, so going back does not return
			// to it.
			basePayActivity.startActivity(intent);
			if (orderResultBean.payCode == 1) {
				basePayActivity.finish();
			}
		} else {
			// 失败或者支付中，直接弹出一个对话框提示用户吧
			OrderResultDialog dialog = new OrderResultDialog(basePayActivity, orderResultBean);
			dialog.setExitIsNeedCloseActivity(true);
			dialog.setOrderType(orderType);
			// Any payCode other than 1, such as 0 for failure or -1001 for cancel, shows the
			// dialog and resets the pay UI.
			dialog.show();
			if (basePayActivity instanceof BasePayActivity) {
				((BasePayActivity) basePayActivity).reSetUI(false);
			}
			switch (orderResultBean.payCode) {
			case 0:
				if (basePayActivity instanceof BasePayActivity) {
					((BasePayActivity) basePayActivity).reSetUI(false);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 第三方软件回调结果
	 */
	private void doThirdPayResult(Intent iData) {
		if (iData != null) {
			Bundle extras = iData.getExtras();
			// Missing extras give a null result, which is handled below as a failure.
			String payResult = extras != null ? extras.getString("result") : null;
			// A missing productModel is also treated as a failure, because the server notification
			// below reads its debris values.
			if (payResult == null || productModel == null) {
				OrderResultBean orderResultBean = new OrderResultBean();
				orderResultBean.payCode = 0;
				orderResultBean.titleMsg = "支付失败";
				orderResultBean.contentMsg = "支付异常";
				doOnOrderResult(orderResultBean);
			} else {
				try {
					// "result" must be JSON with "message" and "code". A missing key or bad JSON
					// throws, and then a failed payment is shown without reporting it.
					JSONObject json = new JSONObject(payResult);

					String message = json.getString("message");
					String code = json.getString("code");
					// Runs for every code that parses, before branching. It sends the orderNo from
					// doGoodRSAResult plus the fixed null and "0" arguments.
					OrderApi.getInstance().syncPayNotify(AccountCenterMgr.getInstance().getAccountInfo(), orderNo, null,
							code, productModel.getDebrisGetCount(), productModel.getDebrisUseFee(), "0");
					if ("-1001".equals(code)) {
						// code=-1001说明用户取消支付了
						OrderResultBean orderResultBean = new OrderResultBean();
						orderResultBean.payCode = -1001;
						orderResultBean.titleMsg = "取消支付";
						orderResultBean.contentMsg = "还差一点就购买成功，真遗憾";
						doOnOrderResult(orderResultBean);
					} else if ("1".equals(code) || "0".equals(code)) {
						FSetSpref.getInstance().setSaveString("ORDER_NOTIFICATION_ORDER_NO", orderNo);
						// The cached flow info may be null; the total is saved only when it is
						// present.
						CurrAcuResponse currAcuResponse = QueryModuleMgr.getCacheFlowInfo();
						if (currAcuResponse != null) {
							FSetSpref.getInstance().setSaveDouble("ORDER_NOTIFICATION_TOTAL_ALL",
									currAcuResponse.getTotalAll());
						}
						Intent iPayResult = new Intent(basePayActivity, FcCircleService.class);
						// The action is the app uname plus a fixed suffix; for example "demo"
						// gives "demo.action.flow.broadcast.buy.success".
						iPayResult.setAction(FlowCenterMgr.GetAppUname() + ".action.flow.broadcast.buy.success");
						basePayActivity.startService(iPayResult);
						// 启动订单查询服务
						Intent tupdateServiceIntent = new Intent(basePayActivity, QueryOrderInfoService.class);
						tupdateServiceIntent.putExtra("ORDER_NO", orderNo);
						basePayActivity.startService(tupdateServiceIntent);
						// Uses the order number itself as the preference key and the phone as the
						// value.
						FSetSpref.getInstance().setSaveString(orderNo, phone);
					}

				} catch (JSONException e) {
					// 结果无法解析时按支付失败处理
					OrderResultBean orderResultBean = new OrderResultBean();
					orderResultBean.payCode = 0;
					orderResultBean.titleMsg = "支付失败";
					orderResultBean.contentMsg = "支付异常";
					doOnOrderResult(orderResultBean);
				}
			}
		}
	}

	/**
	 * OrderHandler uses the default Handler constructor, so it binds to the Looper of the thread
	 * that creates this observer; that thread must have a Looper.
	 */
	public OrderObserverImp(Activity activity) {
		basePayActivity = activity;
		orderHandler = new OrderHandler(activity, this);
	}

	/**
	 * Plain setter. Call it before any payment result, since the success path and the third-party
	 * path read these fields.
	 */
	public void setOrderInfo(ProductModel productModel, String payType, String recommonId, int sourceType,
			int orderType, String phone) {
		this.productModel = productModel;
		this.payType = payType;
		this.recommonId = recommonId;
		this.sourceType = sourceType;
		this.orderType = orderType;
		this.phone = phone;
	}

	@Override
	public void onMakeOrderCallback(MakeOrderCallback makeOrderCallback) {
		// Takes a pooled Message and queues it, so handling is deferred to the handler's thread
		// instead of running inside the caller.
		Message message = orderHandler.obtainMessage();
		message.what = MAKE_ORDER_CALLBACK;
		message.obj = makeOrderCallback;
		orderHandler.sendMessage(message);
	}

	@Override
	public void onOrderResult(OrderResultBean orderResultBean) {
		Message message = orderHandler.obtainMessage();
		message.what = ON_ORDER_RESULT;
		message.obj = orderResultBean;
		orderHandler.sendMessage(message);
	}

	@Override
	public void onGoodRSAResult(GoodRSA goodRSA) {
		Message message = orderHandler.obtainMessage();
		message.what = ON_GOODRSA_RESULT;
		message.obj = goodRSA;
		orderHandler.sendMessage(message);
	}

	@Override
	public void onThirdPayResult(Intent iThirdPay) {
		Message message = orderHandler.obtainMessage();
		message.what = ON_THIRD_PAY_RESULT;
		message.obj = iThirdPay;
		orderHandler.sendMessage(message);
	}

	/**
	 * Guarded because greenrobot EventBus rejects registering the same subscriber twice.
	 */
	public void registerEventBus() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * EventBus delivers a posted Intent here on the main thread. It forwards the Intent through
	 * the handler and then unregisters, so each registerEventBus call receives at most one payment
	 * result.
	 */
	public void onEventMainThread(Intent iThirdPay) {
		onThirdPayResult(iThirdPay);
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
