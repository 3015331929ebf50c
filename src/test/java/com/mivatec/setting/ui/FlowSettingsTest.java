package com.mivatec.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.fcdot.FcDotMgr;
import com.mivatec.fcdot.FcDotService;
import com.mivatec.fclib.R;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.query.FlowTests;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.setting.api.FlowSetMoudleMgr;
import com.mivatec.sms.utils.FcSmsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlowSettingsTest {

    @Before
    public void setUp() {
        FlowTests.start();
    }

    @Test
    public void noticePageSavesTheChoiceAndStartsTheNoticeService() {
        SimpleContainerActivity page = open(SimpleBackPage.NOTICESETTING);
        page.findViewById(R.id.ll_show_noti).performClick();
        settle(page.findViewById(R.id.cbox1));
        assertTrue(FcDotMgr.getInstance().isFloatNoticeEnable());
        assertEquals(View.VISIBLE, page.findViewById(R.id.laysetting).getVisibility());

        page.findViewById(R.id.cb_ni).performClick();
        assertEquals(3, FcDotMgr.getInstance().getFloatNoticeType());
        assertTrue(startedActions().contains(FcDotService.class.getName() + " flowcircle.FloatNotice.start"));
    }

    @Test
    public void settingsPageStoresSmsAutoDeleteAndTheThresholdShare() {
        QueryModuleMgr.setSmsModeQuery(true);
        FSetSpref.getInstance().SetCacheData("flow_info_time", "flow_info_json", "{\"code\":\"0000\",\"totalAll\":1000.0,\"leftAll\":600.0}");
        SimpleContainerActivity page = open(SimpleBackPage.FLOWSETTING);
        page.findViewById(R.id.ll_yd_autodelete).performClick();
        assertTrue(FlowSetMoudleMgr.getYDAutoDelete());
        assertTrue(FcSmsHelper.getYDAutoDelete());

        // The bar runs 0..80 for 20%..100% of the total: 13 stands for 33%, 330 MB of 1000.
        SeekBar bar = page.findViewById(R.id.sb_flow_threshold);
        bar.setProgress(13);
        assertEquals(330, FSetSpref.getInstance().getSaveDouble("flow_setting_sp_key_threshold_value", 0), 0.01);
    }

    @Test
    public void floatPageStartsAndPlacesTheSpeedWindow() {
        SimpleContainerActivity page = open(SimpleBackPage.FLOWFLOATSET);
        page.findViewById(R.id.cbox_speed).performClick();
        settle(page.findViewById(R.id.cbox_speed));
        assertTrue(FcDotMgr.getInstance().isNetSpeedDotEnable());
        assertTrue(startedActions().contains("FloatSpeed.start"));

        page.findViewById(R.id.cb_updown_bottom_right).performClick();
        assertEquals(4, FcDotMgr.getInstance().getNetSpeedDotPosition());
        assertTrue(startedActions().contains("FloatSpeed.position"));
    }

    @Test
    public void operatorPageSavesTheServersSmsQueryAndSendsIt() throws Exception {
        SimpleContainerActivity page = open(SimpleBackPage.MONITOROPERATOR);
        ((TextView) page.findViewById(R.id.monitoroperator_phone)).setText("1380013");
        FlowTests.await(() -> "CXLL".equals(((TextView) page.findViewById(R.id.monitoroperator_code_text)).getText().toString()));
        page.findViewById(R.id.monitoroperator_save).performClick();
        assertEquals("10086", FSetSpref.getInstance().getSaveString("MONITOR_SETTING_SELECT_SMS_TO"));
        assertEquals("CXLL", FSetSpref.getInstance().getSaveString("MONITOR_SETTING_SELECT_SMS_CONTENT"));
        assertEquals("11-1101-1-", FSetSpref.getInstance().getSaveString("MONITOR_SETTING_SELECT_CODE"));
        assertTrue(startedActions().contains("flowcircle.fc.monitor.manual.sent.sms.action"));
    }

    private static SimpleContainerActivity open(SimpleBackPage p) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleContainerActivity.class)
                .putExtra(SimpleContainerActivity.BUNDLE_KEY_PAGE, p.getValue());
        return Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get();
    }

    /**
     * A SlideToggle reports its change once its slide has been drawn to the end.
     */
    private static void settle(View toggle) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        toggle.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
    }

    /**
     * "service action" of every service started, and the action alone.
     */
    private static List<String> startedActions() {
        List<String> actions = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            actions.add(i.getComponent().getClassName() + " " + i.getAction());
            actions.add(i.getAction());
        }
        return actions;
    }
}
