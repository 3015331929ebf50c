/*
 * Runs a goods search screen: typed keywords plus four platform checkboxes become a paged query to
 * GoodsApi, and results come back through the IDataSearch callback into a RecyclerView list. The
 * shared state is searchkey, curPlatformTypes and page. The search button, the keyboard search
 * key, pull-to-refresh and checkbox changes reset page to 0. Load-more increments page, and
 * onSearchResult decides whether a reply replaces the list or is appended by checking page.
 * Checkbox states are saved under fixed keys and restored on the next visit, so the platform
 * filter carries over between sessions.
 */
package com.quanodor.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.adapter.GoodsSearchAdapter;
import com.quanodor.core.AppHelper;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.base.XBaseActivity;
import com.quanodor.core.util.ClipboardUtils;
import com.quanodor.core.util.InputUtil;
import com.quanodor.core.util.SpUtils;
import com.quanodor.core.util.StringUtils;
import com.quanodor.core.widget.ClearEditText;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;
import com.quanodor.core.widget.smartrefresh.api.RefreshLayout;
import com.quanodor.core.widget.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.quanodor.model.GoodsEntity;
import com.quanodor.model.GoodsEntityVo;
import com.quanodor.module.R;
import com.quanodor.repository.DataChangeHelper;
import com.quanodor.repository.GoodsApi;
import com.quanodor.repository.callback.IDataSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 搜索页面
 */
public class GoodsSearchActivity extends XBaseActivity implements IDataSearch, CompoundButton.OnCheckedChangeListener {

    private ClearEditText et_words;
    private CheckBox cb_taobaoo, cb_tianmao, cb_jd, cb_pdd;
    private TextView btn_submit;
    private ImageView btn_cancle;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rlv_result;

    private GoodsSearchAdapter searchAdapter;
    /**
     * Zero-based index of the page last requested; onSearchResult reads it to tell a first page
     * from an appended one.
     */
    private int page = 0;

    private GoodsApi goodsApi;

    private String searchkey;

    //平台类型 TB,TM,JD,PDD
    private String curPlatformTypes;


    @Override
    public int setBaseContentView() {

        return R.layout.activity_search;
    }

    @Override
    public void init() {
        btn_cancle = findViewById(R.id.questionSearchCancelBtn);
        btn_submit = findViewById(R.id.questionSearchSubmitBtn);

        et_words = findViewById(R.id.questionSearchInput);
        et_words.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        refreshLayout = findViewById(R.id.refreshLayout);
        rlv_result = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rlv_result.setLayoutManager(manager);
        searchAdapter = new GoodsSearchAdapter();
        rlv_result.setAdapter(searchAdapter);

        cb_taobaoo = findViewById(R.id.cb_taobaoo);
        cb_tianmao = findViewById(R.id.cb_tianmao);
        cb_jd = findViewById(R.id.cb_jd);
        cb_pdd = findViewById(R.id.cb_pdd);

        // initListener runs before goodsApi is created. The restored checkbox states fire
        // onCheckedChanged while goodsApi is still null, so that early return keeps the restore
        // from starting a search.
        initListener();

        goodsApi = new GoodsApi(this);
    }


    private void initListener() {
        //平台
        cb_taobaoo.setOnCheckedChangeListener(this);
        cb_tianmao.setOnCheckedChangeListener(this);
        cb_jd.setOnCheckedChangeListener(this);
        cb_pdd.setOnCheckedChangeListener(this);


        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_words.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchkey = et_words.getText().toString();
                    doSearch();
                }
                // Returning false lets the IME's default handling continue after the search
                // starts.
                return false;
            }
        });


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsEntityVo entityVo = searchAdapter.getItem(position);
                GoodsEntity entity = entityVo.getEntity();

                if (entity != null) {
                    String url;

                    String couponPromoteUrl = entity.getCouponPromoteUrl();
                    String rebateCouponUrl = entity.getCouponUrl();
                    String rebateUrl = entity.getGoodsUrl();

                    // The link tried first is the coupon promote URL, then the coupon URL, the Tbk
                    // URL and finally the goods URL.
                    url = StringUtils.getFirstNoBlankString(couponPromoteUrl, rebateCouponUrl, entity.getTbkUrl(), rebateUrl);
                    // The watchword is put on the clipboard before the shop page opens, so it can
                    // be pasted there.
                    if (!StringUtils.isEmpty(entity.getWatchword())) {
                        ClipboardUtils.setText(AppHelper.getApplication(), entity.getWatchword());
                    }
                    ActivityStarter.jumpToShopBroser(GoodsSearchActivity.this, url, entity.getPlatformType());
                }
            }
        });


        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for the next page. If that page comes back empty, onSearchResult
                // steps page back.
                page++;
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 0;
                loadData();
            }
        });

        // Each platform defaults to checked when nothing has been saved yet. The keys match the
        // ones written in onCheckedChanged.
        boolean tb = SpUtils.getInstance().findBoolByKey("cb_taobaoo", true);
        boolean tm = SpUtils.getInstance().findBoolByKey("cb_tianmao", true);
        boolean jd = SpUtils.getInstance().findBoolByKey("cb_jd", true);
        boolean pdd = SpUtils.getInstance().findBoolByKey("cb_pdd", true);

        cb_taobaoo.setChecked(tb);
        cb_tianmao.setChecked(tm);
        cb_jd.setChecked(jd);
        cb_pdd.setChecked(pdd);


        // The filter is computed once here from the restored states and again on every checkbox
        // change.
        curPlatformTypes = makePlatformType();
    }


    //平台类型 TB,TM,JD,PDD
    private String makePlatformType() {

        // Builds a comma-separated list in the fixed order TB, TM, JD, PDD. Example: only TM and
        // JD checked gives ",TM,JD", and the leading comma is stripped to "TM,JD". With nothing
        // checked the result is an empty string.
        String pfTypes = (cb_taobaoo.isChecked() ? "TB" : "") +
                (cb_tianmao.isChecked() ? ",TM" : "") +
                (cb_jd.isChecked() ? ",JD" : "") +
                (cb_pdd.isChecked() ? ",PDD" : "");
        if (pfTypes.startsWith(",")) {
            pfTypes = pfTypes.substring(1);
        }

        return pfTypes;
    }

    private void doSearch() {
        searchkey = et_words.getText().toString();
        if (TextUtils.isEmpty(searchkey)) {

            toast("请输入要搜索的内容");

        } else {

            InputUtil.hideInput(this);
            // Only the refresh animation plays. The request itself is sent by loadData below, so
            // onRefresh is not triggered a second time.
            refreshLayout.autoRefreshAnimationOnly();

            page = 0;
            loadData();
        }
    }


    @Override
    public void onSearchResult(boolean isOk, List<GoodsEntity> goodsEntities) {
        // Both the loading dialog and the refresh/load-more indicators are closed on every reply,
        // whichever one started the request. A null list changes nothing else.
        closeLoadingDialog();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (goodsEntities != null) {
            if (goodsEntities.size() > 0) {
                List<GoodsEntityVo> entityVos = DataChangeHelper.changeGoodsData(goodsEntities);
                // Page 0 replaces the whole list. Later pages are appended to it.
                if (page == 0) {
                    searchAdapter.setNewData(entityVos);
                } else {
                    searchAdapter.addData(entityVos);
                }
            } else {
                // On an empty load-more page, page goes back by one so the next load-more asks for
                // the same page again. An empty first page clears the list. Either way further
                // load-more is disabled.
                if (page > 0) {
                    page--;
                } else {
                    searchAdapter.setNewData(new ArrayList<GoodsEntityVo>());
                }
                refreshLayout.setNoMoreData(true);
            }
        }
    }


    /**
     * 发起搜索
     */
    private void loadData() {

        // The reply arrives asynchronously in onSearchResult.
        goodsApi.getSearchResult(searchkey, curPlatformTypes, page);

    }

    /**
     * 电商平台复选框选择改变
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // goodsApi is still null while initListener restores the saved states in init.
        if (goodsApi == null) {
            return;
        }

        //重置
        page = 0;
        showLoadingDialog("");
        // All four states are saved, not only the one that changed, so the stored filter always
        // matches the screen.
        SpUtils.getInstance().addOrUpdateBoolean("cb_taobaoo", cb_taobaoo.isChecked());
        SpUtils.getInstance().addOrUpdateBoolean("cb_tianmao", cb_tianmao.isChecked());
        SpUtils.getInstance().addOrUpdateBoolean("cb_jd", cb_jd.isChecked());
        SpUtils.getInstance().addOrUpdateBoolean("cb_pdd", cb_pdd.isChecked());

        curPlatformTypes = makePlatformType();
        // The search re-runs from page 0 with the last searchkey, which may be empty if nothing
        // has been searched yet.
        goodsApi.getSearchResult(searchkey, curPlatformTypes, page);


    }


}
