/*
 * Hosts a single BaseFragment chosen by a page number, and forwards back presses and activity
 * results to it. onCreate reads the page from the BUNDLE_KEY_PAGE extra unless a subclass has
 * already set mPageValue. initFromIntent then looks up the page class, creates it by reflection,
 * gives it the BUNDLE_KEY_ARGS bundle and places it in R.id.container.
 */
package com.mivatec.main;

import android.content.Intent;
import android.os.Bundle;

import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.fclib.R;

/**
 * 此对象只是单单用户显示内嵌于其中的fragment与fragment的生命周期一模一样
 */
public class SimpleContainerActivity extends BaseFragmentActivity {


    /**
     * 该fragment携带的参数信息
     */
    public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";
    /**
     * 该fragment页面信息
     */
    public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
    /**
     * -1 means unset, so a subclass can fix the page before onCreate runs; a missing extra gives
     * page 0.
     */
    protected int mPageValue = -1;
    private BaseFragment mCurrentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_fragment);
        if (mPageValue == -1) {
            mPageValue = getIntent().getIntExtra(BUNDLE_KEY_PAGE, 0);
        }
        initFromIntent(mPageValue, getIntent());
    }

    protected void initFromIntent(int page, Intent dataSource) {
        if (dataSource == null) {
            throw new RuntimeException("you must provide a page info to display");
        }
        SimpleBackPage simpleBackPage = SimpleBackPage.getPageByValue(page);
        if (simpleBackPage == null) {
            throw new IllegalArgumentException("can not find page by value:" + page);
        }
        try {
            // newInstance needs an accessible no-argument constructor. Any failure here is printed
            // and falls through to the IllegalArgumentException below. commitAllowingStateLoss
            // lets the replace go through even after state has been saved.
            mCurrentFragment = (BaseFragment) simpleBackPage.getClz().newInstance();
            Bundle bundle = dataSource.getBundleExtra(BUNDLE_KEY_ARGS);
            if (bundle != null) {
                mCurrentFragment.setArguments(bundle);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mCurrentFragment).commitAllowingStateLoss();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new IllegalArgumentException("generate fragment error. by value:" + page);
    }

    @Override
    public void onBackPressed() {
        // The fragment is notified only after the activity's own back handling has run.
        super.onBackPressed();
        if (mCurrentFragment != null) {
            mCurrentFragment.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
