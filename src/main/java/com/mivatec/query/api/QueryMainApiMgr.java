/*
 * Fetches the phone's data-usage figures and hands results to a caller's listener or posts them on
 * EventBus. The main entry points, simpleQueryFlowInfo and queryFlowInfo, first try a cached JSON
 * result from the same month. Otherwise they call the server's queryFlow endpoint on a background
 * thread. A "0002" reply lists fallback methods that are tried in order: a carrier client
 * protocol, SMS commands, or a service-password dialog. Results with code "0000" and time 0 are
 * cached under flow_info_time/flow_info_json, and their totals are saved in FSetSpref. Deliveries
 * through handlePostFlowInfoResult run on mHandler and clear the shared isQuerying flag, which
 * works with lastTs to drop overlapping queries.
 */
package com.mivatec.query.api;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.api.TelecomUtil;
import com.mivatec.account.bean.TelePhoneBean;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestCompletedListener;
import com.mivatec.common.network.HttpRequestHelper;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.network.HttpResponseResultModel;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.RSAUtil;
import com.mivatec.common.utils.TelecomDesUtils;
import com.mivatec.fclib.R;
import com.mivatec.fclib.activity.ProductsListActivityNew;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.sms.api.SmsModuleMgr;
import com.mivatec.sms.bean.QueryFlowMethodBean;
import com.mivatec.sms.bean.QueryFlowMethodListBean;
import com.mivatec.sms.listener.FcSmsService;
import com.ry.zt.crackquery.CMCCServiceApi;
import com.ry.zt.crackquery.CTCCServiceApi;
import com.ry.zt.crackquery.ServicePasswordDialog4CMCC;
import com.ry.zt.crackquery.ServicePasswordDialog4CTCC;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;

/**
 * Lazily created singleton. All query methods share its parser, its Gson and the isQuerying/lastTs
 * throttle, so every caller sees one throttle state whichever entry point it uses.
 */
public class QueryMainApiMgr extends BaseApi {

    /**
     * Log tag used by the SMS-parsing and detail queries below.
     */
    public static final String TAG = "SmsMainApiMgr";

    /**
     * The single shared instance, created by getInstance or rebuilt by getQueryParaseHelper.
     */
    private static QueryMainApiMgr mgr;

    /**
     * Parser for every server, carrier and cached JSON result. It is assigned only in the
     * constructor.
     */
    private QueryDataParaseHelper qParaseHelper = null;

    /**
     * Serializes accepted results before they are written to the flow_info_json cache. The two
     * main query paths create a fresh Gson for the same job.
     */
    private Gson mGson;

    /**
     * Private, so instances come only from the two static accessors.
     */
    private QueryMainApiMgr() {
        qParaseHelper = new QueryDataParaseHelper();
        mGson = new Gson();
    }

    /**
     * Synchronized on the class, so concurrent first calls create one instance.
     */
    public static synchronized QueryMainApiMgr getInstance() {
        if (mgr == null) {
            mgr = new QueryMainApiMgr();
        }
        return mgr;
    }

    /**
     * Gives static access to the parser. It rebuilds the singleton when mgr or its parser is null,
     * then returns that instance's parser. Unlike getInstance, it takes no lock.
     */
    public static QueryDataParaseHelper getQueryParaseHelper() {
        if (mgr == null || mgr.qParaseHelper == null) {
            mgr = new QueryMainApiMgr();
        }
        return mgr.qParaseHelper;
    }

    /**
     * Set when a flow query passes the throttle. It is cleared by handlePostFlowInfoResult and by
     * several error branches. It is written from the calling thread, from the background runnables
     * and from mHandler runnables.
     */
    boolean isQuerying = false;
    /**
     * Time in milliseconds when the last query passed the throttle. Compared with now, it lets a
     * new query through once 2200 ms have passed, even if isQuerying was never cleared.
     */
    long lastTs = 0;

    /**
     * 简单流量请求
     *
     * @param aty
     * @param casid
     * @param accessToken
     * @param accessSource
     * @param minRatio
     * @param passiveAction 被动查询的代码
     * @param listener
     */
    public synchronized void simpleQueryFlowInfo(final Activity aty, final String casid,
                                                 String accessToken, final String accessSource, float minRatio, final String passiveAction, final QueryModuleMgr.QueryFlowInfoListener listener) {
        // Fixed at 1, so the server always sees sourceType 1 here, and the 80003/90003 branches
        // below only need aty.
        final int sourceType = 1;

        // The cached JSON is read only when the saved flow_info_time falls in the same month as
        // now. Otherwise cacheJson is empty and the cache branch below cannot match.
        final long last = FSetSpref.getInstance().getSaveLong("flow_info_time");
        long now = System.currentTimeMillis();
        boolean isSameMonth = FunctionUtil.isSameMonth(last, now);
        String cacheJson = isSameMonth ? GetCacheData("flow_info_json") : "";
        // Throttle: a call is dropped while a query is in flight and fewer than 2200 ms have
        // passed since lastTs. Example: a query starts at 10 000 ms. A call at 11 500 (difference
        // 1500) returns silently. A call at 12 300 (difference 2300) proceeds and restarts the
        // window. A dropped call notifies neither the listener nor EventBus.
        if (isQuerying && now - lastTs < 2200) {
            return;
        } else {
            lastTs = now;
            isQuerying = true;
        }

        // A cache hit needs a positive minRatio, IsCacheDataAvailable approving the
        // flow_info_time/flow_info_json pair, and non-empty same-month JSON. The bean is marked
        // not refreshed and delivered without a server call, with isCallService false, whereas
        // server results pass true.
        if (minRatio > 0 && IsCacheDataAvailable(minRatio, "flow_info_time", "flow_info_json")
                && !FunctionUtil.isEmpty(cacheJson)) {
            CurrAcuResponse bean = qParaseHelper.paraseFlowData(true, cacheJson);
            bean.setRefresh(false);
            handlePostFlowInfoResult(bean, casid, sourceType, passiveAction, false, false, listener);
            return;
        }

        // Device-specific path under KKServerUrl. The four parameters below go into the
        // HttpGetRequest built from it.
        final String URL_PATH = KKServerUrl + "v8/private/" + getDeviceId()
                + "/flow/queryFlow";

        final HttpRequestParameters para = new HttpRequestParameters();
        para.addParameters("casId", casid);
        para.addParameters("sourceType", "" + sourceType);
        para.addParameters("accessSource", accessSource);
        para.addParameters("accessToken", accessToken);

        addMd5TkkParma(para);
        // Stores the attempt time under flow_info_last_time before the request, so it is saved
        // even when the request fails. flow_info_time is passed to SetCacheData only on success.
        FSetSpref.getInstance().setSaveLong("flow_info_last_time", now);

        final HttpGetRequest request = new HttpGetRequest(para, URL_PATH);
        // The fetch, the parsing and any fallback method run inside this runnable. The method
        // returns after handing it to runBackground, so the synchronized lock does not cover the
        // request; only the isQuerying/lastTs throttle limits overlap.
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                long beginTime = System.currentTimeMillis();
                // Joins the request URL and its encoded parameters into one string and fetches it
                // with a 20 * 1000 timeout argument.
                String jsonData = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl()
                        + request.getRequestBody(), 20 * 1000);
                CurrAcuResponse bean = qParaseHelper.paraseFlowData(false, jsonData);
                // A null parse is reported on EventBus as an error bean with a fixed message, even
                // when a listener was given. With no aty nothing is posted, and isQuerying stays
                // set until the 2200 ms window lapses.
                if (bean == null) {
                    if (aty != null) {
                        CurrAcuResponse nbean = new CurrAcuResponse();
                        nbean.setError(true);
                        nbean.setMsg("网络异常或服务器升级中，请稍候尝试");
                        EventBus.getDefault().post(nbean);
                        isQuerying = false;
                    }
                    return;
                }
                // Any parsed server reply leaves SMS query mode. The SMS fallback below sets the
                // mode again.
                QueryModuleMgr.setSmsModeQuery(false);
                // Only code "0000" with time 0 is cached. The parsed bean is re-serialized with
                // Gson, so the cache holds the parsed fields rather than the raw reply. The
                // package totals are saved alongside as doubles.
                if ("0000".equals(bean.getCode()) && bean.getTime() == 0) {
                    SetCacheData("flow_info_time", "flow_info_json", new Gson().toJson(bean));
                    bean.setRefresh(true);
                    FSetSpref.getInstance()
                            .setSaveDouble("PACKAGE_TOTAL_ALL_FLOW", bean.getTotalAll());
                    FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW",
                            bean.getAlreadyAll());

                    handlePostFlowInfoResult(bean, casid, sourceType, passiveAction, false, true, listener);
                    return;
                } else if ("0002".equals(bean.getCode())) {
                    QueryFlowMethodListBean list = qParaseHelper.paraseQueryFlowInfoMethod(jsonData);
                    // With no methods to try, the "0002" bean itself is delivered as a service
                    // result, after the throttle flag is cleared.
                    if (list == null || list.getQueryFlowSmsCmdList() == null
                            || list.getQueryFlowSmsCmdList().isEmpty()) {
                        isQuerying = false;
                        handlePostFlowInfoResult(bean, casid, sourceType, passiveAction, false, true, listener);
                        return;
                    }
                    // Methods are tried in server order, and the first one that delivers ends the
                    // run. 90001 ends it only when it succeeds; 80001 never does; the SMS codes
                    // always do; 80003/90003 do whenever aty is non-null. Unknown codes are
                    // skipped. If the loop finishes, control falls to the error block below.
                    for (QueryFlowMethodBean queryMethod : list.getQueryFlowSmsCmdList()) {
                        if ("90001".equals(queryMethod.getQueryCode())) {
                            // 查流量方式90001：电信协议查流量
                            if (queryFlow_90001(sourceType, passiveAction, listener))
                                return;
                        } else if ("80001".equals(queryMethod.getQueryCode())) {
                            // 查流量方式80001
                            queryFlow_80001(sourceType, passiveAction, listener);
                            continue;
                        } else if ("80002".equals(queryMethod.getQueryCode())
                                || "70002".equals(queryMethod.getQueryCode())
                                || "90002".equals(queryMethod.getQueryCode())) {
                            // 查流量方式70002|80002|90002：短信查流量
                            queryFlow_80002_70002_90002(jsonData, bean, 0, sourceType, passiveAction, listener);
                            return;
                        } else if ("80003".equals(queryMethod.getQueryCode())) {
                            // 查流量方式80003：登录验证
                            if (aty == null)
                                continue;
                            queryFlow_80003(aty, bean, sourceType, passiveAction, accessSource, listener);
                            return;
                        } else if ("90003".equals(queryMethod.getQueryCode())) {
                            // 查流量方式90003：电信登录验证
                            if (aty == null)
                                continue;
                            queryFlow_90003(aty, bean, sourceType, passiveAction, accessSource, listener);
                            return;
                        }
                    }
                }
                // Reached for a code other than "0000" or "0002", for "0000" with a nonzero time,
                // or when no listed method delivered. The bean is marked as an error and posted on
                // EventBus, bypassing the listener. Without aty nothing is posted.
                if (aty != null) {
                    bean.setError(true);
                    EventBus.getDefault().post(bean);
                    isQuerying = false;
                }
            }
        });
    }

    /**
     * 流量请求接口，优先使用缓存，否则请求服务器；sourceType 为 0 时缓存比例固定为 0.4
     */
    public synchronized void queryFlowInfo(final Activity aty, final String casid, String accessToken, final int sourceType, int recProFlag,
                                           String noticeLevel, String accessSource, float minRatio, final String passiveAction,
                                           final QueryModuleMgr.QueryFlowInfoListener listener, boolean isForceServer) {
        if (sourceType == 0) {
            minRatio = (float) 0.4;
        }
        // Uses the same month-gated cache read as simpleQueryFlowInfo. cacheJson here also feeds
        // the SMS-mode branch and the beanCur snapshot below.
        final long last = FSetSpref.getInstance().getSaveLong("flow_info_time");
        long now = System.currentTimeMillis();
        boolean isSameMonth = FunctionUtil.isSameMonth(last, now);
        String cacheJson = isSameMonth ? GetCacheData("flow_info_json") : "";

        // Same 2200 ms throttle as simpleQueryFlowInfo. Both methods share isQuerying and lastTs,
        // so a call to either can drop a call to the other.
        if (isQuerying && now - lastTs < 2200) {
            return;
        } else {
            lastTs = now;
            isQuerying = true;
        }

        // In SMS mode the server is skipped unless isForceServer is set. The cached JSON (empty if
        // from another month) is parsed, optionally merged with local monitoring, and delivered
        // without consulting minRatio. If the bean is null, handlePostFlowInfoResult passes null
        // to the listener or posts an error bean.
        if (!isForceServer && SmsModuleMgr.isSmsMode()) {
            CurrAcuResponse bean = qParaseHelper.paraseFlowData(true, cacheJson);
            // 结合本地流量
            if (FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
                bean = QueryModuleMgr.combineLocalMonitor(bean);
            }
            handlePostFlowInfoResult(bean, casid, sourceType, passiveAction, false, false, listener);
            return;
        }
        if (minRatio > 0
                && IsCacheDataAvailable(minRatio, "flow_info_time", "flow_info_json")
                && !FunctionUtil.isEmpty(cacheJson)) {
            CurrAcuResponse bean = qParaseHelper.paraseFlowData(true, cacheJson);
            // 结合本地流量
            if (FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
                bean = QueryModuleMgr.combineLocalMonitor(bean);
            }
            // recProFlag 1 marks results as not refreshed; any other value marks them refreshed.
            // The server path below applies the same rule.
            bean.setRefresh(recProFlag == 1 ? false : true);
            handlePostFlowInfoResult(bean, casid, sourceType, passiveAction, false, false, listener);
            return;
        }
        // For sourceType 0, the cache here is non-empty but was already rejected by the ratio
        // check. If the passive wait time is nonzero, no request is made. A listener gets null
        // with both flags false; without one, an error bean is posted. On the listener path
        // isQuerying is not cleared here, so the throttle releases only after 2200 ms.
        if (sourceType == 0 && !FunctionUtil.isEmpty(cacheJson)
                && !isPassiveQueryFlowRun()) {
            if (listener != null) {
                listener.OnGetFlowInfo(null, sourceType, passiveAction, false, false);
            } else {
                CurrAcuResponse nbean = new CurrAcuResponse();
                nbean.setError(true);
                EventBus.getDefault().post(nbean);
                isQuerying = false;
            }
            return;
        }

        // Snapshot of the cached result, kept as the local-monitor fallback when the server fails.
        // It is parsed from an empty string when the cache belongs to another month.
        final CurrAcuResponse beanCur = qParaseHelper.paraseFlowData(true, cacheJson);

        final String URL_PATH = KKServerUrl + "v8/private/" + getDeviceId()
                + "/flow/queryFlow";

        final HttpRequestParameters para = new HttpRequestParameters();
        para.addParameters("casId", casid);
        para.addParameters("sourceType", "" + sourceType);
        para.addParameters("accessSource", accessSource);
        para.addParameters("accessSource", accessSource);
        para.addParameters("accessToken", accessToken);
        // recProFlag is sent only when it is 1. noticeLevel is sent only in that case, and only
        // when it is non-empty.
        if (recProFlag == 1) {
            para.addParameters("recProFlag", "" + recProFlag);
            if (!FunctionUtil.isEmpty(noticeLevel)) {
                para.addParameters("noticeLevel", "" + noticeLevel);
            }
        }
        addMd5TkkParma(para);
        FSetSpref.getInstance().setSaveLong("flow_info_last_time", now);

        final HttpGetRequest request = new HttpGetRequest(para, URL_PATH);
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                long beginTime = System.currentTimeMillis();
                String jsonData = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl()
                        + request.getRequestBody(), 20 * 1000);
                CurrAcuResponse bean = qParaseHelper.paraseFlowData(false, jsonData);
                if (bean == null) {
                    // On a null parse with aty present, IS_COMBINE_LOCAL_MONITOR decides the
                    // outcome. When set, the cached snapshot is merged with local monitoring and
                    // delivered without an error flag. Otherwise a fixed error message is posted
                    // on EventBus.
                    if (aty != null) {
                        // 结合本地流量
                        if (FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
                            CurrAcuResponse nbean = QueryModuleMgr.combineLocalMonitor(beanCur);
                            handlePostFlowInfoResult(nbean, casid, sourceType, passiveAction, false, false, listener);
                        } else {
                            CurrAcuResponse nbean = new CurrAcuResponse();
                            nbean.setError(true);
                            nbean.setMsg("网络异常或服务器升级中，请稍候尝试");
                            EventBus.getDefault().post(nbean);
                            isQuerying = false;
                        }
                    }
                    return;
                }
                // As in simpleQueryFlowInfo, any parsed reply leaves SMS query mode before its
                // code is examined.
                QueryModuleMgr.setSmsModeQuery(false);

                // Same success path as simpleQueryFlowInfo, except that the refresh flag follows
                // recProFlag.
                if ("0000".equals(bean.getCode()) && bean.getTime() == 0) {
                    SetCacheData("flow_info_time", "flow_info_json", new Gson().toJson(bean));
                    bean.setRefresh(recProFlag == 1 ? false : true);
                    FSetSpref.getInstance()
                            .setSaveDouble("PACKAGE_TOTAL_ALL_FLOW", bean.getTotalAll());
                    FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW",
                            bean.getAlreadyAll());

                    handlePostFlowInfoResult(bean, casid, sourceType, passiveAction, false, true, listener);
                    return;
                } else if ("0002".equals(bean.getCode())) {
                    QueryFlowMethodListBean list = qParaseHelper.paraseQueryFlowInfoMethod(jsonData);
                    if (list == null || list.getQueryFlowSmsCmdList() == null
                            || list.getQueryFlowSmsCmdList().isEmpty()) {
                        isQuerying = false;
                        handlePostFlowInfoResult(bean, casid, sourceType, passiveAction, false, true, listener);
                        return;
                    }
                    // Same method order as simpleQueryFlowInfo. However, 80003 and 90003 are
                    // skipped unless aty is non-null and sourceType is 1, so with sourceType 0
                    // neither password method runs and the loop moves on.
                    for (QueryFlowMethodBean queryMethod : list.getQueryFlowSmsCmdList()) {
                        if ("90001".equals(queryMethod.getQueryCode())) {
                            // 查流量方式90001：电信协议查流量
                            if (queryFlow_90001(sourceType, passiveAction, listener))
                                return;
                        } else if ("80001".equals(queryMethod.getQueryCode())) {
                            // 查流量方式80001
                            queryFlow_80001(sourceType, passiveAction, listener);
                            continue;
                        } else if ("80002".equals(queryMethod.getQueryCode())
                                || "70002".equals(queryMethod.getQueryCode())
                                || "90002".equals(queryMethod.getQueryCode())) {
                            // 查流量方式70002|80002|90002：短信查流量
                            queryFlow_80002_70002_90002(jsonData, bean, recProFlag, sourceType,
                                    passiveAction, listener);
                            return;
                        } else if ("80003".equals(queryMethod.getQueryCode())) {
                            // 查流量方式80003：登录验证
                            if (aty == null || sourceType != 1)
                                continue;
                            queryFlow_80003(aty, bean, sourceType, passiveAction, accessSource, listener);
                            return;
                        } else if ("90003".equals(queryMethod.getQueryCode())) {
                            // 查流量方式90003：电信登录验证
                            if (aty == null || sourceType != 1)
                                continue;
                            queryFlow_90003(aty, bean, sourceType, passiveAction, accessSource, listener);
                            return;
                        }
                    }
                }
                // Failure fallback with aty present. When local combining is enabled, the cached
                // snapshot merged with local monitoring replaces the server bean. Otherwise the
                // server bean is flagged and posted as an error.
                if (aty != null) {
                    // 结合本地流量
                    if (FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
                        CurrAcuResponse nbean = QueryModuleMgr.combineLocalMonitor(beanCur);
                        handlePostFlowInfoResult(nbean, casid, sourceType, passiveAction, false, false, listener);
                    } else {
                        bean.setError(true);
                        EventBus.getDefault().post(bean);
                        isQuerying = false;
                    }
                }
            }
        });
    }

    /**
     * 移动服务密码方式查流量，自动查询失败时弹出密码对话框
     */
    private void queryFlow_80003(final Activity aty, final CurrAcuResponse currAcuResponse, final int sourceType, final String passiveAction, final String accessSource,
                                 final QueryModuleMgr.QueryFlowInfoListener listener) {
        // casid comes from the signed-in account, or is empty when there is none. It is sent with
        // the automatic query and passed along with the result.
        String casid = AccountCenterMgr.getInstance().getAccountInfo() == null ? "" :
                AccountCenterMgr.getInstance().getAccountInfo().getCasId();
        // First tries an automatic query that needs only the mobile number and casid. It runs
        // synchronously on the background thread that called this method.
        String cmccf = CMCCServiceApi.autoQueryFlow4CMCC(AccountCenterMgr.getInstance().getMobileNumber(), casid);
        // Only a non-empty reply that parses to code "0000" with time 0 is accepted. It is
        // reported through UMengTools.handleCaculate, cached, and delivered. Anything else falls
        // through to the dialog check.
        if (!FunctionUtil.isEmpty(cmccf)) {
            CurrAcuResponse bean = qParaseHelper.paraseFlowData(false, cmccf);
            if (bean != null) {
                if ("0000".equals(bean.getCode()) && bean.getTime() == 0) {
                    UMengTools.handleCaculate(aty, "FC_NEW_EVENTS", "sPwd_移动_查询成功_自动");

                    SetCacheData("flow_info_time", "flow_info_json", mGson.toJson(bean));
                    FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALL_FLOW", bean.getTotalAll());
                    FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW", bean.getAlreadyAll());
                    handlePostFlowInfoResult(bean, casid, sourceType, passiveAction, false, true, listener);
                    return;
                }
            }
        }

        // The dialog is offered only while aty is not finishing and accessSource equals "31".
        // accessSource must be non-null here, because equals is called on it. Otherwise the "0002"
        // bean passed in by the caller is delivered as a service result.
        if (aty != null && !aty.isFinishing() && accessSource.equals("31")) {
            // The dialog is built and shown inside an mHandler runnable. Its constructor reads
            // getAccountInfo().getCasId() directly, so an account must exist at that moment.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ServicePasswordDialog4CMCC dialog4cmcc = new ServicePasswordDialog4CMCC(
                            aty, AccountCenterMgr.getInstance().getMobileNumber(),
                            AccountCenterMgr.getInstance().getAccountInfo().getCasId(), new SimpleCallBack<String>() {
                        @Override
                        public void onResult(String cmccf) {
                            // The dialog's result string is judged like the automatic reply. On
                            // failure, the caller's currAcuResponse is either merged with local
                            // monitoring and delivered, or flagged and posted as an error with the
                            // throttle cleared.
                            CurrAcuResponse bean = qParaseHelper.paraseFlowData(false, cmccf);

                            if (bean != null && "0000".equals(bean.getCode()) && bean.getTime() == 0) {
                                SetCacheData("flow_info_time", "flow_info_json", mGson.toJson(bean));
                                FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALL_FLOW",
                                        bean.getTotalAll());
                                FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW",
                                        bean.getAlreadyAll());

                                handlePostFlowInfoResult(bean, casid, sourceType, passiveAction, false, true, listener);
                            } else {
                                // 结合本地流量
                                if (FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
                                    CurrAcuResponse nbean = QueryModuleMgr.combineLocalMonitor(currAcuResponse);
                                    handlePostFlowInfoResult(nbean, casid, sourceType, passiveAction, false, false, listener);
                                } else {
                                    currAcuResponse.setError(true);
                                    EventBus.getDefault().post(currAcuResponse);
                                    isQuerying = false;
                                }
                            }
                        }
                    });
                    dialog4cmcc.show();
                }
            });
        } else {
            handlePostFlowInfoResult(currAcuResponse, casid, sourceType, passiveAction, false, true, listener);
        }
    }

    /**
     * 电信服务密码方式查流量，自动查询失败时弹出密码对话框
     */
    private void queryFlow_90003(final Activity aty, final CurrAcuResponse currAcuResponse, final int sourceType, final String passiveAction, final String accessSource,
                                 final QueryModuleMgr.QueryFlowInfoListener listener) {
        // Mirrors queryFlow_80003, using the CTCC automatic query and dialog instead. Only the
        // event label and the service classes differ.
        String casid = AccountCenterMgr.getInstance().getAccountInfo() == null ? "" :
                AccountCenterMgr.getInstance().getAccountInfo().getCasId();
        String ctccf = CTCCServiceApi.autoQueryFlow(AccountCenterMgr.getInstance().getMobileNumber(),
                casid);
        if (!FunctionUtil.isEmpty(ctccf)) {
            CurrAcuResponse bean = qParaseHelper.paraseFlowData(false, ctccf);
            if (bean != null) {
                if ("0000".equals(bean.getCode()) && bean.getTime() == 0) {
                    UMengTools.handleCaculate(aty, "FC_NEW_EVENTS", "sPwd_电信_查询成功_自动");

                    SetCacheData("flow_info_time", "flow_info_json", mGson.toJson(bean));
                    FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALL_FLOW", bean.getTotalAll());
                    FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW", bean.getAlreadyAll());

                    handlePostFlowInfoResult(bean, casid, sourceType, passiveAction, false, true, listener);
                    return;
                }
            }
        }

        if (aty != null && !aty.isFinishing() && accessSource.equals("31")) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ServicePasswordDialog4CTCC dialog4ctcc = new ServicePasswordDialog4CTCC(
                            aty, AccountCenterMgr.getInstance().getMobileNumber(),
                            AccountCenterMgr.getInstance().getAccountInfo().getCasId(), new SimpleCallBack<String>() {
                        @Override
                        public void onResult(String ctccf) {
                            CurrAcuResponse bean = qParaseHelper.paraseFlowData(false, ctccf);

                            if (bean != null && "0000".equals(bean.getCode()) && bean.getTime() == 0) {
                                SetCacheData("flow_info_time", "flow_info_json", mGson.toJson(bean));
                                FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALL_FLOW",
                                        bean.getTotalAll());
                                FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW",
                                        bean.getAlreadyAll());

                                handlePostFlowInfoResult(bean, casid, sourceType, passiveAction, false, true, listener);
                            } else {
                                // 结合本地流量
                                if (FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
                                    CurrAcuResponse nbean = QueryModuleMgr.combineLocalMonitor(currAcuResponse);
                                    handlePostFlowInfoResult(nbean, casid, sourceType, passiveAction, false, false, listener);
                                } else {
                                    currAcuResponse.setError(true);
                                    EventBus.getDefault().post(currAcuResponse);
                                    isQuerying = false;
                                }
                            }
                        }
                    });
                    dialog4ctcc.show();
                }
            });
        } else {
            handlePostFlowInfoResult(currAcuResponse, casid, sourceType, passiveAction, false, true, listener);
        }
    }

    /**
     * 查流量方式80001，始终返回 false
     */
    private boolean queryFlow_80001(final int sourceType, String passiveAction,
                                    final QueryModuleMgr.QueryFlowInfoListener listener) {
        // Has no effect. Because the caller continues the loop after it, an 80001 entry never ends
        // the method search.
        return false;
    }

    /**
     * 电信客户端协议查流量，成功返回 true
     */
    private boolean queryFlow_90001(final int sourceType, String passiveAction,
                                    final QueryModuleMgr.QueryFlowInfoListener listener) {
        // The access token and casid default to empty strings when no account is signed in. Both
        // are forwarded to uploadUserFlowInfoDB.
        String casid = "";
        String accessToken = "";
        if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
            accessToken = AccountCenterMgr.getInstance().getAccountInfo().getAccessToken();
            casid = AccountCenterMgr.getInstance().getAccountInfo().getCasId();
        }
        long requestTime = System.currentTimeMillis();// 查询开始时间
        String mobile = AccountCenterMgr.getInstance().getMobileNumber();
        // The TELTOKEN value is reused across calls. When it is empty, a new one is looked up from
        // the IMSI through autoGetMobileNo and saved only if that lookup returns a bean.
        String teltoken = FSetSpref.getInstance().getSaveString("TELTOKEN");
        if (FunctionUtil.isEmpty(teltoken)) {
            TelePhoneBean bean = autoGetMobileNo(FlowCenterMgr.getImsi(mContext));
            if (bean != null) {
                teltoken = bean.getToken();
                FSetSpref.getInstance().setSaveString("TELTOKEN", teltoken);
            }
        }
        final String URL_PATH = "http://cservice.client.189.cn:8004/map/clientXML?encrypted=true";
        // Builds the carrier request from the token and mobile number, posts it, and decrypts the
        // reply. The decrypted text is then encrypted and sent to the server, whose reply is
        // parsed like any other flow result.
        final String parm = TelecomUtil.getPhoneFlowInfoParams(teltoken, mobile);
        String flow = NetworkUtilities.doPost(URL_PATH, parm);
        String decryptedFlow = TelecomDesUtils.decrypt(flow);
        LogUtil.i("ZZZ", "doPost flow result2=" + decryptedFlow);
        String cachData = uploadUserFlowInfoDB(accessToken, casid, decryptedFlow, sourceType);
        CurrAcuResponse bean = qParaseHelper.paraseFlowData(false, cachData);

        // Success caches and delivers the result and returns true, so the caller stops its loop.
        // Any other outcome clears TELTOKEN so the next attempt fetches a fresh token, then
        // returns false so the caller tries the next method.
        if (bean != null && "0000".equals(bean.getCode()) && bean.getTime() == 0) {
            SetCacheData("flow_info_time", "flow_info_json", mGson.toJson(bean));
            FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALL_FLOW", bean.getTotalAll());
            FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW", bean.getAlreadyAll());

            handlePostFlowInfoResult(bean, casid, sourceType, passiveAction, false, true, listener);
            return true;
        } else {
            // clear cached token
            FSetSpref.getInstance().setSaveString("TELTOKEN", "");
        }

        // Only failures reach this report. The status is "1" when the code was "0000" but time was
        // nonzero, and "-1" otherwise, together with the elapsed milliseconds.
        long time = System.currentTimeMillis() - requestTime;
        uploadErrorLog("FLOW_APP_queryFlow90001",
                bean != null && "0000".equals(bean.getCode()) ? "1" : "-1", time);// 上传错误日志
        return false;
    }

    /**
     * 短信方式查流量：缓存查流量指令，sourceType 为 0 时启动短信服务
     */
    private void queryFlow_80002_70002_90002(String cmdJson, final CurrAcuResponse bean,
                                             int recProFlag, int sourceType, final String passiveAction, final QueryModuleMgr.QueryFlowInfoListener listener) {
        // 存储查流量的指令集合
        String casid = "";
        if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
            casid = AccountCenterMgr.getInstance().getAccountInfo().getCasId();
        }
        // Switches to SMS query mode and stores the whole queryFlow response, not only the method
        // list, under FC_SMS_CACHE_CMD.
        QueryModuleMgr.setSmsModeQuery(true);
        FSetSpref.getInstance().setSaveString("FC_SMS_CACHE_CMD", cmdJson);
        bean.setRefresh(recProFlag == 1 ? false : true);
        // 如果需要发短信查流量
        if (sourceType == 0) {
            // Only sourceType 0 starts FcSmsService here, with an action string built from the app
            // name. Other source types just receive the bean.
            Intent sendSmsIntent = new Intent(mContext, FcSmsService.class);
            sendSmsIntent.setAction(FlowCenterMgr.GetAppUname() + ".fc.auto.sent.sms.action");
            mContext.startService(sendSmsIntent);
        }
        // Delivered with isSms true. The bean still carries code "0002" and the refresh flag set
        // above.
        handlePostFlowInfoResult(bean, casid, sourceType, passiveAction, true, true, listener);
    }

    /**
     * 上传本地统计的流量信息
     */
    public String uploadNativeFlowInfo(String accessToken, String casid, long total, long left,
                                       int sourceType) {

        // Blocks until the fetch returns and hands back the raw response text unparsed. The totals
        // are sent as decimal strings.
        final String URL_PATH = KKServerUrl + "v4/private/" + getDeviceId()
                + "/flow/uploadNativeFlowInfo";

        final HttpRequestParameters para = new HttpRequestParameters();
        para.addParameters("accessToken", accessToken);
        para.addParameters("casId", casid);
        para.addParameters("sourceType", "" + sourceType);
        para.addParameters("total", "" + total);
        para.addParameters("left", "" + left);
        addMd5TkkParma(para);

        final HttpGetRequest request = new HttpGetRequest(para, URL_PATH);
        return NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl()
                + request.getRequestBody(), 10 * 1000);
    }

    /**
     * 上传内容到服务端解析流量
     */
    public String uploadUserFlowInfoDB(int sourceType, String casId, String userAgent,
                                       String recdCode) {
        // Posts userAgent as the request body to the parseFlowByService URL built by
        // createFullRequestUrl, with casId among the query parameters. Returns the raw reply.
        HttpRequestParameters para = new HttpRequestParameters();
        para.addParameters("sourceType", "" + sourceType);
        para.addParameters("recdCode", "" + recdCode);
        para.addParameters("casId", "" + casId);
        addMd5TkkParma(para);
        final String URL_PATH = createFullRequestUrl(7, "/flow/parseFlowByService", para);
        return NetworkUtilities.postStreamToServer(URL_PATH, userAgent);
    }

    /**
     * 上传内容到服务端解析流量
     */
    public String uploadUserFlowInfoDB(int sourceType, String userAgent, String recdCode) {
        // Same as the overload above, but without casId in the parameters.
        HttpRequestParameters para = new HttpRequestParameters();
        para.addParameters("sourceType", "" + sourceType);
        para.addParameters("recdCode", "" + recdCode);
        addMd5TkkParma(para);
        final String URL_PATH = createFullRequestUrl(7, "/flow/parseFlowByService", para);
        return NetworkUtilities.postStreamToServer(URL_PATH, userAgent);
    }

    /**
     * 上传电信接口返回的流量结果到服务端解析
     *
     * @param teljsonString
     */
    public String uploadUserFlowInfoDB(String accessToken, String casid, String teljsonString,
                                       int sourceType) {
        // Used by queryFlow_90001. The carrier result is encrypted with the key from
        // requestPublickey and sent as flowInfoResult in a GET to parseUserFlowInfo.
        final String URL_PATH = KKServerUrl + "v5/private/" + getDeviceId()
                + "/flow/parseUserFlowInfo";

        final HttpRequestParameters para = new HttpRequestParameters();
        para.addParameters("accessToken", accessToken);
        para.addParameters("casId", casid);
        para.addParameters("sourceType", "" + sourceType);
        try {
            // 流量结果全部用rsa加密
            String encryptString = RSAUtil.encryptByCertificate(teljsonString, requestPublickey());
            para.addParameters("flowInfoResult", encryptString);
        } catch (Exception e1) {
            // Any exception while getting the key or encrypting returns null before the
            // parseUserFlowInfo request is made, so the caller ends up parsing null.
            return null;
        }
        addMd5TkkParma(para);

        final HttpGetRequest request = new HttpGetRequest(para, URL_PATH);
        return NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl()
                + request.getRequestBody(), 10 * 1000);
    }

    /**
     * Shared delivery step for flow results, run on mHandler. When a listener exists, it receives
     * the bean, even if the bean is null. Otherwise the bean is posted on EventBus, or an error
     * bean is posted in its place when it is null.
     */
    private void handlePostFlowInfoResult(final CurrAcuResponse ent,
                                          final String casidFromCenter, final int sourceType, final String passiveAction,
                                          final boolean isSms, final boolean isCallService, final QueryModuleMgr.QueryFlowInfoListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnGetFlowInfo(ent, sourceType, passiveAction, isSms, isCallService);
                } else if (ent == null) {
                    CurrAcuResponse nbean = new CurrAcuResponse();
                    nbean.setError(true);
                    EventBus.getDefault().post(nbean);
                } else {
                    EventBus.getDefault().post(ent);
                }

                // Clears the throttle after every delivery made here, including deliveries from
                // the SMS parsers, which never set it.
                isQuerying = false;
            }
        });
    }

    /**
     * 未登录时查询流量，利用短信结果
     */
    public synchronized void queryFlowInfoFromSmsWithoutLogin(final int sourceType,
                                                              final String flowInfo, final String city, final String operator, final String brand, float minRatio) {
        // Read before the cache check and captured by the runnable, so the fallbacks deliver
        // whatever was cached at call time.
        final CurrAcuResponse cacheBean = QueryModuleMgr.getCacheFlowInfo();

        // When minRatio is positive and the cache is approved, the cached bean, or an error bean
        // if there is none, goes straight to EventBus. This method never checks the isQuerying
        // throttle.
        if (minRatio > 0
                && IsCacheDataAvailable(minRatio, "flow_info_time", "flow_info_json")) {
            if (cacheBean == null) {
                CurrAcuResponse nbean = new CurrAcuResponse();
                nbean.setError(true);
                EventBus.getDefault().post(nbean);
            } else {
                EventBus.getDefault().post(cacheBean);
            }
            return;
        }

        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                String URL_PATH = KKServerUrl + "v6/private/" + getDeviceId()
                        + "/flow/parseFlowDetailBySmsWithoutLogin";

                HttpRequestParameters para = new HttpRequestParameters();
                para.addParameters("sourceType", "" + sourceType);
                para.addParameters("city", "" + city);// 短信查询返回的城市
                para.addParameters("operator", "" + operator);// 短信查询返回的运营商
                para.addParameters("brand", "" + brand);// 短信查询返回的品牌

                // The SMS text is URL-encoded as UTF-8 before RSA encryption. If either step
                // throws, smsEncrypted stays false, no request is sent, and jsonData stays null.
                boolean smsEncrypted = false;
                try {
                    String publicKey = requestPublickey();
                    String encryptString = RSAUtil.encryptByCertificate(URLEncoder.encode(flowInfo, "UTF-8"), publicKey);
                    para.addParameters("sms", encryptString);
                    smsEncrypted = true;
                } catch (Exception e1) {
                }

                addMd5TkkParma(para);

                HttpGetRequest request = new HttpGetRequest(para, URL_PATH);

                LogUtil.i(TAG, "queryFlowInfoBySms request=" + request.getRequestUrl()
                        + request.getRequestBody());

                // Uses a 30 * 1000 timeout argument, larger than the queryFlow fetches. The fetch
                // is skipped entirely when the SMS was not encrypted.
                String jsonData = smsEncrypted ? NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl()
                        + request.getRequestBody(), 30 * 1000) : null;
                CurrAcuResponse ent = qParaseHelper.paraseFlowData(false, jsonData);

                // With no parsed result, the cache snapshot is delivered when local combining is
                // enabled; a null snapshot becomes an error bean in handlePostFlowInfoResult.
                // Otherwise an error bean is posted directly.
                if (ent == null) {
                    // 结合本地流量
                    if (FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
                        handlePostFlowInfoResult(cacheBean, null, sourceType, "", true, true, null);
                    } else {
                        CurrAcuResponse nbean = new CurrAcuResponse();
                        nbean.setError(true);
                        EventBus.getDefault().post(nbean);
                    }
                    return;
                } else if ("0000".equals(ent.getCode()) && ent.getTime() == 0) {
                    SetCacheData("flow_info_time", "flow_info_json", mGson.toJson(ent));
                    FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALL_FLOW", ent.getTotalAll());
                    FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW",
                            ent.getAlreadyAll());

                    // A successful SMS parse also stamps flow_sms_info_time and resets
                    // FC_SMS_QUERY_NUM to 0.
                    FSetSpref.getInstance().setSaveLong("flow_sms_info_time", System.currentTimeMillis());
                    FSetSpref.getInstance().setSaveInt("FC_SMS_QUERY_NUM", 0);

                    handlePostFlowInfoResult(ent, null, sourceType, "", true, true, null);
                } else if (!"0000".equals(ent.getCode())) {
                    // 结合本地流量
                    if (FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
                        // Any code other than "0000" falls back the same way as a null result. A
                        // "0000" code with a nonzero time matches no branch and posts nothing.
                        handlePostFlowInfoResult(cacheBean, null, sourceType, "", true, true, null);
                    } else {
                        ent.setError(true);
                        EventBus.getDefault().post(ent);
                    }
                }
            }
        });
    }

    /**
     * 查询流量，利用短信结果
     */
    public synchronized void queryFlowInfoBySms(final String casid, final String accessToken,
                                                final int sourceType, final String flowInfo, float minRatio, final QueryModuleMgr.QueryFlowInfoListener listener) {
        // sourceType 0 forces minRatio to 0, so those calls skip the cache check and go to the
        // server.
        if (sourceType == 0) {
            minRatio = 0;
        }
        final CurrAcuResponse cacheBean = QueryModuleMgr.getCacheFlowInfo();
        if (minRatio > 0
                && IsCacheDataAvailable(minRatio, "flow_info_time", "flow_info_json")) {
            if (listener != null) {
                // On a cache hit, the listener gets the cached bean, possibly null, flagged as SMS
                // but not as a service call. Without a listener, EventBus gets the bean, or an
                // error bean when it is null.
                listener.OnGetFlowInfo(cacheBean, sourceType, "", true, false);
            } else {
                if (cacheBean == null) {
                    CurrAcuResponse nbean = new CurrAcuResponse();
                    nbean.setError(true);
                    EventBus.getDefault().post(nbean);
                } else {
                    EventBus.getDefault().post(cacheBean);
                }
            }
            return;
        }
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                String URL_PATH = KKServerUrl + "v5/private/" + getDeviceId()
                        + "/flow/parseFlowBySms";

                HttpRequestParameters para = new HttpRequestParameters();
                para.addParameters("casId", casid);
                para.addParameters("sourceType", "" + sourceType);
                para.addParameters("accessToken", accessToken);
                boolean smsEncrypted = false;
                try {
                    String publicKey = requestPublickey();
                    String encryptString = RSAUtil.encryptByCertificate(URLEncoder.encode(flowInfo, "UTF-8"), publicKey);
                    para.addParameters("sms", encryptString);
                    smsEncrypted = true;
                } catch (Exception e1) {
                }

                addMd5TkkParma(para);

                HttpGetRequest request = new HttpGetRequest(para, URL_PATH);

                // 请求参数含 accessToken，只记录地址
                LogUtil.i(TAG, "queryFlowInfoBySms request=" + request.getRequestUrl());
                long requestTime = System.currentTimeMillis();// 查询开始时间
                String jsonData = smsEncrypted ? NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl()
                        + request.getRequestBody(), 30 * 1000) : null;
                CurrAcuResponse ent = qParaseHelper.paraseFlowData(false, jsonData);

                // Elapsed time and a "1"/"-1" status are reported for every outcome, including
                // when no request was sent because encryption failed.
                long time = System.currentTimeMillis() - requestTime;
                uploadErrorLog("FLOW_APP_parserFlowBySms",
                        ent != null && "0000".equals(ent.getCode()) ? "1" : "-1", time);// 上传错误日志

                if (ent == null) {
                    // Failures produce output only for sourceType 1. For other source types, a
                    // null or non-"0000" result is dropped without notifying anyone.
                    if (sourceType == 1) {
                        // 结合本地流量
                        if (FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
                            handlePostFlowInfoResult(cacheBean, casid, sourceType, "", false, false, listener);
                        } else {
                            CurrAcuResponse nbean = new CurrAcuResponse();
                            nbean.setError(true);
                            EventBus.getDefault().post(nbean);
                        }
                    }
                    return;
                } else if ("0000".equals(ent.getCode()) && ent.getTime() == 0) {
                    // On success, the cache, the totals, the SMS timestamp and the counter reset
                    // are handled as in queryFlowInfoFromSmsWithoutLogin. The result is then
                    // delivered with both flags true.
                    SetCacheData("flow_info_time", "flow_info_json", mGson.toJson(ent));
                    FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALL_FLOW", ent.getTotalAll());
                    FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW",
                            ent.getAlreadyAll());

                    FSetSpref.getInstance().setSaveLong("flow_sms_info_time", System.currentTimeMillis());
                    FSetSpref.getInstance().setSaveInt("FC_SMS_QUERY_NUM", 0);

                    handlePostFlowInfoResult(ent, casid, sourceType, "", true, true, listener);
                } else if (!"0000".equals(ent.getCode()) && sourceType == 1) {
                    // 结合本地流量
                    if (FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
                        // Same fallback as the null case. The cached bean is delivered with isSms
                        // and isCallService both false.
                        handlePostFlowInfoResult(cacheBean, casid, sourceType, "", false, false, listener);
                    } else {
                        ent.setError(true);
                        EventBus.getDefault().post(ent);
                    }
                }
            }
        });
    }

    /**
     * 透过后台解析短信，获取套餐使用详情
     */
    public void queryFlowDetailBySms(final String casid, final String accessToken,
                                     final int sourceType, final String flowInfo, final QueryModuleMgr.QueryFlowCommonListener listener) {
        // Has no cache check. Every call tries the parseFlowDetailBySms endpoint on a background
        // thread, provided the SMS could be encrypted.
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                String URL_PATH = KKServerUrl + "v5/private/" + getDeviceId()
                        + "/flow/parseFlowDetailBySms";

                HttpRequestParameters para = new HttpRequestParameters();
                para.addParameters("casId", casid);
                para.addParameters("sourceType", "" + sourceType);
                para.addParameters("accessToken", accessToken);
                boolean smsEncrypted = false;
                try {
                    String publicKey = requestPublickey();
                    String encryptString = RSAUtil.encryptByCertificate(URLEncoder.encode(flowInfo, "UTF-8"), publicKey);
                    para.addParameters("sms", encryptString);
                    smsEncrypted = true;
                } catch (Exception e1) {
                }

                addMd5TkkParma(para);

                HttpGetRequest request = new HttpGetRequest(para, URL_PATH);

                // 请求参数含 accessToken，只记录地址
                LogUtil.i(TAG, "queryFlowInfoBySms request=" + request.getRequestUrl());
                long requestTime = System.currentTimeMillis();// 查询开始时间
                String jsonData = smsEncrypted ? NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl()
                        + request.getRequestBody(), 30 * 1000) : null;

                LogUtil.i(TAG, "queryFlowDetailBySms,响应内容:" + jsonData);

                final CurrAcuResponse ent = qParaseHelper.paraseFlowData(false, jsonData);

                long time = System.currentTimeMillis() - requestTime;
                uploadErrorLog("FLOW_APP_parserFlowBySms",
                        ent != null && "0000".equals(ent.getCode()) ? "1" : "-1", time);// 上传错误日志

                // Caches any "0000" result whatever its time field, unlike the queryFlow paths,
                // which also require time 0.
                if (ent != null && "0000".equals(ent.getCode())) {
                    SetCacheData("flow_info_time", "flow_info_json", mGson.toJson(ent));
                    FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALL_FLOW", ent.getTotalAll());
                    FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW",
                            ent.getAlreadyAll());
                }

                // The result, null included, is handed to OnGetFlowCommon on mHandler. Only when
                // there is no listener is null turned into an error bean. This method does not
                // touch isQuerying.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.OnGetFlowCommon(ent);
                        } else {
                            if (ent == null) {
                                CurrAcuResponse nbean = new CurrAcuResponse();
                                nbean.setError(true);
                                EventBus.getDefault().post(nbean);
                            } else {
                                EventBus.getDefault().post(ent);
                            }
                        }
                    }
                });


            }
        });
    }

    /**
     * 获取套餐使用详情，缓存可用时直接返回缓存
     */
    public void queryFlowDetail(final String casId, final String accessToken, final int sourceType,
                                float minRatio, final QueryModuleMgr.QueryFlowCommonListener listener) {
        // Reads the cache without the same-month check used by the queryFlow methods.
        String cacheJson = GetCacheData("flow_info_json");
        final CurrAcuResponse bean = QueryModuleMgr.getCacheFlowInfo();

        // The cache is served only when it passes the ratio check, parses to a bean, and that bean
        // has at least one cumulative item. A cached summary without items still triggers a server
        // request.
        if (minRatio > 0
                && IsCacheDataAvailable(minRatio, "flow_info_time", "flow_info_json")
                && !FunctionUtil.isEmpty(cacheJson) && bean != null) {
            if (bean.getCumulItems() != null && bean.getCumulItems().size() > 0) {
                if (listener != null) {
                    listener.OnGetFlowCommon(bean);
                } else {
                    EventBus.getDefault().post(bean);
                }

                return;
            }
        }

        final String URL_PATH = KKServerUrl + "v5/private/" + getDeviceId()
                + "/flow/queryFlowDetail";

        final HttpRequestParameters para = new HttpRequestParameters();
        para.addParameters("sourceType", "" + sourceType);
        para.addParameters("casId", casId);
        para.addParameters("accessToken", accessToken);

        addMd5TkkParma(para);

        final HttpGetRequest request = new HttpGetRequest(para, URL_PATH);

        // 请求参数含 accessToken，只记录地址
        LogUtil.i(TAG, "queryFlowDetail request=" + request.getRequestUrl());

        // Here the request goes through HttpRequestHelper, which reports back through the two
        // callbacks below, rather than through runBackground.
        HttpRequestHelper http = new HttpRequestHelper(request);
        http.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
            /**
             * 请求异常
             */
            public void httprequestException(HttpResponseResultModel hrModel) {
                // On any exception, a listener gets null. Without a listener, the cached bean is
                // posted when local combining is on and a cache exists; otherwise an error bean is
                // posted.
                if (listener != null) {
                    listener.OnGetFlowCommon(null);
                } else {
                    if (bean != null
                            && FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
                        EventBus.getDefault().post(bean);
                    } else {
                        CurrAcuResponse nbean = new CurrAcuResponse();
                        nbean.setError(true);
                        EventBus.getDefault().post(nbean);
                    }
                }

                LogUtil.i(TAG, "queryFlowDetail,响应内容:" + hrModel);
            }

            /**
             * 请求完成
             */
            public void httprequestCompleted(HttpResponseResultModel hrModel, boolean isCacheData) {
                LogUtil.i(TAG, "queryFlowDetail,响应内容:" + hrModel.getResult());
                if (hrModel != null) {
                    String jsonData = hrModel.getResult();
                    CurrAcuResponse ent = qParaseHelper.paraseFlowData(false, jsonData);
                    // Code "0000" is cached whatever its time field and then delivered. Code
                    // "0002" only stores the raw response under FC_SMS_CACHE_DETAIL_CMD and then
                    // falls through to the fallback below.
                    if (ent != null && "0000".equals(ent.getCode())) {
                        SetCacheData("flow_info_time", "flow_info_json", mGson.toJson(ent));
                        FSetSpref.getInstance()
                                .setSaveDouble("PACKAGE_TOTAL_ALL_FLOW", ent.getTotalAll());
                        FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW",
                                ent.getAlreadyAll());

                        if (listener != null) {
                            listener.OnGetFlowCommon(ent);
                        } else {
                            EventBus.getDefault().post(ent);
                        }
                        return;
                    } else if (ent != null && "0002".equals(ent.getCode())) {
                        FSetSpref.getInstance().setSaveString("FC_SMS_CACHE_DETAIL_CMD", jsonData);
                    }
                }

                // Fallback for every outcome other than "0000". The cached bean is delivered when
                // local combining is on and a cache exists. Otherwise a listener gets null, or
                // EventBus gets an error bean.
                if (bean != null
                        && FSetSpref.getInstance().getSaveBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
                    if (listener != null) {
                        listener.OnGetFlowCommon(bean);
                    } else {
                        EventBus.getDefault().post(bean);
                    }
                } else if (listener != null) {
                    listener.OnGetFlowCommon(null);
                } else {
                    CurrAcuResponse nbean = new CurrAcuResponse();
                    nbean.setError(true);
                    EventBus.getDefault().post(nbean);
                }
            }
        });
        http.startHttpRequest(false);
    }

    /**
     * Posts a request built from the IMSI, logs the raw and the decrypted reply, and extracts a
     * TelePhoneBean from the decrypted text. queryFlow_90001 takes its token from this bean after
     * checking it for null.
     */
    public TelePhoneBean autoGetMobileNo(String imsi) {
        final String URL_PATH = "http://cservice.client.189.cn:8004/map/clientXML?encrypted=true";
        final String parm = TelecomUtil.getPhoneNoRequestParams(imsi);
        String result = NetworkUtilities.doPost(URL_PATH, parm);
        LogUtil.i("ZZZ", "doPost result rsp=" + result);

        String decryptedResult = TelecomDesUtils.decrypt(result);
        LogUtil.i("ZZZ", "doPost result=" + decryptedResult);
        return TelecomUtil.getTelecomPhoneNo(decryptedResult);

    }

    /**
     * True only when FC_PASSIVE_QUERY_FLOW_WAIT_TIME reads as 0. While it is false, queryFlowInfo
     * skips its sourceType 0 request whenever a non-empty cache exists.
     */
    public static boolean isPassiveQueryFlowRun() {
        long wTime = FSetSpref.getInstance().getSaveLong("FC_PASSIVE_QUERY_FLOW_WAIT_TIME");
        return wTime == 0;
    }

    /**
     * Raises a low-data notification only when the app is not in the foreground, the bean has code
     * "0000", an account exists and the threshold switch is on.
     */
    private void handleFLowThreshold(CurrAcuResponse bean) {
        if (FunctionUtil.isRunningForeground(FlowCenterMgr.getAppContext())) {
            return;
        }

        if (bean == null || !"0000".equals(bean.getCode())
                || AccountCenterMgr.getInstance().getAccountInfo() == null) {
            return;
        }

        if (!FSetSpref.getInstance().getSaveBoolean(
                "flow_setting_sp_key_threshold_switch", false)) {
            return;
        }
        // The stored threshold is read with a default of 20% of totalAll. Example: totalAll 1024
        // with no saved value gives 204.8. A leftAll of 300 returns early, while a leftAll of 150,
        // or exactly 204.8, raises the notification.
        double threshold = FSetSpref.getInstance().getSaveDouble(
                "flow_setting_sp_key_threshold_value", bean.getTotalAll() * 20.0 / 100.0);
        if (threshold < bean.getLeftAll()) {
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(FlowCenterMgr
                .getAppContext());
        builder.setSmallIcon(R.drawable.logo);
        builder.setAutoCancel(true);
        builder.setContentTitle("提醒");
        builder.setTicker("您的剩余流量已经超过您设置的警戒值");
        builder.setContentText("您的剩余流量已经超过您设置的警戒值");
        builder.setWhen(System.currentTimeMillis());

        Intent intent = new Intent(FlowCenterMgr.getAppContext(), ProductsListActivityNew.class);
        intent.putExtra("SOURCETYPE", 3004);
        intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_All", true);
        intent.putExtra("FROMMODEL", "流量充值");

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        // FLAG_IMMUTABLE makes later send calls ignore any extra intent data they supply.
        PendingIntent pendingIntent = PendingIntent.getActivity(FlowCenterMgr.getAppContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) FlowCenterMgr
                .getAppContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
        // Uses a fixed notification id, so each new alert replaces the previous one instead of
        // adding another.
        notificationManager.notify(12222, builder.build()); // 通过通知管理器来发起通知。id区分通知

    }
}
