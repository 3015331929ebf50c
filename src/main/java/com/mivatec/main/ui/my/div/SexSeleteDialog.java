/*
 * A floating dialog with two radio rows for picking a sex. It keeps the two buttons exclusive by
 * hand and leaves the row clicks to a listener the caller supplies. The starting choice comes from
 * the sex field. Set it with the constructor or setSex before the dialog is first shown, because
 * onCreate reads it only then. The caller reads the public radio buttons, or its own state, to
 * learn the choice.
 */
package com.mivatec.main.ui.my.div;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.mivatec.common.utils.UIUtil;
import com.mivatec.wxcs.R;

public class SexSeleteDialog extends Dialog {
    private Activity mAty;
    public RadioButton rb_first;
    public RadioButton rb_second;
    private LinearLayout ll_first, ll_second;

    /**
     * A value of 1 selects the first button; any other value selects the second. The default is 1.
     */
    private int sex = 1;
    private View.OnClickListener lis;

    public SexSeleteDialog(Context context) {
        super(context, R.style.Theme_FLOATDialog);
        // The context must be an Activity, or this cast throws ClassCastException; the Activity is
        // used later to measure the screen width.
        this.mAty = (Activity) context;
    }

    public SexSeleteDialog(Context context, int sex, View.OnClickListener l) {
        super(context, R.style.Theme_FLOATDialog);
        this.sex = sex;
        this.lis = l;
        this.mAty = (Activity) context;
    }


    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public View.OnClickListener getLis() {
        return lis;
    }

    public void setLis(View.OnClickListener lis) {
        this.lis = lis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_dialog_sexselect);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog width is 80% of the screen width; for example, a screen 1080 pixels wide
        // gives a dialog 864 pixels wide.
        lp.width = (int) (UIUtil.getScreenWidth(mAty) * 0.8); // 宽度
        dialogWindow.setAttributes(lp);
        ll_first = (LinearLayout) findViewById(R.id.ll_first);
        ll_second = (LinearLayout) findViewById(R.id.ll_second);
        rb_first = (RadioButton) findViewById(R.id.rb_first);
        rb_second = (RadioButton) findViewById(R.id.rb_second);
        // For example, passing sex 2 checks the second button and clears the first.
        if (sex == 1) {
            rb_first.setChecked(true);
            rb_second.setChecked(false);
        } else {
            rb_first.setChecked(false);
            rb_second.setChecked(true);
        }
        // The buttons sit in separate rows rather than one RadioGroup, so each one clears the
        // other when it becomes checked to keep a single selection.
        rb_first.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only a change to checked clears the other button. The unchecked events these
                // calls cause do nothing, so the two listeners do not loop.
                if (isChecked) {
                    rb_second.setChecked(false);
                }
            }
        });
        rb_second.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    rb_first.setChecked(false);
                }
            }
        });
        // The rows, not the radio buttons, get the caller's listener. It may be null when the
        // one-argument constructor was used and setLis was not called.
        ll_first.setOnClickListener(lis);
        ll_second.setOnClickListener(lis);
    }

}
