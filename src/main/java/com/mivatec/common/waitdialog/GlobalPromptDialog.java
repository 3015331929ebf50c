/*
 * A full-width, centered dialog with a title, a message and two buttons. Its views are looked up
 * in the constructor, so setEventValue can fill texts, listeners and visibility before show is
 * called. Visibility and text size depend on which texts are present. show then picks the message
 * alignment after layout, once the line count is known.
 */
package com.mivatec.common.waitdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.R;

public class GlobalPromptDialog extends Dialog {

	/**
	 * Title view. setEventValue reads its visibility to decide how the message is styled.
	 */
	private TextView msgText01;
	private TextView msgText02;
	private Button btnLeft;
	private Button btnRight;
	/**
	 * Set by setEventValue and read after show, forcing the message to be centered regardless of
	 * its line count.
	 */
	private boolean msgCenter;

	public GlobalPromptDialog(Context context) {

		super(context, R.style.orderResultDialog);
		setContentView(R.layout.zt_layout_common_prompt);
		// Tapping outside the dialog closes it unless setCanceled(false) is called.
		setCanceledOnTouchOutside(true);
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	private void init() {

		msgText01 = (TextView) findViewById(R.id.common_msg_text01);
		msgText02 = (TextView) findViewById(R.id.common_msg_text02);
		btnLeft = (Button) findViewById(R.id.common_msg_btn_01);
		btnRight = (Button) findViewById(R.id.common_msg_btn_02);

		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		// Removing the decor padding and using MATCH_PARENT width lets the dialog span the full
		// screen width.
		window.getDecorView().setPadding(0, 0, 0, 0);
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
		window.setWindowAnimations(R.style.popwin_add_notification);
	}

	public void setCanceled(boolean isCanceled) {

		setCanceledOnTouchOutside(isCanceled);
	}

	public void setVisiable4Title(int visibility) {

		if (msgText01 != null) {
			msgText01.setVisibility(visibility);
		}
	}

	public void setVisiable4Context(int visibility) {

		if (msgText02 != null) {
			msgText02.setVisibility(visibility);
		}
	}

	public void setVisiable4LeftBtn(int visibility) {

		if (btnLeft != null) {
			btnLeft.setVisibility(visibility);
		}
	}

	public void setVisiable4RightBtn(int visibility) {

		if (btnRight != null) {
			btnRight.setVisibility(visibility);
		}
	}

	public void setEventValue(String title, String msg, String btnLftText, String btnRightText,
			View.OnClickListener lftBtnListener, View.OnClickListener rightBtnListener,
			DialogInterface.OnDismissListener dismissListener) {
		setEventValue(title, msg, btnLftText, btnRightText, false, lftBtnListener, rightBtnListener, dismissListener);
	}

	/**
	 * The title is processed first because the message branch checks the title's visibility. This
	 * means msgText01 must be non-null whenever msgText02 is. Each call replaces the button
	 * listeners and the dismiss listener, including with null.
	 */
	public void setEventValue(String title, String msg, String btnLftText, String btnRightText, boolean isCenter,
			View.OnClickListener lftBtnListener, View.OnClickListener rightBtnListener,
			DialogInterface.OnDismissListener dismissListener) {
		this.msgCenter = isCenter;
		if (msgText01 != null) {
			if (FunctionUtil.isEmpty(title)) {
				msgText01.setVisibility(View.GONE);
			} else {
				msgText01.setVisibility(View.VISIBLE);
				msgText01.setText(title);
			}
		}
		if (msgText02 != null) {
			if (FunctionUtil.isEmpty(msg)) {
				// With neither a title nor a message, a fixed placeholder text is shown, so the
				// dialog is never blank.
				if (msgText01.getVisibility() == View.GONE) {
					msgText02.setVisibility(View.VISIBLE);
					msgText02.setText("友情提示");
				} else {
					msgText02.setVisibility(View.GONE);
				}
			} else {
				// A message alone is shown at 17sp. Under a title it is shown at 15sp. It is
				// parsed as HTML, so tags in msg are rendered rather than shown as text.
				if (msgText01.getVisibility() == View.GONE) {
					msgText02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
				} else {
					msgText02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
				}
				msgText02.setVisibility(View.VISIBLE);
				msgText02.setText(Html.fromHtml(msg));
			}
		}
		if (btnLeft != null) {
			btnLeft.setText(btnLftText);
			if (FunctionUtil.isEmpty(btnLftText)) {
				btnLeft.setVisibility(View.GONE);
			} else {
				btnLeft.setVisibility(View.VISIBLE);
			}
			btnLeft.setOnClickListener(lftBtnListener);
		}

		// The right button's visibility is not changed here. Callers hide it themselves, as
		// showPromptDialog does when rightText is empty.
		if (btnRight != null) {
			btnRight.setText(btnRightText);
			btnRight.setOnClickListener(rightBtnListener);
		}
		setOnDismissListener(dismissListener);
	}

	public void show() {
		super.show();
		// The gravity choice is posted because getLineCount is only meaningful after the text has
		// been laid out. Wrapped text is left-aligned and a single line is centered, unless
		// msgCenter is set.
		msgText02.post(new Runnable() {
			@Override
			public void run() {
				if (msgCenter)
					msgText02.setGravity(Gravity.CENTER);
				else {
					if (msgText02.getLineCount() > 1)
						msgText02.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					else
						msgText02.setGravity(Gravity.CENTER);
				}
			}
		});
	}
}
