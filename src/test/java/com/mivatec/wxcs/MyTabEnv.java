package com.mivatec.wxcs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Test support for the 我的 tab's screens, which answer on other threads.
 */
public final class MyTabEnv {

    private MyTabEnv() {
    }

    /**
     * Runs the main looper until the condition holds (requests answer on other threads).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }
}
