package com.mivatec;


import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * What Robolectric, as the app's host, lacks; Robolectric calls this before each test, before it creates
 * the app's Application.
 * <ul>
 * <li>Robolectric ships no native libraries of the app, which Fresco's SoLoader loads at Fresco.initialize:
 * SoLoader runs in its test mode.</li>
 * <li>EventBus's default instance outlives a test, and so does a main-thread delivery whose message
 * Robolectric dropped when it reset the looper: later main-thread events would wait behind it for ever.
 * Each test starts with a new default instance.</li>
 * </ul>
 */
public class RobolectricHostPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
