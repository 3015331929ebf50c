package com.quanodor.core.adapter.recycleview.entity;

/**
 * 多布局的数据项
 */
public interface MultiItemEntity {
    int getItemType();
}
