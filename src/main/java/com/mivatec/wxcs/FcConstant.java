/*
 * Supplies the Umeng app key, the Umeng message secret and the WeChat app id as mutable static
 * strings on top of ZTConstant.
 */
package com.mivatec.wxcs;

import com.mivatec.common.config.ZTConstant;

public class FcConstant extends ZTConstant {
    // 友盟
    public static String UMENG_KEY = "YOUR_UMENG_APP_KEY";
    public static String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    public static String WX_APP_ID = "YOUR_WX_APP_ID";
}
