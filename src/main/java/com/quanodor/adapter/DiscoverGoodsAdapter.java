/*
 * Binds each GoodsEntityVo's wrapped GoodsEntity to a row with up to three product images. Each
 * row shows the title, shop name, an optional platform tag, the shop logo, the images, prices, a
 * coupon label and monthly sales. The size of the small-image list decides how many of the three
 * image views stay visible. Whether the coupon amount is above zero decides between a struck
 * original price with a discounted price, or a single current price.
 */
package com.quanodor.adapter;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.StringUtils;
import com.quanodor.model.GoodsEntity;
import com.quanodor.model.GoodsEntityVo;
import com.quanodor.module.R;

/**
 * 微博类型
 */
public class DiscoverGoodsAdapter extends BaseQuickAdapter<GoodsEntityVo, BaseViewHolder> {

    public DiscoverGoodsAdapter() {
        super(R.layout.item_goods_weibo_style_3imgs);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntityVo item) {
        final GoodsEntity goods = item.getEntity();
        helper.setText(R.id.tv_title, goods.getGoodsName());
        helper.setText(R.id.tv_shopname, goods.getShopName());
        // Sets the tag's visibility both ways on every bind, so a recycled row never keeps a tag
        // from an earlier item.
        if (StringUtils.isEmpty(goods.getPlatformTypeName())) {
            helper.setVisible(R.id.tv_tag, false);
        } else {
            helper.setText(R.id.tv_tag, goods.getPlatformTypeName());
            helper.setVisible(R.id.tv_tag, true);
        }

        //显示商家图片
        ImageView ivLogo = helper.getView(R.id.iv_logo);
        // If the shop image fails to load, the launcher foreground icon is shown instead.
        ImageLoaderUtil.loadImageWithError(mContext, goods.getShopPictUrl(), R.mipmap.ic_launcher_foreground, ivLogo);

        ImageView iv_goods = helper.getView(R.id.iv_goods);
        ImageView iv_goods2 = helper.getView(R.id.iv_goods2);
        ImageView iv_goods3 = helper.getView(R.id.iv_goods3);
        // One placeholder drawable is shared by all three image loads in this row.
        ColorDrawable mph = ImageLoaderUtil.getPlaceholderColor(mContext);

        // Image count drives visibility. A list of two shows images 0 and 1 and hides the third
        // view. An empty list shows the main goods image and hides both extras. A null list takes
        // the else branch and does the same.
        if (goods.getSmallImages() != null) {
            int imgcount = goods.getSmallImages().size();
            if (imgcount > 0) {
                ImageLoaderUtil.loadSimpleImage(mContext, goods.getSmallImages().get(0), iv_goods, mph);
            } else {
                //至少有个图片，默认主图片
                ImageLoaderUtil.loadSimpleImage(mContext, goods.getGoodsImageUrl(), iv_goods, mph);
            }
            if (imgcount > 1) {
                iv_goods2.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadSimpleImage(mContext, goods.getSmallImages().get(1), iv_goods2, mph);
            } else {
                iv_goods2.setVisibility(View.GONE);
            }
            if (imgcount > 2) {
                iv_goods3.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadSimpleImage(mContext, goods.getSmallImages().get(2), iv_goods3, mph);
            } else {
                iv_goods3.setVisibility(View.GONE);
            }
        } else {
            //至少有个图片，默认主图片
            ImageLoaderUtil.loadSimpleImage(mContext, goods.getGoodsImageUrl(), iv_goods, mph);
            //无法获取时隐藏
            iv_goods2.setVisibility(View.GONE);
            iv_goods3.setVisibility(View.GONE);
        }

        TextView tvPrice = helper.getView(R.id.tv_price);
        // The strike-through flag is OR-ed into the existing flags. Setting it again on a recycled
        // view changes nothing, and in the no-coupon case the view is emptied instead.
        tvPrice.getPaint().setFlags(tvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // With price 100 and coupon 20, the struck price shows 100 and the current price shows 80.
        // The label is getCouponPrice, or when that is blank, the formatted 20 followed by "元优惠券".
        if (goods.getCouponPriceNum() > 0) {
            helper.setText(R.id.tv_price, StringUtils.formatMoney(goods.getPrice()));
            helper.setText(R.id.tv_price_now, StringUtils.formatMoney(goods.getPrice() - goods.getCouponPriceNum()));
            String coupons=StringUtils.getFirstNoBlankString(goods.getCouponPrice(), StringUtils.formatMoney(goods.getCouponPriceNum()) + "元优惠券");
            helper.setVisible(R.id.tv_coupons, true);
            helper.setText(R.id.tv_coupons, coupons);
        } else {
            helper.setVisible(R.id.tv_coupons, false);
            // Clears the struck price so a recycled row does not keep an old original price beside
            // the current one.
            helper.setText(R.id.tv_price,"");
            helper.setText(R.id.tv_price_now, StringUtils.formatMoney(goods.getPrice()));
        }

        // Monthly sales show even when zero, unlike the other goods adapters, which hide the count
        // then.
        helper.setText(R.id.tv_salemonth, "月售：" + goods.getSaleMonthNum());


    }

}
