package com.quanodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.MyTabEnv;
import com.quanodor.config.AppConfig;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.module.R;
import com.quanodor.repository.AccountApi;
import com.quanodor.repository.callback.IAccountAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CirclePublishActivityTest {

    @Test
    public void publishesTheTextWithItsPictureForReview() throws Exception {
        StandInServer server = StandInServer.start();
        new AccountApi((IAccountAuth) (ok, user) -> { }).authByFlowCircle("seed-token-c1001", "C1001");
        MyTabEnv.await(AppConfig::isLogin);
        File picture = File.createTempFile("flow", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CirclePublishActivity.class)
                .putExtra(CirclePublishActivity.SHARE_MEDIA_PATH, picture.getPath());
        CirclePublishActivity activity = Robolectric.buildActivity(CirclePublishActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_msg)).setText("晒一下本月流量");
        activity.findViewById(R.id.btn_publish).performClick();
        MyTabEnv.await(() -> published(server, "晒一下本月流量") != null);
        JsonObject post = published(server, "晒一下本月流量");
        assertEquals("C1001", post.get("casId").getAsString());
        assertEquals(0, post.get("state").getAsInt());
        assertEquals(1, post.getAsJsonArray("images").size());
        MyTabEnv.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPictureSharedFromAWebPageIsPublishedWithIt() throws Exception {
        StandInServer server = StandInServer.start();
        new AccountApi((IAccountAuth) (ok, user) -> { }).authByFlowCircle("seed-token-c1001", "C1001");
        MyTabEnv.await(AppConfig::isLogin);
        String picture = "http://api.example/promotion/img/shared.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePublishActivity.class)
                .setAction(SharePublishActivity.WEB_IMAGE_SHARE).putExtra("WEB_IMAGE", picture);
        SharePublishActivity activity = Robolectric.buildActivity(SharePublishActivity.class, intent).setup().get();
        MyTabEnv.await(() -> ImageLoaderUtil.getCacheFile(picture) != null);
        ((EditText) activity.findViewById(R.id.et_msg)).setText("网页上看到的图");
        activity.findViewById(R.id.btn_publish).performClick();
        MyTabEnv.await(() -> published(server, "网页上看到的图") != null);
        JsonObject post = published(server, "网页上看到的图");
        synchronized (server.state()) {
            // The other screens' tests count this user's posts.
            server.state().object("account").getAsJsonArray("articles").remove(post);
        }
        assertEquals(1, post.getAsJsonArray("images").size());
    }

    private static JsonObject published(StandInServer server, String title) {
        synchronized (server.state()) {
            for (JsonElement e : server.state().object("account").getAsJsonArray("articles")) {
                if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

}
