/*
 * Holds one product listing with coupon, price, sales and shop data, and builds it from JSON in
 * parase. The setters return the instance, so parase fills every scalar field in one chain and
 * then copies the smallImages array. getPlatformTypeName turns the short platform code into a
 * display name. Missing string keys become empty strings and a missing sales count becomes 0. A
 * missing price becomes NaN rather than null.
 */
package com.quanodor.model;

import com.quanodor.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsEntity {

    //商品1级类目
    String category;
    //优惠券截止时间
    String couponEndDate;
    //优惠券开始时间
    String couponStartDate;
    //优惠券链接
    String couponUrl;
    //优惠券推广链接
    String couponPromoteUrl;
    //商品主图
    String goodsImageUrl;
    //商品名称
    String goodsName;
    //商品链接
    String goodsUrl;
    //所属平台
    String platformType;
    //淘宝客链接
    String tbkUrl;
    //优惠券面额
    String couponPrice;
    //商品净价
    Double price;
    //商品30天销量
    Long saleMonthNum;
    //卖家店铺名称
    String shopName;
    //优惠券面额（单位元）
    Double couponPriceNum;
    //淘口令
    String watchword;

    /**
     * Shop picture address, filled from the shopPictUrl key.
     */
    String shopPictUrl;
    /**
     * Null unless parase found a smallImages array.
     */
    private List<String> smallImages;

    public String getWatchword() {
        return watchword;
    }

    public GoodsEntity setWatchword(String watchword) {
        this.watchword = watchword;
        return this;
    }

    public String getPlatformType() {
        return platformType;
    }

    public GoodsEntity setPlatformType(String platformType) {
        this.platformType = platformType;
        return this;
    }

    /**
     * Compares the stored code with four fixed codes and returns the matching display name. For
     * example, "PDD" returns its name, while an empty or unrecognised code returns "".
     */
    public String getPlatformTypeName() {
        if (StringUtils.isEmpty(this.platformType)) {
            return "";
        }
        if (StringUtils.equals(platformType, "TM")) {
            return "天猫";
        }
        if (StringUtils.equals(platformType, "TB")) {
            return "淘宝";
        }
        if (StringUtils.equals(platformType, "JD")) {
            return "京东";
        }
        if (StringUtils.equals(platformType, "PDD")) {
            return "拼多多";
        }
        return "";
    }

    public String getGoodsName() {
        return goodsName;
    }

    public GoodsEntity setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        return this;
    }

    public String getGoodsImageUrl() {
        return goodsImageUrl;
    }

    public GoodsEntity setGoodsImageUrl(String goodsImageUrl) {
        this.goodsImageUrl = goodsImageUrl;
        return this;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public GoodsEntity setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public GoodsEntity setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getTbkUrl() {
        return tbkUrl;
    }

    public GoodsEntity setTbkUrl(String tbkUrl) {
        this.tbkUrl = tbkUrl;
        return this;
    }

    /**
     * After parase this holds NaN when the price key is missing or not numeric, so formatting or
     * arithmetic on it must handle NaN.
     */
    public Double getPrice() {
        return price;
    }

    public GoodsEntity setPrice(Double price) {
        this.price = price;
        return this;
    }

    /**
     * Boxed, but never null after parase, because optLong gives 0 for an absent key.
     */
    public Long getSaleMonthNum() {
        return saleMonthNum;
    }

    public GoodsEntity setSaleMonthNum(Long saleMonthNum) {
        this.saleMonthNum = saleMonthNum;
        return this;
    }

    public String getShopName() {
        return shopName;
    }

    public GoodsEntity setShopName(String shopName) {
        this.shopName = shopName;
        return this;
    }


    public String getCouponPrice() {
        return couponPrice;
    }

    public GoodsEntity setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
        return this;
    }


    public String getCouponStartDate() {
        return couponStartDate;
    }

    public GoodsEntity setCouponStartDate(String couponStartDate) {
        this.couponStartDate = couponStartDate;
        return this;
    }

    public String getCouponEndDate() {
        return couponEndDate;
    }

    public GoodsEntity setCouponEndDate(String couponEndDate) {
        this.couponEndDate = couponEndDate;
        return this;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public GoodsEntity setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
        return this;
    }

    public String getCouponPromoteUrl() {
        return couponPromoteUrl;
    }

    public GoodsEntity setCouponPromoteUrl(String couponPromoteUrl) {
        this.couponPromoteUrl = couponPromoteUrl;
        return this;
    }


    public List<String> getSmallImages() {
        return smallImages;
    }

    public GoodsEntity setSmallImages(List<String> smallImages) {
        this.smallImages = smallImages;
        return this;
    }

    /**
     * Coupon value as a number. parase defaults it to 0 when absent, unlike price.
     */
    public Double getCouponPriceNum() {
        return couponPriceNum;
    }

    public GoodsEntity setCouponPriceNum(Double couponPriceNum) {
        this.couponPriceNum = couponPriceNum;
        return this;
    }

    public String getShopPictUrl() {
        return shopPictUrl;
    }

    public GoodsEntity setShopPictUrl(String shopPictUrl) {
        this.shopPictUrl = shopPictUrl;
        return this;
    }

    /**
     * Builds a product from one JSON object. Scalar fields are read first, then the smallImages
     * array.
     */
    public static GoodsEntity parase(JSONObject jo) {

        GoodsEntity p = new GoodsEntity();
        // optDouble("price") has no fallback and so yields NaN for an absent value. couponPriceNum
        // passes 0d explicitly, so the two numeric fields behave differently when their keys are
        // missing.
        p
                .setCategory(jo.optString("category"))
                .setCouponEndDate(jo.optString("couponEndDate"))
                .setCouponStartDate(jo.optString("couponStartDate"))
                .setGoodsName(jo.optString("goodsName"))
                .setGoodsImageUrl(jo.optString("goodsImageUrl"))
                .setGoodsUrl(jo.optString("goodsUrl"))
                .setTbkUrl(jo.optString("tbkUrl"))
                .setShopName(jo.optString("shopName"))
                .setCouponPrice(jo.optString("couponPrice"))
                .setCouponUrl(jo.optString("couponUrl"))
                .setCouponPromoteUrl(jo.optString("couponPromoteUrl"))
                .setPlatformType(jo.optString("platformType"))
                .setWatchword(jo.optString("watchword"))
                .setShopPictUrl(jo.optString("shopPictUrl"))
                .setSaleMonthNum(jo.optLong("saleMonthNum"))
                .setCouponPriceNum(jo.optDouble("couponPriceNum", 0d))
                .setPrice(jo.optDouble("price"));

        // Entries are copied as optString returns them, with no prefix rewrite. An empty array
        // gives an empty list, and a missing one leaves smallImages null.
        JSONArray imgs = jo.optJSONArray("smallImages");
        if (imgs != null) {
            List<String> imageList = new ArrayList<String>();
            int size = imgs.length();
            for (int i = 0; i < size; i++) {
                String img = imgs.optString(i);
                imageList.add(img);
            }
            p.setSmallImages(imageList);
        }
        return p;
    }
}
