package com.ry.zt.coupon.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ry.zt.coupon.CouponListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 可用/不可用优惠券两页
 */
public class CouponFragmentAdapter extends FragmentPagerAdapter {

    private List<CouponListFragment> fragList = new ArrayList<CouponListFragment>();

    public CouponFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragList(List<CouponListFragment> fragList) {
        this.fragList = fragList;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragList.get(position);
    }

    @Override
    public int getCount() {
        return fragList.size();
    }
}
