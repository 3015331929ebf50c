/*
 * Hosts the main screen as a bottom navigation bar over a pager of fragments. init builds the
 * tabs, starts push handling and asks for phone-state permission. initNav then restores the last
 * tab, checks for updates, syncs a bound account and refreshes resources and products. Taps are
 * tracked to detect double taps, which are forwarded to the tab's fragment, and the back key is
 * routed to the web tab when that tab exists.
 */
package com.mivatec.wxcs;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quanodor.common.update.VersionUpdateHelper;
import com.quanodor.config.AppConfig;
import com.quanodor.core.base.XBaseActivity;
import com.quanodor.core.base.XBaseFragment;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.SpUtils;
import com.quanodor.core.widget.navigation.EasyNavigationBar;
import com.quanodor.fragment.DiscoverCouponFragment;
import com.quanodor.fragment.WebFragment;
import com.quanodor.model.UserInfo;
import com.quanodor.repository.AccountApi;
import com.quanodor.repository.DataCacheHelper;
import com.quanodor.repository.callback.IAccountAuth;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.weibo.WeiboFragment;
import com.mivatec.wxcs.fragment.AccountFragment;
import com.mivatec.wxcs.fragment.MainFragment;
import com.mivatec.wxcs.push.FcPushManger;
import com.ry.zt.product.api.QueryProductMoudleApi;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;

import java.util.ArrayList;
import java.util.List;

/****************************************************************
 主页的主框架Activity
 ****************************************************************/
public class HomeActivity extends XBaseActivity {
    /**
     * Pager pages in tab order; index i must match tabText[i], normalIcon[i] and selectIcon[i].
     */
    private List<Fragment> fragments = new ArrayList<>();
    private EasyNavigationBar navigationBar;
    private VersionUpdateHelper updateHelper;
    private String[] tabText;
    private int[] normalIcon;
    private int[] selectIcon;
    private AccountFragment userFragment;
    /**
     * Holds the tab last tapped, or the one restored at launch; handleTabClick compares against it
     * to spot double taps.
     */
    private int lastIndex = 0;  //上次点击的index

    @Override
    public void init() {
        initNav();
        initPush();
        checkPermissions();
    }

    /**
     * Builds three or four tabs from two server resources. With neither resource, the tabs are
     * home, circle and mine. If tab_wap exists it wins, even when tab_taoke also exists, and the
     * second tab is a WebFragment that loads its url under its cname. Otherwise tab_taoke adds a
     * coupon-search tab. Circle and account always end the list.
     */
    private void initFragments() {
        fragments.add(new MainFragment());  //首页

        ResourceBean resourceBandTab = ResourceMgr.getInstance().getResourceBean("system_config", "tab_taoke");
        ResourceBean resourceWap = ResourceMgr.getInstance().getResourceBean("system_config", "tab_wap");
        if (resourceBandTab == null && resourceWap == null) { //不显示括搜索提任务
            tabText = new String[]{"首页", "圈子", "我的"};
            normalIcon = new int[]{R.mipmap.home_tab_main, R.mipmap.home_tab_discover, R.mipmap.home_tab_my};
            selectIcon = new int[]{R.mipmap.home_tab_main_selected, R.mipmap.home_tab_discover_selected, R.mipmap.home_tab_my_selected};
        } else {
            if (resourceWap != null) { //显示b2c
                tabText = new String[]{"首页", resourceWap.getCname(), "圈子", "我的"};
                normalIcon = new int[]{R.mipmap.home_tab_main, R.mipmap.home_tab_order, R.mipmap.home_tab_discover, R.mipmap.home_tab_my};
                selectIcon = new int[]{R.mipmap.home_tab_main_selected, R.mipmap.home_tab_order_selected, R.mipmap.home_tab_discover_selected, R.mipmap.home_tab_my_selected};
                webFragment = new WebFragment(); //b2c
                Bundle bundle = new Bundle();
                bundle.putString("url", resourceWap.getUrl());
                webFragment.setArguments(bundle);
                fragments.add(webFragment);
            } else if (resourceBandTab != null) { //显示搜券提
                tabText = new String[]{"首页", "搜券", "圈子", "我的"};
                normalIcon = new int[]{R.mipmap.home_tab_main, R.mipmap.home_tab_order, R.mipmap.home_tab_discover, R.mipmap.home_tab_my};
                selectIcon = new int[]{R.mipmap.home_tab_main_selected, R.mipmap.home_tab_order_selected, R.mipmap.home_tab_discover_selected, R.mipmap.home_tab_my_selected};
                fragments.add(new DiscoverCouponFragment());
            }
        }
        fragments.add(new WeiboFragment()); //圈子

        userFragment = new AccountFragment();
        fragments.add(userFragment);
    }

    /**
     * Set only when the tab_wap resource exists. In that layout it is the tab at index 1, which
     * onKeyDown relies on.
     */
    WebFragment webFragment;

    private void initNav() {
        initFragments();
        navigationBar = (EasyNavigationBar) findViewById(R.id.navigationBar);
        navigationBar.titleItems(tabText)
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon)
                .fragmentList(fragments)
                .fragmentManager(getSupportFragmentManager())
                .iconSize(32)
                .tabTextSize(12)
                .normalTextColor(getResources().getColor(R.color.colorText))
                .selectTextColor(getResources().getColor(R.color.colorTheme))
                .navigationBackground(getResources().getColor(R.color.colorBotBarBack))
                .lineColor(getResources().getColor(R.color.colorTopLine))
                .smoothScroll(false)
                .canScroll(false)
                .msgPointLeft(-10)
                .msgPointTop(-15)
                .msgPointSize(18)
                .msgPointTextSize(9)
                .hintPointLeft(-3)
                .hintPointTop(-7)
                .hintPointSize(6)
                .onTabClickListener((View view, int position) -> {
                    handleTabClick(view, position);
                    SpUtils.getInstance().addOrUpdateIntNumber("LASTPAGE", position);
                    return false;
                })
                .build();
        // Setting the offscreen limit to the page count keeps every tab's page alive when
        // switching tabs.
        final int limit = fragments.size();
        navigationBar.getViewPager().setOffscreenPageLimit(limit);
        // The saved index can exceed the current layout. For example, 3 may have been saved with
        // four tabs when only three are built now, so it falls back to the first tab.
        lastIndex = SpUtils.getInstance().findIntByKey("LASTPAGE", 0);
        if (lastIndex >= limit) {
            lastIndex = 0;
        }
        navigationBar.selectTab(lastIndex);

        updateHelper = new VersionUpdateHelper(this, new VersionUpdateHelper.ICheckUpdateResult() {
            @Override
            public void onCheckResult(boolean newVersion, String newVersionNumber) {
                LogUtils.w("XX", "hasUpdate==" + newVersion + ";ver=" + newVersionNumber);
            }
        });
        updateHelper.checkForUpdate(this, false);
        syncUser2New();  //同步用户信息
        // initFragments has already read the tab resources before this request, so the tab layout
        // uses whatever ResourceMgr held at that point.
        ResourceMgr.getInstance().getAllResources(); //所有资源
        QueryProductMoudleApi.getInstance().getALLFlowProduct(true);  //所有产品类型
    }

    //如果是账户协同用户，需要将用户信息同步到新域名上
    private void syncUser2New() {
        // Runs only for a user who is bound in the account center but not yet logged in to
        // AppConfig. It authenticates with the bound access token and CAS id, and the result is
        // only logged.
        if (AccountCenterMgr.getInstance().isAccountBind() && !AppConfig.isLogin()) { //账户协同用户
            AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
            AccountApi accountApi = new AccountApi(new IAccountAuth() {
                @Override
                public void onAuth(boolean isSuccess, UserInfo userInfo) {
                    LogUtils.w("XX", "syncUser2New----" + userInfo);
                }
            });
            accountApi.authByFlowCircle(accountInfo.getAccessToken(), accountInfo.getCasId());
        }
    }

    long lastClickTs = 0;

    /**
     * Two taps on the same tab less than 320 ms apart count as a double tap; taps at 1000 and 1250
     * ms, for example, differ by 250. Because lastClickTs starts at 0, the first tap never
     * qualifies. Only XBaseFragment pages receive OnParentDoubleClick.
     */
    private void handleTabClick(View view, int position) {
        long ts = System.currentTimeMillis();
        if (lastIndex == position && (ts - lastClickTs) < 320) {
            //认为是双击
            Fragment fragment = fragments.get(position);
            if (fragment != null && fragment instanceof XBaseFragment) {
                XBaseFragment baseFragment = (XBaseFragment) fragment;
                baseFragment.OnParentDoubleClick();
            }
        }
        lastClickTs = ts;
        lastIndex = position;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断是否是BACK建
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //对接口方法进行回调
            if (navigationBar.getViewPager().getCurrentItem() == 1 && webFragment != null) {
                if (!webFragment.onBackPressed()) {
                    return moveTaskToBack(true);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initPush() {
        FcPushManger.getInstance().startPush(this);
        // The launch intent is dispatched here and onNewIntent dispatches later ones, so push
        // messages are handled whether the activity is new or reused.
        FcPushManger.getInstance().doPushDispatcher(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FcPushManger.getInstance().doPushDispatcher(this, intent);
    }


    private void checkPermissions() {
        if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            // Request code 1098 identifies this request; the result callbacks below only defer to
            // the base class.
            requestPermissions(1098,
                    new String[]{Manifest.permission.READ_PHONE_STATE});
        }
    }

    @Override
    public void onPermissionSuccess() {
        super.onPermissionSuccess();
    }

    @Override
    public void onPermissionsDenied(String[] permissions) {
        super.onPermissionsDenied(permissions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared data cache when the home screen is destroyed.
        DataCacheHelper.getInstance().release();
    }

    @Override
    public int setBaseContentView() {
        return R.layout.activity_home;
    }
}
