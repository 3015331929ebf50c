/*
 * Copies a PaperCateItem into a row of id, name and thumbnail, plus a row type and span size.
 * parase is the copy step, and there are no setters, so the values are fixed at construction.
 */
package com.quanodor.model;

public class PaperCateBean {
    private int id;
    private String name;
    private String thumbnail;
    private int type;
    private int spanSize;

    public int getType() {
        return type;
    }


    /**
     * These match PaperCateVo's constants; the constructor stores any int without checking it
     * against them.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_NORMAL = 2;

    public PaperCateBean(int id, String name, String thumbnail, int type, int spanSize) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
        this.type = type;
        this.spanSize = spanSize;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public static PaperCateBean parase(PaperCateItem entity, int type, int spanSize) {
        return new PaperCateBean(entity.getId(), entity.getName(), entity.getThumbnail(), type, spanSize);
    }

    public int getSpanSize() {
        return spanSize;
    }
}
