package com.mivatec.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;

import com.google.gson.JsonObject;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.order.bean.MakeOrderResponse;
import com.mivatec.query.FlowTests;
import com.mivatec.query.api.QueryMainApiMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.sms.api.SmsModuleMgr;
import com.mivatec.sms.listener.FcSmsService;
import com.mivatec.sms.listener.SmsChangeReceiver;
import com.mivatec.sms.utils.FcSmsHelper;
import com.mivatec.standin.StandInServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SmsFlowTest {
    private JsonObject plan;
    private final AtomicReference<CurrAcuResponse> flow = new AtomicReference<>();
    private Application app;

    public void onEvent(CurrAcuResponse response) {
        flow.set(response);
    }

    @Before
    public void setUp() throws Exception {
        plan = FlowTests.start().state().object("flow").getAsJsonObject("plans").getAsJsonObject("13800130001");
        synchronized (StandInServer.start().state()) {
            plan.addProperty("queryMode", "sms");
        }
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
        FlowTests.enableSms();
    }

    @After
    public void tearDown() {
        synchronized (StandInServer.start().state()) {
            plan.remove("queryMode");
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void manualQuerySendsTheCommandAndReadsTheReplyThroughTheServer() throws Exception {
        querySmsMode(1);
        assertTrue(SmsModuleMgr.isSmsMode());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmsModuleMgr.getInstance(AccountCenterMgr.getInstance().getAccountInfo()).manualSmsQueryFlow(activity);
        Intent intent = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(FcSmsService.class, intent).create().startCommand(0, 1);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086", sent.getDestinationAddress());
        assertEquals("CXLL", sent.getText());

        EventBus.getDefault().register(this);
        FakeSmsProvider.receive(app, "10086", "尊敬的客户，您本月套餐内流量共4096.00MB，已使用1500.00MB，剩余2596.00MB。");
        FlowTests.await(() -> flow.get() != null);
        assertEquals("0000", flow.get().getCode());
        assertEquals(1500, flow.get().getAlreadyAll(), 0.01);
        assertTrue(FSetSpref.getInstance().getSaveBoolean("SMS_SP_KEY_SMS_QUERY_SUCCESS", false));
    }

    @Test
    public void anSmsModeReplyStartsTheAutomaticQuery() throws Exception {
        // The automatic query is sent only from 7:00 to 22:59 local time: run it where it is midday.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            querySmsMode(0);
            Intent intent = shadowOf(app).getNextStartedService();
            Robolectric.buildService(FcSmsService.class, intent).create().startCommand(0, 1).destroy();
            ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            assertEquals("CXLL", sent.getText());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Queries the plan, which the server answers in SMS mode, with the given source type.
     */
    private static void querySmsMode(int sourceType) throws Exception {
        AtomicReference<CurrAcuResponse> steps = new AtomicReference<>();
        QueryMainApiMgr.getInstance().queryFlowInfo(null, "C1001", "seed-token-c1001", sourceType, 0, "", "31", 0f, "",
                (bean, a, b, c, d) -> steps.set(bean), true);
        FlowTests.await(() -> steps.get() != null);
    }

    @Test
    public void smsOrderIsCreatedOnTheServer() throws Exception {
        AtomicReference<Object> reply = new AtomicReference<>();
        SmsModuleMgr.getInstance(AccountCenterMgr.getInstance().getAccountInfo()).generateSmsOrder("101", reply::set);
        FlowTests.await(() -> reply.get() != null);
        String orderNo = ((MakeOrderResponse) reply.get()).getOrderNo();
        synchronized (StandInServer.start().state()) {
            assertTrue(StandInServer.start().state().object("flow").getAsJsonArray("smsOrders").toString().contains(orderNo));
        }
    }

    @Test
    public void commandAndReplyTypesFollowTheCachedCommands() throws Exception {
        FSetSpref.getInstance().setSaveString("FC_SMS_CACHE_CMD", "{\"code\":\"0002\",\"data\":[{\"code\":\"90001\"},"
                + "{\"code\":\"70002\",\"params\":\"{\\\"smsTo\\\":\\\"\\\",\\\"smsContent\\\":\\\"A;B\\\",\\\"smsListen\\\":\\\"10010\\\",\\\"smsRegex\\\":\\\"流量\\\"}\"}]}");
        QueryModuleMgr.setSmsModeQuery(true);
        Intent intent = new Intent(app, FcSmsService.class).setAction("flowcircle.fc.manual.sent.sms.action");
        Robolectric.buildService(FcSmsService.class, intent).create().startCommand(0, 1).destroy();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086", sent.getDestinationAddress());
        assertEquals("B", sent.getText());

        List<Integer> types = new ArrayList<>();
        SmsChangeReceiver receiver = new SmsChangeReceiver(app);
        receiver.setSmsChangeListener((info, type) -> types.add(type));
        receiver.setHandleId();
        FakeSmsProvider.receive(app, "10086", "您的流量已用完");
        receiver.onChange(false);
        FakeSmsProvider.receive(app, "+8610010", "您本月流量剩余100MB");
        receiver.onChange(false);
        FcSmsHelper.setOrderFlag(true);
        FSetSpref.getInstance().setSaveString("FC_SMS_ORDER_LISTEN_NUM", "10658");
        FakeSmsProvider.receive(app, "10658", "订购成功");
        receiver.onChange(false);
        assertEquals(List.of(0, 1), types);
    }
}
