/*
 * Shows a payment web page in a WebView. onCreate loads the "url" intent extra, or finishes at
 * once if there is none. The back button steps back through the web history before closing. Every
 * close goes through finish, which returns result code 325 with an empty Intent.
 */
package com.mivatec.paylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

public class WapPayActivity extends Activity {
	private WebView webView = null;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wap_pay_layout);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// This private app directory serves as the geolocation database path set below.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		// 启用地理定位  
		webView.getSettings().setGeolocationEnabled(true);
		// 设置定位的数据库路径  
		webView.getSettings().setGeolocationDatabasePath(dir);
		webView.getSettings().setUseWideViewPort(true);
		if (getIntent().hasExtra("url")) {
			url =getIntent().getExtras().getString("url");
			webView.loadUrl(url);
		}else{
		  finish();
		}
		Button back = (Button) findViewById(R.id.back);
		back.setText("< 返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing happens only when the WebView has no earlier page to return to.
				if(webView.canGoBack()){
					webView.goBack();
				}else {
					
					finish();
				}
			}
		});
	}
	
	@Override
	public final void finish() {
		Intent data=new Intent();
		setResult(325, data);
		super.finish();
	}
}
