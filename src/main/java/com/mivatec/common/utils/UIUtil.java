/*
 * Static helpers for screen metrics, toasts, soft keyboard, activity launch and the app's shared
 * dialogs. The wait overlay is delegated to GlobalWaitDialog, while confirmation prompts and tip
 * dialogs are kept in the static fields promptDlg and tipDlg, so at most one of each is referenced
 * at a time. A new prompt replaces the old one, and dismissPromptDialog both closes it and clears
 * the field. Every dialog helper returns without doing anything when the activity is null or
 * finishing. dismissDlg closes both the wait overlay and the current prompt.
 */
package com.mivatec.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.mivatec.common.dlg.TipInfoDialog;
import com.mivatec.common.waitdialog.GlobalPromptDialog;
import com.mivatec.common.waitdialog.GlobalWaitDialog;
import com.mivatec.common.waitdialog.GlobalWaitView;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;

public class UIUtil {

	/**
	 * Time in milliseconds of the previous isFastDoubleClick call. It starts at 0, so the first
	 * call always sees a large gap and returns false.
	 */
	private static long lastClickTime;
	public static TipInfoDialog tipDlg = null;
	public static GlobalPromptDialog promptDlg;

	public static int getScreenWidth(Context context) {

		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {

		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Reads the full physical display height, system bars included, by calling
	 * Display.getRealMetrics through reflection. If that call throws, the trace is printed and 0
	 * is returned.
	 */
	public static int getScreenHeightWithNav(Context aty) {
		WindowManager windowManager = ((WindowManager) aty.getSystemService(Context.WINDOW_SERVICE));
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		int screenHeight = 0;
		try {
			Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
					.invoke(display, metrics);
			screenHeight = metrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenHeight;

	}

	/**
	 * The difference between the real display height and the app-usable height. For example, 2340
	 * real minus 2208 usable gives 132.
	 */
	public static int getNavigationBarHeight(Context aty) {
		return getScreenHeightWithNav(aty) - getScreenHeight(aty);
	}

	public static float getScreenDensity(Context context) {

		return context.getResources().getDisplayMetrics().density;
	}

	public static void showWaitDialog(Activity aty) {
		showWaitDialogWithKnowledge(aty);
	}

	public static void showWaitDialog(Activity aty, final String info) {
		showWaitDialogWithKnowledge(aty, info);
	}

	public static void showWaitDialogWithKnowledge(Activity aty) {
		GlobalWaitDialog.show(aty);
	}

	public static void showWaitDialogWithKnowledge(Activity aty, String info) {
		GlobalWaitDialog.show(aty, info);
	}

	public static void dismissDlgWithKnowledge() {
		GlobalWaitDialog.hidden();
	}

	/**
	 * Posts the show call to the handler's thread, so a background caller can open the wait
	 * overlay on the thread that owns the UI.
	 */
	public static void showWaitDialogInThread(final Activity aty, final String info, Handler hdl) {
		hdl.post(new Runnable() {
			public void run() {
				showWaitDialog(aty, info);
			}
		});
	}

	public static void dismissDlg() {
		dismissDlgWithKnowledge();
		dismissSureDlg();
	}

	public static void showToast(Activity aty, String info) {
		Toast.makeText(aty, info, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Activity aty, int resId) {
		Toast.makeText(aty, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A null context falls back to the application context. Null or empty text shows nothing.
	 */
	public static void showShortToast(Context context, String info) {
		if (context == null)
			context = FlowCenterMgr.getAppContext();
		if (FunctionUtil.isEmpty(info)) {
			return;
		}
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	public static void showToastView(Context context, String cotent) {
		showToastView(context, cotent, 1000);
	}

	/**
	 * Builds the toast from a GlobalWaitView switched to toast mode. setStaus must run before
	 * setContent so that the text lands in the toast text view rather than in the loading one.
	 */
	public static void showToastView(Context context, String cotent, long exceTime) {
		Toast toast = new Toast(context);
		GlobalWaitView view = new GlobalWaitView(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		view.setStaus(GlobalWaitView.TOASTMSG);
		view.setContent(cotent);
		toast.setView(view);
		toast.show();
	}

	public static void showLongToastView(Context context, String cotent) {
		Toast toast = new Toast(context);
		GlobalWaitView view = new GlobalWaitView(context);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		view.setStaus(GlobalWaitView.TOASTMSG);
		view.setContent(cotent);
		toast.setView(view);
		toast.show();
	}

	public static void showShortToast(Activity aty, int resId) {
		Toast toast = Toast.makeText(aty, resId, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Any previous tip dialog is dismissed and dropped first. The dismiss listener is attached
	 * only after show and only when it is non-null.
	 */
	public static void showTipDlg(Activity activity, String meg, OnDismissListener onDismissListener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (tipDlg != null) {
			tipDlg.dismiss();
			tipDlg = null;
		}
		tipDlg = new TipInfoDialog(activity, meg);

		tipDlg.show();
		if (onDismissListener != null) {
			tipDlg.setOnDismissListener(onDismissListener);
		}
	}

	/**
	 * The left (cancel) button closes the dialog through dismissSureDlg, which also clears
	 * promptDlg. The right (confirm) button only runs onCl, so that listener decides whether the
	 * dialog closes.
	 */
	public static void showSureDlg(Activity activity, String meg, OnClickListener onCl) {
		if (activity == null || activity.isFinishing()) {
			return;
		} else {
			// The old prompt is dismissed only while it is showing. A hidden but non-null one is
			// simply overwritten.
			if (promptDlg != null && promptDlg.isShowing()) {
				promptDlg.dismiss();
				promptDlg = null;
			}
			promptDlg = new GlobalPromptDialog(activity);
			promptDlg.setEventValue(null, meg, "取消", "确定", new OnClickListener() {

				@Override
				public void onClick(View v) {

					dismissSureDlg();
				}
			}, onCl, null);
			promptDlg.show();
		}

	}

	public static void showSureDlg(Activity activity, String title, String meg, boolean isCenter, OnClickListener onCl) {
		if (activity == null || activity.isFinishing()) {
			return;
		} else {
			if (promptDlg != null && promptDlg.isShowing()) {
				promptDlg.dismiss();
				promptDlg = null;
			}
			promptDlg = new GlobalPromptDialog(activity);
			promptDlg.setEventValue(title, meg, "取消", "确定", isCenter, new OnClickListener() {

				@Override
				public void onClick(View v) {

					dismissSureDlg();
				}
			}, onCl, null);
			promptDlg.show();
		}

	}

	/**
	 * Both buttons run the caller's listeners directly, so neither closes the dialog unless the
	 * listener does.
	 */
	public static void showSureDlg(Activity activity, String meg, OnClickListener onCl1, OnClickListener onCl2) {
		if (activity == null || activity.isFinishing()) {
			return;
		} else {
			if (promptDlg != null && promptDlg.isShowing()) {
				promptDlg.dismiss();
				promptDlg = null;
			}
			promptDlg = new GlobalPromptDialog(activity);
			promptDlg.setEventValue(null, meg, "取消", "确定", onCl1, onCl2, null);
			promptDlg.show();
		}

	}

	public static void dismissSureDlg() {
		dismissPromptDialog();
	}

	/**
	 * Unlike showSureDlg, this replaces any existing prompt whether or not it is showing. When
	 * rightText is null or empty, the right button is hidden after setEventValue, because
	 * setEventValue itself always leaves that button visible. Any exception is swallowed.
	 */
	public static void showPromptDialog(Activity activity, String title, String msg, String leftText,
			String rightText, View.OnClickListener lftBtnListener, View.OnClickListener rightBtnListener,
			DialogInterface.OnDismissListener dismissListener) {
		try {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			if (promptDlg != null) {
				promptDlg.dismiss();
				promptDlg = null;
			}
			promptDlg = new GlobalPromptDialog(activity);
			promptDlg.setEventValue(title, msg, leftText, rightText, lftBtnListener, rightBtnListener, dismissListener);
			if (FunctionUtil.isEmpty(rightText)) {
				promptDlg.setVisiable4RightBtn(View.GONE);
			}
			promptDlg.show();
		} catch (Exception e) {
		}
	}

	public static void dismissPromptDialog() {
		try {
			if (promptDlg != null) {
				promptDlg.dismiss();
				promptDlg = null;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Takes `time` in seconds. With time 0.5 the window is 500 ms, so two calls 300 ms apart
	 * return true. Every call records its own time, including calls that return true. A gap of 0
	 * ms, from two calls in the same millisecond, returns false.
	 */
	public static boolean isFastDoubleClick(float time) {

		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		lastClickTime = currentTime;
		if (0 < timeD && timeD < time * 1000) {
			return true;
		}
		return false;
	}

	public static void hideSoftKeyboard(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public static void hideSoftKeyboard(Context context, EditText et) {
		// The keyboard is hidden for the window that holds the EditText, so the EditText must
		// already be attached to a window.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	public static void makeFullScreenAty(Activity aty) {
		aty.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void startActivityWithAnim(Activity activity, Intent intent) {
		activity.startActivity(intent);
		// The transition must be set right after startActivity for the push-left animations to
		// apply to this launch.
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static int getDrawableResource(Context context, String imageName) {

		// Looks up a drawable by its resource name in the app package. It returns 0 when no
		// drawable has that name.
		return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
	}

	/**
	 * The top of the window's visible frame is taken as the status bar height.
	 */
	public static int getStatusHeight(Activity activity) {
		int statusHeight = 0;
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		statusHeight = rect.top;
		if (0 == statusHeight) {
			// Fall back to the system status bar dimension looked up via reflection
			Class<?> dimenClass;
			try {
				dimenClass = Class.forName("com.android.internal.R$dimen");
				// The internal R$dimen class is instantiated so that its status_bar_height field
				// can be read, and that value is used as a dimension resource id. Any of the
				// listed failures leaves the result at 0.
				Object dimenObject = dimenClass.newInstance();
				int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenObject).toString());
				statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

}
