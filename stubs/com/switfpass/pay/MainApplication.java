/*
 * Stand-in for the SwiftPass pay SDK (com.switfpass.pay), which is not served: its trade types.
 */
package com.switfpass.pay;

public class MainApplication {
    public static final String WX_APP_TYPE = "pay.weixin.app";
}
