package com.mivatec.common.div.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表一行左滑后露出的菜单，由 SwipeMenuCreator 填充
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
