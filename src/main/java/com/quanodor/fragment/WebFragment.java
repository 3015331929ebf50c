/*
 * Hosts a web page in an AgentWeb view set up from fragment arguments: the URL, optional title bar
 * text, an optional user agent, and a flag that sends every link to an external browser. Page
 * scripts get a JavaScript bridge named jsApp. Their alert, confirm and prompt calls appear as the
 * app's own dialogs. The fragment forwards pause, resume, destroy and back presses to AgentWeb.
 * The anonymous client fields are created at construction, so they already exist when init passes
 * them to the builder.
 */
package com.quanodor.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.common.browser.XBaseJsMapping;
import com.quanodor.core.R;
import com.quanodor.core.base.XBaseFragment;
import com.quanodor.core.browser.agentweb.AgentWeb;
import com.quanodor.core.browser.agentweb.WebChromeClient;
import com.quanodor.core.browser.agentweb.WebViewClient;
import com.quanodor.core.dialog.CustomAlertDialog;
import com.quanodor.core.dialog.CustomConfirmDialog;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.StringUtils;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;
import com.quanodor.core.widget.smartrefresh.api.RefreshLayout;
import com.quanodor.core.widget.smartrefresh.listener.OnRefreshListener;

public class WebFragment extends XBaseFragment {

    /**
     * Argument keys read in init. A missing url leaves webUrl null, and a missing web-jump reads
     * as false.
     */
    public static final String WEB_URL = "url";			//要加载的网页地址
    public static final String WEB_BAR_TITLE = "bar-title";//网页顶部标题，控制是否隐藏标题栏
    public static final String WEB_AGENT = "user-agent";//浏览器agent重置
    public static final String WEB_JUMP = "web-jump";//是否跳转外部浏览器

    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout linerLayoutWebview;
    private RelativeLayout layout_title;
    private TextView tv_title;

    private AgentWeb agentWeb;
    private String webUrl = null;
    private String userAgent = null;

    /**
     * When true, shouldOverrideUrlLoading hands each navigated link to an external browser, and
     * returning true keeps the WebView on its current page.
     */
    private boolean jumpOut=false;

    @Override
    public int setBaseContentView() {
        return com.quanodor.module.R.layout.fragment_web;
    }

    @Override
    public void init() {
        smartRefreshLayout = (SmartRefreshLayout) findViewById(com.quanodor.module.R.id.refreshLayout);
        linerLayoutWebview = (LinearLayout) findViewById(com.quanodor.module.R.id.linerLayout_webview);
        layout_title = (RelativeLayout) findViewById(com.quanodor.module.R.id.layout_title);
        tv_title = (TextView) findViewById(com.quanodor.module.R.id.tv_title);

        String barTitle = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            webUrl = bundle.getString(WEB_URL);
            barTitle = bundle.getString(WEB_BAR_TITLE);
            userAgent = bundle.getString(WEB_AGENT);

            jumpOut=bundle.getBoolean(WEB_JUMP);
        }
        // An empty or absent bar title hides the whole title bar rather than showing a blank one.
        if(StringUtils.isEmpty(barTitle)){
            layout_title.setVisibility(View.GONE);
        }else{
            layout_title.setVisibility(View.VISIBLE);
            tv_title.setText(barTitle);
        }

        smartRefreshLayout.setEnableRefresh(false); //关闭下拉刷新
        smartRefreshLayout.setEnableLoadMore(false);//关闭加载更多

        // This listener reloads the current page, but it runs only if refresh is enabled, which
        // the lines just above turn off. It reads agentWeb at callback time, so assigning agentWeb
        // below is fine.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                agentWeb.getWebCreator().getWebView().reload();
            }
        });

        // The WebView fills linerLayoutWebview, shows AgentWeb's default indicator and starts
        // loading webUrl at once. The settings below are therefore applied after the first load
        // has begun.
        agentWeb = AgentWeb.with(this).setAgentWebParent(linerLayoutWebview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(webUrl);

        // Compatibility mode lets the WebView load some plain HTTP content inside HTTPS pages
        // instead of blocking all of it.
        agentWeb.getAgentWebSettings().getWebSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        if (!StringUtils.isEmpty(userAgent)) {
            agentWeb.getAgentWebSettings().getWebSettings().setUserAgentString(userAgent);
        }

        // Exposes an XBaseJsMapping to page scripts under the name jsApp, built with the activity,
        // this AgentWeb and the app's package name.
        agentWeb.getJsInterfaceHolder().addJavaObject("jsApp", new XBaseJsMapping(getActivity(), agentWeb, getContext().getPackageName()));
    }

    @Override
    public void onPause() {
        // Pauses the WebView through AgentWeb before the fragment's own pause. Like onResume and
        // onDestroy, it assumes init has already created agentWeb.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // True when AgentWeb consumed the press by going back in the page history. False leaves
        // the press to the caller.
        if (agentWeb.back()) {
            return true;
        }
        return false;
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.w("XX","WebView--"+url);
            if(jumpOut){
                ActivityStarter.jumpToBroser(getActivity(), url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest resourceRequest) {
            LogUtils.w("XX","resourceRequest--"+resourceRequest.getUrl());
            if(jumpOut){
                ActivityStarter.jumpToBroser(getActivity(), resourceRequest.getUrl().toString());
                return true;
            }
            return super.shouldOverrideUrlLoading(view, resourceRequest);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Ends any running refresh once a page finishes, including reloads started by the
            // refresh listener.
            smartRefreshLayout.finishRefresh(false);
            super.onPageFinished(view, url);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public Bitmap getDefaultVideoPoster() {
            Bitmap bitmap = null;
            try {
                // Uses the loading placeholder drawable from the imported core module R as the
                // poster shown before a video plays. A decode exception falls back to the default
                // poster.
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading_default);
            } catch (Exception e) {
                return super.getDefaultVideoPoster();
            }
            return bitmap;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            CustomAlertDialog dialog = new CustomAlertDialog(getActivity()).builder();
            dialog.setTitle(getString(R.string.xbase_reminder));
            dialog.setMsg(message);
            dialog.show();
            // The alert is confirmed as soon as the dialog shows, so page script continues without
            // waiting for the user to close it.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // The JsResult is settled only by one of the two buttons. Returning true tells the
            // WebView that the app shows the dialog itself.
            CustomAlertDialog dialog = new CustomAlertDialog(getActivity()).builder();
            dialog.setTitle(getString(R.string.xbase_reminder));
            dialog.setMsg(message);
            dialog.setPositiveButton(getString(R.string.xbase_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.confirm();
                }
            });
            dialog.setNegativeButton(getString(R.string.xbase_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.cancel();
                }
            });
            dialog.show();
            return true;
        }


        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            CustomConfirmDialog dialog = new CustomConfirmDialog(getActivity()).builder();
            dialog.setTitle(getString(R.string.xbase_reminder));
            // The prompt message appears as the input's hint text, and the typed text goes back to
            // the page through result.confirm.
            dialog.setHintText(message);
            dialog.setPositiveButton(getString(R.string.xbase_confirm), new CustomConfirmDialog.OnPostListener() {
                @Override
                public void OnPost(String text) {
                    result.confirm(text);
                }
            });
            dialog.setNegativeButton(getString(R.string.xbase_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.cancel();
                }
            });
            dialog.show();
            return true;
        }
    };
}
