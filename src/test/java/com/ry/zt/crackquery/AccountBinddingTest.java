package com.ry.zt.crackquery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.standin.StandInServer;
import com.ry.zt.crackquery.AccountBinddingInterface.BinddingMode;
import com.ry.zt.query4others.bean.FriendInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountBinddingTest {

    @Test
    public void theLoginTypePicksTheToolAndOnlyTheSmsToolAddsAFriend() {
        StandInServer server = StandInServer.start();
        synchronized (server.state()) {
            server.state().list("accounts").add(JsonParser.parseString("{\"casId\":\"CBIND\",\"accessToken\":\"TBIND\",\"mobile\":\"13800130007\"}"));
        }
        AccountCenterMgr.getInstance().setAccountInfo("CBIND", "TBIND", 110000L, "nick", 1, 100, "京");
        AccountBinddingFactory factory = new AccountBinddingFactory();

        AccountBinddingInterface cmcc = factory.createBinddingToolByLoginType("80003");
        assertEquals("移动", cmcc.getOperatorName());
        assertArrayEquals(new BinddingMode[]{BinddingMode.PASSWORD, BinddingMode.SMS}, cmcc.getSupportMode());
        AccountBinddingInterface ctcc = factory.createBinddingToolByLoginType("90003");
        assertEquals("电信", ctcc.getOperatorName());
        assertFalse(ctcc.sendSMS4Friend("18901010001"));
        assertEquals("0001", ctcc.doAuth4Other("老李", "18901010001", "123456", "", false).getCode());

        AccountBinddingInterface sms = factory.createBinddingToolByLoginType("70001");
        assertArrayEquals(new BinddingMode[]{BinddingMode.SMS}, sms.getSupportMode());
        assertTrue(sms.sendSMS4Friend("18601010002"));
        String code = null;
        for (JsonElement e : server.state().object("oldHome").getAsJsonArray("smsCodes")) {
            if ("18601010002".equals(e.getAsJsonObject().get("mobile").getAsString())) {
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        FriendInfoResponse added = sms.doAuth4Other("小周", "18601010002", code, "", true);
        assertEquals("0000", added.getCode());
        assertEquals("小周", added.getData().getFnickName());
        assertEquals("18601010002", added.getData().getFmobile());
    }
}
