package com.mivatec.main;

import com.quanodor.config.AppConfig;
import com.quanodor.core.AppHelper;

/**
 * The older application under Robolectric. Robolectric's application info names no native library
 * folder, which Fresco's SoLoader needs, and BaseApi reads the device id from AppConfig, which only
 * the live application fills; both are given here before the older application starts.
 */
public class OldFcApp extends FcApp {

    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getAbsolutePath();
        AppHelper.initCore(this);
        AppConfig.Init(this, "V3_old", "flowcircle", "4", "mivatec");
        super.onCreate();
    }
}
