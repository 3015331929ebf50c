package com.mivatec.fclib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.fclib.R;
import com.mivatec.fclib.fragment.ProductListFragmentNew;

/**
 * 在线购产品列表页，承载 ProductListFragmentNew，启动参数原样交给它
 */
public class ProductsListActivityNew extends BaseFragmentActivity {

    /**
     * 为指定号码打开产品列表
     */
    public static void startActivity(Context context, String mobile, int sourceType) {
        Intent intent = new Intent(context, ProductsListActivityNew.class);
        intent.putExtra("MOBILE_NUMBER", mobile);
        intent.putExtra("SOURCETYPE", sourceType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zt_activity_products_list);
        if (savedInstanceState != null) {
            return;
        }
        ProductListFragmentNew productListFragmentNew = new ProductListFragmentNew();
        Bundle bundle = getIntent().getExtras();
        productListFragmentNew.setArguments(bundle == null ? new Bundle() : bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, productListFragmentNew);
        transaction.commitAllowingStateLoss();
    }
}
