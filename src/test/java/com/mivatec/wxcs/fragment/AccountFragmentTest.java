package com.mivatec.wxcs.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.MyTabEnv;
import com.mivatec.wxcs.R;
import com.mivatec.wxcs.fragment.homepage.FlowSetFragment;
import com.quanodor.activity.SimpleContainerActivity;
import com.quanodor.config.AppConfig;
import com.quanodor.fragment.MessageFragment;
import com.quanodor.fragment.SelfPublishFragment;
import com.quanodor.repository.AccountApi;
import com.quanodor.repository.callback.IAccountAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    @Test
    public void greetsWhenSignedOutShowsTheUserOnceSignedInAndOpensItsEntries() throws Exception {
        StandInServer.start();
        AppConfig.ExitUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleContainerActivity.class)
                .putExtra(SimpleContainerActivity.BUNDLE_KEY_CLS, AccountFragment.class);
        ActivityController<SimpleContainerActivity> controller = Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup();
        SimpleContainerActivity activity = controller.get();
        TextView nickname = activity.findViewById(R.id.settingNickname);
        assertEquals("嗨，你好", nickname.getText().toString());

        new AccountApi((IAccountAuth) (ok, user) -> { }).authByFlowCircle("seed-token-c1001", "C1001");
        MyTabEnv.await(AppConfig::isLogin);
        controller.pause().resume();
        assertEquals("138****0001", nickname.getText().toString());

        activity.findViewById(R.id.settingMessageBtn).performClick();
        assertEquals(MessageFragment.class, shadowOf(activity).getNextStartedActivity().getSerializableExtra(SimpleContainerActivity.BUNDLE_KEY_CLS));
        activity.findViewById(R.id.settingPublishBtn).performClick();
        assertEquals(SelfPublishFragment.class, shadowOf(activity).getNextStartedActivity().getSerializableExtra(SimpleContainerActivity.BUNDLE_KEY_CLS));
        activity.findViewById(R.id.settingSetupBtn2).performClick();
        assertEquals(FlowSetFragment.class, shadowOf(activity).getNextStartedActivity().getSerializableExtra(SimpleContainerActivity.BUNDLE_KEY_CLS));
    }

}
