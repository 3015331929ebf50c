package com.mivatec.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 打开网页界面
 */
public class WebViewManager {

    public static Intent getWebAtyIntent(Context context, String url, int sourceType) {
        Intent intent = new Intent(context, WebSiteActivity.class);
        intent.putExtra("param_wap_url", url);
        intent.putExtra("SOURCETYPE", sourceType);
        return intent;
    }

    public static void jumpToWebView(Context context, String url) {
        Intent intent = new Intent(context, WebSiteActivity.class);
        intent.putExtra("param_wap_url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void jumpToWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, WebSiteActivity.class);
        intent.putExtra("param_wap_url", url);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
