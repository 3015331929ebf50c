/*
 * Hosts the two feed tabs, hot and fresh, in a ViewPager2 linked to a TabLayout. It keeps the last
 * selected tab in SpUtils and restores it on the next init. It sends pull-to-refresh and parent
 * double-clicks to whichever child fragment is showing. The order of the fragment list, the tab
 * titles and the index checks must agree, because index 0 always means the hot fragment and any
 * other index means the fresh one.
 */
package com.mivatec.weibo;

import androidx.viewpager2.widget.ViewPager2;

import com.quanodor.adapter.WeiboPageAdapter;
import com.quanodor.core.base.BaseLazyFragment;
import com.quanodor.core.base.XBaseFragment;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.util.SpUtils;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;
import com.quanodor.core.widget.smartrefresh.api.RefreshLayout;
import com.quanodor.core.widget.smartrefresh.listener.OnRefreshListener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.mivatec.fclib.R;

import java.util.ArrayList;
import java.util.List;

public class WeiboFragment extends BaseLazyFragment {

    ViewPager2  viewPager;

    TabLayout tabLayout;

    SmartRefreshLayout refreshLayout;

    private WeiboPageAdapter pagerAdapter;

    WeiboHotFragment hotFragment;
    WeiboFreshFragment  freshFragment;

    @Override
    public int setBaseContentView() {
        return R.layout.fragment_weibo;
    }

    @Override
    public void init() {

        refreshLayout  = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        tabLayout  = (TabLayout) findViewById(R.id.tablayout);
        viewPager  = (ViewPager2) findViewById(R.id.viewPager);


        // The adapter is set here but receives its fragment list only further down, after the
        // callbacks are registered.
        pagerAdapter=new WeiboPageAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        new TabLayoutMediator(tabLayout, viewPager,new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Tab titles are set by position: 0 for the hot page and 1 for the fresh page,
                // matching the list order below.
                if(position==0){
                    tab.setText("热点");
                }else if(position==1){
                    tab.setText("新鲜");
                }
            }
        }).attach();


        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Every page change saves the index under "WEIBO_TAB" and logs it as an event
                // named "tab_" plus the index, for example "tab_1".
                SpUtils.getInstance().addOrUpdateIntNumber("WEIBO_TAB",position);
                AnalyzeTools.getInstance().onEvent(getContext(),"WEIBO_TAB","tab_"+position);
            }
        });

        hotFragment= WeiboHotFragment.newInstance();
        freshFragment= WeiboFreshFragment.newInstance();

        List<XBaseFragment> fragmentList=new ArrayList<>();

        // The add order fixes positions: hot at 0, fresh at 1, which the refresh and double-click
        // branches rely on.
        fragmentList.add(hotFragment);
        fragmentList.add(freshFragment);

        pagerAdapter.setData(fragmentList);

        // Reads the saved tab, defaulting to 0. The selection can also fire onPageSelected, which
        // saves the same index again.
        int tabIndex= SpUtils.getInstance().findIntByKey("WEIBO_TAB",0);
        viewPager.setCurrentItem(tabIndex);
        // A limit of 1 keeps the page next to the visible one alive, so switching between the two
        // tabs does not rebuild either.
        viewPager.setOffscreenPageLimit(1);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if(viewPager==null){
                    WeiboFragment.this.refreshLayout.finishRefresh();
                    return;
                }
                if(viewPager.getCurrentItem()==0){
                    // The shared refresh layout is passed to the child, which finishes the refresh
                    // when its own load completes.
                    hotFragment.doReflush(WeiboFragment.this.refreshLayout);
                }else{
                    freshFragment.doReflush(WeiboFragment.this.refreshLayout);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void OnParentDoubleClick() {
        super.OnParentDoubleClick();

        if(viewPager==null) return;
        // The gesture goes only to the visible child; any index other than 0 goes to the fresh
        // fragment.
        if(viewPager.getCurrentItem()==0) {
            hotFragment.OnParentDoubleClick();
        }else{
            freshFragment.OnParentDoubleClick();
        }
    }
}
