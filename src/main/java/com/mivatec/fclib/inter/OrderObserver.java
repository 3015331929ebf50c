/*
 * Declares the observer that OrderManager notifies on the main thread about order events. The
 * events are make-order status codes, final order results such as payment failures, GoodRSA
 * results and third-party payment result intents.
 */
package com.mivatec.fclib.inter;

import android.content.Intent;

import com.mivatec.fclib.model.MakeOrderCallback;
import com.mivatec.pay.model.GoodRSA;
import com.ry.zt.widget.bean.OrderResultBean;

public interface OrderObserver {
	 void onMakeOrderCallback(MakeOrderCallback makeOrderCallback);
	 void onOrderResult(OrderResultBean orderResultBean);
	 void onGoodRSAResult(GoodRSA goodRSA);
	 void onThirdPayResult(Intent intent);

}
