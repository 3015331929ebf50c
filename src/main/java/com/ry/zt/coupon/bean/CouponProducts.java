package com.ry.zt.coupon.bean;

import com.ry.zt.product.bean.ProductModel;

import java.util.List;

/**
 * 卡券可用的产品列表
 */
public class CouponProducts {

    private String operatorName;
    private String cityName;
    private String dataVersion;
    private List<ProductModel> list;

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public List<ProductModel> getList() {
        return list;
    }

    public void setList(List<ProductModel> list) {
        this.list = list;
    }
}
