package com.ry.zt.flowfree.bean;

import com.mivatec.common.base.bean.BaseResponse;

/**
 * 免流列表结果
 */
public class FlowFreeBean extends BaseResponse {

    private String shareContent;
    private String sharePic;
    private String shareUrl;
    private FlowFreeListResponse datalist;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public FlowFreeListResponse getDatalist() {
        return datalist;
    }

    public void setDatalist(FlowFreeListResponse datalist) {
        this.datalist = datalist;
    }
}
