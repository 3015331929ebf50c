/*
 * Stand-in for the SwiftPass pay SDK (com.switfpass.pay), which is not served. The SDK hands the
 * request to WeChat, whose answer comes back to the app's WXPayEntryActivity. No wallet pays here:
 * a request lacking its token, trade type or app id is refused (false); a complete one is taken
 * (true) and never paid, so no paid answer ever comes back.
 */
package com.switfpass.pay.activity;

import android.app.Activity;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

    public static boolean unifiedAppPay(Activity activity, RequestMsg msg) {
        return activity != null && msg != null && notEmpty(msg.getTokenId()) && notEmpty(msg.getTradeType())
                && notEmpty(msg.getAppId());
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
