package com.mivatec.webview;

import static com.quanodor.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.wxcs.ActivityStarterExt;
import com.quanodor.Screens;
import com.quanodor.activity.ActivityStarter;
import com.quanodor.activity.SimpleContainerActivity;
import com.quanodor.common.browser.XBaseBrowserActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static final String URL = "http://api.example/promotion/service/news/view?newsId=1002";
    private Activity home;

    @Before
    public void setUp() {
        Screens.start();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void webSiteActivityLoadsThePageAndGivesItASignedAuthCode() throws Exception {
        AccountCenterMgr.getInstance().setAccountInfo("cas1", "token1", 330100L, "nick", 0, 100, "浙");
        FlowCenterMgr.instance().handleWapRequest(home, URL);
        WebSiteActivity activity = Robolectric.buildActivity(WebSiteActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ViewGroup content = activity.findViewById(com.mivatec.fclib.R.id.contentLY);
        WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());

        JSInterface bridge = (JSInterface) shadowOf(web).getJavascriptInterface("FLJsBridge");
        assertTrue(bridge.getAuthcode("onAuth").contains("\"status\":\"1\""));
        await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onAuth("));
        String url = shadowOf(web).getLastLoadedUrl();
        JSONObject reply = new JSONObject(url.substring(url.indexOf("('") + 2, url.lastIndexOf("')")));
        assertEquals("cas1", reply.getString("casid"));
        Matcher code = Pattern.compile("cas1\\|(\\d+)\\|([0-9a-f]{32})").matcher(reply.getString("authcode"));
        assertTrue(code.matches());
        assertEquals(md5("accessToken=token1&casId=cas1&timestamp=" + code.group(1)), code.group(2));
    }

    @Test
    public void chargeWebOpensTheChargePageWithTheAppBridge() {
        ActivityStarterExt.jumpToChargeWeb(home);
        SimpleContainerActivity activity = Robolectric.buildActivity(SimpleContainerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Screens.idle();
        WebView web = webView(activity);
        assertEquals(WebSiteFragmnet.CHARGE_URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("FLJsBridge") instanceof JSInterface);
    }

    @Test
    public void browserLoadsThePageAndSharesItThroughTheAppsShareSheet() {
        // The share sheet ignores a tap within a second of the last one, whichever test made it.
        ReflectionHelpers.setStaticField(UIUtil.class, "lastClickTime", 0L);
        ActivityStarter.jumpToBroserWithShare(home, URL, "手机电池保养小技巧", "避免长时间满电充电", null);
        XBaseBrowserActivity activity = Robolectric.buildActivity(XBaseBrowserActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(URL, shadowOf(webView(activity)).getLastLoadedUrl());
        activity.findViewById(com.quanodor.core.R.id.core_title_right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.mivatec.wxcs.R.id.fl_other).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("手机电池保养小技巧", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("避免长时间满电充电" + URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static WebView webView(Activity activity) {
        ViewGroup parent = activity.findViewById(com.quanodor.module.R.id.linerLayout_webview);
        return (WebView) ((ViewGroup) parent.getChildAt(0)).getChildAt(0);
    }
}
