/*
 * Shows a discovery page with a scaled banner carousel, a four-column category grid and a pageable
 * recommendation list, all filled from GoodsApi, which reports back through the IDataDiscover
 * callbacks on this fragment. initData creates the API with this fragment as listener and starts a
 * refresh. onRefresh resets paging and requests all three data sets, while onLoadMore asks only
 * for the next recommendation page. The page counter and the server's cursor code are shared
 * between the request methods and onGetRecommend. That callback uses the page to decide whether to
 * replace or append, and lowers the counter again when a page brings nothing.
 */
package com.quanodor.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.adapter.DiscoverGoodsAdapter;
import com.quanodor.core.AppHelper;
import com.quanodor.core.adapter.abslistview.CommonAdapter;
import com.quanodor.core.adapter.abslistview.ViewHolder;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.base.BaseLazyRefleshFragment;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.ClipboardUtils;
import com.quanodor.core.util.ScreenUtil;
import com.quanodor.core.util.StringUtils;
import com.quanodor.core.widget.smartrefresh.api.RefreshLayout;
import com.quanodor.core.widget.xbanner.XBanner;
import com.quanodor.core.widget.xbanner.transformers.Transformer;
import com.quanodor.model.GoodsBannerEntity;
import com.quanodor.model.GoodsBannerVo;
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

public class DiscoverFragment extends BaseLazyRefleshFragment<DiscoverGoodsAdapter> implements IDataDiscover {
    /**
     * Zero-based page of the recommendation list. It is raised before a load-more request and
     * lowered again in onGetRecommend if that page fails or comes back empty.
     */
    private int page = 0;
    /**
     * Cursor code from the last non-empty recommendation page, sent back with the next request and
     * cleared on refresh.
     */
    private String tempCode = "";

    private GoodsApi goodsApi;
    private XBanner bannerView;

    private FullGridView gridLayout;
    /**
     * Categories shown in the grid. onGetCate replaces the whole list, and both the grid adapter
     * and the grid click listener read it by position, so both see the newest list.
     */
    private List<GoodsCateEntity> cateEntities = new ArrayList<>();

    @Override
    public int setBaseContentView() {
        return R.layout.fragment_discover;
    }

    @Override
    protected DiscoverGoodsAdapter getAdapter() {
        return new DiscoverGoodsAdapter();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The increment comes before the request, so onGetRecommend sees a page above zero and
        // appends instead of replacing.
        page++;
        loadRecommendData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting both the page and the cursor makes the next recommendation result replace the
        // list rather than extend it.
        page = 0;
        tempCode = "";
        loadRecommendData();
        loadCateData();
        loadBannerData();
    }


    @Override
    protected void initData() {
        goodsApi = new GoodsApi(this);
        // goodsApi must exist before the refresh starts, since every loader calls into it.
        refreshLayout.autoRefresh();
    }


    @Override
    protected void initView() {
        gridLayout = findViewById(R.id.gridlayout);
        bannerView = findViewById(R.id.banner);
        ViewGroup.LayoutParams params = bannerView.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            //宽度和高度的比例
            params.height = ScreenUtil.getScreenWidth(getContext()) * 1 / 3;
            bannerView.setLayoutParams(params);
        }
        bannerView.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                GoodsBannerVo vo = (GoodsBannerVo) model;
                // Each model is a GoodsBannerVo built by DataChangeHelper, and its image is drawn
                // with a corner radius of 15.
                ImageLoaderUtil.loadSimpleRoundCircleImage(getContext(), (String) vo.getXBannerUrl(), (ImageView) view, 15);
            }
        });
        bannerView.setPageTransformer(Transformer.Scale);
        bannerView.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                ActivityStarter.jumpToBroser(DiscoverFragment.this.getActivity(), ((GoodsBannerVo) model).getEntity().getUrl());
                AnalyzeTools.getInstance().onEvent(getActivity(), "GOODS_BANNER", "banner_" + ((GoodsBannerVo) model).getEntity().getTitle());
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                GoodsCateEntity cate = cateEntities.get(position);
                ActivityStarter.jumpToGoodsFall(getActivity(), String.valueOf(cate.getId()), cate.getCategoryName());
                AnalyzeTools.getInstance().onEvent(getActivity(), "GOODS_CATE", "cate_" + cate.getId() + "_" + cate.getCategoryName());
            }
        });

    }

    private void loadCateData() {
        goodsApi.getCategoryList();
    }

    private void loadBannerData() {
        goodsApi.getBannerList();
    }

    private void loadRecommendData() {
        goodsApi.getRecommendList(tempCode, "TB,TM,JD,PDD", page);
    }

    @Override
    public void onResume() {
        super.onResume();
        // bannerView is assigned only in initView, so the null check covers a resume before the
        // view has been set up.
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void onGetBanner(boolean success, List<GoodsBannerEntity> datas) {
        // An empty or failed banner result leaves the current banner data in place.
        if (success && datas != null && datas.size() > 0) {
            List<GoodsBannerVo> banners = DataChangeHelper.changeBannerData(datas);
            bannerView.setBannerData(banners);
        }
    }

    @Override
    public void onGetCate(boolean success, List<GoodsCateEntity> datas) {
        if (success && datas != null && datas.size() > 0) {
            this.cateEntities = datas;
            makeGridlayout();
        }
    }

    @Override
    public void onGetRecommend(boolean success, List<GoodsEntity> datas, String cursorCode) {
        if (success && datas != null) {
            if (datas.size() > 0) {
                // The cursor moves only on a non-empty page, so an empty result keeps the last
                // usable cursor.
                this.tempCode = cursorCode;
                List<GoodsEntityVo> voData = DataChangeHelper.changeRecommandData(datas);
                if (page == 0) {
                    mAdapter.setNewData(voData);
                } else {
                    mAdapter.addData(voData);
                }
            } else {
                // An empty page ends paging: a load-more page is taken back (page 3 returns to 2)
                // and further loading is disabled. An empty page 0 leaves the list as it was.
                if (page > 0) page--;
                refreshLayout.setNoMoreData(true);
            }
        } else if (page > 0) {
            // A failed load-more asks for the same page again on the next pull.
            page--;
        }
        // Both indicators are stopped on every path, because this one callback serves refresh and
        // load-more alike.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GoodsEntity entity = mAdapter.getItem(position).getEntity();
        String couponPromoteUrl = entity.getCouponPromoteUrl();
        String couponUrl = entity.getCouponUrl();
        String goodsUrl = entity.getGoodsUrl();
        // Link priority is promotion coupon URL, then coupon URL, then Tbk URL, then goods URL,
        // and the first non-blank one is opened.
        String url = StringUtils.getFirstNoBlankString(couponPromoteUrl, couponUrl, entity.getTbkUrl(), goodsUrl);
        // The watchword is copied to the clipboard before leaving the page, and only when it is
        // not empty.
        if (!StringUtils.isEmpty(entity.getWatchword())) {
            ClipboardUtils.setText(AppHelper.getApplication(), entity.getWatchword());
        }
        ActivityStarter.jumpToShopBroser(getActivity(), url, entity.getPlatformType());
        AnalyzeTools.getInstance().onEvent(getActivity(), "GOODS_CLICK", "goods");
    }

    /**
     * 填充分类网格
     */
    public void makeGridlayout() {
        // A new adapter is built for every category result. convert reads cateEntities by position
        // rather than using item, which gives the same entry because the adapter is built from
        // that same list.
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
    }


}
