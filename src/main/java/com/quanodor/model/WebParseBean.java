/*
 * Holds a parsed web page's title, list of image addresses and link address. Each setter returns
 * the same object, so calls chain as in new WebParseBean().setTitle(t).setImgs(list). setImgs
 * keeps the given list itself rather than a copy, and toString prints all three fields.
 */
package com.quanodor.model;

import java.util.List;

public class WebParseBean {
    private String title;
    private List<String> imgs;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public WebParseBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public WebParseBean setImgs(List<String> imgs) {
        this.imgs = imgs;
        return this;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public WebParseBean setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    @Override
    public String toString() {
        return "WebParseBean{" +
                "title='" + title + '\'' +
                ", imgs=" + imgs +
                ", linkUrl='" + linkUrl + '\'' +
                '}';
    }
}
