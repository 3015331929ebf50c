/*
 * A single global wait overlay, tracked in the static field cdlg. Each show first calls hidden to
 * close the previous overlay. The optional message travels through the static mValue into
 * onCreate, which builds the GlobalWaitView actually displayed, at 70% of the screen width. The
 * overlay cannot be dismissed by tapping outside it. hidden closes the overlay and clears both the
 * dialog and the view references.
 */
package com.mivatec.common.waitdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;

public class GlobalWaitDialog extends Dialog {

	private Context mContext = null;
	/**
	 * Message read by onCreate. show(Activity) resets it to null so the view keeps its default
	 * loading text.
	 */
	private static String mValue = null;
	private static GlobalWaitDialog cdlg = null;
	private static GlobalWaitView waitView;

	public GlobalWaitDialog(Activity context) {

		super(context, R.style.commonDialog);
		setOwnerActivity(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A new view replaces the one created in show, so the message reaches the screen only
		// through mValue.
		waitView = new GlobalWaitView(getContext(), null);
		if (!FunctionUtil.isEmpty(mValue)) {
			waitView.setContent(mValue);
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (UIUtil.getScreenWidth(mContext) * 0.7f),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(waitView, params);

		setCanceledOnTouchOutside(false);

		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);

			window.setWindowAnimations(R.style.popwin_add_notification);
		}

	}

	public static void show(Activity activity) {

		try {
			// Closing first guarantees that cdlg never leaves an earlier overlay open and
			// unreferenced.
			hidden();
			mValue = null;
			if (waitView == null) {
				waitView = new GlobalWaitView(activity, null);
			}
			if (waitView == null)
				return;
			if (activity == null || activity.isFinishing()) {
				return;
			}
			cdlg = new GlobalWaitDialog(activity);
			cdlg.show();
		} catch (Exception e) {

		}
	}

	public static void show(Activity activity, String contentValue) {

		try {
			hidden();
			if (waitView == null) {
				waitView = new GlobalWaitView(activity, null);
			}
			if (waitView == null)
				return;
			if (activity == null || activity.isFinishing()) {
				return;
			}
			cdlg = new GlobalWaitDialog(activity);
			// An empty contentValue leaves mValue as it is.
			if (!FunctionUtil.isEmpty(contentValue)) {
				mValue = contentValue;
				waitView.setContent(mValue);
			}
			cdlg.show();
		} catch (Exception e) {

		}

	}

	/**
	 * Exceptions from dismiss, such as an owner window that is already gone, are swallowed. If
	 * dismiss throws, the references are not cleared.
	 */
	public static void hidden() {

		try {
			if (cdlg != null) {
				cdlg.dismiss();
			}
			cdlg = null;
			waitView = null;
		} catch (Exception e) {

		}
	}

}
