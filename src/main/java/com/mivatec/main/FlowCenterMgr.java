/*
 * Process-wide entry point that a host app must set up through appInit before using flow-center
 * features. appInit chooses an internal app name and channel from the host's package name. It
 * stores them, with the version and a display name, in static fields and in FSetSpref, then keeps
 * the supplied FcLibTools that the static tool getters read. The Get... accessors fall back to
 * FSetSpref when their field is empty. The other methods link account state to follow-up work:
 * silent login or binding, product data loading, clearing preferences on unbind, and starting
 * FcCircleService for the notice bar.
 */
package com.mivatec.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.quanodor.core.common.analyze.IStatisticsTool;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.account.api.AccountApi;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.services.FcCircleService;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.query.api.QueryMainApiMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.webview.WebSiteActivity;
import com.ry.zt.crackquery.CMCCServiceApi;
import com.ry.zt.crackquery.CTCCServiceApi;
import com.ry.zt.integration.DataReadyCallback;
import com.ry.zt.integration.Fc116114ApiMgr;
import com.ry.zt.product.api.QueryProductMoudleApi;
import com.sdk.FcLibTools;
import com.sdk.ICommonTool;
import com.sdk.ILogicTool;
import com.sdk.IPayListener;
import com.sdk.PayListenerImpl;

import de.greenrobot.event.EventBus;

/**
 * 流量中心对外服务管理器，使用前需调用appInit完成初始化
 */
public class FlowCenterMgr {

    /**
     * Built by instance() on first call. mContext stays null until appInit sets it, and
     * getAppContext and checkNoticeDlgInfo depend on it.
     */
    private static FlowCenterMgr mgr;
    private static Context mContext;

    public static boolean ISAUTOLOADING = false;// 是否是自动登录状态
    public static int PRODUCT_ID = 189;
    /**
     * 提示条检查间隔，单位毫秒
     */
    public final static int app_circleCheck_intervalMillis = 5400 * 1000;

    /**
     * Default version used when appInit receives none or an empty one.
     */
    private static final String app_version = "2.6.2";

    /**
     * These stay empty until init fills them. The Get... accessors reload them from FSetSpref when
     * empty, as in a process where appInit has not run.
     */
    private static String APP_UNAME = "";// 应用
    private static String APP_CHANNEL = "";
    private static String APP_VERSION = "";

    private static String APP_NAME_CHINESE = "";// 中文名称

    private FlowCenterMgr() {

    }

    public static FlowCenterMgr instance() {
        if (mgr == null)
            mgr = new FlowCenterMgr();
        return mgr;
    }

    /**
     * Returns null until appInit has stored the tools through onCreateApp; the three getters below
     * all go through it.
     */
    public static FcLibTools getFcLibTools() {
        return FlowCenterMgr.instance().mFcInterface;
    }

    public static ILogicTool getILogicTool() {
        return getFcLibTools().getILogicTool();
    }

    public static IStatisticsTool getIStatisticsTool() {
        return getFcLibTools().getIStatisticsTool();
    }

    public static ICommonTool getICommonTool() {
        return getFcLibTools().getIcommontool();
    }

    /**
     * When the tools hold no pay listener, a PayListenerImpl is created and stored back, so later
     * calls return that same object.
     */
    public static IPayListener getIPayListener() {
        IPayListener listener = getFcLibTools().getiPayListener();
        if (listener == null) {
            listener = new PayListenerImpl();
            getFcLibTools().setiPayListener(listener);
        }
        return listener;
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * 必须执行的步骤，否则后续流程无法继续执行<br/>
     *
     * @param context
     * @param interfaceTool
     */
    public void appInit(Context context, FcLibTools interfaceTool) {
        // Ends in the four-argument overload with an empty channel and version 2.6.2, because the
        // default version is passed on as applicationSource.
        this.appInit(context, app_version, interfaceTool);
    }

    /**
     * 必须执行的步骤，否则后续流程无法继续执行<br/>
     *
     * @param context
     * @param applicationSource application的应用来源
     * @param interfaceTool
     */
    public void appInit(Context context, String applicationSource, FcLibTools interfaceTool) {
        // applicationSource becomes the version argument, and the empty channel makes the package
        // default apply.
        this.appInit(context, "", applicationSource, interfaceTool);
    }

    /**
     * 必须执行的步骤，否则后续流程无法继续执行<br/>
     *
     * @param context
     * @param umengKey      渠道，为空时按包名使用默认渠道
     * @param app_version   流量中心版本
     * @param interfaceTool
     */
    public void appInit(Context context, String umengKey, String app_version, FcLibTools interfaceTool) {
        // Each known package gets a fixed app name, display name and default channel; any other
        // package takes the last branch with flowcircle and libcircle. A non-empty umengKey
        // replaces the default channel, so com.egame with an empty key gives fc_egame and
        // lib_egame.
        if (TextUtils.isEmpty(app_version)) {
            app_version = FlowCenterMgr.app_version;
        }
        String pkg_name = context.getPackageName();
        if (("com.mivatec.wxcs").equals(pkg_name)) {
            APP_NAME_CHINESE = "流量掌厅";
            this.init(context, "flowcircle", TextUtils.isEmpty(umengKey) ? "fccircle" : umengKey, app_version);
        } else if ("com.egame".equals(pkg_name)) {
            APP_NAME_CHINESE = "爱游戏";
            this.init(context, "fc_egame", TextUtils.isEmpty(umengKey) ? "lib_egame" : umengKey, app_version);
        } else if ("cn.egame.terminal.client4g".equals(pkg_name)) {
            APP_NAME_CHINESE = "爱玩4G";
            this.init(context, "fc_egame4g", TextUtils.isEmpty(umengKey) ? "lib_egame4g" : umengKey, app_version);
        } else if ("com.besttone.hall".equals(pkg_name)) {
            APP_NAME_CHINESE = "号码百事通";
            this.init(context, "fc_bestTone", TextUtils.isEmpty(umengKey) ? "lib_bestTone" : umengKey, app_version);
        } else if ("com.neusoft.td.android.wo116114".equals(pkg_name)) {
            APP_NAME_CHINESE = "116114";
            this.init(context, "fc_116114", TextUtils.isEmpty(umengKey) ? "lib_116114" : umengKey, app_version);
        } else if ("com.mivatec.fc.simple".equals(pkg_name)) {
            APP_NAME_CHINESE = "流量监控宝";
            this.init(context, "flowcircle", TextUtils.isEmpty(umengKey) ? "libcircle" : umengKey, app_version);
        } else if ("com.gwsoft.imusic.controller".equals(pkg_name)) {
            APP_NAME_CHINESE = "爱音乐";
            this.init(context, "fc_amusic", TextUtils.isEmpty(umengKey) ? "libimusic" : umengKey, app_version);
        } else if ("com.imusic.iting".equals(pkg_name)) {
            APP_NAME_CHINESE = "爱听4G";
            this.init(context, "fc_imusic", TextUtils.isEmpty(umengKey) ? "libimusic4G" : umengKey, app_version);
        } else {
            APP_NAME_CHINESE = "流量掌厅";
            this.init(context, "flowcircle", TextUtils.isEmpty(umengKey) ? "libcircle" : umengKey, app_version);
        }
        // Runs after init, so the preferences are already written even if interfaceTool is null
        // and this call throws.
        this.onCreateApp(context, FlowCenterMgr.app_circleCheck_intervalMillis, interfaceTool);
    }

    /**
     * Each value goes into both the static field and FSetSpref, under the keys that the Get...
     * accessors read back.
     */
    private void init(Context context, String app_uname, String app_channel, String pag_version) {
        mContext = context;
        // mHandler is already created with the instance, so this only replaces a handler that was
        // set to null.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        APP_UNAME = app_uname;
        FSetSpref.getInstance().setSaveString("app_uname", APP_UNAME);
        APP_CHANNEL = app_channel;
        FSetSpref.getInstance().setSaveString("app_channel", APP_CHANNEL);
        APP_VERSION = pag_version;
        FSetSpref.getInstance().setSaveString("app_version", APP_VERSION);
        FSetSpref.getInstance().setSaveString("app_name_chinese", APP_NAME_CHINESE);
    }

    private FcLibTools mFcInterface;

    public void setHasDoUnbindAction(boolean has) {
        FSetSpref.getInstance().setSaveBoolean("HasDoUnbindAction", has);
    }

    /**
     * Defaults to false; while it is true, initProductData skips silent auto-binding.
     */
    public boolean hasDoUnbindAction() {
        return FSetSpref.getInstance().getSaveBoolean("HasDoUnbindAction", false);
    }

    /**
     * The stored version name is one of the values clearAllCache keeps.
     */
    public void markFirstLaunchVersion(String versionName) {
        FSetSpref.getInstance().setSaveString("is_first_time_launch", versionName);
    }

    public static String GetAppUname() {
        if (FunctionUtil.isEmpty(APP_UNAME)) {
            APP_UNAME = FSetSpref.getInstance().getSaveString("app_uname");
        }
        return APP_UNAME;
    }

    public static String GetAppChannel() {
        if (FunctionUtil.isEmpty(APP_CHANNEL)) {
            APP_CHANNEL = FSetSpref.getInstance().getSaveString("app_channel");
        }
        return APP_CHANNEL;
    }

    public static String GetAppVersion() {
        if (FunctionUtil.isEmpty(APP_VERSION)) {
            APP_VERSION = FSetSpref.getInstance().getSaveString("app_version");
        }

        return APP_VERSION;
    }

    public static String GetAppChineseName() {
        if (FunctionUtil.isEmpty(APP_NAME_CHINESE)) {
            APP_NAME_CHINESE = FSetSpref.getInstance().getSaveString("app_name_chinese");
        }
        return APP_NAME_CHINESE;
    }

    /**
     * Bound to the looper of the thread that first builds the instance.
     */
    public Handler mHandler = new Handler();

    /**
     * A null interfaceTool throws NullPointerException before mFcInterface is touched.
     */
    private void onCreateApp(Context context, int checkTimeMillis, FcLibTools interfaceTool) throws NullPointerException {
        mContext = context;
        if (interfaceTool == null) {
            throw new NullPointerException("FcLibTools is null");
        }
        mFcInterface = interfaceTool;
    }

    public void unBindUserInfo() {
        // The steps run in this order: clear preferences and account data, start the notice
        // service, delete unbound flow messages, clear both carrier query caches, then post a
        // BindCancelEventBusBean without calling setBind.
        FSetSpref.getInstance().getSaveString("ACCOUNT_CASID");
        FlowCenterMgr.clearAllCache();
        checkNoticeDlgInfo();
        QueryModuleMgr.deleteAllUnBinddindFLowMsg();
        CMCCServiceApi.clear();
        CTCCServiceApi.clear();
        EventBus.getDefault().post(new BindCancelEventBusBean());

    }

    // region 提示条
    public synchronized void checkNoticeDlgInfo() {
        // The action is the app name plus .flow.change.action, for example
        // flowcircle.flow.change.action. mContext must already be set by appInit.
        Intent intent = new Intent(mContext, FcCircleService.class);
        intent.setAction(FlowCenterMgr.GetAppUname() + ".flow.change.action");
        mContext.startService(intent);
    }

    /**
     * 清除所有缓存
     */
    public static void clearAllCache() {
        // These three values are read before clearSaveData and written back after it, so they
        // survive an unbind. installTime is rewritten even when absent, as 0, while an empty
        // version name is not restored.
        long installTime = FSetSpref.getInstance().getSaveLong("installTime", 0);
        String versionName = FSetSpref.getInstance().getSaveString("is_first_time_launch");
        boolean isCombine = FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false);
        // 清除所有缓存
        FSetSpref.getInstance().clearSaveData();

        if (!FunctionUtil.isEmpty(versionName)) {
            FSetSpref.getInstance().setSaveString("is_first_time_launch", versionName);
        }

        FSetSpref.getInstance().setSaveLong("installTime", installTime);
        FSetSpref.getInstance().setSaveBoolean("IS_COMBINE_LOCAL_MONITOR", isCombine);

        // The module cache is cleared only when a module list exists, and the list is then set to
        // null.
        AccountCenterMgr.getInstance().clearAccountInfo();

        if (DistributeCenterMgr.mModuleList != null) {
            DistributeCenterMgr.getInstance().clearCache();
            DistributeCenterMgr.mModuleList = null;
        }
    }

    /**
     * h5流量业务，流量朋友等模块
     *
     * @param activity
     * @param url
     */
    public void handleWapRequest(Activity activity, String url) {
        Intent intent = new Intent(activity, WebSiteActivity.class);
        // WebSiteActivity receives the URL through the param_wap_url extra.
        intent.putExtra("param_wap_url", url);
        activity.startActivity(intent);

    }

    /**
     * 作为流量中心的启动提供流量数据查询入口<br/>
     *
     * @param phone
     */
    public void checkFlowInfoEnable(String phone) {
        // There are three cases. With no bound account, a valid mobile number logs in silently;
        // otherwise a silent auto-bind starts. With a bound account and a different valid number,
        // login uses the new number. Anything else loads product data directly. Only the first
        // login path posts a bind event before loading data.
        AccountInfo account = AccountCenterMgr.getInstance().getAccountInfo();
        String localaccount = AccountCenterMgr.getInstance().getMobileNumber();
        if (account == null) {
            boolean isFormat = FunctionUtil.isMobileNumber(phone);
            if (!isFormat) {
                AccountCenterMgr.getInstance().doAutoBindTaskSilently();
            } else {
                AccountCenterMgr.SilentlyLogin(phone, new IDataReadyCallback() {

                    @Override
                    public void onDataReady(Object obj) {
                        BindCancelEventBusBean eventBean = new BindCancelEventBusBean();
                        eventBean.setBind(true);
                        EventBus.getDefault().post(eventBean);
                        initProductData();
                    }
                });
            }

        } else if (phone != null && FunctionUtil.isMobileNumber(phone) && !phone.equals(localaccount)) {
            AccountCenterMgr.SilentlyLogin(phone, new IDataReadyCallback() {

                @Override
                public void onDataReady(Object obj) {
                    initProductData();
                }

            });
        } else {
            initProductData();
        }
    }

    /**
     * @param m
     * @return
     */
    public static FlowSize formatFlowSize(double m) {
        String unit = "MB";
        String size = "";

        size = FunctionUtil.formatDouble2f(m);

        // Below 100 the value keeps formatDouble2f formatting. Below 9999 it is truncated to a
        // whole number, so 150.7 gives 150 MB. From 9999 up it is divided by 1024 and shown in GB,
        // so 10240 gives formatDouble2f(10.0) GB.
        if (m < 100)
            size = FunctionUtil.formatDouble2f(m);
        else if (m < 9999) {
            int i = (int) m;
            size = i + "";
        } else {
            size = FunctionUtil.formatDouble2f(m / 1024);
            unit = "GB";
        }

        return new FlowSize(size, unit);
    }

    /**
     * 刷新提示条
     */
    public synchronized void updateNoticeDlgInfo() {
        // The hidden flag is saved before the service starts. Flow info is queried only when an
        // account is bound, using its casId and access token.
        setNoticeHiddenEnable(true);
        checkNoticeDlgInfo();

        AccountInfo account = AccountCenterMgr.getInstance().getAccountInfo();
        if (account != null) {
            QueryMainApiMgr.getInstance().queryFlowInfo(null,
                    account.getCasId(), account.getAccessToken(), 0,
                    0,
                    "", "44",
                    0.8f,
                    "",
                    null, false);
        }
    }

    public void setNoticeHiddenEnable(boolean enable) {
        FSetSpref.getInstance().setSaveBoolean("NoticeHidden", enable);
    }
    // endregion

    /**
     * 将116114数据转化，交由 {@link Fc116114ApiMgr} 在后台处理
     */
    public synchronized void change116114ToFlowCenter(String mobile, String casid, String access_token, DataReadyCallback listener) {

        Fc116114ApiMgr.getInstance().doBackgroundTask(casid, mobile, access_token, listener);
    }

    /**
     * 启动登录，绑定界面
     *
     * @param context
     */
    public void auto2LoginOrBindind(Context context) {
        // Does nothing when the logic tool is null; otherwise starts the intent t2bind builds,
        // using sub-entry 0 in this overload.
        if (getILogicTool() == null)
            return;
        Intent intent = getILogicTool().t2bind(context, 0);
        context.startActivity(intent);
    }

    public void auto2LoginOrBindind(Context context, int subEntry) {
        if (getILogicTool() == null)
            return;
        Intent intent = getILogicTool().t2bind(context, subEntry);
        context.startActivity(intent);
    }

    public void initProductData() {
        AccountInfo account = AccountCenterMgr.getInstance().getAccountInfo();
        // With no account, a silent auto-bind runs unless the user has unbound before. With an
        // account, device info upload, the third-party flow query and the product fetch start in
        // that order.
        if (account == null) {
            if (!FlowCenterMgr.instance().hasDoUnbindAction()) {
                AccountCenterMgr.getInstance().doAutoBindTaskSilently();
            }
        } else {
            AccountApi.getInstance().doUploadDeviceInfoBackground();
            QueryModuleMgr.instance(account).queryFlowInfoByThird();
            QueryProductMoudleApi.getInstance().getALLFlowProduct(true);
        }
    }

    /**
     * 是否为第三方应用<br/>
     *
     * @return true 第三方应用（uname不是flowcircle）， false uname为flowcircle
     */
    public boolean isThirdPartyApp() {
        // An empty app name counts as third party; only flowcircle does not.
        if (FunctionUtil.isEmpty(GetAppUname()))
            return true;
        return !GetAppUname().equals("flowcircle");
    }

    public static String getImsi(Context context) {
        return "";
    }

    /**
     * Size text and its unit, MB or GB, as produced by formatFlowSize.
     */
    public static class FlowSize {
        public FlowSize(String size, String unit) {
            this.size = size;
            this.unit = unit;
        }

        public String size;
        public String unit;
    }

    public static boolean login_form_coupon = false;

}
