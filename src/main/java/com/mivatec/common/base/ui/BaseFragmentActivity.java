/*
 * Base activity that adds slide transitions, optional swipe-back, analytics tracking, and helpers
 * that push fragments over the whole content area. Subclasses change its behavior through three
 * hooks that default to true: autoDismissDlg, isNeedCustomTransitionAnimation and
 * isNeedSlidFinish. onCreate reports each activity to the flow-center logic tool. onDestroy closes
 * the shared dialog and drops any default-EventBus subscription.
 */
package com.mivatec.common.base.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;

import com.mivatec.common.div.SwipeBackLayout;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;

import de.greenrobot.event.EventBus;

public class BaseFragmentActivity extends FragmentActivity {
	protected SwipeBackLayout swipeBackLayout;

	@Override
	protected void onStart() {
		// 定制动画效果
		if (isNeedCustomTransitionAnimation()) {
			// onStart runs each time the activity becomes visible, so the slide-in animation is
			// also set up when the app returns from the background.
			this.overridePendingTransition(R.anim.push_left_in, R.anim.activity_stay);
		}

		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isNeedSlidFinish()) {
			// This runs after super.onCreate, so the swipe layout attaches to an activity that is
			// already created.
			swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.activity_base, null);
			swipeBackLayout.attachToActivity(this);
		}
		FlowCenterMgr.getILogicTool().onActivityStart(this);
	}

	/**
	 * Skipping super means the framework does not write view or fragment state into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Session tracking and page tracking both open here and close in onPause, so the two
		// methods must stay paired.
		UMengTools.onResume(this);
		// 友盟统计标记
		UMengTools.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 友盟统计标记
		UMengTools.onPause(this);
		UMengTools.onPageEnd(this.getClass().getSimpleName());
	}

	public void startFragment(Fragment fragmentNew) {
		if (fragmentNew == null)
			return;
		// Adding a fragment that is already added throws IllegalStateException, so a repeated call
		// is ignored.
		if (fragmentNew.isAdded())
			return;

		// The fragment is added on top of the existing content rather than replacing it, and the
		// back stack entry lets Back pop it. commitAllowingStateLoss lets the commit run even
		// after state has been saved.
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
				R.anim.push_right_in, R.anim.push_right_out).add(android.R.id.content, fragmentNew).addToBackStack(null)
				.commitAllowingStateLoss();
	}

	public void startFragment(Fragment fragmentNew, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
		if (fragmentNew == null)
			return;
		// Unlike the other overload, this one replaces the content instead of adding to it, uses
		// the caller's animations, and does not check isAdded.
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim).replace(android.R.id.content, fragmentNew)
				.addToBackStack(null).commitAllowingStateLoss();
	}

	@Override
	public void finish() {
		super.finish();
		if(isNeedCustomTransitionAnimation()) {
			// Enter animation 0 leaves the revealed screen still while this one slides out to the
			// right.
			this.overridePendingTransition(0, R.anim.push_right_out);
		}
	}

	@Override
	protected void onDestroy() {

		if (autoDismissDlg()) {
			UIUtil.dismissDlg();
		}

		if (EventBus.getDefault().isRegistered(this)) {
			// Unregisters only when subscribed, so a subclass may register at any point and still
			// be cleaned up here.
			EventBus.getDefault().unregister(this);
		}

		super.onDestroy();
	}

	protected boolean autoDismissDlg() {
		return true;
	}

	protected boolean isNeedCustomTransitionAnimation() {
		return true;
	}

	protected boolean isNeedSlidFinish() {
		return true;
	}
}
