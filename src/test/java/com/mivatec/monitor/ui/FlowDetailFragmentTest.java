package com.mivatec.monitor.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivatec.fclib.R;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.query.FlowTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowDetailFragmentTest {

    @Test
    public void listsThePackagesOfTheServersDetail() throws Exception {
        FlowTests.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleContainerActivity.class)
                .putExtra(SimpleContainerActivity.BUNDLE_KEY_PAGE, SimpleBackPage.FLOWDETAIL.getValue());
        SimpleContainerActivity page = Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.monitor_flow_list);
        FlowTests.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.rl_monitor_tip).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("剩余:1,972MB", ((TextView) row.findViewById(R.id.mypkg_flow_rest)).getText().toString());
    }
}
