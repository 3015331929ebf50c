/*
 * Smaller share dialog that offers only WeChat chat and WeChat moments. Share data comes from a
 * Bundle given either to the Bundle constructor or to setData before the dialog is shown, because
 * onCreate reads it in initVariable. Both click handlers dismiss the dialog, check that WeChat is
 * installed, and pass the fields to ShareWeixin without a Base64 image, so thumbnails come from
 * the image URL or the default icon.
 */
package com.mivatec.wxcs.common.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.wxcs.R;

public class ZTWxShareDialog extends Dialog implements View.OnClickListener {

	private Button btnCancle;
	private int heigt = 0;

	/**
	 * Read without a default, so it can be null, in which case shareWeixinTalk sends a null
	 * description.
	 */
	private String mContent;
	private String mImageUrl = null;
	private String mLinkUrl;
	/**
	 * Only the theme and Bundle constructors set mContext. The install checks and share calls depend on it.
	 */
	private Context mContext;
	private Bundle bundle;
	private String mtitle;
	private boolean btnCanleDisplay;
	private String transaction;
	
	public ZTWxShareDialog(Context context) {
		super(context);
	}

	public ZTWxShareDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public ZTWxShareDialog(Context context, Bundle bundle) {
		super(context);
		mContext = context;
		this.bundle = bundle;
	}

	public ZTWxShareDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancleListener) {
		super(context, cancelable, cancleListener);
	}

	public void setData(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_dialog_share);
		initVariable();
		// Uses the same fixed default link that ShareWeixin itself falls back to.
		if (FunctionUtil.isEmpty(mLinkUrl)) {
			mLinkUrl = "http://share.example/default";
		}
		btnCancle = (Button) findViewById(R.id.btn_share_cancel);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		p.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度
		getWindow().setAttributes(p);
		// btnCanleDisplay, which is true unless the bundle says otherwise, both shows the cancel
		// button and allows cancelling by an outside touch.
		setCanceledOnTouchOutside(btnCanleDisplay);

		setListener();
		btnCancle.setVisibility(btnCanleDisplay?View.VISIBLE:View.GONE);
	}

	private void setListener() {
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Only these two rows get click listeners; onClick ignores every other id.
		findViewById(R.id.rlt_share_pengyou).setOnClickListener(this);
		findViewById(R.id.rlt_share_weixin).setOnClickListener(this);
				
	}

	private void initVariable() {
		mContent = bundle.getString("content");
		mImageUrl = bundle.getString("imageurl");
		mLinkUrl = bundle.getString("linkurl");
		mtitle = bundle.getString("sharetitle");
		btnCanleDisplay = bundle.getBoolean("shareShowCancleBtn",true);
		transaction = bundle.getString("shareTransaction");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Same threshold rule as the other dialog: with heigt at 0, only down events at
			// negative y dismiss.
			if (y < heigt) {
				dismiss();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	public void onWechatClick(View view) {
		dismiss();
		if (!ShareWeixin.checkIfWXExists(mContext)) {
			UIUtil.showShortToast(mContext, "微信尚未安装");
			return;
		}
		// Passing null as the Base64 string skips ShareWeixin's decode branch, so the thumbnail is
		// loaded from mImageUrl or falls back to the default icon.
		ShareWeixin.shareWeixinTalk(mContext,mImageUrl, null, mLinkUrl,mtitle, mContent,transaction);
	}

	public void onFriendClick(View view) {
		dismiss();
		if (!ShareWeixin.checkIfWXExists(mContext)) {
			UIUtil.showShortToast(mContext, "微信尚未安装");
			return;
		}
		FunctionUtil.isEmpty(mContent);
		ShareWeixin.shareWeixinFriendCircle(mContext,mImageUrl,null, mLinkUrl, mtitle, mContent,transaction);
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		//好友
		if (id == R.id.rlt_share_weixin) {
			onWechatClick(v);
			//朋友圈
		} else if (id == R.id.rlt_share_pengyou) {
			onFriendClick(v);
		}
		
	}
}
