/*
 * Opens a shop link in the matching store app when its package is installed, otherwise in
 * ShopBrowserActivity or the system browser. Each app launcher rewrites the link's scheme into
 * that app's own scheme and fires an ACTION_VIEW intent; openWebView maps those schemes back to
 * https and derives the platformType extra from the one it saw. Tmall falls back to the Taobao
 * launcher, which in turn falls back to the in-app browser.
 */
package com.quanodor.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.quanodor.activity.ShopBrowserActivity;
import com.quanodor.core.common.activity.ActivityRouter;
import com.quanodor.core.util.AppUtils;
import com.quanodor.model.ShopEnum;

public class ShopAppUtil {
    public static final String APP_TB = "com.taobao.taobao";
    public static final String APP_TM = "com.tmall.wireless";
    public static final String APP_JD = "com.jingdong.app.mall";
    public static final String APP_PDD = "com.xunmeng.pinduoduo";

    /**
     * Unknown platform types give false; for Tmall either the Tmall or the Taobao package is
     * enough, matching openTianMaoApp's fallback to Taobao.
     */
    public static boolean checkShopInstalled(String platformType) {
        ShopEnum shopEnum = ShopEnum.find(platformType);
        if (shopEnum != null) {
            if (ShopEnum.TM == shopEnum) {
                boolean installedTm = AppUtils.isInstallApp(shopEnum.getPkg());
                boolean installedTb = AppUtils.isInstallApp(ShopEnum.TB.getPkg());
                return installedTm || installedTb;
            } else {
                return AppUtils.isInstallApp(shopEnum.getPkg());
            }
        }
        return false;
    }


    //打开淘宝App
    public static void openTaoBaoApp(Context context, String url) {
        Log.i("data===", "===url===" + url);
        if (AppUtils.isInstallApp(APP_TB)) { // 判断手机是否安装淘宝app
            if (url.startsWith("https://")) url = url.replaceFirst("https://", "taobao://");
            if (url.startsWith("http://")) url = url.replaceFirst("http://", "taobao://");
            if (url.startsWith("tbopen://")) url = url.replaceFirst("tbopen://", "taobao://");
            Intent intent=new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // NEW_TASK lets a non-Activity context start the app.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // The url reaches the web view unrewritten, since rewriting happens only in the
            // installed branch.
            openWebView(context, url);
        }
    }

    /**
     * 打开天猫App
     */
    public static void openTianMaoApp(Context context, String url) {
        if (AppUtils.isInstallApp(APP_TM)) { // 判断手机是否安装天猫app
            // Only https is rewritten here; http and other schemes reach the Tmall app as they
            // are.
            if (url.startsWith("https://")) url = url.replaceFirst("https://", "tmall://");
            Intent intent=new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Without Tmall the same url goes to the Taobao launcher, which may in turn open the
            // web view.
            openTaoBaoApp(context, url);
        }
    }

    /**
     * 打开京东App
     */
    public static void openJingDongApp(Context context, String url) {
        if (AppUtils.isInstallApp(APP_JD)) {// 判断手机是否安装京东app
            if (url.startsWith("https://")) url = url.replaceFirst("https://", "jingdong://");
            Intent intent=new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            openWebView(context, url);
        }
    }

    public static void openPinDuoDuoApp(Context context, String url) {
        if (AppUtils.isInstallApp(APP_PDD)) { // 判断手机是否安装拼多多app
            if (url.startsWith("https://mobile.yangkeduo.com/app.html?launch_url=")) {
                url = url.substring("https://mobile.yangkeduo.com/app.html?launch_url=".length());
            }
            Intent intent=new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Unlike the other launchers, the fallback is the system browser, given the original
            // url.
            openSystemWeb(context, url);
        }
    }

    /**
     * 打开内置浏览器WebView
     */
    public static void openWebView(Context context, String url) {
        String platformType = null;
        if (url.startsWith("taobao://")) {
            platformType = "TB";
            url = url.replaceFirst("taobao://", "https://");
        }
        if (url.startsWith("tbopen://")) {
            platformType = "TB";
            url = url.replaceFirst("tbopen://", "https://");
        }
        if (url.startsWith("tmall://")) {
            platformType = "TM";
            url = url.replaceFirst("tmall://", "https://");
        }
        if (url.startsWith("yangkeduo://")) {
            platformType = "YKD";
            url = url.replaceFirst("yangkeduo://", "https://");
        }
        if (url.startsWith("pinduoduo://")) {
            platformType = "PDD";
            url = url.replaceFirst("pinduoduo://", "https://");
        }
        if (url.startsWith("jingdong://")) {
            platformType = "JD";
            url = url.replaceFirst("jingdong://", "https://");
        }
        ActivityRouter.getInstance()
                .add("url", url)
                .add("show_title_bar", true)
                .add("platformType", platformType)
                .add("enable_refresh", true)
                .add("start_cache", true)
                .add("show_close_app_dialog", false)
                .startActivity(context, ShopBrowserActivity.class);
    }

    /**
     * 打开系统浏览器
     */
    public static void openSystemWeb(Context context, String url) {
        // No NEW_TASK flag is set here; any exception from startActivity, such as no activity for
        // the url, is printed and swallowed.
        try {
            Intent intent=new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
