/*
 * Dialog-styled screen that shows a push alert from the CTITLE, CALERT and CWAP intent extras. It
 * has a cancel button and, when a URL is given, a details button that opens the URL in the app's
 * web view.
 */
package com.mivatec.wxcs.ui.msg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.webview.WebViewManager;
import com.mivatec.wxcs.R;

/**
 * 通知弹出的dialog
 */
public class NoticeDlgActivity extends BaseFragmentActivity {
    private TextView tView;
    private Button btn2, btn1;
    String title = "", msg = "", wapurl = "";

    @Override
    protected boolean isNeedCustomTransitionAnimation() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls come before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);// 标题栏左侧图标
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("CTITLE");
            msg = intent.getStringExtra("CALERT");
            wapurl = intent.getStringExtra("CWAP");
        }
        // A missing title falls back to 消息, and a null alert becomes empty text.
        if (FunctionUtil.isEmpty(title)) {
            title = "消息";
        }
        if (msg == null) {
            msg = "";
        }
        setTheme(android.R.style.Theme_Dialog);
        setContentView(R.layout.activity_noticedlg);
        setTitle(title);
        setTitleColor(Color.WHITE);
        tView = (TextView) findViewById(R.id.text);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);

        // The URL is appended to the text only when the alert does not already contain it.
        if (!FunctionUtil.isEmpty(wapurl) && !("" + msg).contains(wapurl)) {
            msg = msg + "\n网址：" + wapurl;
        }
        tView.setText("" + msg);
        btn2.setText(android.R.string.cancel);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The details button is shown only when a URL was passed; otherwise it is removed from the
        // layout.
        if (!FunctionUtil.isEmpty(wapurl)) {
            btn1.setText("详情");
            btn1.setVisibility(View.VISIBLE);
            btn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WebViewManager.jumpToWebView(getBaseContext(), wapurl);
                }
            });
        } else {
            btn1.setVisibility(View.GONE);
        }
    }
}
