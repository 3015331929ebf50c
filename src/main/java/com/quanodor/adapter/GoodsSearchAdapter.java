/*
 * A search-results list with two row types, chosen per GoodsEntityVo by the layouts registered in
 * the constructor. Large rows show the platform tag, name and main image. Normal rows show the
 * title, a price that already subtracts any coupon, a coupon label, the platform tag, shop name,
 * monthly sales and the image. Normal rows hide each optional part when its data is empty or zero.
 */
package com.quanodor.adapter;

import android.widget.ImageView;

import com.quanodor.core.adapter.recycleview.BaseMultiItemQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.StringUtils;
import com.quanodor.core.util.TextUtil;
import com.quanodor.model.GoodsEntity;
import com.quanodor.model.GoodsEntityVo;
import com.quanodor.module.R;

/**
 * 商品查询
 */
public class GoodsSearchAdapter extends BaseMultiItemQuickAdapter<GoodsEntityVo, BaseViewHolder> {

    public GoodsSearchAdapter() {
        // Starts with no data. addItemType maps TYPE_NORMAL and TYPE_LARGE to the layouts that
        // convert's switch expects.
        super(null);
        addItemType(GoodsEntityVo.TYPE_NORMAL, R.layout.item_goods_normal);
        addItemType(GoodsEntityVo.TYPE_LARGE, R.layout.item_goods_largeimage);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntityVo item) {
        final GoodsEntity goods = item.getEntity();
        // Types other than these two bind nothing.
        switch (helper.getItemViewType()) {
            case GoodsEntityVo.TYPE_LARGE:

                //平台标签
                if (StringUtils.isEmpty(goods.getPlatformTypeName())) {
                    helper.setVisible(R.id.tv_tag, false);
                } else {
                    helper.setText(R.id.tv_tag, goods.getPlatformTypeName());
                    helper.setVisible(R.id.tv_tag, true);
                }

                helper.setText(R.id.tv_content, goods.getGoodsName());
                ImageView iv = helper.getView(R.id.iv_goods);
                ImageLoaderUtil.loadSimpleImage(mContext, goods.getGoodsImageUrl(), iv);
                break;
            case GoodsEntityVo.TYPE_NORMAL:

                helper.setText(R.id.tv_title, goods.getGoodsName());

                //优惠信息
                String priceStr;
                // With price 59.9 and coupon 10, priceStr is formatMoney(49.9). The label is
                // getCouponPrice, or when that is blank, the raw 10 followed by "元券".
                if (goods.getCouponPriceNum() > 0) {
                    //有优惠券
                    priceStr = StringUtils.formatMoney(goods.getPrice() - goods.getCouponPriceNum());
                    String coupons = StringUtils.getFirstNoBlankString(goods.getCouponPrice(), goods.getCouponPriceNum() + "元券");
                    helper.setVisible(R.id.tv_coupon, true);
                    helper.setText(R.id.tv_coupon, coupons);
                } else {
                    helper.setVisible(R.id.tv_coupon, false);
                    priceStr = StringUtils.formatMoney(goods.getPrice());
                }
                // Same styled price as the large-image adapter, but with a 0.8 size factor for the
                // "￥" marker.
                helper.setText(R.id.tv_price, TextUtil.relativeSizeSpannableStrBefore(priceStr, "￥", 0.8f));

                //平台标签
                if (StringUtils.isEmpty(goods.getPlatformTypeName())) {
                    helper.setGone(R.id.tv_tag, false);
                } else {
                    helper.setText(R.id.tv_tag, goods.getPlatformTypeName());
                    helper.setGone(R.id.tv_tag, true);
                }

                //店铺名称
                if (StringUtils.isEmpty(goods.getShopName())) {
                    helper.setGone(R.id.tv_shopname, false);
                } else {
                    helper.setText(R.id.tv_shopname, goods.getShopName());
                    helper.setGone(R.id.tv_shopname, true);
                }

                //月销
                if (goods.getSaleMonthNum() > 0L) {
                    helper.setText(R.id.tv_salemonth, "月销" + goods.getSaleMonthNum());
                    helper.setGone(R.id.tv_salemonth, true);
                } else {
                    helper.setGone(R.id.tv_salemonth, false);
                }

                //商品图片
                ImageView iv_goods = helper.getView(R.id.ivpic);
                ImageLoaderUtil.loadSimpleImage(mContext, goods.getGoodsImageUrl(), iv_goods);
                break;
        }


    }

}
