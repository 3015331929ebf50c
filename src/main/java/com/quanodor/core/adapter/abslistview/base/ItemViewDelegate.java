package com.quanodor.core.adapter.abslistview.base;

import com.quanodor.core.adapter.abslistview.ViewHolder;

/**
 * 一种条目布局：布局id、是否适用于该条目、绑定数据
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
