/*
 * A browser screen for shop pages that can hand the current page over to the matching shop app.
 * init reads the platform type from the launching intent, runs the base setup, and then decides
 * whether to show the jump button. The button shows only when the type maps to a ShopEnum and
 * ShopAppUtil reports that app installed. Tapping it passes the stored type and the current webUrl
 * to doJump2ShopApp, which picks the opener by platform code. doShareTask supplies fallbacks when
 * the page set no share title or content.
 */
package com.quanodor.activity;

import android.view.View;
import android.widget.TextView;

import com.quanodor.common.browser.XBaseBrowserActivity;
import com.quanodor.common.util.ShopAppUtil;
import com.quanodor.core.AppHelper;
import com.quanodor.core.browser.agentweb.AgentWeb;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.StringUtils;
import com.quanodor.model.ShopEnum;
import com.quanodor.module.R;

/**
 * 店铺专用浏览器
 */
public class ShopBrowserActivity extends XBaseBrowserActivity {
    /**
     * Intent extra key under which the caller passes the platform code, such as "TB" or "JD".
     */
    public final static String PLATFORM_TYPE = "platformType";

    private String platformType;
    private TextView tv_go;

    @Override
    public int setBaseContentView() {
        return R.layout.activity_web_shop;
    }

    @Override
    protected void doPreLoad(AgentWeb.PreAgentWeb pre) {
        //预加载不走特殊处理
    }

    @Override
    public void init() {
        // Kept in a field because the click listener reads the type long after init returns,
        // instead of going back to the intent.
        this.platformType = getIntent().getStringExtra(PLATFORM_TYPE);

        super.init();

        tv_go = findViewById(R.id.tv_go);

        ShopEnum se = ShopEnum.find(this.platformType);
        // Both checks must pass; an unknown code, a null type or a missing app leaves the button
        // GONE, so the user never sees a jump that cannot open.
        if (se != null && ShopAppUtil.checkShopInstalled(this.platformType)) {
            tv_go.setVisibility(View.VISIBLE);
            tv_go.setText("点击进入【" + se.getName() + "】查看更多信息");
            tv_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // webUrl is read when the user taps, not when the listener is made, so the
                    // jump uses the page URL current at that moment.
                    doJump2ShopApp(ShopBrowserActivity.this.platformType, ShopBrowserActivity.this.webUrl);
                }
            });
        } else {
            tv_go.setVisibility(View.GONE);
        }

        LogUtils.w("XX", "platformType=" + this.platformType + ";  " + this.webUrl);
    }


    @Override
    /***
     * 处理分享操作
     * @return 是否已经处理
     * **/
    protected boolean doShareTask() {
        // Blank share fields fall back in order: a page with no share title uses the app name, and
        // one with no share content uses the page URL as its text.
        return AppHelper.handleShareTask(this,
                StringUtils.getFirstNoBlankString(share_title, getString(R.string.app_name)),
                StringUtils.getFirstNoBlankString(share_content, webUrl),
                webUrl, share_image);
    }

    /**
     * 跳转到对应的Android APP
     *
     * @param platformType 平台类型
     * @param url          链接
     */
    private void doJump2ShopApp(String platformType, String url) {
        if (!(url.contains("://"))) {
            url = "https://" + url;
        }
        // Codes compare case-insensitively, so "tb" and "TB" both open the same app; a code that
        // matches none of the four branches returns without doing anything.
        if ("TB".equalsIgnoreCase(platformType)) {
            ShopAppUtil.openTaoBaoApp(getContext(), url);
            return;
        }
        if ("TM".equalsIgnoreCase(platformType)) {
            ShopAppUtil.openTianMaoApp(getContext(), url);
            return;
        }
        if ("JD".equalsIgnoreCase(platformType)) {
            ShopAppUtil.openJingDongApp(getContext(), url);
            return;
        }
        if ("PDD".equalsIgnoreCase(platformType)) {
            ShopAppUtil.openPinDuoDuoApp(getContext(), url);
            return;
        }


    }


}
