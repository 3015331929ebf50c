package com.ry.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.mivatec.common.events.DisconnectEvent;
import com.ry.zt.ZtTestEnv;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZTBroadcastReceiverTest {

    public static class Listener {
        final List<DisconnectEvent> events = new ArrayList<>();

        public void onEvent(DisconnectEvent event) {
            events.add(event);
        }
    }

    /**
     * A connectivity change reports a disconnect only when no network is left.
     */
    @Test
    public void losingTheNetworkPostsADisconnectEvent() {
        Application app = ZtTestEnv.start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);

        shadowOf(cm).setActiveNetworkInfo(null);
        new ZTBroadcastReceiver().onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, listener.events.size());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new ZTBroadcastReceiver().onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, listener.events.size());
        EventBus.getDefault().unregister(listener);
    }
}
