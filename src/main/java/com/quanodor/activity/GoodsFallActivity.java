/*
 * Shows the goods of one category in a paged list, taking the category id and title from
 * ActivityRouter extras. The base class asks loadData for each page; GoodsApi fetches it and
 * answers through onCateGoods, which hands the list to updateData. convertView fills each cell
 * with name, price, coupon, platform tag, monthly sales and image, and handleItemClick opens the
 * item's best link in a shop browser.
 */
package com.quanodor.activity;

import android.view.View;
import android.widget.ImageView;

import com.quanodor.core.AppHelper;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.common.activity.ActivityRouter;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.ClipboardUtils;
import com.quanodor.core.util.StringUtils;
import com.quanodor.core.util.TextUtil;
import com.quanodor.model.GoodsEntity;
import com.quanodor.module.R;
import com.quanodor.repository.GoodsApi;
import com.quanodor.repository.callback.IDataGoodsCate;

import java.util.List;

/**
 * 普通商品分类→Activity
 * 分类信息商品列表
 */
public class GoodsFallActivity extends BaseFallActivity<GoodsEntity> implements IDataGoodsCate {

    public static final String PARAM_TITLE_NAME = "titleName";
    public static final String PARAM_CATE_ID = "cateid";

    private String cateId;
    private String titleName;

    private GoodsApi api;

    /**
     * GoodsApi receives this activity, which implements IDataGoodsCate, so results arrive in
     * onCateGoods.
     */
    public GoodsFallActivity() {
        super();
        api = new GoodsApi(this);
    }

    @Override
    public void init() {
        // Both extras are read before super.init(), so they are already set when the base setup
        // runs.
        cateId = ActivityRouter.getInstance().getString(this, PARAM_CATE_ID);
        titleName = ActivityRouter.getInstance().getString(this, PARAM_TITLE_NAME);
        super.init();
        setTitleName(titleName);
    }

    @Override
    protected void loadData(int page) {
        api.getGoodsByCategory(cateId, page);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_fall_goods;
    }

    @Override
    protected void convertView(BaseViewHolder holder, GoodsEntity item) {
        holder.setText(R.id.tv_title, item.getGoodsName());
        double priceDouble = 0;
        String priceStr = "";
        String couponStr = "";
        double couponPrice = item.getCouponPriceNum();
        // With a coupon the shown price is price minus coupon value, e.g. price 59.9 and coupon 10
        // pass 49.9 to formatMoney. The coupon label prefers the getCouponPrice text and falls
        // back to the number plus a suffix.
        if (couponPrice > 0) {
            priceDouble = item.getPrice() - couponPrice;
            priceStr = StringUtils.formatMoney(priceDouble);
            couponStr = StringUtils.getFirstNoBlankString(item.getCouponPrice(), item.getCouponPriceNum() + "元券");
            holder.setVisible(R.id.tv_coupon, true);
            holder.setText(R.id.tv_coupon, couponStr);
        } else {
            priceStr = StringUtils.formatMoney(item.getPrice());
            holder.setVisible(R.id.tv_coupon, false);
        }
        holder.setText(R.id.tv_price, TextUtil.relativeSizeSpannableStrBefore(priceStr, "￥", 0.8f));

        if (StringUtils.isEmpty(item.getPlatformTypeName())) {
            // setGone gets false when the name is empty and true after the text is set, so its
            // flag here means shown.
            holder.setGone(R.id.tv_tag, false);
        } else {
            holder.setText(R.id.tv_tag, item.getPlatformTypeName());
            holder.setGone(R.id.tv_tag, true);
        }
        if (item.getSaleMonthNum() > 0) {
            holder.setText(R.id.tv_salemonth, "月销" + item.getSaleMonthNum());
            holder.setGone(R.id.tv_salemonth, true);
        } else {
            holder.setGone(R.id.tv_salemonth, false);
        }
        ImageView ivPic = holder.getView(R.id.ivpic);
        ImageLoaderUtil.loadSimpleImage(this, item.getGoodsImageUrl(), ivPic);
    }

    @Override
    protected void handleItemClick(GoodsEntity item, View view, int postion) {
        String couponPromoteUrl = item.getCouponPromoteUrl();
        String couponUrl = item.getCouponUrl();
        String tbkUrl = item.getTbkUrl();
        String goodsUrl = item.getGoodsUrl();
        // Takes the first non-blank link in the order coupon promote, coupon, tbk, then goods URL;
        // a non-empty watchword is also copied to the clipboard.
        String keyUrl = StringUtils.getFirstNoBlankString(couponPromoteUrl, couponUrl, tbkUrl, goodsUrl);
        if (!StringUtils.isEmpty(item.getWatchword())) {

            ClipboardUtils.setText(AppHelper.getApplication(), item.getWatchword());
        }
        String couponStr = StringUtils.getFirstNoBlankString(item.getCouponPrice(), item.getCouponPriceNum() + "元券");
        ActivityStarter.jumpToShopBroserWithShare(GoodsFallActivity.this,
                keyUrl,
                item.getPlatformType(),
                item.getGoodsName(),
                couponStr,
                item.getGoodsImageUrl());
        //--------埋点
        AnalyzeTools.getInstance().onEvent(this, "GOODS-FALL", "goods-fall");

    }

    @Override
    public void onCateGoods(boolean succ, List<GoodsEntity> data) {
        // Data goes to updateData even on failure, and the no-data toast appears only when succ is
        // false.
        updateData(data);
        if (!succ) {
            toast("暂无数据");
        }
    }
}
