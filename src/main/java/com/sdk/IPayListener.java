package com.sdk;

import android.app.Activity;
import android.content.Intent;

import com.mivatec.pay.model.GoodRSA;

/**
 * 支付接口，由主项目实现，通过 FcLibTools 取得
 */
public interface IPayListener {

    /**
     * 收银台页面，为 null 时用 startPayFunction 支付
     */
    Intent getPayIntent(Activity activity);

    void startPayFunction(Activity activity, GoodRSA goodRSA, String type);

    boolean isOnlyAlipay();
}
