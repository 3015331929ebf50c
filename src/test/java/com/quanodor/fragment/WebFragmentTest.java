package com.quanodor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanodor.Screens;
import com.quanodor.activity.SimpleContainerActivity;
import com.quanodor.common.browser.XBaseBrowserActivity;
import com.quanodor.common.browser.XBaseJsMapping;
import com.quanodor.module.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    private static final String URL = "http://api.example/promotion/service/news/view?newsId=1001";

    @Before
    public void setUp() {
        Screens.start();
    }

    @Test
    public void webTabLoadsItsPageWithTheJsBridgeAndSendsLinksToTheBrowserWhenAsked() {
        Bundle args = new Bundle();
        args.putString(WebFragment.WEB_URL, URL);
        args.putString(WebFragment.WEB_BAR_TITLE, "商城");
        args.putBoolean(WebFragment.WEB_JUMP, true);
        SimpleContainerActivity activity = Screens.open(WebFragment.class, args);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_title).getVisibility());
        assertEquals("商城", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        WebView web = webView(activity);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        XBaseJsMapping jsApp = (XBaseJsMapping) shadowOf(web).getJavascriptInterface("jsApp");
        assertEquals(activity.getPackageName(), jsApp.getPackageName());

        String link = "http://api.example/promotion/goods/page/102";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(XBaseBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("url"));
    }

    @Test
    public void withoutTitleOrJumpTheBarHidesAndLinksStayInThePage() {
        Bundle args = new Bundle();
        args.putString(WebFragment.WEB_URL, URL);
        SimpleContainerActivity activity = Screens.open(WebFragment.class, args);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_title).getVisibility());
        WebView web = webView(activity);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.example/promotion/goods/page/102"));
    }

    static WebView webView(android.app.Activity activity) {
        ViewGroup parent = activity.findViewById(R.id.linerLayout_webview);
        return (WebView) ((ViewGroup) parent.getChildAt(0)).getChildAt(0);
    }
}
