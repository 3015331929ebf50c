package com.mivatec.paylib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.mivatec.paylib.qapi.QPayEntryActivity;
import com.mivatec.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * Receives the results PayActivity posts, as OrderObserverImp does.
     */
    public static class Results {
        final List<String> codes = new ArrayList<>();

        public void onEventMainThread(Intent intent) throws Exception {
            codes.add(new JSONObject(intent.getStringExtra("result")).getString("code"));
        }
    }

    private final Results results = new Results();

    @Before
    public void setUp() {
        StandInServer.start();
        EventBus.getDefault().register(results);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(results);
    }

    @Test
    public void anAlipayOrderComesBackUnpaid() throws Exception {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, order("alipay")).setup().get();
        waitForResult();
        assertEquals("0", results.codes.get(0));
        assertEquals(224, shadowOf(activity).getResultCode());
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void aWapOrderLeftUnpaidCountsAsCancelled() throws Exception {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, order("icbcWAP")).setup().get();
        Intent wap = null;
        for (int i = 0; i < 200 && wap == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            wap = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(WapPayActivity.class.getName(), wap.getComponent().getClassName());
        assertEquals(true, wap.getStringExtra("url").startsWith("http://pay.example/pay-server/wap/cashier?orderNo="));

        shadowOf(activity).receiveResult(wap, 325, new Intent());
        waitForResult();
        assertEquals(String.valueOf(PayActivity.PayCancel), results.codes.get(0));
    }

    @Test
    public void aWebPayStartedWithItsPageAloneEndsWithAResult() throws Exception {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, order(PayActivity.payType_WAP_Wap)
                .putExtra("order", "http://pay.example/pay-server/wap/cashier")).setup().get();
        Intent wap = shadowOf(activity).getNextStartedActivity();
        assertEquals(WapPayActivity.class.getName(), wap.getComponent().getClassName());

        shadowOf(activity).receiveResult(wap, 325, new Intent());
        waitForResult();
        // No order number came with the page, so its status cannot be asked for.
        assertEquals(String.valueOf(PayActivity.PayFail), results.codes.get(0));
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void theAlipayStatusMapsToThePayCodes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("payType", PayActivity.payType_WAP_Cyber);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        for (String status : new String[]{"9000", "6001", "4000"}) {
            Message m = Message.obtain(activity.mHandler, 1, "resultStatus={" + status + "};memo={};result={}");
            activity.mHandler.handleMessage(m);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The first "0" is the start itself: a cyber payment without an order fails at once.
        assertEquals(List.of("0", "1", "-1001", "0"), results.codes);
    }

    @Test
    public void theQqWalletAnswerIsBroadcastAsAFailure() {
        Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse("qpay_QQ_APP_ID://openpay/pay?retCode=-1&retMsg=x&serialNumber=P1"));
        Robolectric.buildActivity(QPayEntryActivity.class, answer).setup();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals(PayActivity.QPAY_RESPONSE, broadcast.getAction());
        assertEquals(0, broadcast.getIntExtra("code", -1));
    }

    private static Intent order(String payType) {
        return new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("payType", payType)
                .putExtra("partner", "2088000000000001")
                .putExtra("appOrderNo", "20260101000001")
                .putExtra("totalFee", "5.0")
                .putExtra("subject", "移动100M全国流量包")
                .putExtra("body", "移动100M全国流量包,5.0,1")
                .putExtra("notifyUrl", "http://kk.example/order/notify")
                .putExtra("sign", "s1")
                .putExtra("sign_type", "MD5");
    }

    private void waitForResult() throws InterruptedException {
        for (int i = 0; i < 200 && results.codes.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
