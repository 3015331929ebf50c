/*
 * Shows short messages in one custom Toast shared by the whole app. getToast must run first, since
 * it creates the single static Toast and wrapper that showToast and dismissToast then reuse.
 */
package me.nereo.multi_image_selector.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ztweibo.R;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.main.FlowCenterMgr;

/**
 * 自定义Toast
 */
public class ToastUtil {

  private static ToastUtil toastUtil;
  /**
   * Shared by every caller and built with whichever context reached getToast first.
   */
  private static Toast toast;

  private ToastUtil(Toast toast) {

  }

  public static ToastUtil getToast(Context context) {
    // If either static is missing, both are rebuilt together.
    if (toast == null ||  toastUtil == null) {
      toast = new Toast(context);
      toastUtil = new ToastUtil(toast);
    }
    return toastUtil;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public void showToast(Context context, String message) {
    View view = LayoutInflater.from(context).inflate(R.layout.toast_danmu, null);
    ImageView iv = (ImageView) view.findViewById(R.id.danmuIV);
    TextView tv = (TextView) view.findViewById(R.id.danmuTV);

    // The message is parsed as HTML, so tags are rendered and a literal "<" must be escaped.
    tv.setText(Html.fromHtml(message));

    toast.setView(view);
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, DensityUtil.dip2px(FlowCenterMgr.getAppContext(), 60.0F));

    toast.show();
    // The toast is shown again from the shared handler with zero delay, which runs after the
    // current message-queue work finishes.
    FlowCenterMgr.instance().mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        toast.show();

      }
    }, 0);
  }


  public void dismissToast() {
    // Without a prior getToast there is no toast to cancel.
    if (toast != null) {
      toast.cancel();
    }
  }
}
