package com.ry.zt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.standin.StandInServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test setup for the zt screens: the app's managers against the stand-in server.
 */
public final class ZtTestEnv {

    private ZtTestEnv() {
    }

    /**
     * The app (FcApp, as the manifest names it) against the stand-in server.
     */
    public static Application start() {
        StandInServer.start();
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Signs in a seeded user of the stand-in server (C1001, 13800130001).
     */
    public static void signIn() {
        AccountCenterMgr.getInstance().setAccountInfo("C1001", "seed-token-c1001", 110000L, "138****0001", 1, 3, "北京");
        AccountCenterMgr.getInstance().saveMobileNumber("13800130001");
    }

    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
