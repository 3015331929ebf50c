package com.mivatec.paylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WapPayActivityTest {

    @Test
    public void opensThePayPageFromItsLayout() {
        Intent intent = new Intent().putExtra("url", "http://pay.example/wap?order=1");
        WapPayActivity activity = Robolectric.buildActivity(WapPayActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("http://pay.example/wap?order=1", shadowOf(webView).getLastLoadedUrl());
        assertEquals("< 返回", ((Button) activity.findViewById(R.id.back)).getText().toString());
    }

    @Test
    public void leavesWithoutAPayPage() {
        ActivityController<WapPayActivity> controller = Robolectric.buildActivity(WapPayActivity.class, new Intent()).setup();
        assertTrue(controller.get().isFinishing());
    }
}
