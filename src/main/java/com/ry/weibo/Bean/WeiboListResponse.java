package com.ry.weibo.Bean;

import com.mivatec.common.base.bean.BaseResponse;

import java.util.ArrayList;

/**
 * A page of posts: data holds the posts, pageIndex the page they belong to.
 */
public class WeiboListResponse extends BaseResponse {

    private int pageIndex;
    private ArrayList<WeiboBean> data;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public ArrayList<WeiboBean> getData() {
        return data;
    }

    public void setData(ArrayList<WeiboBean> data) {
        this.data = data;
    }
}
