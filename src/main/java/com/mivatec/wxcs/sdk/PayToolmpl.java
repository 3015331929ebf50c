/*
 * Implements IPayListener by running payment on a pool thread. startPayFunction builds a
 * PayZFBTaskHelper for the activity, gets a signed result for the goods and type, and hands it
 * back to the helper to process. getPayIntent returns null.
 */
package com.mivatec.wxcs.sdk;

import android.app.Activity;
import android.content.Intent;

import com.mivatec.common.utils.ThreadFactory;
import com.mivatec.pay.api.PayZFBTaskHelper;
import com.mivatec.pay.model.GoodRSA;
import com.sdk.IPayListener;

public class PayToolmpl implements IPayListener {



    @Override
    public Intent getPayIntent(Activity context) {
        return null;
    }

    @Override
    public void startPayFunction(final Activity activity, final GoodRSA goodRSA,final String type) {
        // The caller returns at once. Both the signing and the result filtering run on the pool
        // thread, using the activity captured at call time.
        ThreadFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                PayZFBTaskHelper zfbPayTask = new PayZFBTaskHelper(activity);
                String signResult = zfbPayTask.startZfbPayTask(goodRSA, type);
                zfbPayTask.filterZfbPayResult(activity, signResult);
            }
        });
    }

    @Override
    public boolean isOnlyAlipay() {
        return true;
    }
}
