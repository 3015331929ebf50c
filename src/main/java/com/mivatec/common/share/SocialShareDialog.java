/*
 * Share dialog as wide as the screen, offering WeChat chat, WeChat Moments, SMS and the system
 * share chooser. Share data comes in a Bundle, through the constructor or setData, and
 * initVariable reads it in onCreate. The bundle must therefore be set before the dialog is first
 * shown, or reading it fails on null. Clicks go through onClick to one handler per target, which
 * dismisses the dialog, counts the action with UMeng, and hands off to ShareWeixin or an Intent.
 * The SMS and system handlers also post a ShareResultBean on EventBus.
 */
package com.mivatec.common.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.events.ShareResultBean;
import com.mivatec.common.umeng.UMengToolsImpl;
import com.mivatec.common.utils.Base64Util;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.wxcs.R;
import com.ry.weibo.WeiboApi;

import de.greenrobot.event.EventBus;

/***
 * 分享弹出框-多种分享方式
 * 
 */
public class SocialShareDialog extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Every constructor sets this. setListener and every click handler
	 * read it.
	 */
	private Context mContext;
	/* 分享数据的bundle */
	private Bundle bundle;

	private String mImageUrl;/* 分享内容的图片 */
	private String mlinkUrl;/* 分享链接 */
	private String mcontent;/* 分享内容内容 */

	/**
	 * Inline Base64 thumbnail, passed unchanged to the ShareWeixin calls.
	 */
	private String imagebase64;
	/**
	 * Base64 header image, shown only when no header text is given.
	 */
	private String mTitleImg;
	private String mTitleTxt;
	private String mtitle;

	private Button mbuttonCancle;

	private Button btnShareTitle;

	/**
	 * Defaults to true when the bundle lacks the key. It controls both the cancel button and
	 * cancelling by a touch outside.
	 */
	private boolean btnCancelDisplay;
	// 分享的交易标识
	private String transaction;

	/* 图片layout的高度 */
	private int heigt = 0;

	
	/* 分享标题 */
	private FrameLayout flShareTitle;
	
	private ImageView ivShareTitle;
	
	//Bitmap for Share
	Bitmap shareTitleBitmap=null;
	
	/**
	 * Does not set bundle; setData must still be called before the dialog is shown.
	 */
	public SocialShareDialog(Context context) {
		super(context);
		mContext = context;

	}

	public SocialShareDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	/**
	 * The bundle argument is stored, so setData is not required.
	 */
	public SocialShareDialog(Context context, Bundle bundle) {
		super(context);
		mContext = context;
		this.bundle = bundle;
	}

	public SocialShareDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public void setData(Bundle data) {
		bundle = data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initVariable must run before anything reads the fields it fills.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_socialshare);
		// 初始化
		initVariable();
		// 链接为空的时候使用默认链接
		if (FunctionUtil.isEmpty(mlinkUrl)) {
			// Keeps mlinkUrl non-null, which onSmsClick and onOtherClick rely on:
			// String.contains(null) throws a NullPointerException.
			mlinkUrl = "http://share.example/app";
		}

		mbuttonCancle = (Button) this.findViewById(R.id.button1);
		btnShareTitle = (Button) this.findViewById(R.id.bt_share_top);
		flShareTitle = (FrameLayout) this.findViewById(R.id.fl_top_container);
		ivShareTitle=(ImageView)this.findViewById(R.id.iv_share_top);
		// Removes the decor padding and widens the window to the full screen width.
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		attr.width = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(attr);
		// 显示取消按钮时，点击外部可关闭
		this.setCanceledOnTouchOutside(btnCancelDisplay);
		// Must follow the findViewById calls, since it sets a listener on mbuttonCancle.
		setListener();

		mbuttonCancle.setVisibility(btnCancelDisplay ? View.VISIBLE : View.GONE);

		// Header text takes priority; the image is considered only when the text is empty.
		if (!FunctionUtil.isEmpty(mTitleTxt)) {
			flShareTitle.setVisibility(View.VISIBLE);
			btnShareTitle.setVisibility(View.VISIBLE);
			btnShareTitle.setText(mTitleTxt);
		} else {
			flShareTitle.setVisibility(View.GONE);
			// The image view starts hidden and becomes visible only if decoding succeeds.
			ivShareTitle.setVisibility(View.GONE);
			
			if (!FunctionUtil.isEmpty(mTitleImg)) {
				// Same 20-character threshold as in ShareWeixin: shorter strings are never
				// decoded.
				if (FunctionUtil.isEmpty(mTitleImg)
						|| mTitleImg.length() <= 20) {
					
				} else {
					try {
						byte[] imageBytes = Base64Util.decode(mTitleImg);
						shareTitleBitmap = BitmapFactory.decodeByteArray(
								imageBytes, 0, imageBytes.length);
					} catch (Exception e) {
						
					}
				}
				
				// If decoding failed, the header container stays gone.
				if (shareTitleBitmap!=null) {
					flShareTitle.setVisibility(View.VISIBLE);
					ivShareTitle.setVisibility(View.VISIBLE);
					ivShareTitle.setImageBitmap(shareTitleBitmap);
				} 
			}

		}

	}

	private void setListener() {

		mbuttonCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 微信分享
		this.findViewById(R.id.fl_wechat).setOnClickListener(this);

		// 朋友圈分享
		this.findViewById(R.id.fl_moment).setOnClickListener(this);

		// 短信分享
		this.findViewById(R.id.fl_sms).setOnClickListener(this);

		// 其 他
		this.findViewById(R.id.fl_other).setOnClickListener(this);

		// 手机没有微信客户端，清除显示
		if (!ShareWeixin.checkIfWXExists(mContext)) {
			// Hides the whole WeChat area, both chat and Moments, when the app is not installed.
			this.findViewById(R.id.lay_wxshare).setVisibility(View.GONE);
		}
	}

	private void initVariable() {
		// Bundle.getString returns null for missing keys, so only btnCancelDisplay gets a default.
		mcontent = bundle.getString("content");
		mImageUrl = bundle.getString("imageurl");
		mlinkUrl = bundle.getString("linkurl");
		imagebase64 = bundle.getString("imagebase64");
		mTitleImg = bundle.getString("sharetitleimg");
		mTitleTxt = bundle.getString("sharetitletxt");
		mtitle = bundle.getString("sharetitle");
		btnCancelDisplay = bundle.getBoolean("shareShowCancleBtn", true);
		transaction = bundle.getString("shareTransaction");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press with y less than heigt dismisses the dialog and consumes the event; with heigt
		// at 0, only touches above the window's top edge qualify.
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (y < heigt) {
				dismiss();
				return true;
			} else {
				return super.onTouchEvent(event);
			}
		} else {
			return super.onTouchEvent(event);
		}
	}

	/** 微信好友 */
	public void onWechatClick(View v) {
		// Closes the dialog before handing off to WeChat.
		if (isShowing()) {
			dismiss();
		}
		// 手机没有微信客户端，提示一下
		if (!ShareWeixin.checkIfWXExists(mContext)) {
			UIUtil.showShortToast(mContext, "微信尚未安装");
			return;
		}

		UMengToolsImpl.uActionCounter(mContext, "share_wxwechat");
		String imgUrl = mImageUrl;
		ShareWeixin.shareWeixinTalk(mContext, imgUrl, imagebase64, mlinkUrl,
				mtitle, mcontent, transaction);
	}

	/**
	 * Shares to Moments with no install check. An empty content falls back to the title. mtitle
	 * fills the description slot of shareWeixinFriendCircle and content fills its title slot.
	 */
	public void onFriendClick(View v) {
		if (isShowing()) {
			dismiss();
		}
		UMengToolsImpl.uActionCounter(mContext, "share_wxfriend");
		String img = mImageUrl;
		String content = "";
		if (FunctionUtil.isEmpty(mcontent)) {
			content = mtitle;
		} else {
			content = mcontent;
		}
		ShareWeixin.shareWeixinFriendCircle(mContext, img, imagebase64,
				mlinkUrl, mtitle, content, transaction);
	}

	/** 短信分享 */
	public void onSmsClick(View v) {
		if (isShowing()) {
			dismiss();
		}
		UMengToolsImpl.uActionCounter(mContext, "share_sms");
		// A "smsto:" URI with no recipient lets the user pick the number in the SMS app.
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);

		String content = mcontent == null ? "" : mcontent;
		// A missing mcontent is treated as empty. The link is appended only when the text does not
		// already contain it.
		if (!content.contains(mlinkUrl)) {
			content += mlinkUrl;
		}
		// "sms_body" is the extra that SMS apps read as the pre-filled text.
		sendIntent.putExtra("sms_body", content);

		mContext.startActivity(sendIntent);
		// Posted right after the SMS app starts, with isOk false, because the send itself is not
		// observed.
		ShareResultBean bean=new ShareResultBean();
		bean.isOk=false;
		bean.msg="sms";
		EventBus.getDefault().post(bean);
	}

	/** 其他分享 */
	public void onOtherClick(View v) {
		dismiss();
		UMengToolsImpl.uActionCounter(mContext, "share_sysshare");
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		String text = mcontent == null ? "" : mcontent;
		String msg = text.contains(mlinkUrl) ? text : text
				+ mlinkUrl;
		sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, mtitle);
		sendIntent.setType("text/plain");

		// Wraps the intent in a chooser titled "分享", so the user always picks the target app.
		sendIntent = Intent.createChooser(sendIntent, "分享");
		mContext.startActivity(sendIntent);
		
		ShareResultBean bean=new ShareResultBean();
		bean.isOk=false;
		bean.msg="sys";
		EventBus.getDefault().post(bean);
	}

	@Override
	public void onClick(View v) {
		// Ids not matched below are ignored.
		int id = v.getId();
		if (id == R.id.fl_wechat) {// 微信好友
			onWechatClick(v);
		} else if (id == R.id.fl_moment) {// 朋友圈
			onFriendClick(v);
		} else if (id == R.id.fl_sms) {// 发短信
			onSmsClick(v);
		} else if (id == R.id.fl_other) {// 其他
			onOtherClick(v);
		}
	}

	/** 分享到微博 */
	public void onZtWeiboClick(View v) {
		if (isShowing()) {
			dismiss();
		}

		String img = mImageUrl;
		{
			// Without an account, the login flow is started, but the share below goes ahead
			// without waiting for it.
			if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
				FlowCenterMgr.instance().auto2LoginOrBindind(getContext());
			}
				// Builds title, a newline, the content and then the link; e.g. "T", "C" and "L"
				// give "T\nCL", and an empty title gives "CL".
				String content = "";

				if (!FunctionUtil.isEmpty(mtitle)) {
					content += mtitle;
				}
				if (!FunctionUtil.isEmpty(mcontent)) {
					if (FunctionUtil.isEmpty(content)) {
						content = mcontent;
					} else {
						content = content + "\n" + mcontent;
					}
				}
				content += mlinkUrl;

				// Casts mContext to Activity, so this path needs a dialog created with an Activity
				// context.
				UIUtil.showWaitDialog((Activity) mContext, "正在为您分享，请稍等...");
				WeiboApi.releasWeibo(img, content, true, null,
						new SimpleCallBack<Boolean>() {

							@Override
							public void onResult(Boolean res) {
								// Closes the wait dialog, shows a success or failure toast, and
								// posts the result, whatever its outcome, as isOk.
								UIUtil.dismissDlg();
								Toast.makeText(mContext,
										"分享" + (res ? "成功" : "失败"),
										Toast.LENGTH_SHORT).show();
								ShareResultBean bean=new ShareResultBean();
								bean.isOk=res;
								bean.msg="sms";
								EventBus.getDefault().post(bean);
							}

						});
		}
	}

}
