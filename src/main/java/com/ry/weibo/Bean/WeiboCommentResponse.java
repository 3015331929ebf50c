package com.ry.weibo.Bean;

import com.mivatec.common.base.bean.BaseResponse;

import java.util.ArrayList;

/**
 * A page of comments on one post.
 */
public class WeiboCommentResponse extends BaseResponse {

    private int pageIndex;
    private ArrayList<WeiboCommentBean> data;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public ArrayList<WeiboCommentBean> getData() {
        return data;
    }

    public void setData(ArrayList<WeiboCommentBean> data) {
        this.data = data;
    }
}
