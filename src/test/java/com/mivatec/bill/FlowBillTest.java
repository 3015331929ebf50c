package com.mivatec.bill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.query.FlowTests;
import com.mivatec.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FlowBillTest {

    @Test
    public void billCountsOpeningsAndAlertDaysAndTheReceiverStartsTheUpload() throws Exception {
        FlowTests.start();
        Calendar now = Calendar.getInstance();
        String month = CommonUtils.getFlowBillFormatDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        AtomicInteger first = sync(month);
        AtomicInteger second = sync(month);
        assertEquals(first.get() + 1, second.get());

        FlowBillApiMgr.getInstance().updateFlowBillAlertCount(true, 900, 1000);
        FlowBillApiMgr.getInstance().updateFlowBillAlertCount(true, 950, 1000);
        FlowBillInfo bill = FlowBillInfo.parse(FSetSpref.getInstance().getSaveString(FlowBillInfo.CACHE_NAME_FLOW_BILL));
        assertEquals(1, bill.getAlertCount());
        assertEquals(950, bill.getUsedFlow(), 0.01);

        Application app = RuntimeEnvironment.getApplication();
        new FlowBillUpdateReceiver().onReceive(app, new Intent("any"));
        assertEquals(FlowBillUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The service uploads the bill gzip-compressed; the server keeps its alert count.
        Robolectric.buildIntentService(FlowBillUpdateService.class).create().get().onHandleIntent(new Intent());
        String key = "C1001_" + String.format("%04d%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        assertEquals(1, StandInServer.start().state().object("flow").getAsJsonObject("bills").getAsJsonObject(key).get("alertCount").getAsInt());
    }

    private static AtomicInteger sync(String month) throws Exception {
        AtomicInteger open = new AtomicInteger(-1);
        FlowBillApiMgr.getInstance().syncUserBill("C1001", month, new FlowBillApiMgr.SyncUserBillCallBack() {
            @Override
            public void onSuccessed(int openCount, int alertCount) {
                open.set(openCount);
            }

            @Override
            public void onFailed() {
            }
        });
        FlowTests.await(() -> open.get() >= 0);
        return open;
    }
}
