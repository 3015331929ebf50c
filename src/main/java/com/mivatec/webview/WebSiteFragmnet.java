package com.mivatec.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.base.api.BaseApi;
import com.mivatec.main.FlowCenterMgr;
import com.quanodor.common.browser.XBaseBrowserActivity;
import com.quanodor.core.base.XBaseFragment;
import com.quanodor.core.browser.agentweb.AgentWeb;
import com.quanodor.core.util.StringUtils;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;
import com.quanodor.module.R;

/**
 * 网页充值：参数param_wap_url给出网页，没有时打开服务器的充值页
 */
public class WebSiteFragmnet extends XBaseFragment {
    public static final String PARAM_WAP_URL = "param_wap_url";
    public static final String CHARGE_URL = BaseApi.KKServerUrl + "wap/charge";

    private AgentWeb agentWeb;
    private SmartRefreshLayout refreshLayout;
    private TextView tvTitle;

    @Override
    public int setBaseContentView() {
        return R.layout.fragment_web;
    }

    @Override
    public void init() {
        refreshLayout = findViewById(R.id.refreshLayout);
        tvTitle = findViewById(R.id.tv_title);
        LinearLayout webParent = findViewById(R.id.linerLayout_webview);
        findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
        tvTitle.setText("充值");

        String url = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString(PARAM_WAP_URL);
        }
        if (StringUtils.isEmpty(url)) {
            url = CHARGE_URL;
        }

        AgentWeb.PreAgentWeb pre = XBaseBrowserActivity.prepareWeb(AgentWeb.with(this), webParent, tvTitle, refreshLayout);
        WebSettings settings = pre.get().getAgentWebSettings().getWebSettings();
        // 与WebSiteActivity相同的useragent和js接口，网页据此认出客户端
        settings.setUserAgentString(settings.getUserAgentString() + "/" + FlowCenterMgr.GetAppUname() + "/FL/"
                + FlowCenterMgr.GetAppVersion() + "/c#" + FlowCenterMgr.GetAppChannel() + "/");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        pre.get().getJsInterfaceHolder().addJavaObject("FLJsBridge", new JSInterface(getActivity()));
        agentWeb = pre.go(url);
    }

    @Override
    public boolean onBackPressed() {
        return agentWeb != null && agentWeb.back();
    }

    @Override
    public void onPause() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }
}
