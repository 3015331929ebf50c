/*
 * Runs Alipay payments on a pooled worker thread and reports that Alipay is the only payment
 * method.
 */
package com.sdk;

import android.app.Activity;
import android.content.Intent;

import com.mivatec.common.utils.ThreadFactory;
import com.mivatec.pay.api.PayZFBTaskHelper;
import com.mivatec.pay.model.GoodRSA;

public class PayListenerImpl implements IPayListener {

    @Override
    public void startPayFunction(final Activity aty, final GoodRSA goodRSA, final String payType) {
        // The pay task runs off the calling thread, then its result string goes straight to the
        // result filter with the same activity.
        ThreadFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                PayZFBTaskHelper helper = new PayZFBTaskHelper(aty);
                String result = helper.startZfbPayTask(goodRSA, payType);
                helper.filterZfbPayResult(aty, result);
            }

        });
    }

    @Override
    public Intent getPayIntent(Activity aty) {
        // No separate pay intent is offered; payment goes through startPayFunction.
        return null;
    }

    @Override
    public boolean isOnlyAlipay() {
        return true;
    }
}
