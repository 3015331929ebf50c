/*
 * Presents recommended goods as a stack of swipeable cards above a category grid, and lets the
 * user choose the shopping platforms to draw goods from through four check boxes whose states
 * persist in SpUtils. init first restores the boxes and builds the platform list, and only then
 * attaches listeners, so restoring does not trigger a reload. initData creates GoodsApi with this
 * fragment as callback and requests the first card page and the categories. Later pages are
 * requested by the card panel's onShow as the user nears the end of the stack. Changing any box
 * resets paging and reloads with the new platform list, and a double click on the parent reloads
 * whatever is still empty.
 */
package com.quanodor.fragment;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.core.AppHelper;
import com.quanodor.core.adapter.abslistview.CommonAdapter;
import com.quanodor.core.adapter.abslistview.ViewHolder;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.base.BaseLazyFragment;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.ClipboardUtils;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.SpUtils;
import com.quanodor.core.util.StringUtils;
import com.quanodor.model.GoodsBannerEntity;
import com.quanodor.model.GoodsCateEntity;
import com.quanodor.model.GoodsEntity;
import com.quanodor.module.R;
import com.quanodor.repository.GoodsApi;
import com.quanodor.repository.callback.IDataDiscover;
import com.quanodor.widget.FullGridView;
import com.quanodor.widget.cardslid.CardAdapter;
import com.quanodor.widget.cardslid.CardSlidePanel;

import java.util.ArrayList;
import java.util.List;

public class DiscoverSlideFragment extends BaseLazyFragment implements IDataDiscover, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "SlideFragment";
    /**
     * Zero-based card page. It is raised before each prefetch and lowered in onGetRecommend when a
     * page returns null data.
     */
    private int page = 0;
    /**
     * Cursor code from the last successful recommendation result, passed back with the next page
     * request and cleared when the platform choice changes.
     */
    private String tempCode = "";
    private GoodsApi goodsApi;
    private CheckBox cb_taobaoo;
    private CheckBox cb_tianmao;
    private CheckBox cb_jd;
    private CheckBox cb_pdd;
    private CardSlidePanel cardSlidePanel;
    private FullGridView gridLayout;
    private List<GoodsCateEntity> cateEntities = new ArrayList<>();

    /**
     * Card adapter that owns the goods list shown in the slide panel. It is created in initView.
     */
    private CardSlidAdapter mAdapter;
    /**
     * Comma-joined platform codes of the checked boxes, rebuilt whenever a box changes and sent
     * with every recommendation request.
     */
    private String curPlatformTypes;

    @Override
    public int setBaseContentView() {
        return R.layout.fragment_discover_slide;
    }

    @Override
    public void init() {
        // Order matters here. initView sets the boxes from saved values before initListener
        // attaches the change listener, so restoring them does not fire onCheckedChanged and its
        // reload.
        initView();
        initListener();
    }

    private void initView() {
        findViewWithClick(R.id.floatbutton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStarter.jumpToSearch(getActivity());
            }
        });
        this.cb_taobaoo = findViewById(R.id.cb_taobaoo);
        this.cb_tianmao = findViewById(R.id.cb_tianmao);
        this.cb_jd = findViewById(R.id.cb_jd);
        this.cb_pdd = findViewById(R.id.cb_pdd);
        cardSlidePanel = findViewById(R.id.image_slide_panel);
        gridLayout = findViewById(R.id.gridlayout);

        mAdapter = new CardSlidAdapter();
        cardSlidePanel.setAdapter(mAdapter);
        // Each platform defaults to checked when no value has been saved for it yet.
        boolean sel_tb = SpUtils.getInstance().findBoolByKey("cb_taobaoo", true);
        boolean sel_tm = SpUtils.getInstance().findBoolByKey("cb_tianmao", true);
        boolean sel_jd = SpUtils.getInstance().findBoolByKey("cb_jd", true);
        boolean sel_pdd = SpUtils.getInstance().findBoolByKey("cb_pdd", true);
        cb_taobaoo.setChecked(sel_tb);
        cb_tianmao.setChecked(sel_tm);
        cb_jd.setChecked(sel_jd);
        cb_pdd.setChecked(sel_pdd);
        curPlatformTypes = makePlatformType();
    }

    private void initListener() {
        cb_taobaoo.setOnCheckedChangeListener(this);
        cb_tianmao.setOnCheckedChangeListener(this);
        cb_jd.setOnCheckedChangeListener(this);
        cb_pdd.setOnCheckedChangeListener(this);
        CardSlidePanel.CardSwitchListener cardSwitchListener = new CardSlidePanel.CardSwitchListener() {

            @Override
            public void onShow(int index, View view) {
                Log.w("Card", "正在显示-" + index + "===" + mAdapter.getItem(index).getGoodsName());
                // Prefetch the next page once, when the fourth card from the end (or the first card
                // of a shorter list) is shown. With 20 cards this is index 16.
                if (index == Math.max(0, mAdapter.getCount() - 4)) {
                    // Because page is now above zero, the result is appended to the stack, and the
                    // request carries the cursor of the last result.
                    page++;
                    goodsApi.getRecommendList(tempCode, curPlatformTypes, page);
                    Log.w("Card", "getRecommendList-----");
                }
            }

            @Override
            public void onCardVanish(int index, int type, View view) {
                Log.w("Card", "正在消失-" + index + "=== 消失type=" + type + " ; name=" + mAdapter.getItem(index).getGoodsName());
            }
        };
        cardSlidePanel.setCardSwitchListener(cardSwitchListener);
    }

    @Override
    protected void initData() {
        goodsApi = new GoodsApi(this);
        showLoadingDialog("");
        // Uses curPlatformTypes as built in initView, so the restored platform choice applies to
        // the first request.
        goodsApi.getRecommendList(tempCode, curPlatformTypes, page);
        goodsApi.getCategoryList();
    }

    /**
     * Builds the list in a fixed order. TB and JD give "TB,JD". When TB is unchecked the first
     * code starts with a comma, so JD and PDD alone build ",JD,PDD", which is trimmed to "JD,PDD".
     * With no box checked the result is empty.
     */
    private String makePlatformType() {
        StringBuilder sb = new StringBuilder();
        if (cb_taobaoo.isChecked()) {
            sb.append("TB");
        }
        if (cb_tianmao.isChecked()) {
            sb.append(",TM");
        }
        if (cb_jd.isChecked()) {
            sb.append(",JD");
        }
        if (cb_pdd.isChecked()) {
            sb.append(",PDD");
        }
        String platforms = sb.toString();
        if (platforms.startsWith(",")) {
            return platforms.substring(1);
        }
        return platforms;
    }


    @Override
    public void onGetBanner(boolean success, List<GoodsBannerEntity> datas) {

    }

    @Override
    public void onGetCate(boolean success, List<GoodsCateEntity> datas) {
        // A failed or empty category result keeps the current grid.
        if (success && datas != null && datas.size() > 0) {
            this.cateEntities = datas;
            makeGridlayout();
        }
    }

    @Override
    public void onGetRecommend(boolean success, List<GoodsEntity> datas, String cursorCode) {
        LogUtils.w("XX", "cardHeight=" + cardSlidePanel.getHeight() + ";cardWidth=" + cardSlidePanel.getWidth());
        // On success with data, page 0 replaces the cards and later pages append, even an empty
        // list, and the cursor is then taken from the result. Null data takes back the page raised
        // by the prefetch. A failed call leaves page, cursor and cards unchanged.
        if (success) {
            if (datas != null) {
                if (page == 0) {
                    mAdapter.setNewDatas(datas);
                } else {
                    mAdapter.addDatas(datas);
                }
                this.tempCode = cursorCode;
            } else {
                if (page > 0) page--;
            }
        }
        // Runs on every path, closing the dialog opened by initData, onCheckedChanged or
        // OnParentDoubleClick.
        closeLoadingDialog();
    }

    /**
     * 填充分类网格
     */
    public void makeGridlayout() {
        // A new adapter is built per category result. convert reads cateEntities by position
        // rather than using item.
        CommonAdapter simpleAdapter = new CommonAdapter<GoodsCateEntity>(getActivity(), R.layout.item_goods_grid_cate, cateEntities) {
            @Override
            protected void convert(ViewHolder viewHolder, GoodsCateEntity item, int position) {
                GoodsCateEntity cate = cateEntities.get(position);
                viewHolder.setText(R.id.tv_content, cate.getCategoryName());
                ImageView imageView = viewHolder.getView(R.id.ivbg);
                ImageLoaderUtil.loadSimpleRoundCircleImage(getActivity(), cate.getThumbnail(), imageView, 20);
            }
        };
        gridLayout.setNumColumns(4);//每行4列
        gridLayout.setAdapter(simpleAdapter);
        gridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                GoodsCateEntity cate = cateEntities.get(position);
                // A category with a link URL opens that link in the browser. Otherwise it opens
                // the goods list for the category id and name.
                if (!StringUtils.isEmpty(cate.getLinkUrl())) {
                    ActivityStarter.jumpToBroser(getActivity(), cate.getLinkUrl());
                } else {
                    ActivityStarter.jumpToGoodsFall(getActivity(), String.valueOf(cate.getId()), cate.getCategoryName());
                }
                AnalyzeTools.getInstance().onEvent(getActivity(), "GOODS_CATE", "cate_" + cate.getId() + "_" + cate.getCategoryName());
            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Any box change restarts from page 0 with no cursor, so the result replaces the whole
        // card stack.
        page = 0;
        tempCode = "";
        showLoadingDialog("");
        // All four states are saved, not just the changed box, so the stored values always match
        // what is shown.
        SpUtils.getInstance().addOrUpdateBoolean("cb_taobaoo", cb_taobaoo.isChecked());
        SpUtils.getInstance().addOrUpdateBoolean("cb_tianmao", cb_tianmao.isChecked());
        SpUtils.getInstance().addOrUpdateBoolean("cb_jd", cb_jd.isChecked());
        SpUtils.getInstance().addOrUpdateBoolean("cb_pdd", cb_pdd.isChecked());
        curPlatformTypes = makePlatformType();
        goodsApi.getRecommendList(tempCode, curPlatformTypes, page);
    }

    /**
     * 双击时重新加载尚未取到的数据
     */
    @Override
    public void OnParentDoubleClick() {
        // Only an empty card stack is reloaded. Page goes back to 0 so the result replaces rather
        // than appends, while the cursor is left as it was.
        if (mAdapter != null && mAdapter.getCount() == 0) {
            page = 0;
            showLoadingDialog("");
            goodsApi.getRecommendList(tempCode, curPlatformTypes, page);
        }
        // Categories are requested again only when none have been loaded.
        if (cateEntities == null || cateEntities.isEmpty()) {
            goodsApi.getCategoryList();
        }
    }

    /**
     * Card adapter backed by its own list. addDatas appends and setNewDatas replaces, and each one
     * notifies the panel afterwards.
     */
    class CardSlidAdapter extends CardAdapter {
        List<GoodsEntity> dataList = new ArrayList();

        public void addDatas(List<GoodsEntity> newdatas) {
            dataList.addAll(newdatas);
            notifyDataSetChanged();
        }

        public void setNewDatas(List<GoodsEntity> newdatas) {
            dataList.clear();
            dataList.addAll(newdatas);
            notifyDataSetChanged();
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_goods_weibo_style_3imgs;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public void bindView(View view, int index) {
            // The view holder is cached in the view's tag, so only the first bind of a card view
            // creates it, and later binds reuse its looked-up child views.
            Object tag = view.getTag();
            BaseViewHolder viewHolder = null;
            if (tag != null) {
                viewHolder = (BaseViewHolder) tag;
            } else {
                viewHolder = new BaseViewHolder(view);
                view.setTag(viewHolder);
            }
            // Filling the card is delegated to the fragment's convert, which also attaches the
            // click handling.
            convert(viewHolder, getItem(index));
        }

        @Override
        public GoodsEntity getItem(int index) {
            return dataList.get(index);
        }
    }

    protected void convert(BaseViewHolder holder, GoodsEntity item) {
        GoodsEntity goodsEntity = item;
        holder.setText(R.id.tv_title, goodsEntity.getGoodsName());
        holder.setText(R.id.tv_shopname, goodsEntity.getShopName());
        if (StringUtils.isEmpty(goodsEntity.getPlatformTypeName())) {
            holder.setVisible(R.id.tv_tag, false);
        } else {
            holder.setText(R.id.tv_tag, goodsEntity.getPlatformTypeName());
            holder.setVisible(R.id.tv_tag, true);
        }
        ImageView ivLogo = holder.getView(R.id.iv_logo);
        ImageLoaderUtil.loadImageWithError(getContext(), goodsEntity.getShopPictUrl(), R.mipmap.ic_launcher_foreground, ivLogo);


        ImageView ivImg1 = holder.getView(R.id.iv_goods);
        ImageView ivImg2 = holder.getView(R.id.iv_goods2);
        ImageView ivImg3 = holder.getView(R.id.iv_goods3);
        ColorDrawable colorDrawable = ImageLoaderUtil.getPlaceholderColor(getContext());
        // With a small-image list, its first entry fills the main image, or the goods image when
        // the list is empty, and the second and third images show only when present. Without a
        // list, only the goods image shows. Visibility is set in every branch because card views
        // are rebound.
        if (goodsEntity.getSmallImages() != null) {
            int size = goodsEntity.getSmallImages().size();
            if (size > 0) {
                ImageLoaderUtil.loadSimpleImage(getContext(), goodsEntity.getSmallImages().get(0), ivImg1, colorDrawable);
            } else {
                ImageLoaderUtil.loadSimpleImage(getContext(), goodsEntity.getGoodsImageUrl(), ivImg1, colorDrawable);
            }
            if (size > 1) {
                ivImg2.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadSimpleImage(getContext(), goodsEntity.getSmallImages().get(1), ivImg2, colorDrawable);
            } else {
                ivImg2.setVisibility(View.GONE);
            }
            if (size > 2) {
                ivImg3.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadSimpleImage(getContext(), goodsEntity.getSmallImages().get(2), ivImg3, colorDrawable);
            } else {
                ivImg3.setVisibility(View.GONE);
            }

        } else {
            ImageLoaderUtil.loadSimpleImage(getContext(), goodsEntity.getGoodsImageUrl(), ivImg1, colorDrawable);
            ivImg2.setVisibility(View.GONE);
            ivImg3.setVisibility(View.GONE);
        }
        TextView tvPrice = holder.getView(R.id.tv_price);
        // The strike-through flag is ORed into the existing paint flags on every bind, so other
        // flags are kept.
        tvPrice.getPaint().setFlags(tvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        double couponPrice = goodsEntity.getCouponPriceNum();
        // With a coupon, for example price 59.9 and coupon 10, the struck price shows 59.9 and the
        // current price shows the formatted 49.9. The label uses the coupon text, or, if that is
        // blank, the formatted amount with the coupon suffix.
        if (couponPrice > 0) {
            holder.setText(R.id.tv_price, StringUtils.formatMoney(goodsEntity.getPrice()));
            holder.setText(R.id.tv_price_now, StringUtils.formatMoney(goodsEntity.getPrice() - couponPrice));
            String coupons = StringUtils.getFirstNoBlankString(goodsEntity.getCouponPrice(), StringUtils.formatMoney(goodsEntity.getCouponPriceNum()) + "元优惠券");
            holder.setVisible(R.id.tv_coupons, true);
            holder.setText(R.id.tv_coupons, coupons);
        } else {
            // Without a coupon, the label is hidden, the struck price is cleared and the current
            // price is the plain price.
            holder.setVisible(R.id.tv_coupons, false);
            holder.setText(R.id.tv_price, "");
            holder.setText(R.id.tv_price_now, StringUtils.formatMoney(goodsEntity.getPrice()));
        }

        holder.setText(R.id.tv_salemonth, "月售：" + goodsEntity.getSaleMonthNum());
        // The listener is replaced on each bind and holds this card's entity, so a rebound view
        // opens the goods it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(goodsEntity);
            }
        });
    }

    private void handleItemClick(GoodsEntity entity) {
        String couponPromoteUrl = entity.getCouponPromoteUrl();
        String couponUrl = entity.getCouponUrl();
        String goodsUrl = entity.getGoodsUrl();
        // Opens the first non-blank of promotion coupon URL, coupon URL, Tbk URL and goods URL, in
        // that order.
        String url = StringUtils.getFirstNoBlankString(couponPromoteUrl, couponUrl, entity.getTbkUrl(), goodsUrl);
        // The watchword goes to the clipboard before leaving the page, and only when it is
        // present.
        if (!StringUtils.isEmpty(entity.getWatchword())) {
            ClipboardUtils.setText(AppHelper.getApplication(), entity.getWatchword());
        }
        ActivityStarter.jumpToShopBroser(getActivity(), url, entity.getPlatformType());
        AnalyzeTools.getInstance().onEvent(getActivity(), "GOODS_CLICK", "goods");
    }

}
