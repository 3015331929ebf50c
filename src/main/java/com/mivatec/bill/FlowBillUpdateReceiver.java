/*
 * Reacts to any broadcast it receives by starting FlowBillUpdateService, without passing on the
 * received intent's extras.
 */
package com.mivatec.bill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FlowBillUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, FlowBillUpdateService.class);
        context.startService(i);

    }
}
