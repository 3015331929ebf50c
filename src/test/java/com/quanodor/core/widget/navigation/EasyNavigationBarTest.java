package com.quanodor.core.widget.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quanodor.core.base.BaseLazyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasyNavigationBarTest {

    public static class TabFragment extends BaseLazyFragment {
        int loads;

        @Override
        public int setBaseContentView() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void init() {
        }

        @Override
        protected void initData() {
            loads++;
        }
    }

    @Test
    public void tabClickSwitchesPageUnlessInterceptedAndEachTabLoadsOnFirstShow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        final int intercepted = 1;
        TabFragment main = new TabFragment(), middle = new TabFragment(), mine = new TabFragment();
        List<Fragment> fragments = new ArrayList<Fragment>(Arrays.asList(main, middle, mine));
        EasyNavigationBar bar = new EasyNavigationBar(activity);
        activity.setContentView(bar);
        bar.titleItems(new String[]{"首页", "圈子", "我的"})
                .normalIconItems(new int[]{android.R.drawable.ic_menu_view, android.R.drawable.ic_menu_view, android.R.drawable.ic_menu_view})
                .selectIconItems(new int[]{android.R.drawable.ic_menu_add, android.R.drawable.ic_menu_add, android.R.drawable.ic_menu_add})
                .fragmentList(fragments)
                .fragmentManager(activity.getSupportFragmentManager())
                .onTabClickListener((View view, int position) -> {
                    clicks.add(position);
                    return position == intercepted;
                })
                .build();
        bar.getViewPager().setOffscreenPageLimit(fragments.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.loads);
        assertEquals("other tabs wait until they are shown", 0, mine.loads);

        ViewGroup tabs = (ViewGroup) bar.getChildAt(2);
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, bar.getViewPager().getCurrentItem());
        assertEquals(1, mine.loads);

        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the listener kept the page", 2, bar.getViewPager().getCurrentItem());
        assertEquals(0, middle.loads);
        assertEquals(Arrays.asList(2, 1), clicks);

        bar.selectTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bar.getViewPager().getCurrentItem());
        assertEquals("a tab loads once", 1, main.loads);
    }
}
