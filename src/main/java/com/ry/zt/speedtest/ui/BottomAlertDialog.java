package com.ry.zt.speedtest.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mivatec.common.utils.UIUtil;
import com.mivatec.wxcs.R;

/**
 * Full-width dialog anchored to the bottom of the screen with a message, a close button and a
 * confirm button. The caller supplies the message, the confirm label and the confirm action.
 * onCreate reads the text fields once, so setContentText must come before the dialog is first
 * shown. Confirm dismisses the dialog and then runs the supplied listener.
 */
public class BottomAlertDialog extends Dialog {
    private String contentText = "";
    /**
     * Default confirm label, used until setContentText replaces it.
     */
    private String positiveString = "确定";
    private Button btNegative, btPositive;
    /**
     * Run by the confirm button after dismissal; only the View.OnClickListener constructor sets
     * it.
     */
    private View.OnClickListener positive;

    public BottomAlertDialog(Context context) {
        super(context, R.style.commonDialog);
    }

    public BottomAlertDialog(Context context, int theme) {
        super(context, R.style.commonDialog);
    }

    public BottomAlertDialog(Context context, View.OnClickListener positive) {
        super(context, R.style.commonDialog);
        this.positive = positive;
    }

    /**
     * Uses the platform dialog theme, not commonDialog, and sets no confirm action.
     */
    public BottomAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Takes effect only if called before the first show, since onCreate copies both values into
     * the views once.
     */
    public void setContentText(String contentText, String positiveString){
        this.contentText = contentText;
        this.positiveString = positiveString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_speedtestalert);
        ((TextView)findViewById(R.id.tv_content)).setText(contentText);

        this.setCanceledOnTouchOutside(true);

        // Width is set to the full screen width, the window sits at the bottom, and the content
        // behind is dimmed to 0.6.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = UIUtil.getScreenWidth(getContext());
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.6f;
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        btNegative = (Button) findViewById(R.id.bt_speed_negative);
        btPositive = (Button) findViewById(R.id.bt_speed_positive);
        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only dismisses; it does not notify any listener.
                dismiss();
            }
        });
        btPositive.setText(positiveString);
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog even if the confirm action starts another
                // screen or throws.
                dismiss();
                positive.onClick(v);
            }
        });
    }

}
