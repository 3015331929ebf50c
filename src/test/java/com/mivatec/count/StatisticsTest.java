package com.mivatec.count;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.mivatec.common.loc.AddrItem;
import com.mivatec.common.loc.LocService;
import com.mivatec.common.loc.LocationHelper;
import com.mivatec.query.FlowTests;
import com.mivatec.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void pageViewReachesTheLogService() throws Exception {
        StandInServer server = FlowTests.start();
        UserBehaviorStatisticsUtil.onPage(StatisticsTest.class);
        FlowTests.await(() -> {
            synchronized (server.state()) {
                for (JsonElement e : server.state().list("logs")) {
                    String log = e.getAsJsonObject().get("log").getAsString();
                    if (log.startsWith("/page/") && log.contains("/C1001/" + StatisticsTest.class.getName() + "/")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void locationComesFromThePlatformsLastFix() {
        FlowTests.start();
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(116.39);
        fix.setLatitude(39.91);
        fix.setAccuracy(30);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        AtomicReference<AddrItem> addr = new AtomicReference<>();
        LocationHelper helper = new LocationHelper();
        helper.addLocationCallback(addr::set);
        helper.startLocationWithAutoStop(app);
        Robolectric.buildService(LocService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(116.39, addr.get().getPointx(), 1e-6);
        assertEquals(39.91, addr.get().getPointy(), 1e-6);
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
