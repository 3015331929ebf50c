package com.quanodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivatec.common.utils.UIUtil;
import com.quanodor.Screens;
import com.quanodor.common.util.ShopAppUtil;
import com.quanodor.module.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShopBrowserActivityTest {

    private static final String PAGE = "http://api.example/promotion/goods/page/101";
    private Activity home;

    @Before
    public void setUp() {
        Screens.start();
        // The share sheet ignores a tap within a second of the last one, whichever test made it.
        ReflectionHelpers.setStaticField(UIUtil.class, "lastClickTime", 0L);
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void goodsPageOffersTheShopAppWhenInstalledAndSharesTheGoods() {
        ShopBrowserActivity page = open("TB");
        assertEquals(PAGE, shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.tv_go).getVisibility());
        // The app's share sheet, handed the goods; its system share carries them.
        page.findViewById(com.quanodor.core.R.id.core_title_right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.mivatec.wxcs.R.id.fl_other).performClick();
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("纯棉短袖T恤女", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("10元券" + PAGE, send.getStringExtra(Intent.EXTRA_TEXT));

        install(ShopAppUtil.APP_TB);
        page = open("TB");
        TextView go = page.findViewById(R.id.tv_go);
        assertEquals("点击进入【淘宝】查看更多信息", go.getText().toString());
        go.performClick();
        Intent shop = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("taobao://api.example/promotion/goods/page/101", shop.getDataString());
    }

    @Test
    public void shopLinksOpenTheInstalledAppOrFallBack() {
        // No shop app: Tmall hands over to Taobao, which opens the page in the shop browser.
        ShopAppUtil.openTianMaoApp(home, "https://detail.tmall.example/item?id=1");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://detail.tmall.example/item?id=1", next.getStringExtra("url"));
        assertNull(next.getStringExtra(ShopBrowserActivity.PLATFORM_TYPE));

        // A shop scheme is turned back into https for the browser, keeping its platform.
        ShopAppUtil.openWebView(home, "tmall://detail.tmall.example/item?id=1");
        next = shadowOf(home).getNextStartedActivity();
        assertEquals("https://detail.tmall.example/item?id=1", next.getStringExtra("url"));
        assertEquals("TM", next.getStringExtra(ShopBrowserActivity.PLATFORM_TYPE));

        // Pinduoduo without its app goes to the system browser; with it, the launch path.
        String pdd = "https://mobile.yangkeduo.com/app.html?launch_url=goods.html%3Fgoods_id%3D7";
        ShopAppUtil.openPinDuoDuoApp(home, pdd);
        assertEquals(pdd, shadowOf(home).getNextStartedActivity().getDataString());
        install(ShopAppUtil.APP_PDD);
        ShopAppUtil.openPinDuoDuoApp(home, pdd);
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/goods.html%3Fgoods_id%3D7", shadowOf(home).getNextStartedActivity().getDataString());

        // Only Taobao installed: Tmall links open in Taobao.
        install(ShopAppUtil.APP_TB);
        ShopAppUtil.openTianMaoApp(home, "https://detail.tmall.example/item?id=1");
        assertEquals("taobao://detail.tmall.example/item?id=1", shadowOf(home).getNextStartedActivity().getDataString());
    }

    private ShopBrowserActivity open(String platformType) {
        ActivityStarter.jumpToShopBroserWithShare(home, PAGE, platformType, "纯棉短袖T恤女", "10元券",
                "http://api.example/promotion/img/goods_101.png");
        return Robolectric.buildActivity(ShopBrowserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static WebView webView(Activity activity) {
        ViewGroup parent = activity.findViewById(R.id.linerLayout_webview);
        return (WebView) ((ViewGroup) parent.getChildAt(0)).getChildAt(0);
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
