package com.mivatec.monitor.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量监控页面的分页
 */
public class MonitorFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragList = new ArrayList<Fragment>();

    public MonitorFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragList(List<Fragment> fragList) {
        mFragList = fragList;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragList.get(position);
    }

    @Override
    public int getCount() {
        return mFragList.size();
    }
}
