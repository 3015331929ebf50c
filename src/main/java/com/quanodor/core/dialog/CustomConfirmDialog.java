package com.quanodor.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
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

        dialog = CustomAlertDialog.create(activity, view);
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

    public CustomConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        CustomAlertDialog.bindButton(dialog, btnNeg, text, listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnPostListener {
        void OnPost(String text);
    }
}
