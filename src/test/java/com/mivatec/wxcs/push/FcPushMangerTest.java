package com.mivatec.wxcs.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.igexin.sdk.PushConsts;
import com.mivatec.common.db.FinalDb;
import com.mivatec.setting.api.FlowSetMoudleMgr;
import com.mivatec.webview.WebSiteActivity;
import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.HomeActivity;
import com.mivatec.wxcs.MyTabEnv;
import com.mivatec.wxcs.R;
import com.mivatec.wxcs.ui.msg.MsgCenterActivity;
import com.mivatec.wxcs.ui.msg.bean.PushMessage;
import com.quanodor.activity.SimpleContainerActivity;
import com.quanodor.fragment.MessageFragment;
import com.quanodor.repository.DataBaseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;



@RunWith(RobolectricTestRunner.class)
public class FcPushMangerTest {

    @Test
    public void aPushIsNotifiedListedAndThenReadAndDeletedInTheMessageCenter() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        FinalDb db = FinalDb.create(context, "pushDB.db");
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        FlowSetMoudleMgr.setSupportPush(false);
        new FcPushManger.PushReceiver().onReceive(context, push("m0", "关闭时", "不该收到"));
        assertEquals(0, db.findAll(PushMessage.class, "time").size());

        FlowSetMoudleMgr.setSupportPush(true);
        new FcPushManger.PushReceiver().onReceive(context, push("m1", "流量提醒", "本月流量已用80%"));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        MyTabEnv.await(() -> DataBaseHelper.queryMessageData().size() == 1);

        Intent intent = new Intent(context, SimpleContainerActivity.class)
                .putExtra(SimpleContainerActivity.BUNDLE_KEY_CLS, MessageFragment.class);
        SimpleContainerActivity messages = Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get();
        RecyclerView timeline = messages.findViewById(R.id.rv_content);
        MyTabEnv.await(() -> timeline.getAdapter().getItemCount() == 1);

        MsgCenterActivity center = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        ListView list = center.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(1, db.findAllByWhere(PushMessage.class, "statu=1").size());
        assertEquals(WebSiteActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());

        View row = list.getAdapter().getView(0, null, list);
        ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, db.findAll(PushMessage.class, "time").size());
    }

    @Test
    public void aTappedNotificationOpensItsMessageFromTheHomeAndMarksItRead() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        FinalDb db = FinalDb.create(context, "pushDB.db");
        FlowSetMoudleMgr.setSupportPush(true);
        // Granted at an earlier start, so the home asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, tapped(context, "m2")).setup();
        Intent page = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(WebSiteActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://hd.example/flow/m2", page.getStringExtra("param_wap_url"));
        assertEquals(1, db.findAllByWhere(PushMessage.class, "msgId='m2' and statu=1").size());

        // The home is already open when the next one is tapped.
        home.newIntent(tapped(context, "m3"));
        assertEquals("http://hd.example/flow/m3", shadowOf(home.get()).getNextStartedActivity().getStringExtra("param_wap_url"));
        assertEquals(1, db.findAllByWhere(PushMessage.class, "msgId='m3' and statu=1").size());
        home.pause().stop().destroy();
    }

    /**
     * Receives a push and gives the intent its notification opens when tapped.
     */
    private static Intent tapped(Context context, String msgId) throws Exception {
        new FcPushManger.PushReceiver().onReceive(context, push(msgId, "流量提醒", "消息" + msgId));
        for (Notification posted : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()) {
            Intent intent = shadowOf(posted.contentIntent).getSavedIntent();
            if (msgId.equals(((PushMessage) intent.getSerializableExtra(PushUtil.FC_PUSH_VALUE)).getMsgId())) {
                return intent;
            }
        }
        throw new AssertionError("no notification of " + msgId);
    }

    /**
     * What the push SDK hands over: the pass-through message's payload bytes.
     */
    static Intent push(String msgId, String subject, String title) throws Exception {
        JSONObject body = new JSONObject().put("title", title).put("url", "http://hd.example/flow/" + msgId)
                .put("isSave", "1").put("isCover", "0");
        JSONObject message = new JSONObject().put("msgid", msgId).put("appcode", "flowcircle")
                .put("msgsubject", subject).put("msgbody", body.toString());
        return new Intent().putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA)
                .putExtra("payload", message.toString().getBytes("UTF-8"));
    }

}
