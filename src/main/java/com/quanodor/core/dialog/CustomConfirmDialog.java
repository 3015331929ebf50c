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
import android.widget.EditText;
import android.widget.TextView;

import com.quanodor.core.R;

/**
 * 输入对话框：确定时把输入的文字交给 OnPostListener
 */
public class CustomConfirmDialog {
    private final Activity activity;
    private Dialog dialog;
    private TextView txtTitle;
    private EditText editText;
    private Button btnNeg;
    private Button btnPos;

    public CustomConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public CustomConfirmDialog builder() {
        View view = LayoutInflater.from(activity).inflate(R.layout.core_dialog_confirm, null);
        txtTitle = view.findViewById(R.id.core_dialog_title);
        txtTitle.setVisibility(View.GONE);
        editText = view.findViewById(R.id.core_dialog_input);
        btnNeg = view.findViewById(R.id.core_dialog_negative);
        btnPos = view.findViewById(R.id.core_dialog_positive);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        btnNeg.setOnClickListener(dismiss);
        btnPos.setOnClickListener(dismiss);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public CustomConfirmDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomConfirmDialog setHintText(String hint) {
        editText.setHint(hint);
        return this;
    }

    public CustomConfirmDialog setPositiveButton(String text, final OnPostListener listener) {
        if (text != null && text.length() > 0) {
            btnPos.setText(text);
        }
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnPost(editText.getText().toString());
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public CustomConfirmDialog setNegativeButton(String text, final View.OnClickListener listener) {
        if (text != null && text.length() > 0) {
            btnNeg.setText(text);
        }
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnPostListener {
        void OnPost(String text);
    }
}
