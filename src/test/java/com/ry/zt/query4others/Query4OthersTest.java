package com.ry.zt.query4others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.standin.StandInServer;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.ry.zt.query4others.bean.FriendFlowEvent;
import com.ry.zt.query4others.bean.FriendInfo;
import com.ry.zt.query4others.bean.FriendInfoResponse;
import com.ry.zt.widget.TextProgress;
import com.ry.zt.widget.ZTCircleWidgetView4FriendList;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class Query4OthersTest {

    private static final String FRIEND = "18601010001";
    private StandInServer server;

    @Before
    public void signIn() {
        server = StandInServer.start();
        synchronized (server.state()) {
            JsonArray accounts = server.state().list("accounts");
            accounts.add(JsonParser.parseString("{\"casId\":\"CQ4O\",\"accessToken\":\"TQ4O\",\"mobile\":\"13800130009\"}"));
            server.state().object("flow").getAsJsonObject("plans").add(FRIEND, JsonParser.parseString(
                    "{\"items\":[{\"offerName\":\"大王卡\",\"accuName\":\"国内流量\",\"cumulationTotal\":2048,\"cumulactionAlready\":512}]}"));
        }
        AccountCenterMgr.getInstance().setAccountInfo("CQ4O", "TQ4O", 110000L, "nick", 2, 100, "京");
    }

    @Test
    public void aFriendAuthorisedByTheCodeSentToItsNumberIsListedWithItsFlow() throws Exception {
        ActivityController<Query4OthersListActivity> listController = Robolectric.buildActivity(Query4OthersListActivity.class).setup();
        Query4OthersListActivity list = listController.get();
        RecyclerView rows = list.findViewById(R.id.rv_query4ohers);
        List<?> data = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();

        Query4OthersAuthActivity auth = Robolectric.buildActivity(Query4OthersAuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.et_other_name)).setText("小明");
        EditText number = auth.findViewById(R.id.et_other_numb);
        shadowOf(auth).setCurrentFocus(number);
        number.setText(FRIEND);
        await(() -> auth.findViewById(R.id.tr_sms_vcode).getVisibility() == View.VISIBLE
                && auth.findViewById(R.id.btn_query4others_auth).isEnabled());
        assertEquals(View.GONE, auth.findViewById(R.id.tr_service_pwd).getVisibility());

        auth.findViewById(R.id.btn_query4others_smscode).performClick();
        await(() -> "验证码发送：成功,请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) auth.findViewById(R.id.et_other_smscode)).setText(sentCode(FRIEND));
        auth.findViewById(R.id.btn_query4others_auth).performClick();
        await(auth::isFinishing);

        await(() -> data.size() == 1 && ((CurrAcuResponse) data.get(0)).getTotalAll() > 0);
        CurrAcuResponse row = (CurrAcuResponse) data.get(0);
        assertEquals("小明", row.getFriendInfo().getFnickName());
        assertEquals(1536, row.getLeftAll(), 0.01);

        // A tap on the first row opens that friend, not the header's neighbour.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View item = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(0.75f, ((ZTCircleWidgetView4FriendList) item.findViewById(R.id.ll_other_flow_left)).getProgress(), 0.01f);
        item.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Query4OthersDetailActivity.class.getName(), open.getComponent().getClassName());

        Query4OthersDetailActivity detail = Robolectric.buildActivity(Query4OthersDetailActivity.class, open).setup().get();
        await(() -> ((TextProgress) detail.findViewById(R.id.pb_fdetail)).getProgress() == 75);
        assertEquals("1536MB", ((android.widget.TextView) detail.findViewById(R.id.tv_fdetail_flow_left)).getText().toString());
    }

    @Test
    public void aMobileNumberAsksForItsServicePasswordAndTheCarrierCheckFindsNoFriend() throws Exception {
        Query4OthersAuthActivity auth = Robolectric.buildActivity(Query4OthersAuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.et_other_name)).setText("老王");
        EditText number = auth.findViewById(R.id.et_other_numb);
        shadowOf(auth).setCurrentFocus(number);
        number.setText("13800130077");
        await(() -> auth.findViewById(R.id.tr_service_pwd).getVisibility() == View.VISIBLE
                && auth.findViewById(R.id.btn_query4others_auth).isEnabled());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.tv_change_query).getVisibility());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.tr_img_vcode).getVisibility());

        ((EditText) auth.findViewById(R.id.et_service_pwd)).setText("123456");
        ((EditText) auth.findViewById(R.id.et_pic_vcode)).setText("abcd");
        auth.findViewById(R.id.btn_query4others_auth).performClick();
        await(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auth.isFinishing());
        assertEquals(0, friendsWith("13800130077"));
    }

    @Test
    public void theServerRefusesAWrongCodeAndAStrangersToken() throws Exception {
        String verifyId = Query4OthersApi.getvCode(FRIEND).getVerifyId();
        String code = sentCode(FRIEND);
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("1005", Query4OthersApi.addFriend(FRIEND, "小明", verifyId, wrong).getCode());
        FriendInfoResponse added = Query4OthersApi.addFriend(FRIEND, "小明", verifyId, code);
        assertEquals("0000", added.getCode());
        assertEquals("1003", Query4OthersApi.addFriend(FRIEND, "小明", verifyId, code).getCode());

        FlowListener listener = new FlowListener();
        EventBus.getDefault().register(listener);
        FriendInfo stranger = added.getData();
        stranger.setFtoken("not-the-token");
        Query4OthersApi.queryFlowAnsy(null, 1, stranger);
        await(() -> listener.event != null);
        EventBus.getDefault().unregister(listener);
        assertNotEquals("0000", listener.event.getCurrAcuResponse().getCode());

        assertEquals("0000", Query4OthersApi.deleteFriend(added.getData().getFcasId()).getCode());
        assertEquals(0, friendsWith(FRIEND));
    }

    public static class FlowListener {
        volatile FriendFlowEvent event;

        public void onEvent(FriendFlowEvent event) {
            this.event = event;
        }
    }

    private String sentCode(String mobile) {
        String code = null;
        synchronized (server.state()) {
            for (JsonElement e : server.state().object("oldHome").getAsJsonArray("smsCodes")) {
                JsonObject sms = e.getAsJsonObject();
                if (mobile.equals(sms.get("mobile").getAsString()) && !sms.get("used").getAsBoolean()) {
                    code = sms.get("code").getAsString();
                }
            }
        }
        return code;
    }

    private int friendsWith(String mobile) {
        int n = 0;
        synchronized (server.state()) {
            for (JsonElement e : server.state().object("oldHome").getAsJsonArray("friends")) {
                if (mobile.equals(e.getAsJsonObject().get("fmobile").getAsString())) {
                    n++;
                }
            }
        }
        return n;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }
}
