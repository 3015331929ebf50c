/*
 * Shows one feed post in a title bar plus an embedded AgentWeb view. The post arrives as a
 * WeiBoInfo through ActivityRouter under EXTER_PARAM_WEIBO, and without it the activity closes at
 * once. init wires the title bar and the optional share action, then createWebAgent loads either
 * the post's HTML or its detail URL. onDestroy passes the destroy event on to AgentWeb's
 * lifecycle.
 */
package com.mivatec.weibo;

import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.quanodor.common.share.ShareUtils;
import com.quanodor.core.AppHelper;
import com.quanodor.core.base.XBaseActivity;
import com.quanodor.core.browser.agentweb.AgentWeb;
import com.quanodor.core.common.activity.ActivityRouter;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.util.StringUtils;
import com.quanodor.core.widget.XBaseTitleBar;
import com.mivatec.fclib.R;

public class WeiboDetailActivity extends XBaseActivity {


    /**
     * The key a caller must use with ActivityRouter to pass the WeiBoInfo this screen shows.
     */
    public static final String EXTER_PARAM_WEIBO="exter.param.weibo";

    private XBaseTitleBar titleBar;

    private AgentWeb agentWeb;

    WeiBoInfo mWeiBoInfo;

    private LinearLayout linerLayoutWebview;

    @Override
    public int setBaseContentView() {
        return R.layout.activity_weibo_detail;
    }

    @Override
    public void init() {


        titleBar=findViewById(R.id.titleBar);
        linerLayoutWebview=findViewById(R.id.linerLayout_webview);

        titleBar.setLeftLayoutClickListener(view -> {
            finish();
        });

        mWeiBoInfo= (WeiBoInfo) ActivityRouter.getInstance().get(this,EXTER_PARAM_WEIBO);
        titleBar.setTitle("圈子");

        // Leaving before createWebAgent matters, because that method reads mWeiBoInfo without
        // checking it for null.
        if(mWeiBoInfo==null){
            finish();
            return;
        }

        String content=mWeiBoInfo.getContent();

        // The share action is shown only for posts with text; otherwise the right side of the
        // title bar is hidden.
        if(!StringUtils.isEmpty(content)){
            titleBar.setRightText("分享");
            titleBar.setRightTextClickListener(v -> {

                // The title falls back to the app name and the description to the detail URL when
                // the content is only blank.
                boolean result= AppHelper.handleShareTask(this,
                        StringUtils.getFirstNoBlankString(content, getString(com.quanodor.module.R.string.app_name)),
                        StringUtils.getFirstNoBlankString(content,mWeiBoInfo.getDetailUrl()),
                        mWeiBoInfo.getDetailUrl(),
                        mWeiBoInfo.getUserIcon());
                // When handleShareTask returns false, the detail URL is shared through ShareUtils
                // instead and a "web_share" event is recorded.
                if(!result){
                    ShareUtils.shareContext(this,mWeiBoInfo.getDetailUrl());
                    AnalyzeTools.getInstance().onEvent(this,"web_share");
                }

            });
        }else{
            titleBar.setRightLayoutVisibility(View.GONE);
        }
        createWebAgent();
    }

    private void createWebAgent(){

        // The web view is attached to the layout container and fills it in both directions.
        agentWeb= AgentWeb.with(this)
                .setAgentWebParent(linerLayoutWebview,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .get();

        WebSettings settings = agentWeb.getAgentWebSettings().getWebSettings();

        // Compatibility mode lets an https page load some http resources, such as post images.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // An empty html field loads the server's detail page; otherwise html, or the content when
        // html is blank, is wrapped in a page shell and loaded locally.
        if(StringUtils.isEmpty(mWeiBoInfo.getHtml())){
            Log.w("XX","content------------");
            agentWeb.getUrlLoader().loadUrl(mWeiBoInfo.getDetailUrl());
        }else{
            String content=StringUtils.getFirstNoBlankString(mWeiBoInfo.getHtml(),mWeiBoInfo.getContent());

            // The viewport meta fits the page to the screen width, and the CSS caps images at 100%
            // width so wide pictures scale down. No base URL is given.
            agentWeb.getUrlLoader().loadDataWithBaseURL(null,
                    "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>*{margin:0;padding:10;}img{max-width: 100%; width:auto; height:auto;}</style></head><body>"+content+"</body></html>",
                    "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onDestroy() {
        // agentWeb is null when init closed the screen before createWebAgent ran.
        if(agentWeb!=null){
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();

    }
}
