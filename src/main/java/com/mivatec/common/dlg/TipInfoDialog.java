package com.mivatec.common.dlg;

import android.app.Activity;
import android.view.View;

import com.mivatec.common.waitdialog.GlobalPromptDialog;

/**
 * 只有一个“确定”按钮的提示框
 */
public class TipInfoDialog extends GlobalPromptDialog {

    public TipInfoDialog(Activity activity, String msg) {
        super(activity);
        setEventValue(null, msg, null, "确定", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, null);
    }
}
