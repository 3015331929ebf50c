package com.ry.zt.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivatec.wxcs.R;
import com.ry.zt.ZtTestEnv;
import com.ry.zt.speedtest.ui.FlowSpeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowSpeedActivityTest {

    /**
     * On Wi-Fi the test downloads the stand-in's file for its ten seconds and shows the bandwidth
     * from the device's traffic counter; with no network it cannot start.
     */
    @Test
    public void aWifiTestRunsToTheEndAndNoNetworkDisablesIt() throws Exception {
        Application app = ZtTestEnv.start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        FlowSpeedActivity activity = Robolectric.buildActivity(FlowSpeedActivity.class).setup().get();
        Button start = activity.findViewById(R.id.btnspeedtest);
        assertTrue(start.isEnabled());
        // The host's traffic counter, as the device would count the download.
        Thread counter = new Thread(() -> {
            for (int rx = 0; !Thread.currentThread().isInterrupted(); rx += 64 * 1024) {
                ShadowTrafficStats.setTotalRxBytes(rx);
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        counter.start();
        start.performClick();
        long end = System.currentTimeMillis() + 30000;
        while (!"重新测速".equals(start.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        counter.interrupt();
        assertEquals("重新测速", start.getText().toString());
        assertEquals("测速已完成【100%】", ((TextView) activity.findViewById(R.id.tvspprogress)).getText().toString());
        TextView bandwidth = activity.findViewById(R.id.tvdaikuan);
        assertEquals(View.VISIBLE, bandwidth.getVisibility());
        assertTrue(bandwidth.getText().toString().startsWith("您的带宽约为"));

        shadowOf(cm).setActiveNetworkInfo(null);
        FlowSpeedActivity offline = Robolectric.buildActivity(FlowSpeedActivity.class).setup().get();
        assertEquals("网络无连接", ((TextView) offline.findViewById(R.id.tvflown)).getText().toString());
        assertTrue(!((Button) offline.findViewById(R.id.btnspeedtest)).isEnabled());
    }
}
