package com.ry.zt.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import androidx.fragment.app.DialogFragment;

import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.HomeActivity;
import com.mivatec.wxcs.R;
import com.ry.zt.event.HpChangeTabRequestEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class OldStartTest {

    @Test
    public void theAgreementThenTheSplashOpenTheHomeOnceAndTheOlderMainHasFourTabs() {
        StandInServer.start();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("agreement_showen", false));
        ZTWelcomeActivity welcome = Robolectric.buildActivity(ZTWelcomeActivity.class).setup().get();
        DialogFragment agreement = (DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("agreementDialog");
        assertNull(welcome.findViewById(R.id.iv_start_ad));

        agreement.getDialog().findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(welcome).getBoolean("agreement_showen", false));
        assertTrue(welcome.findViewById(R.id.iv_start_ad) != null);

        // Without an ad the splash leaves after 2 s, and only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The app's logic tool leads on to the app's home.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());

        // The older main screen opens by its manifest entry.
        Intent older = new Intent().setClassName(RuntimeEnvironment.getApplication(), ZTMainActivity_New.class.getName());
        ZTMainActivity_New main = Robolectric.buildActivity(ZTMainActivity_New.class, older).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertEquals("homepage", tabs.getCurrentTabTag());

        HpChangeTabRequestEvent toMy = new HpChangeTabRequestEvent("my");
        toMy.setNeedAnimation(true);
        EventBus.getDefault().post(toMy);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("my", tabs.getCurrentTabTag());
        assertEquals(3, tabs.getCurrentTab());
    }
}
