package com.ry.zt.homepage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.R;
import com.ry.zt.widget.ZTCircleWidgetView4Friend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class OldHomeTest {

    @Test
    public void theHomeShowsItsResourceSectionsAndTheFriendWithTheLeastFlowLeft() throws Exception {
        StandInServer server = StandInServer.start();
        synchronized (server.state()) {
            server.state().list("accounts").add(JsonParser.parseString("{\"casId\":\"CHOME\",\"accessToken\":\"THOME\",\"mobile\":\"13800130008\"}"));
            server.state().object("oldHome").getAsJsonArray("friends").add(JsonParser.parseString(
                    "{\"owner\":\"CHOME\",\"fcasId\":\"F90\",\"fmobile\":\"18601010090\",\"fnickname\":\"小红\",\"ftoken\":\"t90\","
                            + "\"lastFlow\":{\"flowSize\":1024,\"flowSizeLeft\":768,\"queryTime\":1}}"));
            server.state().object("oldHome").getAsJsonArray("friends").add(JsonParser.parseString(
                    "{\"owner\":\"CHOME\",\"fcasId\":\"F91\",\"fmobile\":\"18601010091\",\"fnickname\":\"小刚\",\"ftoken\":\"t91\","
                            + "\"lastFlow\":{\"flowSize\":2048,\"flowSizeLeft\":512,\"queryTime\":1}}"));
        }
        // Logged out, the home lays out the resource sections the server lists for "home".
        AccountCenterMgr.getInstance().clearAccountInfo();
        ZTMainActivity_New loggedOut = Robolectric.buildActivity(ZTMainActivity_New.class).setup().get();
        await(() -> {
            ViewGroup sections = sections(loggedOut);
            return sections != null && sections.getVisibility() == View.VISIBLE && sections.getChildCount() > 0;
        });

        // Signed in, the friend circle shows the friend with the least flow left: 512 of 2048.
        AccountCenterMgr.getInstance().setAccountInfo("CHOME", "THOME", 110000L, "nick", 1, 100, "京");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZTMainActivity_New.class).putExtra("tabid", "homepage");
        ZTMainActivity_New main = Robolectric.buildActivity(ZTMainActivity_New.class, intent).setup().get();
        await(() -> {
            sections(main);
            ZTCircleWidgetView4Friend friend = main.findViewById(R.id.cw_progress_friend);
            return friend != null && Math.abs(friend.getProgress() - 0.25f) < 0.01f;
        });
    }

    /**
     * Lays the home list out (its header holds the panels) and returns the section container.
     */
    private static ViewGroup sections(ZTMainActivity_New main) {
        RecyclerView home = main.findViewById(R.id.rv_homepage);
        home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 1080, 5000);
        return main.findViewById(R.id.ll_resource);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }
}
