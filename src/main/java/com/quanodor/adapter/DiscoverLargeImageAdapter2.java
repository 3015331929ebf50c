/*
 * Binds each GoodsEntityVo's wrapped GoodsEntity to a large-image card. The card shows the title,
 * one price line, a coupon label when the coupon amount is positive, an optional platform tag,
 * monthly sales when above zero, and the main goods image. The price line shows the after-coupon
 * amount whenever a coupon applies.
 */
package com.quanodor.adapter;

import android.widget.ImageView;

import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.StringUtils;
import com.quanodor.core.util.TextUtil;
import com.quanodor.model.GoodsEntity;
import com.quanodor.model.GoodsEntityVo;
import com.quanodor.module.R;

/**
 * 列表
 */
public class DiscoverLargeImageAdapter2 extends BaseQuickAdapter<GoodsEntityVo, BaseViewHolder> {

    public DiscoverLargeImageAdapter2() {
        super(R.layout.item_goods_style2_largeimg);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntityVo item) {
        final GoodsEntity goods = item.getEntity();
        helper.setText(R.id.tv_title, goods.getGoodsName());

        //优惠信息
        String priceStr;
        // With price 39.9 and coupon 10, priceStr is formatMoney(29.9). The label is
        // getCouponPrice, or when that is blank, the raw coupon number followed by "元券".
        if (goods.getCouponPriceNum() > 0) {
            //有优惠券
            priceStr = StringUtils.formatMoney(goods.getPrice() - goods.getCouponPriceNum());
            // The fallback label joins the unformatted coupon number, unlike priceStr, which goes
            // through formatMoney.
            String coupons = StringUtils.getFirstNoBlankString(goods.getCouponPrice(), goods.getCouponPriceNum() + "元券");
            helper.setVisible(R.id.tv_coupon, true);
            helper.setText(R.id.tv_coupon, coupons);
        } else {
            helper.setVisible(R.id.tv_coupon, false);
            priceStr = StringUtils.formatMoney(goods.getPrice());
        }
        // Hands the price, the "￥" marker and a 0.7 size factor to TextUtil to build the styled
        // text for the price view.
        helper.setText(R.id.tv_price, TextUtil.relativeSizeSpannableStrBefore(priceStr, "￥", 0.7f));

        //平台标签
        if (StringUtils.isEmpty(goods.getPlatformTypeName())) {
            // Here setGone's flag means shown: true after setting the text, false when the name is
            // empty.
            helper.setGone(R.id.tv_tag, false);
        } else {
            helper.setText(R.id.tv_tag, goods.getPlatformTypeName());
            helper.setGone(R.id.tv_tag, true);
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

    }

}
