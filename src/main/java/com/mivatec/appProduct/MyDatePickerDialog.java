package com.mivatec.appProduct;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择对话框，theme 可传 AlertDialog 的主题常量（如 3 为 THEME_HOLO_LIGHT）
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
    }

    public void myShow() {
        show();
    }
}
