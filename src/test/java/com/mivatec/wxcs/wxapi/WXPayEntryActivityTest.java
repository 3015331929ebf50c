package com.mivatec.wxcs.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    public static class Results {
        final List<String> codes = new ArrayList<>();

        public void onEventMainThread(Intent intent) throws Exception {
            codes.add(new JSONObject(intent.getStringExtra("result")).getString("code"));
        }
    }

    @Test
    public void theWeChatAnswerIsPostedAndBroadcastWithTheAppsPayCode() throws Exception {
        Results results = new Results();
        EventBus.getDefault().register(results);
        try {
            for (int errCode : new int[]{-2, -1, 0}) {
                WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
                PayResp resp = new PayResp();
                resp.errCode = errCode;
                activity.onResp(resp);
                assertTrue(activity.isFinishing());
            }
        } finally {
            EventBus.getDefault().unregister(results);
        }
        assertEquals(List.of("-1001", "0", "1"), results.codes);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("MIVATEC_PAY", last.getAction());
        assertEquals("1", new JSONObject(last.getStringExtra("result")).getString("code"));
    }
}
