package com.mivatec.fclib.model;

/**
 * 产品排序类型
 */
public class SortTypeModel {

    private int drawableId;

    private String name;

    private int sortType;

    public SortTypeModel(int drawableId, String name, int sortType) {
        this.drawableId = drawableId;
        this.name = name;
        this.sortType = sortType;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getName() {
        return name;
    }

    public int getSortType() {
        return sortType;
    }
}
