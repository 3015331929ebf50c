package com.mivatec.main.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.MyTabEnv;
import com.mivatec.wxcs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    @Test
    public void theAvatarShowsEachTimeTheProfileOpens() throws Exception {
        StandInServer server = StandInServer.start();
        JsonObject user = server.state().list("accounts").get(0).getAsJsonObject();
        synchronized (server.state()) {
            JsonObject file = new JsonObject();
            file.addProperty("color", 0x2E7D32);
            server.state().object("account").getAsJsonObject("uploads").add("avatar.png", file);
            user.addProperty("ico", "http://kk.example/upload/avatar.png");
        }
        AccountCenterMgr.getInstance().setAccountInfo("C1001", "seed-token-c1001", 0, "138****0001", 1, 3, "北京");
        try {
            for (int i = 0; i < 2; i++) {
                ActivityController<PersonalActivity> controller = Robolectric.buildActivity(PersonalActivity.class).setup();
                ImageView head = controller.get().findViewById(R.id.iv_per_head);
                MyTabEnv.await(() -> {
                    Drawable d = head.getDrawable();
                    return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() == -1;
                });
                controller.pause().stop().destroy();
            }
        } finally {
            synchronized (server.state()) {
                user.addProperty("ico", "");
            }
        }
    }

    @Test
    public void showsTheProfileAndUploadsTheEditedNicknameAndGender() throws Exception {
        StandInServer server = StandInServer.start();
        AccountCenterMgr.getInstance().setAccountInfo("C1001", "seed-token-c1001", 0, "138****0001", 1, 3, "北京");
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tv_per_name);
        TextView sex = activity.findViewById(R.id.tv_per_sex);
        View save = activity.findViewById(R.id.tv_save);
        MyTabEnv.await(() -> "流量达人".equals(name.getText().toString()));
        assertEquals("男", sex.getText().toString());
        assertEquals("1990-03-07", ((TextView) activity.findViewById(R.id.tv_per_birthday)).getText().toString());

        activity.findViewById(R.id.ll_per_name).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        SimpleContainerActivity editor = Robolectric.buildActivity(SimpleContainerActivity.class, edit).setup().get();
        EditText text = editor.findViewById(R.id.et_content);
        // Robolectric tracks the focused view itself; the user is typing in the field.
        shadowOf(editor).setCurrentFocus(text);
        text.setText("小明");
        editor.findViewById(R.id.tv_save).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("小明", name.getText().toString());

        activity.findViewById(R.id.ll_per_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_second).performClick();
        assertEquals("女", sex.getText().toString());
        assertEquals(View.VISIBLE, save.getVisibility());

        save.performClick();
        MyTabEnv.await(() -> save.getVisibility() == View.GONE);
        JsonObject user = server.state().list("accounts").get(0).getAsJsonObject();
        assertEquals("小明", user.get("userNickName").getAsString());
        assertEquals("W", user.get("gender").getAsString());
        assertEquals("小明", name.getText().toString());
    }

}
