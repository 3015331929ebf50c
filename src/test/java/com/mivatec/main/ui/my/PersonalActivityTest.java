package com.mivatec.main.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.MyTabEnv;
import com.mivatec.wxcs.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalActivityTest {

    @Test
    public void showsTheProfileAndUploadsTheEditedNicknameAndGender() throws Exception {
        StandInServer server = MyTabEnv.start();
        // PersonalActivity is a screen of the older app, whose application sets up this image loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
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
