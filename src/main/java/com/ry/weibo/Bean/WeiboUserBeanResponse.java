package com.ry.weibo.Bean;

import com.mivatec.common.base.bean.BaseResponse;

import java.util.List;

public class WeiboUserBeanResponse extends BaseResponse {
    private List<WeiboUserBean> data;
    /**
     * Tells whether data holds the followed accounts (true) or the fans (false).
     */
    private boolean isFollows;//(isFollows boolean 我的关注：true，我的粉丝：false)
    /**
     * Which page the entries in data belong to.
     */
    private int pageIndex;//"pageIndex": 1   //第几页
    /**
     * Whose list was asked for, so that a screen showing another user's list leaves it alone.
     */
    private String casId;

    public List<WeiboUserBean> getData() {
        return data;
    }

    public void setData(List<WeiboUserBean> data) {
        this.data = data;
    }

    public boolean isFollows() {
        return isFollows;
    }

    public void setFollows(boolean follows) {
        isFollows = follows;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getCasId() {
        return casId;
    }

    public void setCasId(String casId) {
        this.casId = casId;
    }
}
