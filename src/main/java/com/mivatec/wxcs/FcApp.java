/*
 * Sets up the app's libraries when the Application is created, and the order matters. Core helpers
 * and AppConfig come first, because later steps read AppConfig.APP_CHANNEL and APP_VERSION. One
 * Umeng statistics object is shared by AnalyzeTools and FcLibTools, and FcLibTools is fully
 * configured before it is handed to FlowCenterMgr. Image loading, Weibo, Fresco, the database and
 * the share handler follow.
 */
package com.mivatec.wxcs;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.main.DistributeCenterImpl;
import com.quanodor.config.AppConfig;
import com.quanodor.core.AppHelper;
import com.quanodor.core.ICommonFunction;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.util.Md5Utils;
import com.quanodor.core.util.SpUtils;
import com.quanodor.repository.DataBaseHelper;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.wxcs.common.share.ShareManager;
import com.mivatec.wxcs.sdk.CommonToolImpl;
import com.mivatec.wxcs.sdk.LogicToolImpl;
import com.mivatec.wxcs.sdk.PayToolmpl;
import com.mivatec.wxcs.sdk.UmengStatisticImpl;
import com.sdk.FcLibTools;
import com.ta.utdid2.device.UTDevice;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class FcApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.initCore(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // The device id passed to AppConfig is "V3_" plus the MD5 of the device UTDID; the other
        // arguments are fixed strings.
        AppConfig.Init(this, "V3_" + Md5Utils.get(UTDevice.getUtdid(this)), "flowcircle", "4", "mivatec");
        initUmengSDK();

        //支持的工具
        UmengStatisticImpl umengStatistic = new UmengStatisticImpl();
        AnalyzeTools.getInstance().setAnalyzeTool(umengStatistic);
        FcLibTools libTools = new FcLibTools();
        libTools.toolInit(new LogicToolImpl(), new CommonToolImpl(), umengStatistic);
        libTools.setiPayListener(new PayToolmpl());

        //流量圈初始化
        FlowCenterMgr.instance().appInit(this, AppConfig.APP_CHANNEL, AppConfig.APP_VERSION, libTools);
        //注册模块分发工具类
        DistributeCenterMgr.getInstance().setIModuleDistribute(new DistributeCenterImpl());
        //图片加载初始化
        com.mivatec.main.FcApp.initImageLoader(this);
        //微博模块初始化
        com.mivatec.main.FcApp.initWeibo();
        // 初始化fresco
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .build());

        //数据库初始化
        DataBaseHelper.init();

        //配置流量圈的分享
        AppHelper.setCommonFunction(new ICommonFunction() {
            @Override
            public void handleShareTask(Activity activity, String title, String subtitle, String url, String imgUrl) {
                ShareManager.shareInfo(activity, url, title, subtitle, imgUrl, "", "", "", true, "", "");
            }
        });
    }

    /**
     * Pre-initialization always runs, but full Umeng init happens only when the stored uminit
     * value equals 1. With the default of 0 on a fresh install, Umeng is only pre-initialized, so
     * whatever writes uminit decides when statistics start.
     */
    private void initUmengSDK() {
        UMConfigure.preInit(getApplicationContext(), FcConstant.UMENG_KEY, AppConfig.APP_CHANNEL);//预初始化
        UMConfigure.setLogEnabled(true);
        // In manual mode, page views are recorded only where code reports them explicitly.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        int uminit = SpUtils.getInstance().findIntByKey("uminit", 0);
        if (uminit == 1) {
            //友盟初始化
            UMConfigure.init(getApplicationContext(), FcConstant.UMENG_KEY, AppConfig.APP_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE,
                    null);
        }
    }
}
