/*
 * Lists the share targets offered in the share grid. Each target carries a display label, an icon
 * resource, and the package and activity class that ShareUtils.startShareFile aims its send intent
 * at.
 */
package com.quanodor.common.share;

import com.quanodor.module.R;

public enum ShareType {

    WEIXIN_TALK("微信", R.mipmap.icon_share_wx, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), // 微信好友
    WEIXIN_CIRCLE("朋友圈", R.mipmap.icon_share_circle, "", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), //微信朋友圈
    WEIBO("微博", R.mipmap.icon_share_weibo, "com.sina.weibo", "com.sina.weibo.EditActivity"),  // 微博
    QQ_TALK("QQ", R.mipmap.icon_share_qq, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"), // QQ好友
    /**
     * The catch-all "more" entry has no package and no class of its own.
     */
    OTHER("更多", R.mipmap.icon_share_more, "", "");

    private String name;
    private int resId;
    private String pkgname;
    private String clzname;

    ShareType(String name, int resId, String pkgname, String clzname) {
        this.name = name;
        this.resId = resId;
        this.pkgname = pkgname;
        this.clzname = clzname;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public String getPkgname() {
        return pkgname;
    }

    public String getClzname() {
        return clzname;
    }

    @Override
    public String toString() {
        // Joins the icon resource id and the label with an underscore, so a resource id of 5 with
        // the label "QQ" gives "5_QQ".
        return resId + "_" + name;
    }
}
