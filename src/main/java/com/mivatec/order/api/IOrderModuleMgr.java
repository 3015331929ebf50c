package com.mivatec.order.api;

import android.content.Context;
import android.content.Intent;

/**
 * Opens order screens or builds their intents; the meaning of the int results is left to the
 * implementation.
 */
public interface IOrderModuleMgr {

    /**
     *  显示用户历史订单界面
     * @param context
     * @return
     */
    int showOrderHistoryActivity(Context context);

    /**
     * 弹出订单界面
     * @param context
     * @param pkgId 套餐Id
     * @param requestCode Activity启动的请求码
     * @return
     */
    int showOrderPkgActivity(Context context, String pkgId, int requestCode);

    /**
     * 获取包月订购界面的Intent
     * @param pkgId 套餐Id
     * @return
     */
    Intent getOrderPkgAtyIntent(Context context, String pkgId);

}
