package com.quanodor.common.browser;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanodor.core.AppHelper;
import com.quanodor.core.base.XBaseActivity;
import com.quanodor.core.browser.agentweb.AgentWeb;
import com.quanodor.core.browser.agentweb.WebChromeClient;
import com.quanodor.core.browser.agentweb.WebViewClient;
import com.quanodor.core.dialog.CustomAlertDialog;
import com.quanodor.core.util.StringUtils;
import com.quanodor.core.widget.XBaseTitleBar;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;
import com.quanodor.core.widget.smartrefresh.api.RefreshLayout;
import com.quanodor.core.widget.smartrefresh.listener.OnRefreshListener;
import com.quanodor.module.R;

/**
 * 通用浏览器：标题栏(返回、网页标题、分享)、下拉刷新、网页
 * Extras: url, show_title_bar, enable_refresh, start_cache, show_close_app_dialog, share_title,
 * share_content, share_img
 */
public class XBaseBrowserActivity extends XBaseActivity {

    protected String webUrl;
    protected String share_title;
    protected String share_content;
    protected String share_image;

    protected AgentWeb agentWeb;
    private XBaseTitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private boolean showCloseAppDialog;

    @Override
    public int setBaseContentView() {
        return R.layout.activity_web_shop;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("url");
        share_title = intent.getStringExtra("share_title");
        share_content = intent.getStringExtra("share_content");
        share_image = intent.getStringExtra("share_img");
        boolean showTitleBar = intent.getBooleanExtra("show_title_bar", true);
        boolean enableRefresh = intent.getBooleanExtra("enable_refresh", false);
        boolean startCache = intent.getBooleanExtra("start_cache", true);
        showCloseAppDialog = intent.getBooleanExtra("show_close_app_dialog", false);

        titleBar = findViewById(R.id.titleBar);
        refreshLayout = findViewById(R.id.refreshLayout);
        LinearLayout webParent = findViewById(R.id.linerLayout_webview);

        titleBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        titleBar.setTitle(StringUtils.getFirstNoBlankString(share_title, ""));
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightText("分享");
        titleBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!doShareTask()) {
                    shareBySystem();
                }
            }
        });

        refreshLayout.setEnableRefresh(enableRefresh);
        AgentWeb.PreAgentWeb pre = prepareWeb(AgentWeb.with(this), webParent,
                (TextView) titleBar.findViewById(R.id.core_title_text), refreshLayout);
        pre.get().getAgentWebSettings().getWebSettings()
                .setCacheMode(startCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        pre.get().getAgentWebSettings().getWebSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        doPreLoad(pre);
        agentWeb = pre.go(webUrl);
    }

    /**
     * 网页放进webParent：网页标题显示在title里，下拉刷新重新加载，加载完结束刷新（WebSiteFragmnet也用）
     */
    public static AgentWeb.PreAgentWeb prepareWeb(AgentWeb.Builder builder, LinearLayout webParent,
                                                  final TextView title, final SmartRefreshLayout refreshLayout) {
        final AgentWeb.PreAgentWeb pre = builder
                .setAgentWebParent(webParent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String text) {
                        super.onReceivedTitle(view, text);
                        if (!StringUtils.isEmpty(text)) {
                            title.setText(text);
                        }
                    }
                })
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        refreshLayout.finishRefresh();
                    }
                })
                .createAgentWeb()
                .ready();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                pre.get().getWebCreator().getWebView().reload();
            }
        });
        return pre;
    }

    /**
     * 加载网页之前的处理：默认给网页加上js接口jsApp
     */
    protected void doPreLoad(AgentWeb.PreAgentWeb pre) {
        pre.get().getJsInterfaceHolder().addJavaObject("jsApp", new XBaseJsMapping(this, pre.get(), getPackageName()));
    }

    /***
     * 处理分享操作
     * @return 是否已经处理
     * **/
    protected boolean doShareTask() {
        return AppHelper.handleShareTask(this, share_title, share_content, webUrl, share_image);
    }

    private void shareBySystem() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, StringUtils.getFirstNoBlankString(share_title, getString(R.string.app_name)));
        intent.putExtra(Intent.EXTRA_TEXT, StringUtils.getFirstNoBlankString(share_content, "") + " " + webUrl);
        startActivity(Intent.createChooser(intent, "分享"));
    }

    @Override
    public void onBackPressed() {
        if (agentWeb != null && agentWeb.back()) {
            return;
        }
        if (showCloseAppDialog) {
            CustomAlertDialog dialog = new CustomAlertDialog(this).builder();
            dialog.setTitle(getString(com.quanodor.core.R.string.xbase_reminder));
            dialog.setMsg("确定要关闭吗？");
            dialog.setPositiveButton(getString(com.quanodor.core.R.string.xbase_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.setNegativeButton(getString(com.quanodor.core.R.string.xbase_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }
}
