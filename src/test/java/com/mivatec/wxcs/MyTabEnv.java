package com.mivatec.wxcs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mivatec.main.FlowCenterMgr;
import com.mivatec.standin.StandInServer;
import com.mivatec.wxcs.sdk.CommonToolImpl;
import com.mivatec.wxcs.sdk.LogicToolImpl;
import com.mivatec.wxcs.sdk.UmengStatisticImpl;
import com.quanodor.config.AppConfig;
import com.quanodor.core.AppHelper;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.repository.DataBaseHelper;
import com.sdk.FcLibTools;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Test setup for the 我的 tab: what FcApp.onCreate sets up (Umeng aside, which stays off until the
 * user agrees), against the stand-in server.
 */
public final class MyTabEnv {

    private MyTabEnv() {
    }

    public static StandInServer start() {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.initCore(app);
        AppConfig.Init(app, "V3_dev", "flowcircle", "4", "mivatec");
        UmengStatisticImpl statistic = new UmengStatisticImpl();
        AnalyzeTools.getInstance().setAnalyzeTool(statistic);
        FcLibTools tools = new FcLibTools();
        tools.toolInit(new LogicToolImpl(), new CommonToolImpl(), statistic);
        FlowCenterMgr.instance().appInit(app, AppConfig.APP_CHANNEL, AppConfig.APP_VERSION, tools);
        DataBaseHelper.init();
        return StandInServer.start();
    }

    /**
     * Runs the main looper until the condition holds (requests answer on other threads).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }
}
