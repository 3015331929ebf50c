/*
 * A two-type goods list. Each GoodsEntityVo's type picks the layout registered in the constructor,
 * and convert fills that layout. Large rows show only the name and main image. Normal rows add a
 * coupon label, an after-coupon or current price line, monthly sales and the image.
 */
package com.quanodor.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.quanodor.core.adapter.recycleview.BaseMultiItemQuickAdapter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.StringUtils;
import com.quanodor.model.GoodsEntity;
import com.quanodor.model.GoodsEntityVo;
import com.quanodor.module.R;

public class DiscoverRcvAdapter extends BaseMultiItemQuickAdapter<GoodsEntityVo, BaseViewHolder> {

    public DiscoverRcvAdapter() {
        // Starts with no data. The two addItemType calls map TYPE_NORMAL and TYPE_LARGE to their
        // layouts, and the view type later selects the branch in convert.
        super(null);
        addItemType(GoodsEntityVo.TYPE_NORMAL, R.layout.item_goods_normal);
        addItemType(GoodsEntityVo.TYPE_LARGE, R.layout.item_goods_largeimage);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntityVo item) {
        final GoodsEntity goods = item.getEntity();
        // An item type other than these two inflates and binds nothing here.
        switch (helper.getItemViewType()) {
            case GoodsEntityVo.TYPE_LARGE:
                helper.setText(R.id.tv_content, goods.getGoodsName());
                ImageView iv = helper.getView(R.id.iv_goods);
                ImageLoaderUtil.loadSimpleImage(mContext, goods.getGoodsImageUrl(), iv);
                break;
            case GoodsEntityVo.TYPE_NORMAL:

                helper.setText(R.id.tv_content, goods.getGoodsName());

                // Whether the coupon label shows depends on the promote URL, not the coupon
                // amount. So a label can show while the price line still reads "现价" when the
                // amount is zero.
                if (TextUtils.isEmpty(goods.getCouponPromoteUrl())) {
                    helper.setVisible(R.id.tv_coupons, false);
                } else {
                    helper.setVisible(R.id.tv_coupons, true);
                    helper.setText(R.id.tv_coupons, goods.getCouponPrice());
                }

                // With price 50 and coupon 15, this reads "券后：￥" followed by formatMoney(35);
                // without a coupon it reads "现价：￥" followed by formatMoney(50).
                if (goods.getCouponPriceNum() > 0) {
                    helper.setText(R.id.tv_price, "券后：￥" + StringUtils.formatMoney(goods.getPrice() - goods.getCouponPriceNum()));
                } else {
                    helper.setText(R.id.tv_price, "现价：￥" + StringUtils.formatMoney(goods.getPrice()));
                }

                helper.setText(R.id.tv_salemonth, "月销：" + goods.getSaleMonthNum());

                ImageView iv_goods = helper.getView(R.id.iv_goods);
                ImageLoaderUtil.loadSimpleImage(mContext, goods.getGoodsImageUrl(), iv_goods);
                break;
        }


    }

}
