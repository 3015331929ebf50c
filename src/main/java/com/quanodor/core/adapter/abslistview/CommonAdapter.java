/*
 * Turns the multi-type adapter into a single-layout one: the constructor registers one delegate
 * that uses layoutId and matches every item, and that delegate forwards binding to the subclass's
 * convert.
 */
package com.quanodor.core.adapter.abslistview;

import android.content.Context;

import com.quanodor.core.adapter.abslistview.base.ItemViewDelegate;

import java.util.List;

/**
 * 通用的adapter
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(final Context context, final int layoutId, List<T> datas) {
        super(context, datas);

        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Matching every item makes this the only view type, whatever the position.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    @Override
    protected abstract void convert(ViewHolder holder, T t, int position);
}
