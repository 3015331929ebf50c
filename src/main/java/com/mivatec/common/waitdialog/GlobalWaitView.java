/*
 * A fixed-width LinearLayout, 60% of the screen, that inflates one layout holding two sections: a
 * loading section and a toast section. setStaus chooses which section is visible. setContent
 * routes text to the section matching the current status, so status must be set before content. A
 * new view starts in loading mode with a default loading text and with its title and divider
 * hidden.
 */
package com.mivatec.common.waitdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;

public class GlobalWaitView extends LinearLayout {

	/**
	 * Status value that switches the view to the toast section. Any other value, including the
	 * default 0, selects the loading section.
	 */
	public final static int TOASTMSG = 2;
	private Context mContext = null;

	private int status;
	private TextView titeTv;
	private TextView contentTv = null;
	private View nousLayout = null;
	private View line = null;
	private TextView toastContentTv;
	private View toastLayout = null;

	public GlobalWaitView(Context context) {

		super(context);
		mContext = context;
		init();

	}

	public GlobalWaitView(Context context, AttributeSet attrs) {

		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {

		initView();
	}

	private void initView() {

		if (mContext == null)
			return;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (UIUtil.getScreenWidth(mContext) * 0.6f),
				LayoutParams.WRAP_CONTENT);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setLayoutParams(params);
		View v = View.inflate(mContext, R.layout.zt_layout_public_wait_nous, null);
		if (v != null) {
			addView(v);
			titeTv = (TextView) v.findViewById(R.id.zt_layout_public_wait_nous_title_tv);
			contentTv = (TextView) v.findViewById(R.id.zt_layout_public_wait_nous_content_tv);
			nousLayout = (View) v.findViewById(R.id.zt_layout_public_wait_nous_layout);
			line = (View) v.findViewById(R.id.zt_layout_public_wait_nous_title_line);
			toastContentTv = (TextView) v.findViewById(R.id.zt_layout_public_wait_toast_content_tv);
			toastLayout = (View) v.findViewById(R.id.zt_layout_public_wait_toast_layout);

			setNous();
		}

	}

	public void setStaus(int status) {

		try {
			this.status = status;
			// The two sections are toggled as a pair, so exactly one of them is visible.
			nousLayout.setVisibility(status == TOASTMSG ? View.GONE : View.VISIBLE);
			toastLayout.setVisibility(status == TOASTMSG ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setNous() {

		// titeTv is null only when initView returned early or inflation failed. In either case the
		// defaults are skipped.
		if (titeTv == null)
			return;
		contentTv.setText("加载中...");
		titeTv.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
	}

	public void setContent(String contentValue) {

		// Null or empty text is ignored, and whatever text is already showing stays.
		if (FunctionUtil.isEmpty(contentValue))
			return;
		if (contentTv != null) {
			if (status == TOASTMSG) {
				line.setVisibility(View.VISIBLE);
				toastContentTv.setText(contentValue);
			} else {
				titeTv.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				contentTv.setText(contentValue);
			}
		}
	}
}
