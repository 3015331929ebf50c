/*
 * Lists the products named by an id string from the extras, hot ones first. Tapping one opens
 * ProductListDetailActivity with that product bean, the source type and the phone number. A
 * signed-in account is required: its mobile number is fetched first, and only then is the list
 * requested from ProductManager. The activity closes when there is no account, no mobile number,
 * or the list request fails.
 */
package com.mivatec.fclib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.fclib.R;
import com.mivatec.fclib.inter.ProductCallback;
import com.mivatec.fclib.manager.ProductManager;
import com.ry.zt.charge.ChargeListAdapter;
import com.ry.zt.product.bean.ProductModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductIDsActivity extends BaseFragmentActivity {
    private FcTitleBar fcTitleBar;

    private ListView listviewLV;

    private String title;

    private int mSourceType;

    private ChargeListAdapter mListAdapter = null;

    private boolean isAll = false;

    private String mProductIdArray = null;

    private String phone = "";

    private AccountInfo accountInfo;

    /**
     * Created with the activity on the main thread. List results are posted to it so sorting and
     * the adapter update run there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zt_activity_product_ids);
        Intent mIntent = this.getIntent();
        Bundle mBundle = mIntent.getExtras();
        mSourceType = mBundle.getInt("SOURCETYPE", 0);
        isAll = mBundle.getBoolean(
                "FLOW_PRODUCT_PARAMETE_TYPE_BY_All", false);
        mProductIdArray = mBundle.getString(
                "FLOW_PRODUCT_PARAMETE_TYPE_BY_IDS", null);
        title = mBundle.getString(
                "FLOW_PRODUCT_PARAMETE_LIST_TIELE", "");

        fcTitleBar = (FcTitleBar) findViewById(R.id.fcTitleBar);
        fcTitleBar.setLeftClickFinish(this);
        // An empty or missing title falls back to the default list title.
        fcTitleBar.setTitle(TextUtils.isEmpty(title) ? "推荐列表" : title, R.color.white);

        listviewLV = (ListView) findViewById(R.id.listviewLV);
        mListAdapter = new ChargeListAdapter(this, getLayoutInflater());
        listviewLV.setAdapter(mListAdapter);
        listviewLV
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        Intent mIntent = new Intent(ProductIDsActivity.this,
                                ProductListDetailActivity.class);
                        Bundle mBundle = new Bundle();
                        // These are the same extra keys ProductDetailActivity reads for its bean,
                        // source type and phone.
                        mBundle.putSerializable(
                                "FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN",
                                mListAdapter.getItem(position));
                        mBundle.putInt("SOURCETYPE", mSourceType);
                        mBundle.putString("FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER", phone);
                        mIntent.putExtras(mBundle);
                        ProductIDsActivity.this.startActivity(mIntent);
                    }
                });

        accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        // The list is loaded only after the mobile number arrives, because phone is sent with the
        // request and also passed on to the detail screen.
        if (accountInfo != null) {
            AccountCenterMgr.getInstance().getMobileNumber(new IDataReadyCallback() {
                @Override
                public void onDataReady(Object obj) {
                    if (obj != null) {
                        phone = obj.toString();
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
     * Always called with a cacheTime of 0 here.
     */
    private void loadDataForAllProduct(AccountInfo accountInfo, float cacheTime) {
        // The id string goes to ProductManager unchanged, and is null when the extra was absent.
        ProductManager.getInstance().getProductList(accountInfo,
                mProductIdArray, cacheTime, phone,
                new ProductCallback() {
                    @Override
                    public void onProductListReady(
                            final List<ProductModel> productModels, String message) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Sorts the received list in place before handing it to the
                                // adapter.
                                Collections.sort(productModels, new ComparatorProductModelHotFlagImpl(true));
                                mListAdapter.setData(productModels);
                            }
                        });
                    }

                    @Override
                    public void onProductListFail(String message) {
                        // finish is called straight from the callback, not through the handler.
                        finish();
                    }
                });
    }

    /**
     * Puts hot products first; products of the same hot state are ordered by descending hot flag.
     */
    public class ComparatorProductModelHotFlagImpl implements Comparator<ProductModel> {

        private boolean upOrDown = true;

        public ComparatorProductModelHotFlagImpl(boolean upOrDown) {
            super();
            this.upOrDown = upOrDown;
        }

        @Override
        public int compare(ProductModel lhs, ProductModel rhs) {
            boolean lhsIsHot = lhs.isHot();
            boolean rhsIsHot = rhs.isHot();

            int lhsHotFlag = lhs.getHotFlag();
            int rhsHotFlag = rhs.getHotFlag();

            int compareResult = 0;
            if (lhsIsHot && rhsIsHot) {
                if (lhsHotFlag > rhsHotFlag) {
                    compareResult = -1;
                } else if (lhsHotFlag == rhsHotFlag) {
                    compareResult = 0;
                } else {
                    compareResult = 1;
                }
            } else if (!lhsIsHot || rhsIsHot) {
                if (lhsIsHot || !rhsIsHot) {
                    if (lhsIsHot || rhsIsHot) {
                        compareResult = 0;
                    } else {
                        if (lhsHotFlag > rhsHotFlag) {
                            compareResult = -1;
                        } else if (lhsHotFlag == rhsHotFlag) {
                            compareResult = 0;
                        } else {
                            compareResult = 1;
                        }
                    }

                } else {
                    compareResult = 1;
                }
            } else {
                compareResult = -1;
            }
            // Passing false reverses every result, putting non-hot products and lower flags first;
            // this activity always passes true.
            return upOrDown ? compareResult : -compareResult;
        }
    }
}
