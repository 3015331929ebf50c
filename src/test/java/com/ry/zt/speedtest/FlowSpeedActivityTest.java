package com.ry.zt.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.mivatec.wxcs.R;
import com.ry.zt.ZtTestEnv;
import com.ry.zt.speedtest.api.SpeedTestEngine;
import com.ry.zt.speedtest.ui.FlowSpeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlowSpeedActivityTest {

    /**
     * The screen can start a test only with a network; on Wi-Fi the engine picks the stand-in's
     * large file (an unknown address would fail) and samples for its ten seconds.
     */
    @Test
    public void aWifiTestRunsItsTenSecondsAgainstTheServedFile() {
        Application app = ZtTestEnv.start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        FlowSpeedActivity offline = Robolectric.buildActivity(FlowSpeedActivity.class).setup().get();
        assertEquals("网络无连接", ((TextView) offline.findViewById(R.id.tvflown)).getText().toString());
        assertFalse(((Button) offline.findViewById(R.id.btnspeedtest)).isEnabled());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FlowSpeedActivity online = Robolectric.buildActivity(FlowSpeedActivity.class).setup().get();
        assertTrue(((Button) online.findViewById(R.id.btnspeedtest)).isEnabled());

        List<Integer> seen = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        SpeedTestEngine engine = new SpeedTestEngine(new Handler(Looper.getMainLooper(), msg -> {
            seen.add(msg.what);
            if (msg.what == SpeedTestEngine.PROGRESS_SPEED) {
                progress.add((Integer) msg.obj);
            }
            return true;
        }), app);
        engine.doSpeedTest();
        ZtTestEnv.waitFor(() -> seen.contains(SpeedTestEngine.STOP_SPEED) || seen.contains(SpeedTestEngine.ERROR_SPEED));

        assertFalse(seen.contains(SpeedTestEngine.ERROR_SPEED));
        assertEquals(SpeedTestEngine.START_SPEED, (int) seen.get(0));
        assertEquals(SpeedTestEngine.STOP_SPEED, (int) seen.get(seen.size() - 1));
        assertEquals(40, progress.size());
        assertEquals(100, (int) progress.get(39));
    }
}
