package com.quanodor.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quanodor.core.R;

/**
 * 提示对话框：标题、内容、确定/取消按钮；两个按钮都没设置时显示一个“确定”
 */
public class CustomAlertDialog {
    private final Activity activity;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public CustomAlertDialog(Activity activity) {
        this.activity = activity;
    }

    public CustomAlertDialog builder() {
        View view = LayoutInflater.from(activity).inflate(R.layout.core_dialog_alert, null);
        txtTitle = view.findViewById(R.id.core_dialog_title);
        txtTitle.setVisibility(View.GONE);
        txtMsg = view.findViewById(R.id.core_dialog_msg);
        txtMsg.setVisibility(View.GONE);
        btnNeg = view.findViewById(R.id.core_dialog_negative);
        btnNeg.setVisibility(View.GONE);
        btnPos = view.findViewById(R.id.core_dialog_positive);
        btnPos.setVisibility(View.GONE);

        dialog = create(activity, view);
        return this;
    }

    /**
     * 无标题、不可取消、透明背景、85%屏宽的对话框（CustomConfirmDialog 也用）
     */
    static Dialog create(Activity activity, View view) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * 按钮文字（空则保留默认）和点击：先回调再关闭对话框
     */
    static void bindButton(final Dialog dialog, Button button, String text, final View.OnClickListener listener) {
        if (text != null && text.length() > 0) {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    public CustomAlertDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        showPosBtn = true;
        bindButton(dialog, btnPos, text, listener);
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        showNegBtn = true;
        bindButton(dialog, btnNeg, text, listener);
        return this;
    }

    public void show() {
        if (!showPosBtn && !showNegBtn) {
            setPositiveButton(null, null);
        }
        btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
