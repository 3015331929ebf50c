/*
 * Shows recommended goods in a RecyclerView laid out by an EchelonLayoutManager. init binds the
 * list, layout manager and adapter. initData creates a GoodsApi with this fragment as its
 * IDataDiscover callback and requests page 0 for the TB, TM, JD and PDD platforms. The result
 * arrives in onGetRecommend, which converts it to view objects and either replaces or appends the
 * adapter data depending on page.
 */
package com.quanodor.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.adapter.DiscoverGoodsAdapter;
import com.quanodor.core.base.BaseLazyFragment;
import com.quanodor.core.widget.echelon.EchelonLayoutManager;
import com.quanodor.model.GoodsBannerEntity;
import com.quanodor.model.GoodsCateEntity;
import com.quanodor.model.GoodsEntity;
import com.quanodor.model.GoodsEntityVo;
import com.quanodor.module.R;
import com.quanodor.repository.DataChangeHelper;
import com.quanodor.repository.GoodsApi;
import com.quanodor.repository.callback.IDataDiscover;

import java.util.List;

public class CircleEchelonFragment extends BaseLazyFragment implements IDataDiscover {

    private RecyclerView mRecyclerView;
    private DiscoverGoodsAdapter mAdapter;
    private EchelonLayoutManager mLayoutManager;
    private GoodsApi goodsApi;
    /**
     * Zero-based page index; page 0 replaces the adapter contents, and any higher page appends to
     * them.
     */
    private int page = 0;
    /**
     * Code returned with the last non-empty recommend response; it starts empty and is passed back
     * to getRecommendList.
     */
    private String tempCode = "";

    @Override
    public int setBaseContentView() {
        return R.layout.fragment_circle_echelon;
    }

    @Override
    public void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new DiscoverGoodsAdapter();
        mLayoutManager = new EchelonLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {
        goodsApi = new GoodsApi(this);
        goodsApi.getRecommendList(tempCode, "TB,TM,JD,PDD", page);
    }

    @Override
    public void onGetBanner(boolean isSuccess, List<GoodsBannerEntity> entities) {

    }


    @Override
    public void onGetCate(boolean isSuccess, List<GoodsCateEntity> data) {

    }

    @Override
    public void onGetRecommend(boolean isSuccess, List<GoodsEntity> data, String code) {
        // A failed or null response leaves the list, page and tempCode unchanged.
        if (!isSuccess || data == null) return;
        if (data.size() > 0) {
            tempCode = code;
            List<GoodsEntityVo> entityVos = DataChangeHelper.changeRecommandData(data);
            if (page == 0) {
                mAdapter.setNewData(entityVos);
            } else {
                mAdapter.addData(entityVos);
            }
        } else {
            // An empty result above page 0 undoes one page step, so the next request asks for the
            // same page again.
            if (page > 0) {
                page--;
            }
        }
    }
}
