/*
 * Lists products chosen by an ID string from the intent, sorted with hot items first, and opens
 * ProductListDetailActivity for a tapped item. The page needs a logged-in account and its mobile
 * number; without either it finishes. With both, it loads the list through ProductManager and
 * passes the number along. The result is sorted and handed to ChargeListAdapter on the handler's
 * thread, while a load failure ends the page. A tap forwards the product bean, the source type and
 * the fetched number as extras.
 */
package com.ixtaro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtaro.inter.ProductCallback;
import com.ixtaro.manager.ProductManager;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.fclib.R;
import com.ry.zt.charge.ChargeListAdapter;
import com.ry.zt.product.bean.ProductModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductIDsActivity extends BaseFragmentActivity {

    private String title;
    private FcTitleBar fcTitleBar;
    // list view 产品列表
    private ListView listviewLV;
    // 产品列表的adapter
    private ChargeListAdapter mListAdapter = null;
    // 是否是所有的产品列表页面
    private boolean isAll = false;
    // 设置当前所要显示的产品id列表数据
    private String mProductIdArray = null;
    private int mSourceType;
    //用户手机号码
    private String phone = "";
    private AccountInfo accountInfo;
    /**
     * Bound to the looper of the thread that constructs the activity; list results are posted
     * through it before the adapter is touched.
     */
    private Handler handler = new Handler();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zt_activity_product_ids);
        Bundle bundle = getIntent().getExtras();
        // Assumes the launching intent carries extras; the title falls back to a default label
        // when empty.
        mSourceType = bundle.getInt("SOURCETYPE", 0);
        isAll = bundle.getBoolean("FLOW_PRODUCT_PARAMETE_TYPE_BY_All", false);
        mProductIdArray = bundle.getString("FLOW_PRODUCT_PARAMETE_TYPE_BY_IDS", null);
        title = bundle.getString("FLOW_PRODUCT_PARAMETE_LIST_TIELE", "");
        fcTitleBar = (FcTitleBar) findViewById(R.id.fcTitleBar);
        fcTitleBar.setLeftClickFinish(this);
        fcTitleBar.setTitle(TextUtils.isEmpty(title) ? "推荐列表" : title, R.color.white);
        listviewLV = (ListView) findViewById(R.id.listviewLV);
        mListAdapter = new ChargeListAdapter(this, getLayoutInflater());
        listviewLV.setAdapter(mListAdapter);
        listviewLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // 点击条目
                Intent intent = new Intent(ProductIDsActivity.this, ProductListDetailActivity.class);
                Bundle bundle = new Bundle();
                // The adapter item at the tapped position is sent as the bean, together with the
                // phone fetched below.
                bundle.putSerializable("FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN", mListAdapter.getItem(pos));
                bundle.putInt("SOURCETYPE", mSourceType);
                bundle.putString("FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER", phone);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        // The list loads only after the number arrives, so items exist to tap only once phone is
        // set.
        if (accountInfo != null) {
            AccountCenterMgr.getInstance().getMobileNumber(new IDataReadyCallback() {
                @Override
                public void onDataReady(Object obj) {
                    if (obj != null) {
                        phone = obj.toString();
                        // A timeOut of 0 is passed for every load from this page.
                        loadDataForAllProduct(accountInfo, 0);
                    } else {
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Forwards the ID string, timeOut and phone to getProductList; success and failure come back
     * through the anonymous ProductCallback.
     */
    private void loadDataForAllProduct(AccountInfo acountInfo, float timeOut) {
        ProductManager.getInstance().getProductList(acountInfo, mProductIdArray, timeOut, phone, new ProductCallback() {
            @Override
            public void onProductListReady(final List<ProductModel> list , String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Sorting and setData run inside the posted Runnable so the adapter is
                        // updated on the handler's thread; the sort reorders the received list in
                        // place.
                        Collections.sort(list, new ComparatorProductModelHotFlagImpl(true));
                        mListAdapter.setData(list);
                    }
                });
            }

            @Override
            public void onProductListFail(String rspDesc) {
                // A failure ends the page directly, without going through the handler.
                finish();
            }
        });
    }

    /**
     * Puts hot products before the others and, within each group, higher hotFlag values first;
     * upOrDown false reverses the whole order.
     */
    public class ComparatorProductModelHotFlagImpl implements Comparator<ProductModel> {

        /**
         * 排序方向，false 时反向排序
         */
        private boolean upOrDown;

        public ComparatorProductModelHotFlagImpl(boolean upOrDown) {
            this.upOrDown = upOrDown;
        }

        @Override
        public int compare(ProductModel o1, ProductModel o2) {
            boolean isHot1 = o1.isHot();
            boolean isHot2 = o2.isHot();
            int hotFlag1 = o1.getHotFlag();
            int hotFlag2 = o2.getHotFlag();
            // Example: A is hot with flag 3, B is hot with flag 5, and C is not hot with flag 9;
            // they sort to B, A, C. Equal flags in the same group compare as 0, and
            // Collections.sort is stable, so such items keep their list order.
            int compare = 0;
            if (isHot1 && isHot2) {//热点标志
                if (hotFlag1 > hotFlag2) {
                    compare = -1;
                } else if (hotFlag1 < hotFlag2) {
                    compare = 1;
                } else {
                    compare = 0;
                }
            } else if (isHot1 && !isHot2) {
                compare = -1;
            } else if (!isHot1 && isHot2) {
                compare = 1;
            } else if (!isHot1 && !isHot2) {
                if (hotFlag1 > hotFlag2) {
                    compare = -1;
                } else if (hotFlag1 < hotFlag2) {
                    compare = 1;
                } else {
                    compare = 0;
                }
            }
            if (upOrDown) {
                return compare;
            } else {
                return -compare;
            }
        }

    }

}
