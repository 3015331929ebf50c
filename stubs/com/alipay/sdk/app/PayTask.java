/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which is not served. No wallet can
 * pay here, so an order is never paid: a well-formed order string gets resultStatus 4000 (payment
 * failed), one missing its partner, trade number, amount or signature gets 4001 (bad order data).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the SDK, so callers run it off the main thread.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status;
        String memo;
        if (orderInfo == null || !has(orderInfo, "partner") || !has(orderInfo, "out_trade_no")
                || !has(orderInfo, "total_fee") || !has(orderInfo, "sign")) {
            status = "4001";
            memo = "订单参数错误";
        } else {
            status = "4000";
            memo = "订单支付失败";
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }

    /**
     * The order string is name="value" pairs joined by "&"; a pair counts when its value is not
     * empty or "null".
     */
    private static boolean has(String orderInfo, String name) {
        for (String pair : orderInfo.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0 && pair.substring(0, i).equals(name)) {
                String value = pair.substring(i + 1).replace("\"", "");
                return !value.isEmpty() && !"null".equals(value);
            }
        }
        return false;
    }
}
