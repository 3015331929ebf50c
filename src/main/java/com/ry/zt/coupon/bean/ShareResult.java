package com.ry.zt.coupon.bean;

/**
 * 分享订单领券结果，失败时只有msg
 */
public class ShareResult {

    private String msg;
    private CouponItem couponItem;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public CouponItem getCouponItem() {
        return couponItem;
    }

    public void setCouponItem(CouponItem couponItem) {
        this.couponItem = couponItem;
    }
}
