/*
 * Serves a caller-supplied list of fragments to a ViewPager2; createFragment hands back the stored
 * instances rather than new ones.
 */
package com.quanodor.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.quanodor.core.base.XBaseFragment;

import java.util.List;

public class WeiboPageAdapter extends FragmentStateAdapter {
    private List<XBaseFragment> newsTabFragments;

    public WeiboPageAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setData(List<XBaseFragment> newsTabFragments) {
        this.newsTabFragments = newsTabFragments;
        notifyDataSetChanged();
    }

    /**
     * Returns null for positions at or past the end, including when no list has been set.
     */
    public XBaseFragment getItemFragment(int pos) {
        if (pos < getItemCount()) {
            return newsTabFragments.get(pos);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public Fragment createFragment(int position) {
        return newsTabFragments.get(position);
    }

    @Override
    public int getItemCount() {
        // There are zero pages until setData supplies a list.
        return newsTabFragments != null ? newsTabFragments.size() : 0;
    }
}
