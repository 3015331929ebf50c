/*
 * Builds the settings screen. init wires the title bar's back button, a push toggle, and clickable
 * rows for logout, update check and about, all routed through one shared LayoutClickListener that
 * branches on view id. The push toggle starts from the value in FlowSetMoudleMgr and writes each
 * change back. Logout goes through a confirmation dialog to doCancelBind, which calls the
 * remove-binding API, clears local resource and user state, then leaves the screen. The update
 * helper is created on the first update tap and reused after that.
 */
package com.mivatec.wxcs.fragment.homepage;

import android.view.View;
import android.widget.LinearLayout;

import com.quanodor.common.update.VersionUpdateHelper;
import com.quanodor.config.AppConfig;
import com.quanodor.core.base.XBaseFragment;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.widget.XBaseTitleBar;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.account.api.AccountApi;
import com.mivatec.common.div.SlideToggle;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.setting.api.FlowSetMoudleMgr;
import com.mivatec.wxcs.ActivityStarterExt;
import com.mivatec.wxcs.R;
import com.ry.zt.resource.ResourceMgr;

public class FlowSetFragment extends XBaseFragment {

	private SlideToggle mRecPush;// 接收推送
	private LinearLayout ll_about;
	private LinearLayout llCancelBinding;
	private LinearLayout ll_bg_push;// 接收推送布局，点击整个布局设置推送
	private LinearLayout ll_update;
	/**
	 * Null until the update row is first tapped, then kept for later taps.
	 */
	VersionUpdateHelper updateHelper;
	
	@Override
	public int setBaseContentView() {
		return R.layout.activity_setting_total;
	}

	@Override
	public void init() {
		// The back area finishes the whole hosting activity.
		XBaseTitleBar xtitleBar = (XBaseTitleBar)findViewById(R.id.title_setting);
		xtitleBar.setTitle("设置");
		xtitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// 推送
		mRecPush = (SlideToggle) findViewById(R.id.cb_bg_push);
		ll_bg_push = (LinearLayout) findViewById(R.id.ll_bg_push);
		ll_bg_push.setVisibility(View.VISIBLE);
		llCancelBinding = (LinearLayout) findViewById(R.id.ll_cancel_binding);
		// One listener instance serves all four rows, and onClick tells them apart by view id.
		LayoutClickListener clickLiistener = new LayoutClickListener();
		llCancelBinding.setOnClickListener(clickLiistener);
		ll_bg_push.setOnClickListener(clickLiistener);
		// 初始化push相关的配置
		mRecPush.setChecked(FlowSetMoudleMgr.isSupportPush());
		// Each change is saved and counted as an event whose name ends with the new state, for
		// example "true".
		mRecPush.setOnCheckedChangeListener(new SlideToggle.OnCheckedChangeListener() {
			@Override
			public void onCheckedChange(boolean isChecked) {
				FlowSetMoudleMgr.setSupportPush(isChecked);
				UMengTools.uActionCounter(getActivity(), "set_t推送_" + mRecPush.isChecked());
			}
		});
		AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		// The logout row shows only when an account is present and the app is not running as a
		// third-party app.
		llCancelBinding.setVisibility(accountInfo == null || FlowCenterMgr.instance().isThirdPartyApp() ? View.GONE : View.VISIBLE);
		//应用更新
		ll_update = (LinearLayout) findViewById(R.id.ll_update);
		ll_about = (LinearLayout) findViewById(R.id.ll_about);
		ll_update.setOnClickListener(clickLiistener);
		ll_about.setOnClickListener(clickLiistener);
	}

	// 点击事件
	private class LayoutClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ll_cancel_binding) { // 取消绑定
				UMengTools.uActionCounter(getActivity(), "set_注销");
				cancelBind();
			} else if (id == R.id.ll_bg_push) {
				// Tapping anywhere on the row flips the toggle. The event reads the state back
				// after setChecked, so it records the new value.
				mRecPush.setChecked(!mRecPush.isChecked());
				UMengTools.uActionCounter(getActivity(), "set_t推送_" + mRecPush.isChecked());

			} else if (id == R.id.ll_update) {
				// Built once, with a result callback that only logs whether a new version exists.
				if (updateHelper == null) {
					updateHelper = new VersionUpdateHelper(getActivity(), new VersionUpdateHelper.ICheckUpdateResult() {
						@Override
						public void onCheckResult(boolean newVersion, String newVersionNumber) {
							LogUtils.w("XX", "hasUpdate==" + newVersion + "; ver=" + newVersionNumber);
						}
					});
				}
				updateHelper.checkForUpdate(getActivity(), true);
			} else if (id == R.id.ll_about) {
				ActivityStarterExt.jumpToAbout(getActivity());
				UMengTools.uActionCounter(getActivity(), "about");
			}
		}
	}

	/**
	 * 取消绑定
	 *
	 */
	private void cancelBind() {

		// Only the confirm button triggers the logout. Local state is cleared first, then
		// onBackPressed leaves the screen.
		UIUtil.showSureDlg(getActivity(), "确定要退出登录吗？", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doCancelBind();
				getActivity().onBackPressed();
			}
		});
	}

	private void doCancelBind() {
		// 首先调用解绑接口
		AccountInfo mAccountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		// With no account, the remote call is skipped, but the local reset below still runs.
		if (mAccountInfo != null) {
			// The null callback means the outcome of the unbind request is not handled here.
			AccountApi.getInstance().handleRemoveBinding(mAccountInfo.getAccessToken(), mAccountInfo.getCasId(), null);
		}
		// Local teardown order: resources are reset, the user is unbound, the unbind is flagged,
		// then AppConfig exits the user.
		ResourceMgr.getInstance().reset();
		FlowCenterMgr.instance().unBindUserInfo();

		FlowCenterMgr.instance().setHasDoUnbindAction(true);
		AppConfig.ExitUser();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
