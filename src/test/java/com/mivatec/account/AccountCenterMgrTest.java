package com.mivatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.main.FlowCenterMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterMgrTest {

    @Test
    public void storedCasIdDecidesTheLoginAndClearingTheCacheKeepsTheLaunchRecord() {
        AccountCenterMgr mgr = AccountCenterMgr.getInstance();
        mgr.clearAccountInfo();
        assertNull(mgr.getAccountInfo());

        mgr.setAccountInfo("cas1", "token1", 330100L, "nick", 0, 100, "浙");
        FSetSpref.getInstance().setSaveString("ACCOUNT_TOKEN", "token2");
        AccountInfo info = mgr.getAccountInfo();
        assertEquals("cas1", info.getCasId());
        assertEquals("token2", info.getAccessToken());
        assertEquals(330100L, info.getBelong());

        FlowCenterMgr.instance().markFirstLaunchVersion("3.0.0");
        FlowCenterMgr.clearAllCache();
        assertNull(mgr.getAccountInfo());
        assertEquals("3.0.0", FSetSpref.getInstance().getSaveString("is_first_time_launch"));
    }
}
