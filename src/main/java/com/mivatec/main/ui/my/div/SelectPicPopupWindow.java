/*
 * A bottom popup menu with take-photo, pick-photo and cancel buttons. The caller's listener
 * handles both photo buttons, so it must tell them apart by the view it gets. Cancel, or a tap
 * above the pop_layout panel, dismisses the popup. The popup fills the width, wraps its height and
 * takes focus, and a tinted background sits behind the panel.
 */
package com.mivatec.main.ui.my.div;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mivatec.wxcs.R;

public class SelectPicPopupWindow extends PopupWindow {

    private Button btn_take_photo, btn_pick_photo, btn_cancel;
    private View mMenuView;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent because it becomes the popup's content view
        // below.
        mMenuView = inflater.inflate(R.layout.fc_popwin_select, null);
        btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel only closes the popup and does not reach the caller's listener.
                dismiss();
            }
        });
        // 设置按钮监听
        btn_pick_photo.setOnClickListener(itemsOnClick);
        // Both photo buttons share one listener, so the caller tells them apart by view id.
        btn_take_photo.setOnClickListener(itemsOnClick);
        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The top edge of the panel within the content view marks the limit; anything
                // above it counts as an outside tap.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // The check runs only on finger-up, so a drag that starts above the panel does not
                // close the popup until it ends.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // For example, if the panel top is 800 and the finger lifts at y 300, the
                    // popup closes; if it lifts at y 900, it stays open.
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, including touches below
                // the panel top.
                return true;
            }
        });
        // 设置SelectPicPopupWindow弹出窗体动画效果
        setAnimationStyle(R.style.popupwindow_menu_anim_style);
    }

}
