/*
 * Discover page with a category grid, four platform filter checkboxes and a two-column staggered
 * goods list that supports pull-to-refresh and paging. init binds the views, restores the checkbox
 * states from SpUtils and builds the platform filter string. initData creates a GoodsApi with this
 * fragment as its IDataDiscover callback and calls reflushRequest, which resets paging and
 * requests both recommendations and categories. onGetRecommend and onGetCate handle the results.
 * Toggling any checkbox saves all four states, rebuilds the filter and reloads page 0.
 */
package com.quanodor.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.adapter.DiscoverLargeImageAdapter2;
import com.quanodor.core.AppHelper;
import com.quanodor.core.adapter.abslistview.CommonAdapter;
import com.quanodor.core.adapter.abslistview.ViewHolder;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.base.BaseLazyFragment;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.ClipboardUtils;
import com.quanodor.core.util.SpUtils;
import com.quanodor.core.util.StringUtils;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;
import com.quanodor.core.widget.smartrefresh.api.RefreshLayout;
import com.quanodor.core.widget.smartrefresh.listener.OnRefreshListener;
import com.quanodor.model.GoodsBannerEntity;
import com.quanodor.model.GoodsCateEntity;
import com.quanodor.model.GoodsEntity;
import com.quanodor.model.GoodsEntityVo;
import com.quanodor.module.R;
import com.quanodor.repository.DataChangeHelper;
import com.quanodor.repository.GoodsApi;
import com.quanodor.repository.callback.IDataDiscover;
import com.quanodor.widget.FullGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 发现页商品列表
 */

public class DiscoverCouponFragment extends BaseLazyFragment implements IDataDiscover, CompoundButton.OnCheckedChangeListener {

    private RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    private FullGridView gridLayout;

    private CheckBox cb_taobaoo;
    private CheckBox cb_tianmao;
    private CheckBox cb_jd;
    private CheckBox cb_pdd;
    DiscoverLargeImageAdapter2 mAdapter;

    /**
     * Zero-based page index, reset to 0 by reflushRequest and by filter changes; load-more
     * increments it.
     */
    private int page = 0;
    private GoodsApi goodsApi;

    /**
     * Replaced by each non-empty category response; both the grid adapter and the grid click
     * handler read it by position.
     */
    private List<GoodsCateEntity> cateEntities = new ArrayList<>();
    /**
     * Code from the last non-empty recommend response, sent with load-more requests; it is cleared
     * on refresh and on filter changes.
     */
    private String tempCode = "";
    /**
     * Comma-separated platform codes built by makePlatformType from the checked boxes.
     */
    private String curPlatformTypes;


    @Override
    public int setBaseContentView() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void initData() {
        goodsApi = new GoodsApi(this);
        reflushRequest();
    }

    @Override
    public void init() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        gridLayout = (FullGridView) findViewById(R.id.gridlayout);
        cb_taobaoo = (CheckBox) findViewById(R.id.cb_taobaoo);
        cb_tianmao = (CheckBox) findViewById(R.id.cb_tianmao);
        cb_jd = (CheckBox) findViewById(R.id.cb_jd);
        cb_pdd = (CheckBox) findViewById(R.id.cb_pdd);

        cb_taobaoo.setOnCheckedChangeListener(this);
        cb_tianmao.setOnCheckedChangeListener(this);
        cb_jd.setOnCheckedChangeListener(this);
        cb_pdd.setOnCheckedChangeListener(this);

        // Paging is driven by the adapter's load-more listener, so the refresh layout only handles
        // pull-to-refresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reflushRequest();
            }
        });

        findViewWithClick(R.id.laysueSearch, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStarter.jumpToSearch(getActivity());
            }
        });
        gridLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes cateEntities, which is the same list the grid adapter was
                // built from in makeGridlayout.
                GoodsCateEntity cate = cateEntities.get(position);
                ActivityStarter.jumpToGoodsFall(getActivity(), String.valueOf(cate.getId()), cate.getCategoryName());
                AnalyzeTools.getInstance().onEvent(getActivity(), "GOODS_CATE", "cate_" + cate.getId() + "_" + cate.getCategoryName());
            }
        });


        mAdapter = new DiscoverLargeImageAdapter2();
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsEntity goods = mAdapter.getItem(position).getEntity();
                // Uses the first non-blank URL in this order: coupon promote URL, coupon URL, tbk
                // URL, goods URL.
                String url = StringUtils.getFirstNoBlankString(goods.getCouponPromoteUrl(), goods.getCouponUrl(), goods.getTbkUrl(), goods.getGoodsUrl());
                // A non-empty watchword is copied to the clipboard before the browser opens.
                if (!StringUtils.isEmpty(goods.getWatchword())) {
                    ClipboardUtils.setText(AppHelper.getApplication(), goods.getWatchword());
                }

                // The coupon label is getCouponPrice when it is non-blank; otherwise it is the
                // numeric value followed by "元券", so a value of 5 gives "5元券".
                String couponStr = StringUtils.getFirstNoBlankString(goods.getCouponPrice(), goods.getCouponPriceNum() + "元券");
                ActivityStarter.jumpToShopBroserWithShare(getActivity(), url, goods.getPlatformType(), goods.getGoodsName(), couponStr, goods.getGoodsImageUrl());
                AnalyzeTools.getInstance().onEvent(getActivity(), "GOODS_CLICK", "goods");
            }
        });
        mAdapter.setEnableLoadMore(true);

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request; onGetRecommend steps it back when the
                // response is empty or fails.
                page++;
                goodsApi.getRecommendList(tempCode, curPlatformTypes, page);
            }
        }, recyclerView);

        // Every box defaults to checked, so on first run all four platforms are requested.
        boolean taobaoo = SpUtils.getInstance().findBoolByKey("cb_taobaoo", true);
        boolean tianmao = SpUtils.getInstance().findBoolByKey("cb_tianmao", true);
        boolean jd = SpUtils.getInstance().findBoolByKey("cb_jd", true);
        boolean pdd = SpUtils.getInstance().findBoolByKey("cb_pdd", true);
        cb_taobaoo.setChecked(taobaoo);
        cb_tianmao.setChecked(tianmao);
        cb_jd.setChecked(jd);
        cb_pdd.setChecked(pdd);
        // Built after the saved states are restored, so the first request uses the saved filter.
        curPlatformTypes = makePlatformType();
    }

    private String makePlatformType() {
        // Example: only TM and JD checked gives ",TM,JD", and the leading comma is then stripped
        // to "TM,JD"; with nothing checked the result is an empty string.
        String goodsPlatformTypes = (cb_taobaoo.isChecked() ? "TB" : "")
                + (cb_tianmao.isChecked() ? ",TM" : "")
                + (cb_jd.isChecked() ? ",JD" : "")
                + (cb_pdd.isChecked() ? ",PDD" : "");
        if (goodsPlatformTypes.startsWith(",")) {
            goodsPlatformTypes = goodsPlatformTypes.substring(1);
        }
        return goodsPlatformTypes;
    }

    private void loadCateData() {
        //发现的cate
        goodsApi.getCategoryList();
    }

    @Override
    public void onGetBanner(boolean isSuccess, List<GoodsBannerEntity> entities) {
    }


    /**
     * 获取分类信息
     *
     * @param isSuccess
     * @param data
     */
    @Override
    public void onGetCate(boolean isSuccess, List<GoodsCateEntity> data) {
        // A failed or empty category response keeps the grid that is already shown.
        if (isSuccess && data != null && data.size() > 0) {
            cateEntities = data;
            makeGridlayout();
        }
    }

    /**
     * 精选列表
     *
     * @param isSuccess 网络请求是否成功
     * @param data      仅仅返回网络的data数据。
     */
    @Override
    public void onGetRecommend(boolean isSuccess, List<GoodsEntity> data, String code) {
        closeLoadingDialog();
        if (isSuccess) {
            // A non-empty result stores the new code and converts the goods. Page 0 replaces the
            // list, later pages append to it, and the load-more footer is reset for the next page.
            if (data != null && data.size() > 0) {
                tempCode = code;
                List<GoodsEntityVo> entityVos = DataChangeHelper.changeRecommandData(data);
                if (page == 0) {
                    mAdapter.setNewData(entityVos);
                } else {
                    mAdapter.addData(entityVos);
                }
                mAdapter.loadMoreComplete();
            } else {
                // An empty result on a later page steps page back; on page 0 it clears the list.
                // In both cases loadMoreEnd marks that there is no more data.
                if (page > 0) {
                    page--;
                } else {
                    mAdapter.setNewData(new ArrayList<GoodsEntityVo>());
                }
                mAdapter.loadMoreEnd();
            }
        } else {
            // On failure, page steps back and the adapter shows its load-more failure state.
            if (page > 0) {
                page--;
            }
            mAdapter.loadMoreFail();
        }

        // Called after every branch so that a pull-to-refresh always ends.
        refreshLayout.finishRefresh();
    }

    @Override
    public void OnParentDoubleClick() {
        super.OnParentDoubleClick();
        // A double tap on the parent reloads when the list is empty, and otherwise scrolls back to
        // the top.
        if (mAdapter != null && mAdapter.getItemCount() == 0) {
            reflushRequest();
        } else {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void reflushRequest() {
        page = 0;
        tempCode = "";
        // Passes an empty code for the first page, matching the tempCode it just reset, and
        // reloads categories on every refresh.
        goodsApi.getRecommendList("", curPlatformTypes, page);
        loadCateData();
    }

    public void makeGridlayout() {
        CommonAdapter<GoodsCateEntity> mtypeadapter = new CommonAdapter<GoodsCateEntity>(getActivity(), R.layout.item_goods_grid_cate, cateEntities) {

            @Override
            protected void convert(ViewHolder holder, GoodsCateEntity content, int position) {
                // Reads the item from cateEntities by position instead of using the content
                // parameter; both come from the same list given to the adapter.
                final GoodsCateEntity cateEntity = cateEntities.get(position);
                holder.setText(R.id.tv_content, cateEntity.getCategoryName());
                ImageView img = (ImageView) holder.getView(R.id.ivbg);
                ImageLoaderUtil.loadSimpleCircleImage(getActivity(), cateEntity.getThumbnail(), img);
            }

        };

        gridLayout.setNumColumns(4);
        gridLayout.setAdapter(mtypeadapter);

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // goodsApi is created in initData, so checkbox changes made before that, such as the
        // restored states set in init, send no request.
        if (goodsApi == null) return;
        page = 0;
        tempCode = "";
        showLoadingDialog("");
        // All four states are saved, not only the one that changed, so the stored filter always
        // matches the screen.
        SpUtils.getInstance().addOrUpdateBoolean("cb_taobaoo", cb_taobaoo.isChecked());
        SpUtils.getInstance().addOrUpdateBoolean("cb_tianmao", cb_tianmao.isChecked());
        SpUtils.getInstance().addOrUpdateBoolean("cb_jd", cb_jd.isChecked());
        SpUtils.getInstance().addOrUpdateBoolean("cb_pdd", cb_pdd.isChecked());
        curPlatformTypes = makePlatformType();
        goodsApi.getRecommendList(tempCode, curPlatformTypes, page);
        AnalyzeTools.getInstance().onEvent(getContext(), "GOODS_CHECK", curPlatformTypes);
    }

}
