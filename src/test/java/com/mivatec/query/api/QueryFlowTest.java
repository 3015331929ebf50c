package com.mivatec.query.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.query.FlowTests;
import com.mivatec.query.bean.CumulPkgItem;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.standin.StandInServer;
import com.ry.zt.crackquery.ServicePasswordDialog4CMCC;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class QueryFlowTest {
    private static final String MOBILE = "13800130001";
    private JsonObject plan;
    private final AtomicReference<CurrAcuResponse> reply = new AtomicReference<>();
    private final QueryModuleMgr.QueryFlowInfoListener listener = (bean, a, b, c, d) -> reply.set(bean);

    @Before
    public void setUp() {
        plan = FlowTests.start().state().object("flow").getAsJsonObject("plans").getAsJsonObject(MOBILE);
        // A query another test left unanswered would hold back new ones for 2.2 s.
        QueryMainApiMgr.getInstance().isQuerying = false;
    }

    @After
    public void tearDown() {
        synchronized (StandInServer.start().state()) {
            plan.remove("queryMode");
            plan.getAsJsonArray("items").get(0).getAsJsonObject().addProperty("cumulactionAlready", 1100);
        }
    }

    @Test
    public void serverQueryIsCachedUntilItsAgeRunsOut() throws Exception {
        CurrAcuResponse first = query(0.5f);
        assertEquals("0000", first.getCode());
        assertEquals(4096, first.getTotalAll(), 0.01);
        assertEquals(2796, first.getLeftAll(), 0.01);
        assertEquals("夜", first.getCumulItems().get(1).getFlowTagList().get(0).name);

        synchronized (StandInServer.start().state()) {
            plan.getAsJsonArray("items").get(0).getAsJsonObject().addProperty("cumulactionAlready", 2000);
        }
        assertEquals(1300, query(0.5f).getAlreadyAll(), 0.01);
        FSetSpref.getInstance().setSaveLong("flow_info_time", System.currentTimeMillis() - 3600 * 1000L);
        assertEquals(2200, query(0.5f).getAlreadyAll(), 0.01);
    }

    @Test
    public void smsMethodStoresTheCommandAndStartsTheSmsService() throws Exception {
        setMode("sms");
        QueryMainApiMgr.getInstance().queryFlowInfo(null, "C1001", "seed-token-c1001", 0, 0, "", "31", 0f, "", listener, true);
        FlowTests.await(() -> reply.get() != null);
        assertEquals("0002", reply.get().getCode());
        assertTrue(QueryModuleMgr.isSmsModeQuery());
        assertTrue(QueryModuleMgr.getSmsCacheCmdJson().contains("CXLL"));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("flowcircle.fc.auto.sent.sms.action", service.getAction());
    }

    @Test
    public void carrierClientPathReadsTheFlowFromItsXml() throws Exception {
        setMode("ctccClient");
        synchronized (StandInServer.start().state()) {
            StandInServer.start().state().object("flow").getAsJsonObject("ctcc").getAsJsonObject("tokens").addProperty("tel-token-1", MOBILE);
        }
        AccountCenterMgr.getInstance().saveMobileNumber(MOBILE);
        FSetSpref.getInstance().setSaveString("TELTOKEN", "tel-token-1");
        CurrAcuResponse bean = query(0f);
        assertEquals("0000", bean.getCode());
        assertEquals(4096, bean.getTotalAll(), 0.01);
        assertEquals(1300, bean.getAlreadyAll(), 0.01);
    }

    @Test
    public void servicePasswordPathAsksForThePassword() throws Exception {
        setMode("cmcc");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QueryMainApiMgr.getInstance().simpleQueryFlowInfo(activity, "C1001", "seed-token-c1001", "31", 0f, "", listener);
        FlowTests.await(() -> ShadowDialog.getLatestDialog() instanceof ServicePasswordDialog4CMCC);
        assertNull(reply.get());
        // After the login the dialog posts the carrier's page (gzip-compressed) for the server to read.
        String parsed = QueryMainApiMgr.getInstance().uploadUserFlowInfoDB(1, "C1001", "套餐共1GB，已使用300MB", "80003");
        assertTrue(parsed, parsed.contains("\"code\":\"0000\""));
    }

    @Test
    public void replyParsingKeepsHeaderOnlyForStepsAndDefaultsItems() {
        QueryDataParaseHelper helper = new QueryDataParaseHelper();
        CurrAcuResponse steps = helper.paraseFlowData(false, "{\"code\":\"0002\",\"msg\":\"m\",\"data\":[{\"code\":\"80002\"}]}");
        assertEquals("0002", steps.getCode());
        assertNull(steps.getCumulItems());
        assertEquals("0000", helper.paraseFlowData(false, "{\"code\":\"0000\",\"data\":\"x\"}").getCode());
        assertNull(helper.paraseFlowData(false, "{\"code\":\"0000\",\"data\":\"not an object\"}"));
        CumulPkgItem item = helper.paraseFlowData(false,
                "{\"code\":\"0000\",\"data\":{\"flowSize\":100,\"flowItemList\":[{\"accuName\":\"a\"}]}}").getCumulItems().get(0);
        assertEquals(1, item.getNeed_count());
        assertEquals("MB", item.getUnit_time());
        assertEquals("A", helper.paraseFlowData(false, "{\"code\":\"0000\",\"data\":{\"flowSize\":100}}").getNewlevel());
    }

    @Test
    public void lastMonthsCacheReadsAsUnusedAndUncalibrated() {
        CurrAcuResponse cached = new CurrAcuResponse();
        cached.setCode("0000");
        cached.setTotalAll(1000);
        cached.setAlreadyAll(700);
        cached.setLeftAll(300);
        cached.setNewlevel("E");
        FSetSpref.getInstance().SetCacheData("flow_info_time", "flow_info_json", new Gson().toJson(cached));
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        FSetSpref.getInstance().setSaveLong("flow_info_time", lastMonth.getTimeInMillis());

        CurrAcuResponse read = QueryModuleMgr.getCacheFlowInfo();
        assertEquals("A", read.getNewlevel());
        assertEquals(1000, read.getLeftAll(), 0.01);
        assertEquals(0, read.getAlreadyAll(), 0.01);
        assertEquals("本月尚未校准", QueryModuleMgr.getFlowTipTime(false));
        assertNull(QueryModuleMgr.getCacheFlowInfo());

        // The same month a year ago is no more this month than last month is.
        FSetSpref.getInstance().SetCacheData("flow_info_time", "flow_info_json", new Gson().toJson(cached));
        lastMonth.add(Calendar.MONTH, -11);
        FSetSpref.getInstance().setSaveLong("flow_info_time", lastMonth.getTimeInMillis());
        assertEquals(0, QueryModuleMgr.getCacheFlowInfo().getAlreadyAll(), 0.01);
    }

    private void setMode(String mode) {
        synchronized (StandInServer.start().state()) {
            plan.addProperty("queryMode", mode);
        }
    }

    private CurrAcuResponse query(float hours) throws Exception {
        reply.set(null);
        QueryMainApiMgr.getInstance().simpleQueryFlowInfo(null, "C1001", "seed-token-c1001", "31", hours, "", listener);
        FlowTests.await(() -> reply.get() != null);
        return reply.get();
    }

}
