/*
 * Feeds a pager from a caller-supplied list of BaseFragment pages through
 * FragmentStatePagerAdapter, whose saving and destroying of off-screen page state is kept
 * unchanged by the pass-through overrides; setFragments swaps the list and tells the pager to
 * refresh, while getItem and getCount read straight from that list.
 */
package com.ry.zt.product.main;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mivatec.common.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductWindowAdpter extends FragmentStatePagerAdapter
{
	/**
	 * Starts empty, so getCount returns zero until setFragments runs.
	 */
	private List<BaseFragment> mFragList = new ArrayList<BaseFragment>();
	FragmentManager fm;
	
	public ProductWindowAdpter(FragmentManager fm)
	{
		super(fm);
		this.fm = fm;
	}

	public void setFragments(List<BaseFragment> fragList)
	{
		// The caller's list is held by reference, so later edits to it need another
		// notifyDataSetChanged.
		this.mFragList = fragList;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position)
	{
		return mFragList.get(position);
	}

	@Override
	public int getCount()
	{
		return mFragList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		super.destroyItem(container, position, object);
	}

}
