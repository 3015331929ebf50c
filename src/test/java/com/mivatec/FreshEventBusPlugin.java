package com.mivatec;


import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * EventBus's default instance outlives a test, and so does a main-thread delivery whose message
 * Robolectric dropped when it reset the looper: later main-thread events would wait behind it for
 * ever. Robolectric calls this before each test, which then starts with a new default instance.
 */
public class FreshEventBusPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
