/*
 * Builds a centered reward dialog whose text, buttons and amount stepper are filled in by one of
 * the setEventValue overloads, and the WeiboBean overload derives its strings from the user type
 * and the login state. The plus and minus views change rewardCount and report each new value to a
 * RewardCountListener. Between show and dismiss the dialog is registered on the default EventBus.
 * After showTotalGuoBi it displays each received GuoBiCountEvent balance and flags a reward above
 * it. show clears the display flag, so showTotalGuoBi has to be called after show.
 */
package com.ry.weibo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ztweibo.R;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.distribute.DistributeCenterMgr;
import com.ry.weibo.Bean.WeiboBean;
import com.ry.weibo.Weibo;
import com.ry.weibo.event.GuoBiCountEvent;

import de.greenrobot.event.EventBus;

public class RewardDialog extends Dialog implements View.OnClickListener{

	private TextView titleTV;
	private TextView contentTV;
	private TextView content2TV;
	private ImageView closeIV;
	private TextView okTV;
	private LinearLayout mathLY;
	private TextView subtractionTV;
	private TextView plusTV;
	private TextView rewardCountTV;
	/**
	 * Current reward amount. It starts at 1, and the minus button never takes it below 1.
	 */
	private int rewardCount=1;
	private RewardCountListener rewardCountListener;
	private TextView guobiCountTV;
	private TextView overCountTip;
	/**
	 * Controls whether the balance is displayed. show resets it and showTotalGuoBi sets it.
	 */
	private boolean showTotalCuoBi=false;
	/**
	 * Last balance received. -1 means none has arrived yet, and the click checks ignore the limit
	 * while it is negative.
	 */
	private int totalCount=-1;
	private  View tipLY;
	private TextView myGuobiTV;
	private Context  context;
	private TextView mTvRawardHint;

	public RewardDialog(Context context) {
		super(context, R.style.orderResultDialog);
		this.setContentView(R.layout.reward_dialog);
		this.setCanceledOnTouchOutside(true);
		// init sets up a click handler that reads context only when tapped, so assigning context
		// after init still reaches it.
		init();
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void init() {
		mTvRawardHint =(TextView)findViewById(R.id.tv_reward_hint);
		titleTV = (TextView) findViewById(R.id.titleTV);
		contentTV = (TextView) findViewById(R.id.contentTV);
		content2TV = (TextView) findViewById(R.id.content2TV);
		closeIV = (ImageView) findViewById(R.id.closeIV);
		closeIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		okTV = (TextView) findViewById(R.id.okTV);
		subtractionTV=(TextView)findViewById(R.id.subtractionTV);
		subtractionTV.setOnClickListener(this);
		plusTV=(TextView)findViewById(R.id.plusTV);
		plusTV.setOnClickListener(this);
		rewardCountTV=(TextView)findViewById(R.id.rewardCountTV);
		mathLY=(LinearLayout)findViewById(R.id.mathLY);
		guobiCountTV=(TextView)findViewById(R.id.guobiCountTV);
		overCountTip=(TextView)findViewById(R.id.overCountTip);
		tipLY=findViewById(R.id.tipLY);
		myGuobiTV=(TextView)findViewById(R.id.myGuobiTV);
		myGuobiTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DistributeCenterMgr.getInstance().distributeModuleAction(context, "wap", "http://hd.example/sign2/szIndex", 3006);
			}
		});
		
		
		
		// Centers the window, removes the decor padding and sizes the window to its content, so
		// the layout alone decides the dialog size.
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		layoutParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(layoutParams);
		
		dialogWindow.setWindowAnimations(R.style.popwin_add_notification);
		
		
	}
		
	@Override
	public void show() {
		super.show();
		// The flag is cleared so each showing starts without the balance until showTotalGuoBi is
		// called again. Registration pairs with the unregister in dismiss.
		showTotalCuoBi=false;
		EventBus.getDefault().register(this);
	}
	@Override
	public void dismiss() {
		super.dismiss();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers GuoBiCountEvent here on the main thread. A null, negative or unrequested
	 * count hides both balance views. Otherwise the balance is shown and stored. For example,
	 * rewardCount 5 with a count of 3 shows the over-count tip.
	 */
	public void onEventMainThread(GuoBiCountEvent countEvent) {
		if(countEvent==null||countEvent.getCount()<0||showTotalCuoBi==false) {
			guobiCountTV.setVisibility(View.GONE);
			overCountTip.setVisibility(View.GONE);
			return;
		}
		guobiCountTV.setText("剩余果币数:"+countEvent.getCount()+"个");
		guobiCountTV.setVisibility(View.VISIBLE);
		totalCount=countEvent.getCount();
		if(rewardCount>totalCount) {
			overCountTip.setVisibility(View.VISIBLE);
		} else {
			overCountTip.setVisibility(View.GONE);
		}
	}
	public void showTotalGuoBi() {
		showTotalCuoBi=true;
		// onEventMainThread displays only events received while this flag is set.
		Weibo.getGuoBiCount();
	}
	public void setCanceled(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}
	public void setEventValue(String title, String content, String ok, android.view.View.OnClickListener listener,
			DialogInterface.OnDismissListener dismissListener, boolean showMathLY,int count,RewardCountListener countListener) {
		// Passes an empty second content, which hides content2TV.
		setEventValue(title, content,"", ok, listener, dismissListener, showMathLY, count, countListener);
	}
	public void setEventValue(WeiboBean weiboBean, android.view.View.OnClickListener listener,
			DialogInterface.OnDismissListener dismissListener, boolean showMathLY,int count,RewardCountListener countListener) {
		// A null account is treated as logged out: the second content line is shown and the button
		// becomes a login prompt. userType 1 selects the user-facing title, tip, button text and
		// hint.
		AccountInfo accountInfo=AccountCenterMgr.getInstance().getAccountInfo();
		String titleString=weiboBean.getUserType()==1?getContext().getString(R.string.weibo_dashang_title):getContext().getString(R.string.weibo_dashang_explanation_title);
		String contentString=weiboBean.getUserType()==1?getContext().getString(R.string.weibo_dashang_explanation_tip_4_user):(accountInfo==null?getContext().getString(R.string.weibo_dashang_explanation_tip):getContext().getString(R.string.weibo_dashang_tip));
		String content2String=accountInfo==null?getContext().getString(R.string.weibo_dashang_explanation_tip2):"";
		String okString=accountInfo==null?"立即登录":(weiboBean.getUserType()==1?getContext().getString(R.string.weibo_dashang_btn_4_user):getContext().getString(R.string.weibo_dashang_btn));
		mTvRawardHint.setText(weiboBean.getUserType()==1?"打赏记录可以在 ":"中奖后可在  ");
		setEventValue(titleString, contentString,content2String, okString, listener, dismissListener, showMathLY, count, countListener);
	}
	public void setEventValue(String title, String content,String content2, String ok, android.view.View.OnClickListener listener,
			DialogInterface.OnDismissListener dismissListener, boolean showMathLY,int count,RewardCountListener countListener) {
		if (!TextUtils.isEmpty(title)) {
			titleTV.setText(title);
			titleTV.setVisibility(View.VISIBLE);
		} else {
			titleTV.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(content)) {
			// Html.fromHtml ignores plain newlines, so they are turned into <br> to keep the line
			// breaks.
			contentTV.setText(Html.fromHtml(content.replace("\n", "<br>")));
			contentTV.setVisibility(View.VISIBLE);
		} else {
			contentTV.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(content2)) {
			content2TV.setText(Html.fromHtml(content2.replace("\n", "<br>")));
			content2TV.setVisibility(View.VISIBLE);
		} else {
			content2TV.setVisibility(View.GONE);
		}

		// An empty ok leaves the button's earlier text in place.
		if (!TextUtils.isEmpty(ok)) {
			okTV.setText(Html.fromHtml(ok));
		}

		// A null listener hides the button.
		if (listener != null) {
			okTV.setOnClickListener(listener);
			okTV.setVisibility(View.VISIBLE);
		} else {
			okTV.setVisibility(View.GONE);
		}
		// A null dismissListener clears any earlier one.
		setOnDismissListener(dismissListener);
		
		if (showMathLY) {
			mathLY.setVisibility(View.VISIBLE);
		} else {
			mathLY.setVisibility(View.GONE);
		}
		// The count is stored as given. Only the buttons or the next balance event recompute the
		// over-count tip.
		rewardCount=count;
		rewardCountTV.setText(rewardCount+"果币");
		rewardCountListener=countListener;
	}

	@Override
	public void onClick(View v) {
		// Both buttons do nothing unless a RewardCountListener has been set.
		if(v.getId()==R.id.subtractionTV) {
			if(rewardCountListener!=null) {
				// At 1 the value stays the same, but the label is rewritten and the listener is
				// still notified with 1.
				if(rewardCount>1) {
					rewardCount--;
				}
				rewardCountTV.setText(rewardCount+"果币");
				rewardCountListener.getResultCount(rewardCount);
				// The tip applies only when a balance is known and displayed.
				if(rewardCount>totalCount&&totalCount>=0&&showTotalCuoBi) {
					overCountTip.setVisibility(View.VISIBLE);
				}else {
					overCountTip.setVisibility(View.GONE);
				}
			}
		}else if(v.getId()==R.id.plusTV) {
			if(rewardCountListener!=null) {
				// Stops the increment at the balance. With totalCount 3 and rewardCount 3,
				// pressing plus shows the tip and leaves the count at 3. With no known balance the
				// count rises without limit.
				if(rewardCount>=totalCount&&totalCount>=0&&showTotalCuoBi) {
					overCountTip.setVisibility(View.VISIBLE);
					return;
				}else {
					overCountTip.setVisibility(View.GONE);
				}
				rewardCount++;
				rewardCountTV.setText(rewardCount+"果币");
				rewardCountListener.getResultCount(rewardCount);
			}
		}
	}
	public interface RewardCountListener{
		public void getResultCount(int count);
	}

	/**
	 * Shows or hides the balance entry area, and skips this when tipLY was not found.
	 */
	public void showMyGuobi(boolean show) {
		if (show) {
			if(tipLY!=null)
				tipLY.setVisibility(View.VISIBLE);
		} else {
			if(tipLY!=null)
				tipLY.setVisibility(View.GONE);
		}

	}
}
