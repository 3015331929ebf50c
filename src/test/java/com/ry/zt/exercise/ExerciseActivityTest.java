package com.ry.zt.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.fclib.R;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.standin.StandInServer;
import com.ry.zt.ZtTestEnv;
import com.ry.zt.exercise.api.ExerciseApi;
import com.ry.zt.exercise.model.CheckExerciseResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = ZtTestEnv.start();
        ZtTestEnv.signIn();
    }

    /**
     * Opened for activity 701 (from a notice), the list groups the running activities by start day,
     * marks 701 read and opens its red packet; the packet opens once.
     */
    @Test
    public void theRedPacketActivityOpensFromTheListAndPaysOutOnce() {
        Intent intent = new Intent(app, SimpleContainerActivity.class)
                .putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.EXERCISE.getValue())
                .putExtra("EID", "701");
        SimpleContainerActivity activity = Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get();
        ZtTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPktNewDialog);

        ListView list = activity.findViewById(R.id.lv_exercise);
        // 702, 703 (this user's operator) and 704, 701 start on three days; 705 has ended.
        assertEquals(3, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertTrue(ExerciseListAdapter.getLocalRecod(ExerciseListAdapter.EXERCISE_ID).contains("[701]"));

        RedPktNewDialog dialog = (RedPktNewDialog) ShadowDialog.getLatestDialog();
        assertEquals("恭喜您", ((TextView) dialog.findViewById(R.id.tvInfo_title)).getText().toString());
        dialog.findViewById(R.id.iv_chai).performClick();
        TextView won = dialog.findViewById(R.id.tv_winning_size);
        ZtTestEnv.waitFor(() -> won.getText().length() > 0);
        String name = won.getText().toString();
        assertTrue(name, name.equals("100M流量") || name.equals("500M省内流量"));
        assertEquals(1, claims());

        AtomicReference<CheckExerciseResponse> again = new AtomicReference<>();
        ExerciseApi.getInstance().checkRedPkg(AccountCenterMgr.getInstance().getAccountInfo(), 701, again::set);
        ZtTestEnv.waitFor(() -> again.get() != null);
        assertEquals(0, again.get().getResult());
        assertEquals("您已经领取过这个红包了", again.get().getResultMsg());
        assertEquals(103, again.get().getRecommendProduct().getProductId().longValue());
    }

    /**
     * Signed out, the guide shows the new-user packet, whose tap leads to sign-in; signed in, it
     * has nothing to show.
     */
    @Test
    public void theGuideAsksASignedOutUserToSignInForThePacket() {
        AccountCenterMgr.getInstance().clearAccountInfo();
        GuideRedPkgWithDialogActivity guide = Robolectric.buildActivity(GuideRedPkgWithDialogActivity.class).setup().get();
        RedPktNewDialogUnlogin dialog = (RedPktNewDialogUnlogin) ShadowDialog.getLatestDialog();
        assertEquals("新用户大礼包", ((TextView) dialog.findViewById(R.id.tvInfo_title)).getText().toString());
        dialog.findViewById(R.id.iv_chai).performClick();
        assertTrue(guide.isFinishing());
        assertTrue(shadowOf(guide).getNextStartedActivity() != null);

        ZtTestEnv.signIn();
        assertTrue(Robolectric.buildActivity(GuideRedPkgWithDialogActivity.class).setup().get().isFinishing());
    }

    /**
     * An activity reads as seen only by its whole id: 7010 seen leaves 701 marked new.
     */
    @Test
    public void anActivityIsSeenOnlyByItsWholeId() {
        FSetSpref.getInstance().setSaveString(ExerciseListAdapter.EXERCISE_ID, "[7010]");
        View tag = null;
        for (ViewGroup day : days()) {
            for (int k = 0; k < day.getChildCount(); k++) {
                TextView title = day.getChildAt(k).findViewById(R.id.tv_exercise_title);
                if (title != null && "新春红包".equals(title.getText().toString())) {
                    tag = day.getChildAt(k).findViewById(R.id.iv_tag_new);
                }
            }
        }
        assertEquals(View.VISIBLE, tag.getVisibility());
    }

    /**
     * With pictures kept off mobile data, a big picture waits for a tap there but loads at once on
     * Wi-Fi.
     */
    @Test
    public void onWiFiTheBigPicturesLoadWithPicturesKeptOffMobileData() {
        FSetSpref.getInstance().setSaveBoolean("picNotLoadWhenNoWifi", true);
        assertEquals(View.VISIBLE, festLoadButton().getVisibility());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(View.GONE, festLoadButton().getVisibility());
    }

    /**
     * The load button of the one activity with a big picture (702).
     */
    private View festLoadButton() {
        for (ViewGroup day : days()) {
            if (day.findViewById(R.id.mLoadPicBtn) != null) {
                return day.findViewById(R.id.mLoadPicBtn);
            }
        }
        return null;
    }

    /**
     * Opens the activity list and gives each start day's row of activities, once all three days
     * are there.
     */
    private List<ViewGroup> days() {
        Intent intent = new Intent(app, SimpleContainerActivity.class)
                .putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.EXERCISE.getValue());
        ListView list = Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get().findViewById(R.id.lv_exercise);
        ZtTestEnv.waitFor(() -> list.getAdapter() != null
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);
        ListAdapter days = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<ViewGroup> rows = new ArrayList<>();
        for (int i = 0; i < days.getCount(); i++) {
            rows.add(days.getView(i, null, list).findViewById(R.id.ll_exercise_holder));
        }
        return rows;
    }

    private static int claims() {
        int n = 0;
        for (JsonElement e : StandInServer.start().state().object("extra").getAsJsonArray("redPacketClaims")) {
            if ("C1001".equals(e.getAsJsonObject().get("casId").getAsString())) {
                n++;
            }
        }
        return n;
    }
}
