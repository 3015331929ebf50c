package com.ry.zt.integration;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.main.FlowCenterMgr;
import com.ry.zt.ZtTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class Fc116114ApiMgrTest {

    /**
     * A partner's number and auth code bind its account in the background; a bad code is refused
     * and the same user again is already bound.
     */
    @Test
    public void thePartnersAuthCodeBindsTheAccountOnce() {
        ZtTestEnv.start();
        AccountCenterMgr.getInstance().clearAccountInfo();

        assertEquals("-1:授权码无效", bind("13800130009", "C9", "WRONG"));
        assertEquals("1:", bind("13902001234", "C1002", "AUTH116114A"));
        assertEquals("C1002", AccountCenterMgr.getInstance().getAccountInfo().getCasId());
        assertEquals("2:", bind("13902001234", "C1002", "AUTH116114A"));
    }

    /**
     * A user signed in through the app, with no partner key saved, is already bound when the
     * partner names the same account.
     */
    @Test
    public void aUserSignedInThroughTheAppIsAlreadyBound() {
        ZtTestEnv.start();
        ZtTestEnv.signIn();
        FSetSpref.getInstance().delSaveData("apptag_casid_mobile");

        assertEquals("2:", bind("13800130001", "C1001", "AUTH116114A"));
    }

    private static String bind(String mobile, String casId, String authCode) {
        AtomicReference<String> result = new AtomicReference<>();
        FlowCenterMgr.instance().change116114ToFlowCenter(mobile, casId, authCode,
                (code, msg) -> result.set(code + ":" + msg));
        ZtTestEnv.waitFor(() -> result.get() != null);
        return result.get();
    }
}
