/*
 * A dialog showing a grid of share targets for apps found installed, plus a "more" entry. Tapping
 * a target passes the stored Uri, text and MIME type to ShareUtils.startShareFile with that
 * target's package and class. The dialog stretches to full width with no decor padding, and it
 * does not cancel on outside touches. It stays open after a target is tapped.
 */
package com.quanodor.common.share;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.quanodor.core.adapter.abslistview.CommonAdapter;
import com.quanodor.core.adapter.abslistview.ViewHolder;
import com.quanodor.core.util.AppUtils;
import com.quanodor.module.R;
import com.quanodor.widget.FullGridView;

import java.util.ArrayList;
import java.util.List;

public class SocialShareDialog extends Dialog {

	private Bundle bundle;
	private FullGridView grid;
	private Uri fileUri;
	private String content ;
	private String shareContentType ;
	/**
	 * Touch threshold for onTouchEvent. It stays 0 unless changed, so only a press above the
	 * dialog's top edge (negative y) dismisses it.
	 */
	private int heigt = 0;
	private Context mContext;
	public SocialShareDialog(Context context,String content,Uri fileUri,String shareContentType ) {
		super(context);
		this.fileUri = fileUri;
		this.content = content;
		this.shareContentType = shareContentType;
		mContext = context;
	}

	public void setData(Bundle bundle) {
		this.bundle = bundle;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_socialshare);
        // grid has to be found before setListener runs, because setListener sets the adapter and
        // click listener on it.
        grid = (FullGridView) findViewById(R.id.gv_share);

		android.view.WindowManager.LayoutParams params =
				getWindow().getAttributes();
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		setCanceledOnTouchOutside(false);
		setListener();
	}


	private void setListener(){
		this.findViewById(R.id.tvcancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                dismiss();
			}
		});
		grid.setAdapter(new CommonAdapter<ShareType>(this.getContext(), R.layout.share_grid_item, getShareTypes()) {

			@Override
			protected void convert(ViewHolder holder, ShareType item, int position) {

				holder.setText(R.id.tv_label, item.getName());
				holder.setImageResource(R.id.iv_icon, item.getResId());
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter's list, so positions follow the order built by
				// getShareTypes.
				ShareType shareType = (ShareType) parent.getAdapter().getItem(position);
                ShareUtils.startShareFile(shareType.getPkgname(),shareType.getClzname(),content ,fileUri,shareContentType,mContext);
			}
		});

	}

	/**
	 * The order is WeChat friends and Moments, then Weibo, then QQ, each only if its package is
	 * installed, with OTHER always last. With only QQ installed the result is [QQ_TALK, OTHER].
	 */
	public static List<ShareType> getShareTypes(){
		List<ShareType> types = new ArrayList<>();
		if (AppUtils.isInstallApp("com.tencent.mm")) { //微信
			types.add(ShareType.WEIXIN_TALK);
			types.add(ShareType.WEIXIN_CIRCLE);
		}
		if (AppUtils.isInstallApp("com.sina.weibo")) { //新浪微博
			types.add(ShareType.WEIBO);
		}

        if (AppUtils.isInstallApp("com.tencent.mobileqq")) { //qq
            types.add(ShareType.QQ_TALK);
        }
		types.add(ShareType.OTHER);
		return types;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();

		// Only the initial press is tested, so moves and releases always go to the default
		// handling.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if( y < this.heigt){
				dismiss();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
