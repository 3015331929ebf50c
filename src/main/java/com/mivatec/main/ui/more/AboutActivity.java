/*
 * Builds the About screen with a title bar, version labels, a hidden test entry and handlers for
 * update check, sharing, help, contact and policy pages. The version comes from FlowCenterMgr and
 * is shown in two labels. Both labels raise one shared tap counter, so taps on either add up
 * toward showing the test layout. The public handlers that take a View open web pages through
 * WebViewManager, start the share task or push ContactFragment.
 */
package com.mivatec.main.ui.more;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.wxcs.common.share.ShareManager;
import com.mivatec.common.umeng.UMengToolsImpl;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.versionup.VersionUpdate;
import com.mivatec.webview.WebViewManager;
import com.mivatec.wxcs.R;

public class AboutActivity extends BaseFragmentActivity  {

	private FcTitleBar mTitleBar;
	/**
	 * Shared by both version labels' listeners and never reset, so the test layout appears on the
	 * 16th combined tap and stays visible afterwards.
	 */
	int count=0;
	private TextView tv_app_version;
	ImageView iv_ewm;
	TextView tvProxy;
	TextView mTVAppName,mTvCheckUpdata;
	TextView tv_app_share,tv_app_contact;
	int ivCount=0;
    String mobile="",shareUrl="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mTitleBar = (FcTitleBar) findViewById(R.id.title_about);
		mTitleBar.setTitle("关于");
		mTitleBar.setLeftClickFinish(this);

		tv_app_version = (TextView) findViewById(R.id.tv_app_version);
		tvProxy=(TextView)findViewById(R.id.tv_proxy);
		tv_app_share=(TextView)findViewById(R.id.tv_app_share);
		tv_app_contact=(TextView)findViewById(R.id.tv_app_contact);
		iv_ewm=(ImageView)findViewById(R.id.iv_ewm);
		tvProxy.setText("《用户协议》");
		String version = FlowCenterMgr.GetAppVersion();
		tv_app_version.setText("V"+version);

		// Hidden at start; only the tap counter makes it visible again.
		findViewById(R.id.lay_waptest).setVisibility(View.GONE);

		// 连续点击版本号超过15次后显示测试入口
		tv_app_version.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				count++;
				if (count > 15) {
					findViewById(R.id.lay_waptest).setVisibility(View.VISIBLE);

				}
				
			}
		});
		
		mTVAppName = (TextView) findViewById(R.id.appnameTV);
		mTVAppName.setText("流 量 掌 厅 V "+version);
		mTVAppName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				count++;
				if (count > 15) {
					findViewById(R.id.lay_waptest).setVisibility(View.VISIBLE);

				}
			}
		});
		
		mTvCheckUpdata=(TextView) findViewById(R.id.tv_checkupdata);
		mTvCheckUpdata.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new VersionUpdate for this activity and calls
				// checkForUpdate(true) on it.
				VersionUpdate updateManager =new VersionUpdate(AboutActivity.this,null);
				updateManager.checkForUpdate(true);
				
			}
		});
	}

	public void onBtnTestClick(View v) {
		// Takes whatever URL was typed into the test field; trim drops surrounding spaces before
		// it is opened.
		String url = ((EditText) findViewById(R.id.editText1)).getText()
				.toString() + "";
		WebViewManager.jumpToWebView(this, url.trim());
	}
	
	public void onAppShareClick(View v)
	{
		// Created inside the click handler on the main thread, so it is bound to the main looper;
		// it goes to ShareManager with the account's mobile number.
		Handler handler=new Handler();
		ShareManager.handleShareTask(this,AccountCenterMgr.getInstance().getMobileNumber(),handler);
		UMengToolsImpl.uActionCounter(this, "share_share_more");
	}
    public void onAppNewHelp(View v){
        String url = "https://wap.portal.example/activity/info?k=xinshoubangzhu";
        WebViewManager.jumpToWebView(this, url,"新手帮助");
    }

	public void onAppContactClick(View v)
	{
		// Drops the tap when UIUtil reports a fast repeat, so quick double taps do not push two
		// ContactFragment instances.
		if (UIUtil.isFastDoubleClick(1.0F)) {
			return;
		}
		startFragment(new ContactFragment());
	}

	public void onBtnProxyClick(View v) {
		String url = "http://wap.portal.example/activity/info?k=zt_privacypolicy";
		WebViewManager.jumpToWebView(this, url,"隐私政策");
	}
	public void onBtnUserProxyClick(View v){
		String url = "http://wap.portal.example/activity/info?k=zt_agreement";
		WebViewManager.jumpToWebView(this, url,"用户协议");
	}
}
