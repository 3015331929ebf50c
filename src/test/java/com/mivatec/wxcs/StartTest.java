package com.mivatec.wxcs;

import static com.mivatec.wxcs.StartApp.labels;
import static com.mivatec.wxcs.StartApp.next;
import static com.mivatec.wxcs.StartApp.open;
import static com.mivatec.wxcs.StartApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.config.ZTConstant;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.standin.StandInServer;
import com.mivatec.standin.State;
import com.mivatec.weibo.WeiboFragment;
import com.mivatec.wxcs.fragment.AccountFragment;
import com.mivatec.wxcs.fragment.MainFragment;
import com.mivatec.wxcs.sdk.LogicToolImpl;
import com.mivatec.wxcs.sdk.UmengStatisticImpl;
import com.quanodor.config.AppConfig;
import com.quanodor.core.util.SpUtils;
import com.quanodor.core.widget.navigation.EasyNavigationBar;
import com.quanodor.fragment.DiscoverCouponFragment;
import com.quanodor.fragment.WebFragment;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng.")
public class StartTest {

    private static State state;
    private final List<JsonElement> added = new ArrayList<>();

    @BeforeClass
    public static void standIn() {
        state = StandInServer.start().state();
    }

    @Before
    public void clean() {
        ResourceMgr.getInstance().reset();
    }

    @After
    public void restore() {
        synchronized (state) {
            for (JsonElement e : added) {
                state.list("resources").remove(e);
                state.list("accounts").remove(e);
            }
        }
        added.clear();
        AccountCenterMgr.getInstance().clearAccountInfo();
        StartApp.closeAll();
    }

    @Test
    public void applicationStartsWholeWithConsentGateShut() {
        assertTrue(AppConfig.DEVICE_ID.matches("V3_[0-9a-f]{32}"));
        assertEquals("flowcircle", FlowCenterMgr.GetAppUname());
        assertTrue(FlowCenterMgr.getILogicTool() instanceof LogicToolImpl);
        assertTrue(FlowCenterMgr.getIStatisticsTool() instanceof UmengStatisticImpl);
        assertEquals(0, SpUtils.getInstance().findIntByKey("uminit", 0));
    }

    @Test
    public void agreeingStoresVersionConfirmsAndOpensHome() throws Exception {
        ZTWelcomeActivity welcome = open(ZTWelcomeActivity.class, null);
        AgreementDialog dialog = agreement(welcome, 1);
        dialog.getView().findViewById(R.id.btn_sure).performClick();

        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(welcome).getString("agreement_version", null));
        assertEquals(1, SpUtils.getInstance().findIntByKey("uminit", 0));
        next(welcome, HomeActivity.class);
        until(() -> {
            synchronized (state) {
                return state.list("protocolConfirms").toString().contains(AppConfig.DEVICE_ID);
            }
        });
    }

    @Test
    public void decliningTwiceKeepsTheUserOut() throws Exception {
        ZTWelcomeActivity welcome = open(ZTWelcomeActivity.class, null);
        agreement(welcome, 1).getView().findViewById(R.id.btn_cancel).performClick();
        AgreementDialog second = agreement(welcome, 2);
        assertEquals(ZTConstant.zt_simple_protocoal_two, second.getArguments().getString("url"));
        second.getView().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(welcome.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(PreferenceManager.getDefaultSharedPreferences(welcome).getString("agreement_version", null));
        assertEquals(0, SpUtils.getInstance().findIntByKey("uminit", 0));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void knownAgreementShowsTheDefaultImageThenHome() throws Exception {
        agreed();
        ZTWelcomeActivity welcome = open(ZTWelcomeActivity.class, null);
        ImageView image = welcome.findViewById(R.id.iv_start_ad);
        until(image::getDrawable);
        assertNull(welcome.getSupportFragmentManager().findFragmentByTag("agreementDialog"));
        assertEquals(R.mipmap.welcome_default, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, welcome.findViewById(R.id.tv_start_skip).getVisibility());
        next(welcome, HomeActivity.class);
    }

    @Test
    public void welcomeAdShowsOnceCachedAndTappingItOpensHomeWithIt() throws Exception {
        agreed();
        serverResource("{position:'welcome',resourceId:90,key:'weather',cname:'天气',icon:'http://kk.example/img/welcome_ad',isOpen:1}");

        // The first start shows the picture once it has loaded and opens home after the countdown; the picture lands in the cache.
        ZTWelcomeActivity first = open(ZTWelcomeActivity.class, null);
        next(first, HomeActivity.class);
        until(() -> first.findViewById(R.id.tv_start_skip).getVisibility() == View.VISIBLE);
        StartApp.closeAll();

        ZTWelcomeActivity welcome = open(ZTWelcomeActivity.class, null);
        TextView skip = welcome.findViewById(R.id.tv_start_skip);
        until(() -> skip.getVisibility() == View.VISIBLE);
        assertFalse(welcome.isFinishing());
        welcome.findViewById(R.id.iv_start_ad).performClick();
        HomeActivity home = next(welcome, HomeActivity.class);
        assertEquals(90, ((ResourceBean) home.getIntent().getSerializableExtra("resource_baen")).getResourceId());
    }

    @Test
    public void homeOpensItsTabsAndRemembersTheLastOne() throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        assertEquals(List.of("首页", "圈子", "我的"), labels(home));
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager(home).getAdapter();
        assertTrue(adapter.getItem(0) instanceof MainFragment);
        assertTrue(adapter.getItem(1) instanceof WeiboFragment);
        assertTrue(adapter.getItem(2) instanceof AccountFragment);
        for (int i = 0; i < 3; i++) {
            Fragment f = adapter.getItem(i);
            until(() -> f.isAdded() && f.getView() != null);
        }

        tab(home, 2).performClick();
        assertEquals(2, pager(home).getCurrentItem());
        HomeActivity again = open(HomeActivity.class, null);
        assertEquals(2, pager(again).getCurrentItem());
        back(again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void serverResourcesAddTheWebOrCouponTab() throws Exception {
        serverResource("{position:'system_config',resourceId:91,key:'tab_wap',cname:'商城',url:'http://wap.portal.example/mall',isOpen:1}");
        HomeActivity home = open(HomeActivity.class, null);
        assertEquals(List.of("首页", "商城", "圈子", "我的"), labels(home));
        WebFragment web = until(() -> (WebFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WebFragment).findFirst().orElse(null));
        assertEquals("http://wap.portal.example/mall", web.getArguments().getString("url"));
        tab(home, 1).performClick();
        // Back on the web tab with no page to go back to sends the task back; the home stays.
        back(home);
        assertFalse(home.isFinishing());

        restore();
        serverResource("{position:'system_config',resourceId:92,key:'tab_taoke',cname:'搜券',isOpen:1}");
        HomeActivity coupon = open(HomeActivity.class, null);
        assertEquals(List.of("首页", "搜券", "圈子", "我的"), labels(coupon));
        until(() -> coupon.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DiscoverCouponFragment));
    }

    @Test
    public void homeOffersANewerRelease() throws Exception {
        JsonObject release = JsonParser.parseString("{appUniqueName:'flowcircle',appVersion:'1.1',minVersion:'1.0',"
                + "appVersionComment:'修复问题',appLoadUrl:'http://app.company.example/publish/download/flowcircle-1.1.apk'}").getAsJsonObject();
        JsonArray releases = state.object("start").getAsJsonArray("releases");
        releases.add(release);
        try {
            open(HomeActivity.class, null);
            until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                    && d.findViewById(android.R.id.message) instanceof TextView
                    && "修复问题".equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())));
        } finally {
            releases.remove(release);
        }
    }

    @Test
    public void homeSyncsABoundAccountToTheNewDomain() throws Exception {
        resourceOf("accounts", "{casId:'c1',accessToken:'t1',nickName:'小明',ico:''}");
        AccountCenterMgr.getInstance().setAccountInfo("c1", "t1", 0, "小明", 0, 0, "");
        open(HomeActivity.class, null);
        until(AppConfig::isLogin);
        assertEquals("小明", AppConfig.getUserInfo().getNickName());
    }

    private static void back(HomeActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void agreed() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("agreement_version", "3").commit();
    }

    private AgreementDialog agreement(ZTWelcomeActivity welcome, int number) throws Exception {
        return until(() -> {
            AgreementDialog d = (AgreementDialog) welcome.getSupportFragmentManager().findFragmentByTag("agreementDialog");
            return d != null && d.getView() != null && d.getArguments().getInt("number") == number ? d : null;
        });
    }

    /**
     * Puts the resource on the server and lets ResourceMgr fetch it, as HomeActivity does.
     */
    private void serverResource(String json) throws Exception {
        resourceOf("resources", json);
        ResourceMgr.getInstance().reset();
        ResourceMgr.getInstance().getAllResources();
        JsonObject r = JsonParser.parseString(json).getAsJsonObject();
        until(() -> ResourceMgr.getInstance().getResourceBean(r.get("position").getAsString(), r.get("key").getAsString()));
    }

    private void resourceOf(String list, String json) {
        JsonElement e = JsonParser.parseString(json);
        synchronized (state) {
            state.list(list).add(e);
        }
        added.add(e);
    }

    private static View tab(HomeActivity home, int i) {
        return ((ViewGroup) ((ViewGroup) home.findViewById(R.id.navigationBar)).getChildAt(2)).getChildAt(i);
    }

    private static ViewPager pager(HomeActivity home) {
        return ((EasyNavigationBar) home.findViewById(R.id.navigationBar)).getViewPager();
    }
}
