/*
 * Hosts ProductsListFragment in the container view; all list behaviour lives in the fragment.
 */
package com.mivatec.fclib.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.fclib.R;
import com.mivatec.fclib.fragment.ProductsListFragment;

public class ProductsListActivity extends BaseFragmentActivity {

    private ProductsListFragment productsListFragment;

    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zt_activity_products_list);
        mFragmentManager = getSupportFragmentManager();
        productsListFragment = (ProductsListFragment) mFragmentManager.findFragmentById(R.id.container);
        // After recreation the fragment manager has already restored the fragment into the
        // container, so a new one is added only on first creation.
        if (productsListFragment == null) {
            productsListFragment = new ProductsListFragment();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.add(R.id.container, productsListFragment);
            // commitAllowingStateLoss does not throw when state is already saved, though the add
            // may then be lost.
            transaction.commitAllowingStateLoss();
        }
    }

}
