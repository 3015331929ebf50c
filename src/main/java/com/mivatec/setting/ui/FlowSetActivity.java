/*
 * Builds a settings page as a fragment and ties each row to a persisted preference or to another
 * page. initView binds the widgets, seeds each switch from its stored value, and only then
 * attaches the listeners that write changes back through FlowSetMoudleMgr or FSetSpref. initData
 * then builds the data-usage threshold section, which is shown only when an account is present and
 * cached usage data has a non-zero total. Row taps go through one shared click listener. That
 * listener either toggles a switch, opens a SimpleContainerActivity page, or hands a keyed
 * ResourceBean to DistributeCenterMgr. Leaving the page posts FLowThresholdChangeEvent so that
 * subscribers can pick up the threshold saved while the slider moved.
 */
package com.mivatec.setting.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.account.api.AccountApi;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.SlideToggle;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.setting.Event.FLowThresholdChangeEvent;
import com.mivatec.setting.api.FlowSetMoudleMgr;
import com.quanodor.core.widget.XBaseTitleBar;
import com.mivatec.sms.api.SmsModuleMgr;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;

import de.greenrobot.event.EventBus;

public class FlowSetActivity extends BaseFragment
{
	/**
	 * Handles taps on every row given this listener in initView. Rows that wrap a switch just flip
	 * it, so saving and toasts happen in that switch's own change listener rather than here.
	 */
	private class LayoutClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// library R ids are not constants, so an if chain is used instead of a switch
			int id = v.getId();
			if (id == R.id.ll_show_gj_recpkg) {
				cb_gj.setChecked(!cb_gj.isChecked());
			} else if (id == R.id.ll_show_jz_recpkg) {
				cb_jz.setChecked(!cb_jz.isChecked());
			} else if (id == R.id.ll_show_noti) {
				UMengTools.uActionCounter(getActivity(),"set_通知栏");
				// Each sub-page opens the same container activity; the BUNDLE_KEY_PAGE extra
				// carries the SimpleBackPage value that selects which page it shows.
				Intent intentShowNorArea = new Intent(getActivity(),SimpleContainerActivity.class);
				intentShowNorArea.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.NOTICESETTING.getValue());
				startActivity(intentShowNorArea);
			} else if (id == R.id.ll_show_floatdlg) {
				UMengTools.uActionCounter(getActivity(),"set_悬浮框");
				Intent intentShowFloatDlg = new Intent(getActivity(),SimpleContainerActivity.class);
				intentShowFloatDlg.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.FLOWFLOATSET.getValue());
				startActivity(intentShowFloatDlg);
			} else if (id == R.id.ll_yd_autocheck) {
				showSelectDialog();
			} else if (id == R.id.ll_yd_autodelete) {
				cb_autodelete.setChecked(!cb_autodelete.isChecked());
			} else if (id == R.id.ll_bg_sms_setting) {
				UMengTools.uActionCounter(getActivity(),"set_短信校准");
				Intent intent = new Intent(getActivity(),SimpleContainerActivity.class);
				intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.MONITORMANUALSETTING.getValue());
				startActivity(intent);
			} else if (id == R.id.ll_cancel_binding) {
				UMengTools.uActionCounter(getActivity(),"set_注销");
				cancelBind();
			} else if (id == R.id.ll_bg_push) {
				mRecPush.setChecked(!mRecPush.isChecked());
				// The event name is built after the toggle, so it records the new checked state.
				UMengTools.uActionCounter(getActivity(), "set_t推送_"+mRecPush.isChecked());
			} else if (id == R.id.ll_update) {
				// Update checks and the about page are not opened directly; a ResourceBean keyed
				// by name is passed to DistributeCenterMgr with action code 3006.
				ResourceBean resourceBean = new ResourceBean();
				resourceBean.setKey("check_updata");
				DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(),resourceBean, 3006);
			} else if (id == R.id.ll_about) {
				ResourceBean resourceBean = new ResourceBean();
				resourceBean.setKey("about");
				DistributeCenterMgr.getInstance().distributeModuleAction(getActivity(),resourceBean, 3006);
			}
		}

	}
	/**
	 * These views are assigned in initView and used by the click listener and the change
	 * listeners, so they must not be touched before initView has run.
	 */
	private CheckBox cb_gj,cb_jz;
	private CheckBox cb_autodelete;
	private SlideToggle mRecPush;
	private TextView tvjzorder;
	private TextView tvgjorder;
	private TextView tv_rate;
	private LinearLayout llShowNotification,llShowFloatDlg,llYDCheckRate,llYDAutoDelete,llBGSmsSetting,llCancelBinding,ll_bg_push,ll_update,ll_about;
	
	/**
	 * Threshold section widgets; initFLowThresholdData reads all of them, so they must be assigned
	 * before initData runs.
	 */
	private LinearLayout mLLFlowThreshold;
	private TextView mTvFlowThresholdUpperLimit; // 流量阈值最大值
	private TextView mTvFlowThresholdLowerLimit; // 流量阈值最小值
	private TextView mTvFlowThresholdCurrent; // 当前流量阈值
	private SeekBar mSbFlowThreshold; // 流量阈值滑块
	private SlideToggle mCbFlowThreshold; // 流量阈值开关
	@Override
	protected void initData()
	{
		// Hides or fills the threshold section using the fields that initView assigned.
		initFLowThresholdData();
	}

	@Override
	protected int getLayoutid()
	{
		return R.layout.activity_setting_total;
	}

	@Override
	protected void initView(View view)
	{
		((XBaseTitleBar) view.findViewById(R.id.title_setting)).setTitle("设置");
		((XBaseTitleBar) view.findViewById(R.id.title_setting)).setLeftLayoutClickListener(v -> getActivity().finish());
		cb_autodelete = (CheckBox) view.findViewById(R.id.cb_yd_autodelete);
		mRecPush = (SlideToggle)view.findViewById(R.id.cb_bg_push);
		cb_gj = (CheckBox) view.findViewById(R.id.cb_gj_recpkg);
		cb_jz = (CheckBox) view.findViewById(R.id.cb_jz_recpkg);
		tvjzorder = (TextView)view.findViewById(R.id.tvjzorder);
		tvgjorder = (TextView)view.findViewById(R.id.tvgjorder);
		tv_rate = (TextView)view.findViewById(R.id.tv_yd_rate);
		tvgjorder.setText(Html.fromHtml("<font color = \"#fb4a4a\"><b>流量告急</b></font>时提示一键订购"));
		tvjzorder.setText(Html.fromHtml("<font color = \"#f6ad3c\"><b>流量紧张</b></font>时提示一键订购"));
		
		llShowNotification = (LinearLayout)view.findViewById(R.id.ll_show_noti);
		llShowFloatDlg = (LinearLayout)view.findViewById(R.id.ll_show_floatdlg);
		llYDCheckRate = (LinearLayout)view.findViewById(R.id.ll_yd_autocheck);
		llYDAutoDelete = (LinearLayout)view.findViewById(R.id.ll_yd_autodelete);
		llBGSmsSetting = (LinearLayout)view.findViewById(R.id.ll_bg_sms_setting);
		ll_bg_push = (LinearLayout)view.findViewById(R.id.ll_bg_push);
		
		llBGSmsSetting.setVisibility(View.VISIBLE);
		
		// The floating-window row is hidden only for these two app unames; every other uname keeps
		// it.
		String uName = FlowCenterMgr.GetAppUname();
		if("fc_bestTone".equals(uName) || "fc_imusic".equals(uName)
				)
		{
			llShowFloatDlg.setVisibility(View.GONE);
		}
		ll_bg_push.setVisibility(View.VISIBLE);
		llCancelBinding = (LinearLayout)view.findViewById(R.id.ll_cancel_binding);
		
		LayoutClickListener listener = new LayoutClickListener();
		llShowNotification.setOnClickListener(listener);
		llShowFloatDlg.setOnClickListener(listener);
		llYDCheckRate.setOnClickListener(listener);
		llYDAutoDelete.setOnClickListener(listener);
		llBGSmsSetting.setOnClickListener(listener);
		llCancelBinding.setOnClickListener(listener);
		ll_bg_push.setOnClickListener(listener);
		
		// When SMS mode is off, the whole ll_yd block and its rows are hidden. When it is on, the
		// auto-delete row keeps whatever visibility the layout gives it.
		boolean plugin = SmsModuleMgr.isSmsMode();
		// The package-recommendation section is always hidden, but cb_gj and cb_jz are still
		// seeded and wired below.
		view.findViewById(R.id.ll_show_recpkg).setVisibility(View.GONE);
		
		// The stored value is set before the listener is attached, so this initial setChecked does
		// not save again or show a toast.
		cb_gj.setChecked(FlowSetMoudleMgr.isSupportFloatRecPkgGJ());
		cb_gj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked)
				{
					// Records the analytics action 19 on every change, in either direction, before
					// the new value is saved.
					UMengTools.recommendOrderAction(getActivity(), 19);
					
					FlowSetMoudleMgr.setSupportFloatRecPkgGJ(isChecked);
					
					String txt = "";
					if(isChecked)
					{
						txt = "您已启动流量快耗尽向您推荐订购流量,为您节省花费!";
					}
					else
					{
						txt = "您已关闭流量快耗尽向您推荐订购流量,可能会产生不必要的花费!";
					}
					
					// txt is always set by one of the two branches above, so this toast shows on
					// every change.
					if(!FunctionUtil.isEmpty(txt))
					{
						UIUtil.showToast(getActivity(), txt);
					}
				}
			});
		
		// Same pattern as cb_gj: seed from storage first, then listen, with analytics action 20
		// and its own toast texts.
		cb_jz.setChecked(FlowSetMoudleMgr.isSupportFloatRecPkgJZ());
		cb_jz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked)
				{
					UMengTools.recommendOrderAction(getActivity(), 20);
					
					FlowSetMoudleMgr.setSupportFloatRecPkgJZ(isChecked);
					
					String txt = "";
					if(isChecked)
					{
						txt = "您已启动流量不足向您推荐订购流量,为您节省花费!";
					}
					else
					{
						txt = "您已关闭流量不足向您推荐订购流量,可能会产生不必要的花费!";
					}
					
					if(!FunctionUtil.isEmpty(txt))
					{
						UIUtil.showToast(getActivity(), txt);
					}
				}
			});
		
		if(plugin)
		{
			view.findViewById(R.id.ll_yd).setVisibility(View.VISIBLE);
			llYDCheckRate.setVisibility(View.VISIBLE);
		}
		else
		{
			view.findViewById(R.id.ll_yd).setVisibility(View.GONE);
			llYDCheckRate.setVisibility(View.GONE);
			llYDAutoDelete.setVisibility(View.GONE);
		}
		
		// Seeded before its listener is attached, like the other check boxes, so startup does not
		// write the value back.
		cb_autodelete.setChecked(FlowSetMoudleMgr.getYDAutoDelete());
		cb_autodelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked)
				{
					FlowSetMoudleMgr.setYDAutoDelete(isChecked);
				}
			});
		
		// Each change saves the push preference and logs an event name that carries the toggle's
		// current checked state.
		mRecPush.setChecked(FlowSetMoudleMgr.isSupportPush());
		mRecPush.setOnCheckedChangeListener(new SlideToggle.OnCheckedChangeListener()
		{	
			@Override
			public void onCheckedChange(boolean isChecked)
			{
				FlowSetMoudleMgr.setSupportPush(isChecked);
				UMengTools.uActionCounter(getActivity(), "set_t推送_"+mRecPush.isChecked());
			}
		});
		// Logging out is offered only when an account exists and the app is not a third-party app;
		// otherwise the row is gone and cancelBind cannot be reached.
		llCancelBinding.setVisibility((AccountCenterMgr.getInstance().getAccountInfo() == null || FlowCenterMgr.instance().isThirdPartyApp()) ? View.GONE : View.VISIBLE);
		
		// false means the stored rate label is shown without recording a click event.
		initRateText(false);
		
		mLLFlowThreshold = (LinearLayout)findViewById(R.id.ll_flow_threshold);
		mTvFlowThresholdUpperLimit = (TextView)findViewById(R.id.tv_flow_threshold_upper_limit);
		mTvFlowThresholdLowerLimit = (TextView)findViewById(R.id.tv_flow_threshold_lower_limit);
		mTvFlowThresholdCurrent = (TextView)findViewById(R.id.tv_flow_threshold_current);
		mSbFlowThreshold = (SeekBar)findViewById(R.id.sb_flow_threshold);
		mCbFlowThreshold = (SlideToggle)findViewById(R.id.cb_flow_threshold);

		// The update and about rows share the same listener, so their handling is the ll_update
		// and ll_about branches in LayoutClickListener.
		ll_update = (LinearLayout)view.findViewById(R.id.ll_update);
		ll_about = (LinearLayout)view.findViewById(R.id.ll_about);
		ll_update.setOnClickListener(listener);
		ll_about.setOnClickListener(listener);

	}

	
	public void onBtnBackClick(View view){
		getActivity().onBackPressed();
	}
	
	/**
	 * Maps the stored check rate to its label. Values 1 to 4 each have their own label, and any
	 * other value falls to the default, which shows the same label as 1. Analytics events 3 to 6
	 * are sent only when isShowAction is true, which is the dialog-dismiss path.
	 */
	private void initRateText(boolean isShowAction){
		switch(FlowSetMoudleMgr.getYDCheckRate()){
		case 1:
			if(isShowAction){
				UMengTools.smsModeClickAction(getActivity(),3);
			}
			tv_rate.setText("每日");
			break;
		case 2:
			if(isShowAction){
				UMengTools.smsModeClickAction(getActivity(),4);
			}
			tv_rate.setText("每三天");
			break;
		case 3:
			if(isShowAction){
				UMengTools.smsModeClickAction(getActivity(),5);
			}
			tv_rate.setText("每周");
			break;
		case 4:
			if(isShowAction){
				UMengTools.smsModeClickAction(getActivity(),6);
			}
			tv_rate.setText("关闭");
			break;
		default:
			if(isShowAction){
				UMengTools.smsModeClickAction(getActivity(),3);
			}
			tv_rate.setText("每日");
				break;
		}
	}
	
	/**
	 * The label is re-read from FlowSetMoudleMgr on every dismissal, so it shows whatever rate is
	 * stored then, whether or not the user picked one.
	 */
	private void showSelectDialog(){
		CheckRateSeleteDialog dialog = new CheckRateSeleteDialog(getActivity());
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface arg0)
			{
				initRateText(true);
			}
		});
		dialog.show();
	}
	
	/**
	 * Nothing is unbound until the user confirms. After confirming, the unbind runs first and then
	 * the page is closed with a back press.
	 */
	private void cancelBind(){
		UIUtil.showSureDlg(getActivity(), "确定要退出登录吗？", new View.OnClickListener()	{

			@Override
			public void onClick(View arg0)
			{
				doCancelBind();
				getActivity().onBackPressed();
			}});
	}
	
	/**
	 * The remote unbind call is made only when account info exists, with a null callback, so its
	 * result is not handled here. The local reset and unbind below run in every case.
	 */
	private void doCancelBind()
	{
		AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if (accountInfo != null)
		{
			AccountApi.getInstance().handleRemoveBinding(accountInfo.getAccessToken(), accountInfo.getCasId(), null);
		}
		
		ResourceMgr.getInstance().reset();
		FlowCenterMgr.instance().unBindUserInfo();
		
		// Set after the local unbind so the rest of the app can tell the user logged out on
		// purpose.
		FlowCenterMgr.instance().setHasDoUnbindAction(true);
	}

	/**
	 * The slider saves the threshold on every move, so subscribers are told once here, when the
	 * page goes away, instead of on each change.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		//发送阀值变化消息
		EventBus.getDefault().post(new FLowThresholdChangeEvent());
	}

	/**
	 * Stays hidden without an account. Otherwise the switch is restored and the slider is built
	 * from cached usage data, with its range limited to 20 to 100 percent of the total.
	 */
	private void initFLowThresholdData() {
		if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
			// 未登录时则不展示内容
			mLLFlowThreshold.setVisibility(View.GONE);
			return;
		}
		// The switch defaults to off when nothing is stored; its state only shows or hides the
		// slider widgets, not the whole section.
		mCbFlowThreshold.setChecked(FSetSpref.getInstance().getSaveBoolean("flow_setting_sp_key_threshold_switch", false));
		if (mCbFlowThreshold.isChecked()) {
			mTvFlowThresholdUpperLimit.setVisibility(View.VISIBLE);
			mTvFlowThresholdLowerLimit.setVisibility(View.VISIBLE);
			mTvFlowThresholdCurrent.setVisibility(View.VISIBLE);
			mSbFlowThreshold.setVisibility(View.VISIBLE);
		} else {
			mTvFlowThresholdUpperLimit.setVisibility(View.GONE);
			mTvFlowThresholdLowerLimit.setVisibility(View.GONE);
			mTvFlowThresholdCurrent.setVisibility(View.GONE);
			mSbFlowThreshold.setVisibility(View.GONE);
		}
		// The listener is attached after the initial setChecked, so restoring the stored state
		// does not save it again or cancel a notification.
		mCbFlowThreshold.setOnCheckedChangeListener(new SlideToggle.OnCheckedChangeListener() {
			@Override
			public void onCheckedChange(boolean isChecked) {
				FSetSpref.getInstance().setSaveBoolean("flow_setting_sp_key_threshold_switch", isChecked);
				if (isChecked) {
					mTvFlowThresholdUpperLimit.setVisibility(View.VISIBLE);
					mTvFlowThresholdLowerLimit.setVisibility(View.VISIBLE);
					mTvFlowThresholdCurrent.setVisibility(View.VISIBLE);
					mSbFlowThreshold.setVisibility(View.VISIBLE);
				} else {
					mTvFlowThresholdUpperLimit.setVisibility(View.GONE);
					mTvFlowThresholdLowerLimit.setVisibility(View.GONE);
					mTvFlowThresholdCurrent.setVisibility(View.GONE);
					mSbFlowThreshold.setVisibility(View.GONE);
					// 流量阀值提醒关闭后，主动清除阀值提醒通知栏
					NotificationManager notificationManager = (NotificationManager) FlowCenterMgr.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
					// The same notification id, 12222, is cancelled in the slider listener, so
					// turning the switch off or changing the threshold clears any reminder already
					// shown.
					notificationManager.cancel(12222);
				}
			}
		});
		CurrAcuResponse resultFlow = QueryModuleMgr.getCacheFlowInfo();
		// A missing or zero total hides the section, which also keeps the percentage below from
		// dividing by zero.
		if (resultFlow == null || resultFlow.getTotalAll() == 0) {
			mLLFlowThreshold.setVisibility(View.GONE);
		} else {
			mLLFlowThreshold.setVisibility(View.VISIBLE);
			final double flowTotal = resultFlow.getTotalAll();
			resultFlow.getLeftAll();
			mTvFlowThresholdUpperLimit.setText("20%");
			mTvFlowThresholdLowerLimit.setText("100%");
			// Slider progress 0 to 80 stands for 20 to 100 percent of the total, so 20 is added on
			// read and subtracted on write.
			mSbFlowThreshold.setMax(80);
			// With nothing stored, the threshold defaults to 20 percent of the total. For example,
			// a total of 1000 MB gives 200 MB, which is progress 20 and slider position 0.
			final double defaultThreshold = 20.0 * flowTotal / 100;
			double flowThreshold = FSetSpref.getInstance().getSaveDouble("flow_setting_sp_key_threshold_value", defaultThreshold);
			// 滑块进度从 20% 起算
			int progress = (int)(100.0 * flowThreshold / flowTotal);
			mSbFlowThreshold.setProgress(progress - 20);
			// 显示当前流量阀值百分比，总流量单位默认是MB，向下取整展示
			mTvFlowThresholdCurrent.setText(Html.fromHtml(progress + "%&#12288;&#12288;&#12288;" + (int)flowThreshold + "MB"));
			// The listener is attached after setProgress above, so building the page does not
			// overwrite the stored threshold.
			mSbFlowThreshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// 滑块滑动过程中，动态修改流量阀值、流量阀值百分比参数
					double percent = (progress + 20);
					// Converts the slider back to MB. For example, position 30 is 50 percent,
					// which with a total of 1000 MB saves 500.0.
					double flowThreshold = percent * flowTotal / 100;
					// 存储当前流量阀值到ＳＰ
					FSetSpref.getInstance().setSaveDouble("flow_setting_sp_key_threshold_value", flowThreshold);
					// 动态展示当前流量阀值百分比及流量
					mTvFlowThresholdCurrent.setText(Html.fromHtml((int)percent + "%&#12288;&#12288;&#12288;" + (int)flowThreshold + "MB"));
					// 流量阀值阈值变化后，主动清除阀值提醒通知栏
					NotificationManager notificationManager = (NotificationManager) FlowCenterMgr.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
					// Every change, including each step of a drag, saves the value and clears the
					// threshold notification, so a reminder based on the old threshold does not
					// stay on screen.
					notificationManager.cancel(12222);
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		}
	}

}
