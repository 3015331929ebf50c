/*
 * Receives order events from OrderManager, which posts every notification to the main thread. The
 * events are make-order status codes, the final order result, pay data carrying RSA information,
 * and the result Intents from third-party pay apps.
 */
package com.ixtaro.inter;

import android.content.Intent;

import com.ixtaro.model.MakeOrderCallback;
import com.mivatec.pay.model.GoodRSA;
import com.ry.zt.widget.bean.OrderResultBean;

/**
 * 跟订单有关的，都需要回调此接口
 *
 */
public interface OrderObserver {
	public abstract void onMakeOrderCallback(MakeOrderCallback makeOrderCallback);

	public abstract void onOrderResult(OrderResultBean orderBean);

	public abstract void onGoodRSAResult(GoodRSA goodRSA);

	// 用于将第三方支付的返回结果通知到观察者
	public abstract void onThirdPayResult(Intent resultIntent);

}
