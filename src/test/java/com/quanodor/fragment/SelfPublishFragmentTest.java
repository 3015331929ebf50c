package com.quanodor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.MyTabEnv;
import com.quanodor.activity.SimpleContainerActivity;
import com.quanodor.config.AppConfig;
import com.quanodor.module.R;
import com.quanodor.repository.AccountApi;
import com.quanodor.repository.callback.IAccountAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelfPublishFragmentTest {

    @Test
    public void listsTheUsersOwnPostsAndDeletesOne() throws Exception {
        StandInServer server = StandInServer.start();
        new AccountApi((IAccountAuth) (ok, user) -> { }).authByFlowCircle("seed-token-c1001", "C1001");
        MyTabEnv.await(AppConfig::isLogin);
        int mine = postsOf(server, "C1001");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleContainerActivity.class)
                .putExtra(SimpleContainerActivity.BUNDLE_KEY_CLS, SelfPublishFragment.class);
        SimpleContainerActivity activity = Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        MyTabEnv.await(() -> list.getAdapter().getItemCount() == mine);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        assertTrue(texts.toString(), texts.contains("求推荐便宜的流量包"));

        list.getChildAt(0).findViewById(R.id.tv_tag).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MyTabEnv.await(() -> list.getAdapter().getItemCount() == mine - 1);
        assertEquals(mine - 1, postsOf(server, "C1001"));
    }

    @Test
    public void aListRefusedForAnExpiredSignInShowsTheNoDataView() throws Exception {
        StandInServer.start();
        AppConfig.SaveUser(new JSONObject("{\"token\":\"a-token-the-server-dropped\",\"nickName\":\"过期\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleContainerActivity.class)
                .putExtra(SimpleContainerActivity.BUNDLE_KEY_CLS, SelfPublishFragment.class);
        try {
            SimpleContainerActivity activity = Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get();
            MyTabEnv.await(() -> activity.findViewById(R.id.tv_permission).getVisibility() == View.VISIBLE);
        } finally {
            AppConfig.ExitUser();
        }
    }

    static int postsOf(StandInServer server, String casId) {
        int n = 0;
        synchronized (server.state()) {
            for (JsonElement e : server.state().object("account").getAsJsonArray("articles")) {
                if (casId.equals(e.getAsJsonObject().get("casId").getAsString())) {
                    n++;
                }
            }
        }
        return n;
    }

}
