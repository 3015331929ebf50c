/*
 * Keeps a row of equal-width title tabs and a sliding indicator bar in step with a ViewPager.
 * initialize makes this view the pager's page-change listener, sizes the indicator from the
 * adapter's page count, and builds one tab per title. Scroll callbacks stretch the indicator by a
 * fraction of one tab width until onPageSelected moves it and swaps the highlighted tab. Every
 * callback is then passed on to an optional outer listener. initialize must run before any paging,
 * because the callbacks read the pager and the tab list.
 */
package com.mivatec.common.div;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.mivatec.fclib.R;

import java.util.ArrayList;
import java.util.List;

public class MaterialPageIndicator extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private LinearLayout mTabContainer;
    private MaterialIndicator mIndicator;
    private LinearLayout.LayoutParams mTabPram;
    /**
     * Set by onPageSelected and cleared on idle or on a tab click; while it is set, onPageScrolled
     * leaves the indicator alone.
     */
    private boolean hasChanged; //用来标志是否已调用了onPageSelect()方法
    private List<MaterialTabButton> mTabButtonList = new ArrayList<>();
    /**
     * The tab to deselect on the next selection.
     */
    private int mPrevIndex; //上一次滑动到的分页

    public MaterialPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_materialpageindicator, this);
        mTabContainer = findViewById(R.id.ll_materialtabcontainer);
        mIndicator = findViewById(R.id.bar_indicator);
        // Width 0 with weight 1 splits the container evenly, so with three titles each tab gets a
        // third.
        mTabPram = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        mTabPram.weight = 1;
    }

    /**
     * The pager's adapter must already be set, because its count sizes the indicator. selectIndex
     * must be a valid index into title, or the tab lookup throws.
     */
    public void initialize(ViewPager viewPager, List<String> title, int selectIndex) {
        mPrevIndex = selectIndex;
        setViewPager(viewPager, selectIndex);
        setTabs(title, selectIndex);
    }

    public void initialize(ViewPager viewPager, List<String> title) {
        setViewPager(viewPager);
        setTabs(title, 0);
    }

    private void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, 0);
    }

    private void setViewPager(ViewPager viewPager, int selectIndex) {
        mViewPager = viewPager;
        // This replaces the pager's single listener, so outside code must register through
        // setOnPageChangeLisener instead.
        viewPager.setOnPageChangeListener(this);
        mIndicator.initialize(viewPager.getAdapter().getCount(), selectIndex);
    }

    private void setTabs(List<String> title, int selectIndex) {
        mTabContainer.removeAllViews();
        mTabButtonList.clear();

        for (int i = 0; i < title.size(); i++) {
            MaterialTabButton tab = new MaterialTabButton(getContext());
            tab.setText(title.get(i));

            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps without smooth scrolling and clears the flag, so the following scroll
                    // callbacks drive the indicator again.
                    mViewPager.setCurrentItem(index, false);
                    hasChanged = false;
                }
            });
            tab.deSelected();
            mTabContainer.addView(tab, mTabPram);
            mTabButtonList.add(tab);
        }
        // All tabs were deselected first, so exactly one ends up highlighted.
        mTabButtonList.get(selectIndex).setSelected(false);
    }

    public void setTabSelected(int position) {
        // Relies on mPrevIndex still naming the old tab; onPageSelected updates it only after this
        // call.
        mTabButtonList.get(mPrevIndex).deSelected();
        mTabButtonList.get(position).setSelected(false);
    }

    public void setOnPageChangeLisener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            //滑动状态是idle
            hasChanged = false;
        }
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With a single width of 100, dragging from page 2 toward page 3 gives position 2 and
        // offset 0.3, so lengthen(30). Dragging back toward page 1 gives position 1 and offset
        // 0.7, so lengthen(-30).
        if (position == mViewPager.getCurrentItem() && positionOffset > 0 && !hasChanged) {
            //向左滑动时触发
            mIndicator.lengthen((int)(mIndicator.getSingleWidth() * positionOffset));
        } else if (positionOffset > 0 && !hasChanged) {
            //向右滑动时触发
            mIndicator.lengthen((int)(mIndicator.getSingleWidth() * (positionOffset - 1)));
        }

        // Both values at zero mean the pager has settled exactly on a page, so the bar snaps
        // there.
        if (positionOffset == 0 && positionOffsetPixels == 0 && !hasChanged) {
            //设置指示条移动到当前view所在的位置
            mIndicator.moveTo(mViewPager.getCurrentItem());
        }
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        //重置标志， 表示已经调用了该方法
        hasChanged = true;

        // The tabs are swapped before mPrevIndex is overwritten, so the old tab can still be found
        // and deselected.
        mIndicator.moveTo(position);
        setTabSelected(position);
        mPrevIndex = position;

        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
}
