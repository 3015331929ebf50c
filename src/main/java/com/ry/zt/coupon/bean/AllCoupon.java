/*
 * Holds the coupon list and share texts that parseAllCoupon fills in, and counts how many listed
 * coupons are still usable.
 */
package com.ry.zt.coupon.bean;

import java.util.ArrayList;
import java.util.List;

public class AllCoupon {

    /**
     * 卡券列表
     */
    private List<CouponItem> list = new ArrayList<CouponItem>();
    /**
     * 使用描述
     */
    private String useDesc;
    /**
     * 过期或作废描述
     */
    private String invalidDesc;
    /**
     * 分享链接
     */
    private String couponShareUrl;
    /**
     * 券分享的 图标
     */
    private String couponImg;
    /**
     * 券分享的 标题
     */
    private String couponTitle;
    /**
     * 券分享的 描述
     */
    private String couponMemo;

    public List<CouponItem> getList() {
        return list;
    }

    public void setList(List<CouponItem> list) {
        this.list = list;
    }

    public String getUseDesc() {
        return useDesc;
    }

    public void setUseDesc(String useDesc) {
        this.useDesc = useDesc;
    }

    public String getInvalidDesc() {
        return invalidDesc;
    }

    public void setInvalidDesc(String invalidDesc) {
        this.invalidDesc = invalidDesc;
    }

    public String getCouponShareUrl() {
        return couponShareUrl;
    }

    public void setCouponShareUrl(String couponShareUrl) {
        this.couponShareUrl = couponShareUrl;
    }

    public String getCouponImg() {
        return couponImg;
    }

    public void setCouponImg(String couponImg) {
        this.couponImg = couponImg;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public String getCouponMemo() {
        return couponMemo;
    }

    public void setCouponMemo(String couponMemo) {
        this.couponMemo = couponMemo;
    }

    /**
     * Counts items whose status is 1 and whose invalidDate, compared with System.currentTimeMillis
     * in the same units, still lies ahead. For example, items (status 1, ahead), (status 1,
     * passed) and (status 2, ahead) give 1. The list starts as an empty ArrayList, and a null list
     * set through setList counts as 0.
     */
    public int getUsefulCount() {
        if (list == null)
            return 0;
        int res = 0;
        for (int i = 0, len = list.size(); i < len; ++i) {
            CouponItem coponItem = list.get(i);
            if (coponItem.getStatus() == 1 && System.currentTimeMillis() < coponItem.getInvalidDate()) {
                res++;
            }
        }
        return res;
    }
}
