package com.mivatec.fcdot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.services.NoticeEngine;
import com.mivatec.fcdot.floatIndicator.FloatIndicatorMgr;
import com.mivatec.query.FlowTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FcDotServiceTest {

    @Test
    public void speedWindowShowsWhileEnabledAndGoesOnStop() {
        FlowTests.start();
        FcDotMgr.getInstance().setNetSpeedDotEnable(true);
        ShadowTrafficStats.setTotalTxBytes(1000);
        start("FloatSpeed.start");
        assertTrue(FloatIndicatorMgr.getInstance().isShow());
        ShadowTrafficStats.setTotalTxBytes(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(FloatIndicatorMgr.getInstance().isShow());

        start("FloatSpeed.stop");
        assertFalse(FloatIndicatorMgr.getInstance().isShow());
    }

    /** At xhdpi the notification's wave art is scaled to the notice size before it is drawn. */
    @Test
    @Config(qualifiers = "xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void flowNoticeFollowsTheSettingAndTheAccount() throws Exception {
        FlowTests.start();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        FcDotMgr.getInstance().setFloatNoticeEnable(true);
        FcDotMgr.getInstance().setFloatNoticeType(1);
        start("flowcircle.FloatNotice.start");
        FlowTests.await(() -> shadowOf(nm).getNotification(NoticeEngine.PULL_NOTIFY_ID) != null);

        FcDotMgr.getInstance().setFloatNoticeEnable(false);
        start("flowcircle.FloatNotice.start");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        AccountCenterMgr.getInstance().clearAccountInfo();
        FcDotMgr.getInstance().setFloatNoticeEnable(true);
        start("flowcircle.FloatNotice.start");
        assertNotNull(shadowOf(nm).getNotification(NoticeEngine.PULL_NOTIFY_ID));
    }

    @Test
    public void noticeTypesLimitTheHours() {
        assertTrue(FcDotService.isNoticeTime(1, 3));
        assertTrue(FcDotService.isNoticeTime(2, 6));
        assertFalse(FcDotService.isNoticeTime(2, 18));
        assertTrue(FcDotService.isNoticeTime(3, 23));
        assertFalse(FcDotService.isNoticeTime(3, 12));
    }

    private static void start(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FcDotService.class).setAction(action);
        Robolectric.buildService(FcDotService.class, intent).create().startCommand(0, 1);
    }
}
