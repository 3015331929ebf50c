/*
 * Bottom dialog offering WeChat chat, WeChat moments, SMS and the system share sheet for one piece
 * of content. Its share data comes from a Bundle passed to setData, which onCreate reads before
 * building the views, so setData has to be called before the dialog is first shown. Each click
 * goes through onClick to a handler that dismisses the dialog and then hands the fields to
 * ShareWeixin or to an Intent. The SMS and system handlers also post a ShareResultBean on the
 * default EventBus.
 */
package com.mivatec.wxcs.common.share;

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

import com.mivatec.common.events.ShareResultBean;
import com.mivatec.common.utils.Base64Util;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.wxcs.R;

import de.greenrobot.event.EventBus;

public class SocialShareDialog extends Dialog implements View.OnClickListener{

	private Button btnCancle;
	private Button btnShareTitle;
	/**
	 * Touch threshold used by onTouchEvent; nothing here assigns it, so it stays 0.
	 */
	private int heigt = 0;

	private String mContent;
	private String mImageUrl = null;
	/**
	 * Base64 image string handed to ShareWeixin as the preferred thumbnail source.
	 */
	private String imagebase64 = null;
	private String mLinkUrl;
	/**
	 * Every constructor sets mContext, and every share
	 * handler uses it.
	 */
	private Context mContext;
	private Bundle bundle;
	private String mTitleImg;/*
							 * 社会化分享标题图。如果标题文字为空，则显示此标题图
							 */
	private String mTitleTxt;/*
							 * 社会化分享标题文字
							 */
	private String mtitle;
	/**
	 * Read from the bundle with a default of true; it controls both the cancel button's visibility
	 * and whether touching outside cancels the dialog.
	 */
	private boolean btnCanleDisplay;
	private FrameLayout flShareTitle;
	private ImageView ivShareTitle;
	private String transaction;
	
	public SocialShareDialog(Context context) {
		super(context);
		mContext = context;
	}

	public SocialShareDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public SocialShareDialog(Context context, Bundle bundle) {
		super(context);
		mContext = context;
	}

	
	public SocialShareDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancleListener) {
		super(context, cancelable, cancleListener);
		mContext = context;
	}

	public void setData(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_socialshare_zt);
		initVariable();
		// Giving mLinkUrl a default here also keeps the contains calls in the SMS and system
		// handlers from receiving null.
		if (FunctionUtil.isEmpty(mLinkUrl)) {
			mLinkUrl = "http://share.example/default";
		}
		btnCancle = (Button) findViewById(R.id.button1);
		btnShareTitle = (Button) findViewById(R.id.bt_share_top);
		flShareTitle = (FrameLayout) findViewById(R.id.fl_top_container);
		ivShareTitle = (ImageView) findViewById(R.id.iv_share_top);
		// Clearing the decor padding and setting MATCH_PARENT width makes the window span the full
		// screen width.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		p.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度
		getWindow().setAttributes(p);
		setCanceledOnTouchOutside(btnCanleDisplay);

		setListener();
		btnCancle.setVisibility(btnCanleDisplay?View.VISIBLE:View.GONE);
		// A title text wins over a title image; the image is tried only when the text is empty.
		if (!FunctionUtil.isEmpty(mTitleTxt)) {
			flShareTitle.setVisibility(View.VISIBLE);
			btnShareTitle.setVisibility(View.VISIBLE);
			btnShareTitle.setText(mTitleTxt);
		} else {
			flShareTitle.setVisibility(View.GONE);
			ivShareTitle.setVisibility(View.GONE);
			if (!FunctionUtil.isEmpty(mTitleImg)) {
				
				// mTitleImg is decoded as Base64 with the same more-than-20-character threshold as
				// ShareWeixin; a decode failure leaves the header hidden.
				if(!FunctionUtil.isEmpty(mTitleImg) && mTitleImg.length() > 20){
					try {
						byte[] decode = Base64Util.decode(mTitleImg);
						 shareTitleBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
					} catch (Exception e) {
					}
				}
				if(shareTitleBitmap != null){
					flShareTitle.setVisibility(View.VISIBLE);
					ivShareTitle.setVisibility(View.VISIBLE);
					ivShareTitle.setImageBitmap(shareTitleBitmap);
				}
			}
		}
	}

	/**
	 * Holds the decoded title image; it stays null when there is no title image or decoding
	 * failed.
	 */
	Bitmap shareTitleBitmap = null;

	private void setListener() {
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		findViewById(R.id.fl_wechat).setOnClickListener(this);
		findViewById(R.id.fl_moment).setOnClickListener(this);
		findViewById(R.id.fl_sms).setOnClickListener(this);
		findViewById(R.id.fl_other).setOnClickListener(this);
		
		//判断是否安装微信，若没有安装就隐藏微信分享
		if (!ShareWeixin.checkIfWXExists(mContext)) {
			findViewById(R.id.lay_wxshare).setVisibility(View.GONE);
		}
	}

	private void initVariable() {
		// Only content has a default, the empty string; every other string key yields null when
		// absent, and shareShowCancleBtn defaults to true.
		mContent = bundle.getString("content", "");
		mImageUrl = bundle.getString("imageurl");
		mLinkUrl = bundle.getString("linkurl");
		imagebase64 = bundle.getString("imagebase64");
		mTitleImg = bundle.getString("sharetitleimg");
		mTitleTxt = bundle.getString("sharetitletxt");
		mtitle = bundle.getString("sharetitle");
		btnCanleDisplay = bundle.getBoolean("shareShowCancleBtn",true);
		transaction = bundle.getString("shareTransaction");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Dismisses on a down event above heigt; with heigt at 0, only negative y values
			// qualify.
			if (y < heigt) {
				dismiss();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	
	
	public void onWechatClick(View view) {

		// Dismissing first means the dialog closes even when WeChat turns out to be missing.
		if (isShowing()) {
			dismiss();
		}

		if (!ShareWeixin.checkIfWXExists(mContext)) {
			UIUtil.showShortToast(mContext, "微信尚未安装");
			return;
		}
		ShareWeixin.shareWeixinTalk(mContext,mImageUrl, imagebase64, mLinkUrl,mtitle, mContent,transaction);
	}

	public void onFriendClick(View view) {

		if (isShowing()) {
			dismiss();
		}

		FunctionUtil.isEmpty(mContent);
		ShareWeixin.shareWeixinFriendCircle(mContext,mImageUrl,imagebase64, mLinkUrl, mtitle, mContent,transaction);
	}

	public void onSmsClick(View view) {
		if (isShowing()) {
			dismiss();
		}
		// An smsto: URI with no number lets the user pick the recipient in the SMS app.
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		// A missing content is read as empty. The link is appended only when the text does not already
		// contain it.
		mIntent.putExtra("sms_body", mContent.contains(mLinkUrl) ? mContent : mContent + mLinkUrl);
		mContext.startActivity(mIntent);
		// The event is posted right after the activity starts, with isOk false and msg naming the
		// channel: "sms" here and "sys" for the system sheet.
		ShareResultBean resultEvent = new ShareResultBean();
		resultEvent.isOk = false;
		resultEvent.msg = "sms";
		EventBus.getDefault().post(resultEvent);
	}
	
	public void onOtherClick(View view) {
		dismiss();

		Intent intent = new Intent(Intent.ACTION_SEND);
		// Same link-append rule as SMS.
		intent.putExtra(Intent.EXTRA_TEXT, mContent.contains(mLinkUrl) ? mContent : mContent + mLinkUrl);
		intent.putExtra(Intent.EXTRA_SUBJECT, mtitle);
		intent.setType("text/plain");

		// Wrapping the intent in createChooser shows the picker every time instead of reusing a
		// remembered default app.
		intent = Intent.createChooser(intent, "分享");
		mContext.startActivity(intent);
		
		ShareResultBean resultEvent = new ShareResultBean();
		resultEvent.isOk = false;
		resultEvent.msg = "sys";
		EventBus.getDefault().post(resultEvent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.fl_wechat) {
			onWechatClick(v);
		} else if (id == R.id.fl_moment) {
			onFriendClick(v);
		} else if (id == R.id.fl_sms) {
			onSmsClick(v);
		} else if (id == R.id.fl_other) {
			onOtherClick(v);
		}
		
	}
}
