package com.mivatec.main;

import com.quanodor.config.AppConfig;
import com.quanodor.core.AppHelper;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * The older application under Robolectric. Robolectric's application info names no native library
 * folder, which Fresco's SoLoader needs, and BaseApi reads the device id from AppConfig, which only
 * the live application fills; both are given here before the older application starts.
 */
public class OldFcApp extends FcApp {

    @Override
    public void onCreate() {
        newEventBus();
        getApplicationInfo().nativeLibraryDir = getCacheDir().getAbsolutePath();
        AppHelper.initCore(this);
        AppConfig.Init(this, "V3_old", "flowcircle", "4", "mivatec");
        super.onCreate();
    }

    /**
     * EventBus's default instance outlives a test, and so does a main-thread delivery whose message
     * Robolectric dropped when it reset the looper: later main-thread events would wait behind it
     * for ever. Each test starts with a new default instance.
     */
    public static void newEventBus() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
