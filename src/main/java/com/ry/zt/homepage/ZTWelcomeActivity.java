/*
 * Runs the splash screen. If the agreement preference is false or missing, all setup waits until
 * the agreement dialog is dismissed; otherwise it runs at once. Setup starts push, preloads data,
 * shows a cached "welcome" image or a default one with a fade-in, and starts a 4.5 second
 * countdown. The skip label, a click on the ad, and the countdown's end each cancel the timer and
 * leave for the next screen. Setup also refreshes a per-month, per-account bill record in saved
 * storage, either by bumping its open count or by syncing and caching the result through the
 * callback.
 */
package com.ry.zt.homepage;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.bill.CommonUtils;
import com.mivatec.bill.FlowBillApiMgr;
import com.mivatec.bill.FlowBillInfo;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.umeng.UMengToolsImpl;
import com.mivatec.common.utils.DateUtils;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.waitdialog.GlobalWaitNousApi;
import com.mivatec.count.UserBehaviorStatisticsUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.wxcs.R;
import com.mivatec.wxcs.push.FcPushManger;
import com.ry.zt.monitor.setting.api.MonitorSettingMoudleApi;
import com.ry.zt.product.api.QueryProductMoudleApi;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** 
 * Description : splash activity<br>
 */
public class ZTWelcomeActivity extends BaseFragmentActivity {
	/**
	 * Created only in doOncreate, so it stays null while the agreement dialog is open; onDestroy
	 * checks for null for that reason.
	 */
	private CountDownTimer mCountDownTimer;
	private ImageView mIvAd;
	private TextView mTvSkip;
	private ObjectAnimator animatorAlpha;
	/**
	 * Becomes true only once the cached image has finished loading; the countdown reads it to cut
	 * the wait short when no ad appears.
	 */
	private boolean isAdShown=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("agreement_showen", false)) {
			AgreementDialog dialog = new AgreementDialog();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					// If the activity is already finishing when the dialog closes, setup is
					// skipped, so no layout, timer or network work is started.
					if (!isFinishing()){
						doOncreate();
					}
				}
			});
			dialog.show(getSupportFragmentManager(), "agreementDialog");
		} else {
			doOncreate();
		}
	}
	
	private void doOncreate() {
		UserBehaviorStatisticsUtil.onPage(this.getClass());
		LogUtil.e("zyf", "minutes: "+DateUtils.getTotalMinuteFromMorning());
		// The fullscreen flag is set before setContentView so the layout is inflated into a window
		// without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zt_activity_welcome);
		
		mIvAd = (ImageView) findViewById(R.id.iv_start_ad);
		mTvSkip = (TextView) findViewById(R.id.tv_start_skip);
		
		push();
		
		AccountInfo accountInfo=AccountCenterMgr.getInstance().getAccountInfo();
		// With an account, or after an unbind action, product lists are queried; otherwise a
		// silent auto-bind is started instead.
		if(accountInfo!=null||FlowCenterMgr.instance().hasDoUnbindAction()){
			QueryProductMoudleApi.getInstance().getALLFlowProduct(true);
			QueryProductMoudleApi.getInstance().getRecommendFlowProduct(false,null);
		}else{
			AccountCenterMgr.getInstance().doAutoBindTaskSilently();
		}
		MonitorSettingMoudleApi.getInstance().getCityTree(48.0F);
		GlobalWaitNousApi.getInstance().getFlowNousData(72.0F, AccountCenterMgr.getInstance().getAccountInfo(), "1");

		// This saved entry is cleared on every launch that reaches setup.
		FSetSpref.getInstance().delSaveData("FLOW_APP_launchThirdPay");
		
		// Fades the image view from half to full opacity over 800 ms; it is started only once an
		// image is in place.
		animatorAlpha = ObjectAnimator.ofFloat(mIvAd, "alpha", 0.5F, 1.0F);
		animatorAlpha.setDuration(800);
		
		// 检查是否下载图片
		try {
			List<ResourceBean> cacheBeans = ResourceMgr.getInstance().getCache("welcome");
			ResourceBean resourceBean = null;
			// The second cached entry is preferred when at least two exist and it is effective.
			// For example, with [A, B] where B is not effective, A is used; with [A], A is used.
			if (cacheBeans != null && cacheBeans.size() > 1) {
				resourceBean = cacheBeans.get(1);
				if (resourceBean != null && !resourceBean.isEffect()) {
					resourceBean = null;
				}
			}
			
			// A null or empty cache list makes this lookup throw, and the catch block below shows
			// the default image.
			if(resourceBean == null){
				resourceBean = cacheBeans.get(0);
			}
			// The chosen entry must have a non-empty icon and be effective; otherwise the default
			// image is shown and isAdShown stays false, so the countdown leaves early.
			if (resourceBean != null && !FunctionUtil.isEmpty(resourceBean.getIcon()) && resourceBean.isEffect()) {
				final ResourceBean bean = resourceBean;
				ImageLoader.getInstance().displayImage(resourceBean.getIcon(), mIvAd,
						new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// The fade, the skip label and the ad flag take effect only after the
						// image is loaded; a click target is added only when the entry has an
						// event.
						animatorAlpha.start();
						isAdShown=true;
						mTvSkip.setVisibility(View.VISIBLE);
						if (bean.hasEvent()) {
							mIvAd.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									FunctionUtil.preventFastClick(v);
									// The timer is cancelled first so its onFinish cannot start a
									// second screen after this one.
									mCountDownTimer.cancel();
									Intent intent = new Intent(ZTWelcomeActivity.this,
											ZTMainActivity_New.class);
									intent.putExtra("resource_baen", bean);
									startActivity(intent);
									finish();
								}
							});
						}
					}
				});
			} else {
				mIvAd.setImageResource(R.drawable.welcome_default);
				animatorAlpha.start();
			}
		} catch (Exception e) {
			// Any failure while choosing or loading falls back to the default image and leaves the
			// timer to take the early exit.
			isAdShown=false;
			mIvAd.setImageResource(R.drawable.welcome_default);
			animatorAlpha.start();
		}
		mTvSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCountDownTimer.cancel();
				startActivity(FlowCenterMgr.getILogicTool().t2WidgetThirdIntent(
						ZTWelcomeActivity.this));
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				UMengTools.uActionCounter(ZTWelcomeActivity.this, "welcome_skip");
			}
		});

		// Ticks every 100 ms over 4500 ms. Without an ad, the check below fires once 2500 ms or
		// less remain, about 2 seconds in. With an ad, the label rounds to 0 once under 500 ms
		// remain, about 4 seconds in.
		mCountDownTimer = new CountDownTimer(4500, 100) {
			public void onTick(long millisUntilFinished) {
                //没有广告图可显示，则直接进入首页
                if(millisUntilFinished<=2500&&!isAdShown){
                    // onFinish cancels the timer itself, so calling it from a tick also stops
                    // further ticks.
                    mCountDownTimer.onFinish();
                }
				mTvSkip.setText(Math.round(millisUntilFinished / 1000f) + " 跳过");
                //如果广告图显示完毕，则进入首页
                if(Math.round(millisUntilFinished / 1000f)==0){
                    mCountDownTimer.onFinish();
                }
			}
			public void onFinish() {
				// Cancelling here stops more ticks when onFinish is called early from onTick.
				cancel();
				startActivity(FlowCenterMgr.getILogicTool().t2WidgetThirdIntent(
						ZTWelcomeActivity.this));
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		};
		mCountDownTimer.start();
		updateFlowBillInfo();
	}
	
    private void updateFlowBillInfo() {
        AccountInfo curAccount = AccountCenterMgr.getInstance().getAccountInfo();
        if (curAccount != null) {
            Calendar ca = Calendar.getInstance();
            int year = ca.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added to get 1 to 12, matching the month
            // stored in the cached record.
            int month = ca.get(Calendar.MONTH) + 1;
            LogUtil.e("zyf","curDate: "+year+"-"+month+"-"+ca.get(Calendar.DAY_OF_MONTH));
            String localFlowBillInfoStr = FSetSpref.getInstance().getSaveString(FlowBillInfo.CACHE_NAME_FLOW_BILL);
            if (TextUtils.isEmpty(localFlowBillInfoStr)) {
                LogUtil.e("zyf", "本地没有流量账单的缓存，syncUserBill......");
                //先同步当月的账单信息
                FlowBillApiMgr.getInstance().syncUserBill(curAccount.getCasId(),
                        CommonUtils.getFlowBillFormatDate(year, month),mSyncUserBillCallBack);
            } else {
                FlowBillInfo cachedFlowBillInfo = FlowBillInfo.parse(localFlowBillInfoStr);
                //缓存的账单信息是本月本账号的
                if (cachedFlowBillInfo.getYear()==year
                        &&cachedFlowBillInfo.getMonth()==month
                        &&cachedFlowBillInfo.getCasId().equals(curAccount.getCasId())) {
                    LogUtil.e("zyf","本地有流量账单的缓存，update cachedFlowBillInfo......");
                	cachedFlowBillInfo.setOpenCount(cachedFlowBillInfo.getOpenCount()+1);
                	LogUtil.e("zyf","after update cachedFlowBillInfo: "+cachedFlowBillInfo.toString());
                	FSetSpref.getInstance().setSaveString(FlowBillInfo.CACHE_NAME_FLOW_BILL,cachedFlowBillInfo.toString());
                }else{
                	LogUtil.e("zyf","本地缓存的是非本月|本账号数据，删除垃圾数据，syncUserBill......");
                	// The stale record is removed before syncing; the callback writes the
                	// replacement on either success or failure.
                	FSetSpref.getInstance().delSaveData(FlowBillInfo.CACHE_NAME_FLOW_BILL);
                	//先同步当月的账单信息
                	FlowBillApiMgr.getInstance().syncUserBill(curAccount.getCasId(),
                            CommonUtils.getFlowBillFormatDate(year, month),mSyncUserBillCallBack);
                }
            }
        } else {
            LogUtil.e("zyf","无账户信息,不更新流量账单信息......");
        }
    }
    
    /**
     * Both outcomes write a new record for the current month and account and then clear the shared
     * syncing flag. onFailed writes nothing when no account is present.
     */
    private FlowBillApiMgr.SyncUserBillCallBack mSyncUserBillCallBack = new FlowBillApiMgr.SyncUserBillCallBack() {
		
		@Override
		public void onSuccessed(int syncCount, int maxNousDays) {
            //流量账单信息更新成功则缓存信息到本地
			int openCount=syncCount+1;
			Calendar ca = Calendar.getInstance();
			int year = ca.get(Calendar.YEAR);
			int month = ca.get(Calendar.MONTH) + 1;
			int dayOfMonth = ca.get(Calendar.DAY_OF_MONTH);
			FlowBillInfo flowBillInfo = new FlowBillInfo(AccountCenterMgr.getInstance().getAccountInfo()
					.getCasId(), year, month);
			flowBillInfo.setOpenCount(openCount);
			ArrayList<Boolean> arrays = flowBillInfo.getAlertArray();
			// Marks the first min(maxNousDays, dayOfMonth) days as alerted. On day 10 with
			// maxNousDays 7, indices 0 to 6 are set; with maxNousDays 15, indices 0 to 9 are set.
			if (maxNousDays <= dayOfMonth) {
				for (int i = 0; i < maxNousDays; i++) {
					arrays.set(i, true);
				}
			} else {
				for (int i = 0; i < dayOfMonth; i++) {
					arrays.set(i, true);
				}
			}
			Log.e("zyf","after syncUserBill: "+flowBillInfo.toString());
			FSetSpref.getInstance().setSaveString(FlowBillInfo.CACHE_NAME_FLOW_BILL, flowBillInfo.toString());
			FlowBillApiMgr.isSyncUserBilling=false;
		}
		
		@Override
		public void onFailed() {
			LogUtil.e("zyf","syncUserBill failed......init it......");
			AccountInfo account=AccountCenterMgr.getInstance().getAccountInfo();
			if(account==null){
				return;
			}
			Calendar ca = Calendar.getInstance();
			int year = ca.get(Calendar.YEAR);
			int month = ca.get(Calendar.MONTH) + 1;
			FlowBillInfo flowBillInfo = new FlowBillInfo(account.getCasId(), year, month);
			flowBillInfo.setOpenCount(1);
			LogUtil.e("zyf","after init,FlowBill: "+flowBillInfo.toString());
			FSetSpref.getInstance().setSaveString(FlowBillInfo.CACHE_NAME_FLOW_BILL, flowBillInfo.toString());
			FlowBillApiMgr.isSyncUserBilling=false;
		}
	};
	
	private void push() {
		UMengToolsImpl.updataConfig(this);
		FcPushManger.getInstance().startPush(this);
	}
	
	/**
	 * The back key is ignored, so the screen leaves only through skip, an ad click or the
	 * countdown.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onDestroy() {
		// Stopping the animation and timer here keeps the countdown's onFinish from starting the
		// next screen after this activity is destroyed.
		if(animatorAlpha!=null&&animatorAlpha.isRunning()){
			animatorAlpha.cancel();
		}
		if(mCountDownTimer!=null){
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * These three overrides return false for the base class's matching options.
	 */
	@Override
	protected boolean autoDismissDlg() {
		return false;
	}
	
	@Override
	protected boolean isNeedCustomTransitionAnimation() {
		return false;
	}

	@Override
	protected boolean isNeedSlidFinish() {
		return false;
	}
	
}
