/*
 * Application entry point that wires the app's shared libraries and modules once per process. It
 * sets up the image loaders, tool implementations, module distribution, crash reporting, push and
 * the Weibo account bridge. onCreate runs in every process, so the process name decides which
 * process does more: the main package process also registers the feedback receiver and may start a
 * hidden WebView. That WebView lives in mWebView and is created or destroyed by
 * start/stopFeedbackMonitor. Those two are driven by the start/stop broadcasts and by the
 * three-day check run at startup.
 */
package com.mivatec.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import androidx.multidex.MultiDexApplication;
import android.util.Log;
import android.webkit.WebView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.wxcs.FcConstant;
import com.mivatec.wxcs.common.share.ShareManager;
import com.mivatec.common.utils.FileLogger;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.feedback.FeedbackEvent;
import com.mivatec.main.ui.my.api.MyDataParaseHelper;
import com.mivatec.main.ui.my.bean.AccountInfoResponse;
import com.mivatec.wxcs.push.FcPushManger;
import com.mivatec.wxcs.sdk.PayToolmpl;
import com.garvinex.framework.recommendmgr.OnlinePackageManager;
import com.ry.weibo.AccountInfoInterFace;
import com.ry.zt.checkin.CheckInApiMgr;
import com.ry.zt.feedback.FeedbackMonitorJSInterface;
import com.sdk.CommonToolImpl;
import com.sdk.FcLibTools;
import com.sdk.IPushToolImpl;
import com.sdk.LogicToolImpl;
import com.sdk.StatisticImpl;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * Also reachable statically through app, so code without a Context can use getFcAppContext once
 * onCreate has run.
 */
public class FcApp extends MultiDexApplication {
    /**
     * Set in onCreate; stays null before the framework calls onCreate.
     */
    private static FcApp app;
    /**
     * Built with the no-argument constructor during application construction, so it is bound to
     * the looper of the thread that creates the application.
     */
    public Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();

        // 7.0系统及以上版本共享地址解决方案
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above this installs a VM policy built from a fresh builder in place of
            // the current one.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        LogUtil.e("zyf", "FcApp onCreate......");
        // Assigned before the helpers below, which receive app as their Context.
        app = this;
        String curVersion = FunctionUtil.getCurrentVersion(app);
        String channelId = FunctionUtil.getMetaData(app, "UMENG_CHANNEL");
        // Runs in every process; the later default ImageLoader init finds the loader already set
        // up and skips itself.
        initImageLoader(this);
        FcLibTools libTools = new FcLibTools();
        // All tool implementations are attached before libTools is handed to FlowCenterMgr, so
        // appInit receives a fully wired instance.
        libTools.toolInit(new LogicToolImpl(), new CommonToolImpl(), new StatisticImpl());
        libTools.setiPayListener(new PayToolmpl());
        libTools.setiPushTool(new IPushToolImpl());
        FlowCenterMgr.instance().appInit(app, channelId, curVersion, libTools);
        //注册模块分发工具类
        DistributeCenterMgr.getInstance().setIModuleDistribute(new DistributeCenterImpl());

        /**
         * onCreate()在每个进程中都会执行,
         * 以下初始化只在主进程或:core进程中执行。
         */
        String processName = FunctionUtil.getProcessName(this, android.os.Process.myPid());
        LogUtil.e("zyf", "processName=" + processName);
        // If the process name cannot be resolved, the process-specific setup below is skipped,
        // Weibo initialization included.
        if (null != processName) {
            boolean defaultProcess = processName.equals(this.getPackageName());
            // The main process name equals the package name; a name containing ":core" also gets
            // image-loader setup but not the feedback monitor.
            if (defaultProcess || processName.contains(":core")) {
                /**
                 * 初始化图片加载
                 */
                if (!ImageLoader.getInstance().isInited()) {
                    // Fallback with library defaults, used only if initImageLoader did not
                    // initialize the loader.
                    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
                }

                /**
                 * 判断是否上传了反馈，如果有上传,则启动webView在后台监听反馈信息的回复动态
                 */
                if (defaultProcess) {
                    OnlinePackageManager.setDebugMode(FcConstant.DEBUG_MODE);

                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.mivatec.feedback.start");
                    filter.addAction("com.mivatec.feedback.stop");
                    // From API 33 the receiver is registered as not exported, so only broadcasts
                    // sent from inside the app reach it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        registerReceiver(mFeedbackMonitorReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        registerReceiver(mFeedbackMonitorReceiver, filter);
                    }
                    // Called after registration, so a stop broadcast can later end a monitor
                    // started here.
                    checkFeedbackMonitor();
                }
            }

            //微博模块初始化
            initWeibo();
        }

        // Installed only on the thread running onCreate, normally the main thread; other threads
        // keep their own handlers.
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e("XX", "setUncaughtExceptionHandler", ex);
                if (FcConstant.DEBUG_MODE) {
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(stringWriter);
                    ex.printStackTrace(printWriter);
                    FileLogger.getLogger().log(stringWriter.toString());
                }
                // The error is reported to analytics and the session is closed before the process
                // is killed, because nothing can run after killProcess.
                MobclickAgent.reportError(FcApp.this, ex);
                MobclickAgent.onKillProcess(FcApp.this);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });


        // 首次运行时记录安装时间
        if (FSetSpref.getInstance().getSaveLong("installTime", 0) == 0) {
            FSetSpref.getInstance().setSaveLong("installTime", System.currentTimeMillis());
        }

        // 微博消息相关时间未保存时以当前时间初始化
        if (FSetSpref.getInstance().getSaveLong("weibo_latest_msg_time") == 0) {
            FSetSpref.getInstance().setSaveLong("weibo_latest_msg_time", System.currentTimeMillis());
        }
        if (FSetSpref.getInstance().getSaveLong("weibo_latest_read_msg_time") == 0) {
            FSetSpref.getInstance().setSaveLong("weibo_latest_read_msg_time", System.currentTimeMillis());
        }
        if (FSetSpref.getInstance().getSaveLong("weibo_latest_barrage_time") == 0) {
            FSetSpref.getInstance().setSaveLong("weibo_latest_barrage_time", System.currentTimeMillis());
        }

        // 启动推送
        FcPushManger.getInstance().startPush(this);

        // 初始化fresco
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .build();
        // Fresco is configured to downsample images and to resize and rotate network images.
        Fresco.initialize(this, config);
    }

    /**
     * 微博模块初始化: the Weibo module reads the signed-in user and the coin count through the app.
     */
    public static void initWeibo() {
        // The callbacks run whenever the Weibo module asks for them, so each one reads the current
        // login state instead of a value captured here.
        com.ry.weibo.Weibo.initialize(new AccountInfoInterFace() {
            @Override
            public String getUserhead() {
                // With no account info the user counts as logged out and gets an empty string.
                // With account info, the cached profile JSON is tried first and the "couponExpire"
                // entry is the fallback.
                if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
                    try {
                        String userInfo = FSetSpref.getInstance().getSaveString("fc_user_person_info");
                        if (!FunctionUtil.isEmpty(userInfo)) {
                            MyDataParaseHelper myDataParaseHelper = new MyDataParaseHelper();
                            return myDataParaseHelper.paraseUserInfoResponse(userInfo).getIco();
                        } else {
                            final String json = FSetSpref.getInstance().getSaveString("couponExpire");
                            final AccountInfoResponse accountInfoResponse = new AccountInfoResponse(json);
                            return new JSONObject(accountInfoResponse.getDataJson()).optString("headUrl");
                        }
                    } catch (Exception e) {
                        // Any parse failure in either path yields an empty string rather than an
                        // exception to the caller.
                        return "";
                    }

                } else {
                    //还没有登录
                    return "";
                }
            }

            @Override
            public String getUserNikeNmae() {
                try {
                    // Same lookup as getUserhead but for the nickname; here the try also covers
                    // the login check, so any failure in it returns "".
                    if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
                        String userInfo = FSetSpref.getInstance().getSaveString("fc_user_person_info");
                        if (!FunctionUtil.isEmpty(userInfo)) {
                            MyDataParaseHelper myDataParaseHelper = new MyDataParaseHelper();
                            return myDataParaseHelper.paraseUserInfoResponse(userInfo).getUserNickName();
                        } else {
                            final String json = FSetSpref.getInstance().getSaveString("couponExpire");
                            final AccountInfoResponse accountInfoResponse = new AccountInfoResponse(json);
                            return new JSONObject(accountInfoResponse.getDataJson()).optString("nickName");
                        }
                    } else {
                        return "";
                    }
                } catch (Exception e) {
                    return "";

                }
            }

            @Override
            public void shareZT(Context context) {
                // Sharing needs an Activity; other contexts make this a no-op, and the handler is
                // bound to the context's main looper.
                if (context instanceof Activity) {
                    Handler handler = new Handler(context.getMainLooper());
                    ShareManager.handleShareTask((Activity) context, AccountCenterMgr.getInstance().getMobileNumber(), handler);
                }
            }

            @Override
            public void getGuoBiCount() {
                if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
                    // Returns nothing directly: it starts a check-in sync for the logged-in user's
                    // CAS id with a null second argument, and does nothing when logged out.
                    CheckInApiMgr.getInstance().syncCheckInInfo(AccountCenterMgr.getInstance().getAccountInfo().getCasId(), null);
                }

            }
        });
    }

    /**
     * 判断是否需要开启反馈监听，以及次数反馈的用户数据是否仍然有效
     */
    private void checkFeedbackMonitor() {
        // Reads the time the last feedback message was sent and decides whether monitoring is
        // still worth running.
        long lastFeedbackMsgSendTime = FSetSpref.getInstance().getSaveLong("lastFeedbackMsgSendTime");
        long deltaTime = (System.currentTimeMillis() - lastFeedbackMsgSendTime);
        // The window is 3*24*60*60*1000 = 259,200,000 ms, which fits in an int. For example, a
        // message sent 2 days ago gives a delta of about 172,800,000 and starts monitoring. A
        // stored value of 0 gives a delta of the whole current epoch time and takes the else
        // branch.
        if (deltaTime <= 3 * 24 * 60 * 60 * 1000) {  //在3天内
            LogUtil.e("zyf", "deltaTime < 3 days,start start start feedback......");
            startFeedbackMonitor();
        } else {
            LogUtil.e("zyf", "deltaTime > 3 days,not not not feedback......delete saved data...");
            // Outside the window the timestamp is deleted, so later launches take the same path
            // until a new value is saved.
            FSetSpref.getInstance().delSaveData("lastFeedbackMsgSendTime");
        }
    }


    /**
     * 如果有反馈时，启动webview来监听动态
     */
    private WebView mWebView;

    public void startFeedbackMonitor() {
        // The flag is persisted before the WebView is created. Any existing WebView is destroyed
        // first, so at most one monitor page is held in mWebView.
        FSetSpref.getInstance().setSaveBoolean("is_need_feedback_monitor", true);
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // The page is loaded with JavaScript enabled, and the "FLJsBridge" object is added so page
        // script can call FeedbackMonitorJSInterface.
        String url = BaseApi.createFeedBookUrl("", "");
        LogUtil.e("zyf", "feedback url: " + url);
        mWebView.loadUrl(url);
        mWebView.addJavascriptInterface(new FeedbackMonitorJSInterface(this), "FLJsBridge");
    }


    public void stopFeedbackMonitor() {
        // Clears the persisted flag and releases the WebView; calling this with no monitor running
        // just resets the flag.
        FSetSpref.getInstance().setSaveBoolean("is_need_feedback_monitor", false);
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = null;
    }


    /**
     * Only logs the unread message count from the event; it changes no state.
     */
    public void onEventMainThread(FeedbackEvent feedbackEvent) {
        Log.e("zyf", "feedback event: " + feedbackEvent.getUnReadMsgNumber());

    }

    /**
     * Returns the static instance, not this, which is the same object once onCreate has run.
     */
    public Context getFcAppContext() {
        return app;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        System.out.println("terminate");
        // The receiver field is assigned at construction, so this check passes whenever
        // onTerminate runs.
        if (mFeedbackMonitorReceiver != null) {
            unregisterReceiver(mFeedbackMonitorReceiver);
        }
    }

    /**
     * 广播监听
     */
    BroadcastReceiver mFeedbackMonitorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added to the filter are handled; any other action falls through
            // both branches.
            if (intent.getAction().equals("com.mivatec.feedback.start")) {
                Log.e("zyf", "com.mivatec.feedback.start ......");
                startFeedbackMonitor();
            } else if (intent.getAction().equals("com.mivatec.feedback.stop")) {
                Log.e("zyf", "com.mivatec.feedback.stop ......");
                stopFeedbackMonitor();
            }
        }
    };

    /**
     * Static and idempotent: when the loader is already initialized it returns at once, so repeat
     * calls from any process keep the first configuration.
     */
    public static void initImageLoader(Context app) {
        if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            return;
        }
        // Display defaults cache in memory and on disk, honor EXIF orientation and decode as
        // RGB_565, which uses 2 bytes per pixel instead of 4.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // Three download threads at priority NORM_PRIORITY - 2 = 3, with LIFO queueing so the most
        // recent requests load first. Disk cache names are MD5 hashes, memory caching is weak, and
        // connect and read timeouts are 30 * 1000 = 30,000 ms each.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(app)
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new BaseImageDownloader(app, 30 * 1000, 30 * 1000))
                .build();
        // Initializes the global singleton, so every later ImageLoader.getInstance() call shares
        // this configuration.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

}
