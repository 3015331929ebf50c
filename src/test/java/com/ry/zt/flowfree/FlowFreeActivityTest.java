package com.ry.zt.flowfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.R;
import com.ry.zt.ZtTestEnv;
import com.ry.zt.flowfree.bean.FlowFreeItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlowFreeActivityTest {

    @Before
    public void setUp() {
        ZtTestEnv.start();
        ZtTestEnv.signIn();
    }

    /**
     * Nine offers suit the user's operator: a full first page of eight, most praised first, then
     * the last one on page two; a praise counts once.
     */
    @Test
    public void offersArePagedAndPraisedOnce() {
        FlowFreeActivity activity = Robolectric.buildActivity(FlowFreeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.pkg_container);
        ZtTestEnv.waitFor(() -> rows(list) == 8);
        assertEquals(8, rows(list));
        assertEquals(801L, item(list, 0).getId().longValue());

        TextView foot = footer(list);
        assertEquals("点击加载更多", foot.getText().toString());
        foot.performClick();
        ZtTestEnv.waitFor(() -> rows(list) == 9);
        assertEquals(810L, item(list, 8).getId().longValue());
        assertEquals("没有更多数据", foot.getText().toString());

        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        row.findViewById(R.id.iv_count).performClick();
        assertEquals("36", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
        ZtTestEnv.waitFor(() -> offer(801).get("score").getAsInt() == 36);
        // A redraw of the row keeps the praised count.
        View redrawn = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals("36", ((TextView) redrawn.findViewById(R.id.tv_count)).getText().toString());
        // The second tap is refused on the phone.
        row.findViewById(R.id.iv_count).performClick();
        assertEquals("已经赞过啦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSuggestionIsSentWithItsText() {
        UploadFreeInfoActivity activity = Robolectric.buildActivity(UploadFreeInfoActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("推荐一个免流应用");
        com.mivatec.common.div.FcTitleBar title = activity.findViewById(R.id.title_exercise);
        title.getRightTv().performClick();
        ZtTestEnv.waitFor(() -> activity.isFinishing());
        JsonObject sent = StandInServer.start().state().object("extra").getAsJsonArray("suggestions").get(0).getAsJsonObject();
        assertEquals("推荐一个免流应用", sent.get("content").getAsString());
        assertEquals("C1001", sent.get("casId").getAsString());
        assertTrue(activity.isFinishing());
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static FlowFreeItemBean item(ListView list, int i) {
        return (FlowFreeItemBean) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
    }

    private static TextView footer(ListView list) {
        return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static JsonObject offer(int id) {
        for (JsonElement e : StandInServer.start().state().object("extra").getAsJsonObject("freeFlow").getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
