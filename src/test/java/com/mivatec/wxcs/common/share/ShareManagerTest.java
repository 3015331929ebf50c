package com.mivatec.wxcs.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.R;
import com.mivatec.wxcs.fragment.AboutFragment;
import com.quanodor.activity.SimpleContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Test
    public void sharingTheAppFromAboutSendsTheUsersShortLinkBySmsOrTheSystemSheet() throws Exception {
        StandInServer.start();
        AccountCenterMgr.getInstance().saveMobileNumber("13800130001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleContainerActivity.class)
                .putExtra(SimpleContainerActivity.BUNDLE_KEY_CLS, AboutFragment.class);
        SimpleContainerActivity about = Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get();

        about.findViewById(R.id.tv_app_share).performClick();
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof SocialShareDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Without WeChat installed the sheet still offers SMS and the system chooser.
        assertTrue(sheet.findViewById(R.id.fl_sms).isShown() && sheet.findViewById(R.id.fl_other).isShown());
        sheet.findViewById(R.id.fl_sms).performClick();
        Intent sms = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.startsWith(ShareConstant.FC_SHARE_DEFAULT_INFO + "http://kk.example/s/"));

        ShareManager.handleShareTask(about, "13800130001", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_other).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(body, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
