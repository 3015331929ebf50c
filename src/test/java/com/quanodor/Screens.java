package com.quanodor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.mivatec.standin.StandInServer;
import com.quanodor.activity.SimpleContainerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test support: the quanodor screens against the stand-in server.
 */
public class Screens {

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    public static void start() {
        OPENED.clear();
        StandInServer.start();
    }

    /**
     * Opens the fragment the way ActivityStarter does: SimpleContainerActivity with its class.
     */
    public static SimpleContainerActivity open(Class<?> fragment, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleContainerActivity.class);
        intent.putExtra(SimpleContainerActivity.BUNDLE_KEY_CLS, fragment);
        if (args != null) {
            intent.putExtra(SimpleContainerActivity.BUNDLE_KEY_ARGS, args);
        }
        ActivityController<SimpleContainerActivity> controller = Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup();
        OPENED.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Closes the screens that open opened, so that a page still loading for them cannot lay them out in
     * the next test (with that test's Glide).
     */
    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met");
    }
}
