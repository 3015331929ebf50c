package com.quanodor.widget.cardslid;

import android.view.View;

/**
 * CardSlidePanel的数据：每张卡片的布局、数量、绑定
 */
public abstract class CardAdapter {

    private Runnable observer;

    public abstract int getLayoutId();

    public abstract int getCount();

    public abstract void bindView(View view, int index);

    public abstract Object getItem(int index);

    void setObserver(Runnable observer) {
        this.observer = observer;
    }

    /**
     * 数据变化后通知卡片重新绑定
     */
    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.run();
        }
    }
}
