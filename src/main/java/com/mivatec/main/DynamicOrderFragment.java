/*
 * Shows either a native product list or a web page in one container, depending on whether the
 * cached all-products JSON holds at least one product. initData creates both child fragments but
 * adds only the one that matches the cache. onResume re-checks the cache each time, adds the
 * matching fragment if it is missing, and hides the other one when both are attached. Both methods
 * rely on the same hasProduct check.
 */
package com.mivatec.main;

import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.mivatec.fclib.fragment.ProductListFragmentNew;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.webview.WebSiteFragmnet;
import com.mivatec.wxcs.R;
import com.ry.zt.product.api.QueryProductParaseHelper;
import com.ry.zt.product.bean.AllProductModel;

public class DynamicOrderFragment extends BaseFragment {
	private FrameLayout mOrderLayout;
	@Override
	protected int getLayoutid() {
		return R.layout.fragment_dynamic_order;
	}

	@Override
	protected void initView(View view) {
		mOrderLayout = (FrameLayout) findViewById(R.id.fl_fragment_order);
	}

	@Override
	protected void initData() {
		// The child fragment manager nests both fragments inside this one. These fields are set
		// only here, so onResume depends on initData having run first.
		mFragmentManager = getChildFragmentManager();
		mProductListFragmentNew = new ProductListFragmentNew();
		mWebSiteFragmnet = new WebSiteFragmnet();
		if (hasProduct() ) {
			mFragmentManager.beginTransaction().add(R.id.fl_fragment_order, mProductListFragmentNew).commit();
		} else {
			mFragmentManager.beginTransaction().add(R.id.fl_fragment_order, mWebSiteFragmnet).commit();
		}

	}

	private FragmentManager mFragmentManager;
	private ProductListFragmentNew mProductListFragmentNew;
	private WebSiteFragmnet mWebSiteFragmnet;

	@Override
	public void onResume() {
		super.onResume();
		// Example: on first load there are no products, so the web page is added. Later the cache
		// gains products: the list is added, then the web page is hidden and the list is shown.
		if (hasProduct()) {
			if (!mProductListFragmentNew.isAdded()) {
				mFragmentManager.beginTransaction().add(R.id.fl_fragment_order, mProductListFragmentNew).commit();
			}
			if (mWebSiteFragmnet.isAdded()) {
				mFragmentManager.beginTransaction().hide(mWebSiteFragmnet).show(mProductListFragmentNew).commit();
			}
		} else {
			// The reverse case: the web page is added if it is missing, and the list is hidden
			// when both are attached.
			if (!mWebSiteFragmnet.isAdded()) {
				mFragmentManager.beginTransaction().add(R.id.fl_fragment_order, mWebSiteFragmnet).commit();
			}
			if (mProductListFragmentNew.isAdded()) {
				mFragmentManager.beginTransaction().hide(mProductListFragmentNew).show(mWebSiteFragmnet).commit();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private boolean hasProduct() {
		// A missing or empty cache, an unparsable JSON, or an empty list all count as "no
		// product".
		String json = BaseApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON");
		if (FunctionUtil.isEmpty(json)) {
			return false;
		}
		AllProductModel all = new QueryProductParaseHelper().parseAllProductModel(json);
		if (all == null || all.getList() == null || all.getList().isEmpty())
			return false;
		return true;
	}
}
