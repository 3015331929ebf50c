package com.quanodor.common.browser;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.core.AppHelper;
import com.quanodor.core.browser.agentweb.AgentWeb;
import com.quanodor.core.util.AppUtils;
import com.quanodor.core.util.ClipboardUtils;

/**
 * 网页里的js接口，以 jsApp 的名字加到网页上。js的调用在后台线程，界面操作转到主线程
 */
public class XBaseJsMapping {
    private Activity activity;
    private AgentWeb agentWeb;
    private String packageName;

    public XBaseJsMapping(Activity activity, AgentWeb agentWeb, String packageName) {
        this.activity = activity;
        this.agentWeb = agentWeb;
        this.packageName = packageName;
    }

    @JavascriptInterface
    public String getPackageName() {
        return packageName;
    }

    @JavascriptInterface
    public boolean isAppInstalled(String pkg) {
        return AppUtils.isInstallApp(pkg);
    }

    @JavascriptInterface
    public void copyText(String text) {
        ClipboardUtils.setText(AppHelper.getApplication(), text);
    }

    /**
     * 用电商app打开链接，platformType: TB/TM/JD/PDD
     */
    @JavascriptInterface
    public void openShopApp(final String platformType, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityStarter.toShopApp(activity, platformType, url);
            }
        });
    }

    @JavascriptInterface
    public void share(final String title, final String content, final String url, final String image) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppHelper.handleShareTask(activity, title, content, url, image);
            }
        });
    }

    @JavascriptInterface
    public void goBack() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                agentWeb.back();
            }
        });
    }
}
