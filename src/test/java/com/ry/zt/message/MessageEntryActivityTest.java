package com.ry.zt.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.mivatec.common.db.FinalDb;
import com.mivatec.wxcs.R;
import com.mivatec.wxcs.ui.msg.MsgCenterActivity;
import com.mivatec.wxcs.ui.msg.bean.PushMessage;
import com.ry.zt.ZtTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageEntryActivityTest {

    /**
     * The system badge counts the unread pushed messages; the circle badge stays hidden while the
     * account summary reports no unread comments. 系统消息 opens the message center.
     */
    @Test
    public void theSystemBadgeCountsUnreadMessagesAndOpensThem() {
        Application app = ZtTestEnv.start();
        ZtTestEnv.signIn();
        FinalDb db = FinalDb.create(app, "pushDB.db");
        for (int statu : new int[]{0, 0, 1}) {
            PushMessage m = new PushMessage();
            m.setMsgId("m" + statu + System.nanoTime());
            m.setStatu(statu);
            db.save(m);
        }

        MessageEntryActivity activity = Robolectric.buildActivity(MessageEntryActivity.class).setup().get();
        TextView system = activity.findViewById(R.id.tv_msg_xittong_count);
        ZtTestEnv.waitFor(() -> system.getVisibility() == View.VISIBLE);
        assertEquals("2", system.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_msg_quanzi_count).getVisibility());

        activity.findViewById(R.id.tr_message_xitong).performClick();
        assertEquals(MsgCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
