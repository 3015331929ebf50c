package com.mivatec.wxcs.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.mivatec.common.db.FinalDb;
import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.ui.msg.bean.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushUtilTest {

    @Test
    public void savedMessagesAreStoredOnceExpiredOnesSilentlyAndUnsavedOnesOnlyNotified() {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        FinalDb db = FinalDb.create(context, "pushDB.db");
        NotificationManager notifications = context.getSystemService(NotificationManager.class);

        PushUtil.createNotification(context, message("a", "套餐", "1", ""), null);
        PushUtil.createNotification(context, message("b", "套餐", "1", ""), null);
        assertEquals(1, db.findAll(PushMessage.class, "time").size());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        PushUtil.createNotification(context, message("c", "过期活动", "1", "2000/01/01 10:00"), null);
        assertEquals(2, db.findAll(PushMessage.class, "time").size());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        PushUtil.createNotification(context, message("d", "临时通知", "0", ""), null);
        assertEquals(2, db.findAll(PushMessage.class, "time").size());
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        assertEquals(2, db.findAllByWhere(PushMessage.class, "statu=0").size());
    }

    private static PushMessage message(String msgId, String title, String isSave, String endTime) {
        String body = "{\"title\":\"" + title + "\",\"isSave\":\"" + isSave + "\",\"isCover\":\"0\",\"endTime\":\"" + endTime + "\"}";
        return PushUtil.getPushMessageBean("{\"msgid\":\"" + msgId + "\",\"msgsubject\":\"流量\",\"msgbody\":" + org.json.JSONObject.quote(body) + "}");
    }
}
