package com.quanodor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quanodor.core.util.SpUtils;
import com.quanodor.model.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loggedInUserSurvivesARestartUntilLogout() throws Exception {
        UserInfo user = UserInfo.fill(new JSONObject("{\"nickName\":\"Ann\",\"userIcon\":\"http://img.example/a.png\"}"));
        user.setToken("tk-1");
        AppConfig.SaveUser(user);

        AppConfig.userInfo = null;
        AppConfig.Init(app, "V3_dev", "flowcircle", "4", "mivatec");
        assertTrue(AppConfig.isLogin());
        assertEquals("tk-1", AppConfig.getUserInfo().getToken());
        assertEquals("Ann", AppConfig.getUserInfo().getNickName());

        AppConfig.ExitUser();
        AppConfig.Init(app, "V3_dev", "flowcircle", "4", "mivatec");
        assertFalse(AppConfig.isLogin());
    }

    @Test
    public void unsetKeysGiveTheDefaults() {
        SpUtils sp = SpUtils.getInstance();
        assertTrue(sp.findBoolByKey("cb_jd", true));
        assertEquals(0, sp.findIntByKey("LASTPAGE", 0));
        assertEquals("", sp.findStringByKey("APPPUBLISH_Ver"));

        sp.addOrUpdateBoolean("cb_jd", false);
        sp.addOrUpdateIntNumber("LASTPAGE", 2);
        assertFalse(sp.findBoolByKey("cb_jd", true));
        assertEquals(2, sp.findIntByKey("LASTPAGE", 0));
    }
}
