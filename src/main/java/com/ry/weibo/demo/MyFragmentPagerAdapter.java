/*
 * Supplies the four pages of a user's circle pager: two post lists and two relationship lists.
 * Each page is a new fragment built from the casId and userType given to the constructor, passed
 * in through its argument bundle. Pages 0 and 1 differ only in contentType 0 or 1. Pages 2 and 3
 * differ only in isFollows true or false. Titles come from mTitles, whose length also sets the
 * page count.
 */
package com.ry.weibo.demo;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.utils.FunctionUtil;
import com.ry.weibo.ui.fragment.MyWeiboListFragment;
import com.ry.weibo.ui.fragment.WeiboInterpersonalFragment;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private int userType;
    private String casId ;
    /**
     * Tab titles by position; getCount returns this length, so the pager asks only for indices 0
     * to 3.
     */
    private String[] mTitles = {"帖子", "动态", "粉丝", "关注"};

    public MyFragmentPagerAdapter(FragmentManager fragmentManager, String casId, int userType) {
        super(fragmentManager);
        this.casId = casId;
        this.userType = userType;
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            MyWeiboListFragment mMyWeiboListFragment = new MyWeiboListFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("userAccount", casId);
            mBundle.putInt("userType", userType);
            // contentType 0 here and 1 on the next page is the only difference between the two
            // list pages.
            mBundle.putInt("contentType", 0);
            mMyWeiboListFragment.setArguments(mBundle);
            return mMyWeiboListFragment;
        } else if (i == 1) {
            MyWeiboListFragment mMyWeiboListFragment = new MyWeiboListFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("userAccount", casId);
            mBundle.putInt("userType", userType);
            mBundle.putInt("contentType", 1);
            mMyWeiboListFragment.setArguments(mBundle);
            return mMyWeiboListFragment;
        } else if (i == 2) {
            WeiboInterpersonalFragment mWeiboInterpersonalFragment = new WeiboInterpersonalFragment();
            Bundle mBundle = new Bundle();
            // An empty casId means the viewer's own page, so the signed-in account's casId is used
            // instead.
            mBundle.putString("casid", !FunctionUtil.isEmpty(casId) ? casId : AccountCenterMgr.getInstance().getAccountInfo().getCasId());
            // isFollows is true on page 2 and false on page 3; otherwise both pages are built the
            // same way.
            mBundle.putBoolean("isFollows", true);
            mWeiboInterpersonalFragment.setArguments(mBundle);
            return mWeiboInterpersonalFragment;
        } else if (i == 3) {
            WeiboInterpersonalFragment mWeiboInterpersonalFragment = new WeiboInterpersonalFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("casid", !FunctionUtil.isEmpty(casId) ? casId : AccountCenterMgr.getInstance().getAccountInfo().getCasId());
            mBundle.putBoolean("isFollows", false);
            mWeiboInterpersonalFragment.setArguments(mBundle);
            return mWeiboInterpersonalFragment;
        }
        // Not reached for the four counted pages; any other index gets a list fragment with no
        // arguments.
        return new MyWeiboListFragment();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
