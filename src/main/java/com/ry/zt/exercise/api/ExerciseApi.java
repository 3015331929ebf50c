/*
 * Fetches, caches and parses lists of promotional activities and red-packet activity data from the
 * server, and turns a tapped activity into the matching screen or dialog. List requests first
 * check a per-user cache keyed by the user's belong and operator values, and otherwise go over
 * HTTP; results are posted as events on the default EventBus, and successful non-empty lists are
 * written back to the cache. Check and claim requests run on a shared thread pool and report
 * through EventBus or a SimpleCallBack. The red-packet flow chains a check request, a local record
 * of seen activity ids, an optional order-mode check and a dialog posted to the main thread.
 */
package com.ry.zt.exercise.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.account.api.AccountApi;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestCompletedListener;
import com.mivatec.common.network.HttpRequestHelper;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.network.HttpResponseResultModel;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.common.utils.ThreadFactory;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.fclib.activity.ProductListDetailActivity;
import com.mivatec.fclib.inter.CheckModeListener;
import com.mivatec.fclib.manager.ProductManager;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.order.bean.CheckOrderModeResponse;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.mivatec.webview.WebViewManager;
import com.ry.zt.exercise.ExerciseListAdapter;
import com.ry.zt.exercise.RedPktNewDialog;
import com.ry.zt.exercise.model.CheckExerciseResponse;
import com.ry.zt.exercise.model.ExerciseListResponse;
import com.ry.zt.exercise.model.ExerciseResponse;
import com.ry.zt.exercise.model.RedPacket;
import com.ry.zt.exercise.model.RedRetPktResponse;
import com.ry.zt.exercise.model.WidgetExerciseResponse;
import com.ry.zt.product.api.QueryProductParaseHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton gateway for the activity endpoints; request helpers, cache access and the server base
 * URL come from BaseApi.
 */
public class ExerciseApi extends BaseApi {
    /**
     * Lazily created by getInstance on its first call and reused for every later call.
     */
    private static ExerciseApi mInstance;

    private ExerciseApi() {
        super();
    }

    public static ExerciseApi getInstance() {
        if (mInstance == null) {
            mInstance = new ExerciseApi();
        }
        return mInstance;
    }

    /**
     * Works only from the cached activity list and never makes a request, so an id that was never
     * cached, or a missing user, makes this a no-op.
     */
    public void handleExerciseById(String exerciseId, BaseFragmentActivity aty) {
        AccountInfo user = AccountCenterMgr.getInstance().getAccountInfo();
        if (user == null) {
            return;
        }
        int op = user.getOperators();
        // Cache keys append belong and operators directly, e.g. belong 3 and operators 1 give
        // "exercise_save_json31", matching the keys that getExerciseList writes.
        String json = GetCacheData("exercise_save_json" + ""
                + user.getBelong() + op);
        ExerciseListResponse response = paraseExerciseList(json);
        if (response == null || response.getBeans() == null) {
            return;
        }
        ExerciseResponse model = null;
        // The loop does not break, so if the same id appears under several date keys the last
        // match in map order is the one opened.
        for (ExerciseResponse item : response.getBeans()) {
            if (exerciseId != null && exerciseId.equals("" + item.getExerciseId())) {
                model = item;
            }
        }
        if (model != null) {
            handleExerciseClick(model, aty);
        }
    }

    /**
     * 判断缓存的活动是否都被点击过
     *
     * @return true:都点击过
     */
    public boolean hasCacheExerciseAllClicked() {
        // Returns true when there is no user, no cached list, an empty list or no saved id record;
        // it returns false only when a record exists and some cached id is missing from it.
        AccountInfo user = AccountCenterMgr.getInstance().getAccountInfo();
        if (user != null) {
            String json = GetCacheData("exercise_save_json" + ""
                    + user.getBelong() + user.getOperators());
            ExerciseListResponse response = paraseExerciseList(json);
            String saveData = FSetSpref.getInstance().getSaveString("exercise_id");
            if (response != null && response.getBeans() != null
                    && response.getBeans().size() > 0) {
                for (ExerciseResponse bean : response.getBeans()) {
                    // The record is a string of bracketed ids; with "[12][7]" saved, ids 12 and 7
                    // pass, while id 9 makes the method return false.
                    if (saveData != null && !saveData.contains("[" + bean.getExerciseId() + "]")) {
                        return false;
                    }
                }

            }
        }
        return true;
    }

    /**
     * 解析查询活动的结果
     */
    public CheckExerciseResponse parseCheckRedPkg(String res) {
        // Non-JSON input, including null, returns null before anything is built.
        if (!FunctionUtil.isJson(res)) {
            return null;
        }
        try {
            CheckExerciseResponse response = new CheckExerciseResponse();
            JSONObject jsonObject = new JSONObject(res);
            response.setCode(jsonObject.optString("code", ""));
            response.setMsg(jsonObject.optString("msg", ""));
            response.setMustShow(jsonObject.optInt("mustShow", -1));

            String data = jsonObject.optString("data", "");
            // A data value whose text is shorter than six characters, such as "{}", returns a
            // response holding only code, msg and mustShow.
            if (TextUtils.isEmpty(data) || data.length() < 6) {
                return response;
            }

            JSONObject jsonResult = jsonObject.optJSONObject("data");
            response.setResult(jsonResult.optInt("result"));
            response.setResultMsg(jsonResult.optString("resultMsg"));

            JSONObject activityData = jsonResult.optJSONObject("activityData");
            if (activityData != null) {
                // params is a JSON string nested inside activityData; if it is absent or not JSON,
                // the new JSONObject throws and the whole parse returns null through the catch
                // below.
                String params = activityData.optString("params");
                JSONObject obj = new JSONObject(params);
                response.setDescribe(obj.optString("describe"));
                response.setTile(obj.optString("tile"));
                response.setBackImg(obj.optString("backImg"));
                response.setPktType(obj.optInt("pktType"));

                JSONArray redArray = obj.optJSONArray("redPacketList");
                if (redArray != null && redArray.length() > 0) {
                    ArrayList<RedPacket> redList = new ArrayList<RedPacket>();
                    for (int i = 0; i < redArray.length(); i++) {
                        RedPacket red = new RedPacket();
                        JSONObject json = redArray.getJSONObject(i);
                        red.setPktImg(json.optString("pktImg"));
                        red.setPktName(json.optString("pktName"));
                        red.setPktType(json.optInt("pktType"));
                        red.setProductId(json.optLong("productId"));
                        redList.add(red);
                    }
                    response.setRedPacketList(redList);
                }
            }
            return response;
        } catch (Exception e) {
            LogUtil.e("ZZZ", "paraseCheckRedPkg", e);
            return null;
        }
    }

    public void getListInExerciseFragment(boolean isAutoRefresh) {
        // The two float values are passed only as the cache age limit for IsCacheDataAvailable;
        // the account always comes from AccountCenterMgr, so a missing account falls through to a
        // request without account parameters.
        getExerciseList(isAutoRefresh ? 6f : 0.008333334f, AccountCenterMgr.getInstance().getAccountInfo(), 0, 0);
    }

    /**
     * Dispatches on the activity type: 1 opens a web page, 2 a product detail screen, 4 the
     * red-packet dialog, 10 a routed module; 3 and any other type do nothing.
     */
    public static void handleExerciseClick(ExerciseResponse model, Context context) {
        // A null context or model, or a BaseFragmentActivity that is already finishing, makes the
        // whole call a no-op so nothing is started on a dying screen.
        if (context != null
                && (!(context instanceof BaseFragmentActivity) || !((BaseFragmentActivity) context)
                .isFinishing()) && model != null) {
            if (1 == model.getType()) {
                Intent intent = WebViewManager.getWebAtyIntent(context, model
                        .getUrl(), 11);
                // Share text and image are attached only when canShare is 1, so the web screen
                // gets no share extras otherwise.
                if (1 == model.getCanShare()) {
                    intent.putExtra("param_share_info", model.getDescribe());
                    intent.putExtra("param_share_img", model.getIcon());
                }
                context.startActivity(intent);
            } else if (2 == model.getType()) {
                // Product activities need a bound account; without one the user sees a toast and
                // nothing opens.
                if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                    UIUtil.showToastView(context, "请先绑定号码");
                    return;
                }
                String param = model.getParams();
                if (FunctionUtil.isEmpty(param)) {
                    return;
                }
                try {
                    // params may be a JSON object with a productId field or the bare product id,
                    // e.g. "1234" is not JSON and is passed straight to the detail screen.
                    if (FunctionUtil.isJson(param)) {
                        JSONObject obj = new JSONObject(param);
                        String productId = obj.optString("productId");
                        if (!FunctionUtil.isEmpty(productId)) {
                            ProductListDetailActivity
                                    .startActivity(context, productId, 11);
                        }
                    } else {
                        ProductListDetailActivity.startActivity(context,
                                model.getParams(), 11);
                    }
                } catch (Exception e) {
                    // Any parse or launch failure is only printed, leaving the user on the current
                    // screen.
                    e.printStackTrace();
                }
            } else if (3 == model
                    .getType()) {
                // 类型3不做处理
            } else if (4 == model.getType()) {
                // Requires context to be an Activity for the cast; the wait dialog shown here is
                // dismissed later by showRedPktNewDialog on each of its exit paths that the shown
                // code reaches.
                UIUtil.showWaitDialog((Activity) context);
                getInstance().showRedPktNewDialog(context, model, false);
            } else if (10 == model.getType()) {
                // Both strings start empty so a missing or unparseable params still reaches the
                // routing call below with empty values.
                String module = "";
                String param = "";
                String params = model.getParams();
                if (FunctionUtil.isJson(params)) {
                    try {
                        JSONObject object = new JSONObject(params);
                        module = object.optString("key", "");
                        param = object.optString("param", "");
                    } catch (Exception e) {
                    }
                }
                // When key is missing, param doubles as the module; params {"param":"flow"} routes
                // with module "flow" and param "flow".
                if (FunctionUtil.isEmpty(module)) {
                    module = param;
                }
                Intent intent = DistributeCenterMgr.getInstance().filterModuleActionIntent(context, module, param, 11);
                // filterModuleActionIntent may return null for an unknown module, in which case
                // nothing is started.
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }

    }

    /**
     * 获取活动列表信息
     *
     * @param time      缓存时间
     */
    public void getExerciseList(float time, AccountInfo user, int belong,
                                int operators) {
        // Cache branch is taken only for a positive time, a non-null user and a cache entry that
        // IsCacheDataAvailable accepts for that age; a time of 0 always forces a request.
        if (time > 0 && user != null && IsCacheDataAvailable(time,
                "exercise_save_time" + "" + user.getBelong()
                        + user.getOperators(), "exercise_save_json"
                        + "" + user.getBelong() + user.getOperators())) {
            String json = GetCacheData("exercise_save_json" + ""
                    + user.getBelong() + user.getOperators());
            ExerciseListResponse response = paraseExerciseList(json);
            // A cache entry that fails to parse still produces an empty, non-error response so
            // listeners always receive one event.
            if (response == null) {
                response = new ExerciseListResponse();
            }
            response.setError(false);
            EventBus.getDefault().post(response);
        } else {
            // Private endpoint path embeds the device id; account fields are added only when a
            // user exists, while imsi is always sent.
            String url = KKServerUrl + "v6/private/" + AccountApi.getDeviceId()
                    + "/activity/getActivityList";
            HttpRequestParameters parameters = new HttpRequestParameters();
            if (user != null) {
                parameters.addParameters("casId", user.getCasId());
                parameters.addParameters("accessToken", user.getAccessToken());
                parameters.addParameters("belong", user.getBelong() + "");
                parameters.addParameters("operator", user.getOperators() + "");
            }
            parameters.addParameters("imsi", PhoneUtil.getImsi(FlowCenterMgr.getAppContext())
                    + "");

            // The signing parameter is added after all other parameters, so any new parameter must
            // be added before this call to be covered by it.
            addMd5TkkParma(parameters);
            HttpGetRequest getrequest = new HttpGetRequest(parameters, url);
            HttpRequestHelper request = new HttpRequestHelper(getrequest);
            request.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

                @Override
                public void httprequestException(HttpResponseResultModel response) {
                    ExerciseListResponse errorResponse = new ExerciseListResponse();
                    errorResponse.setError(true);
                    EventBus.getDefault().post(errorResponse);
                }

                @Override
                public void httprequestCompleted(HttpResponseResultModel object,
                                                 boolean isOutTime) {
                    ExerciseListResponse response = null;
                    if (object != null) {
                        String result = object.getResult();
                        response = paraseExerciseList(result);
                        // Only a "0000" code with at least one bean is cached, so an empty or
                        // failed reply never overwrites a previously good cache entry.
                        if (user != null && response != null
                                && "0000"
                                .equals(response.getCode())) {
                            if (response.getBeans() != null
                                    && response.getBeans().size() > 0) {
                                SetCacheData("exercise_save_time"
                                                + "" + user.getBelong() + user.getOperators(),
                                        "exercise_save_json"
                                                + "" + user.getBelong() + user.getOperators(),
                                        result);
                            }
                        }
                    }
                    // Any response that parsed, whatever its code, is posted with error false;
                    // only unparseable or missing results are flagged as errors.
                    if (response == null) {
                        response = new ExerciseListResponse();
                        response.setError(true);
                    } else {
                        response.setError(false);
                    }
                    EventBus.getDefault().post(response);
                }
            });
            request.startHttpRequest(false);
        }
    }

    /**
     * Blocking variant for callers already off the main thread; user must be non-null because its
     * fields are read unconditionally.
     */
    public ExerciseListResponse loadExerciseListSync(AccountInfo user) {
        // Cached data is reused only if it is within the 1.f age limit and its code is "0000";
        // otherwise the network is tried.
        if (IsCacheDataAvailable(1.f, "exercise_save_time" + "" + user.getBelong() + user.getOperators(), "exercise_save_json"
                + "" + user.getBelong() + user.getOperators())) {
            String json = GetCacheData("exercise_save_json" + ""
                    + user.getBelong() + user.getOperators());
            ExerciseListResponse tem = paraseExerciseList(json);
            if (tem != null && "0000".equals(tem.getCode())) {
                return tem;
            }
        }
        String url = KKServerUrl + "v6/private/" + BaseApi.getDeviceId()
                + "/activity/getActivityList";
        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("casId", user.getCasId());
        parameters.addParameters("accessToken", user.getAccessToken());
        parameters.addParameters("belong", user.getBelong() + "");
        parameters.addParameters("operator", user.getOperators() + "");
        parameters.addParameters("imsi", PhoneUtil.getImsi(FlowCenterMgr.getAppContext())
                + "");

        addMd5TkkParma(parameters);
        HttpGetRequest httpGetRequest = new HttpGetRequest(parameters, url);
        // The full request string is built by hand because NetworkUtilities takes a single URL
        // rather than the request object.
        String s = httpGetRequest.getRequestUrl() + httpGetRequest.getRequestBody();
        String json = NetworkUtilities
                .getDatabyHttpWithTimeOut(
                        s,
                        10000);
        ExerciseListResponse response = paraseExerciseList(json);
        // Returns null for a failed request, a non-"0000" code or an empty list alike, so callers
        // cannot tell these cases apart.
        if (response != null && "0000".equals(response.getCode())) {
            if (response.getBeans() != null
                    && response.getBeans().size() > 0) {
                SetCacheData("exercise_save_time" + "" + user.getBelong() + user.getOperators(), "exercise_save_json"
                        + "" + user.getBelong() + user.getOperators(), json);
                return response;
            }
        }
        return null;
    }

    /**
     * Builds a map from each key of the data object to its list of activities; any malformed entry
     * makes the whole method return null.
     */
    public ExerciseListResponse paraseExerciseList(String res) {
        if (!FunctionUtil.isJson(res)) {
            return null;
        }
        ExerciseListResponse response = null;
        try {
            response = new ExerciseListResponse();
            JSONObject jsonObject = new JSONObject(res);
            response.setCode(jsonObject.optString("code", ""));
            response.setMsg(jsonObject.optString("msg", ""));
            response.setMustShow(jsonObject.optInt("mustShow", -1));
            String data = jsonObject.optString("data", "");
            // Short data values such as "{}" yield a response with code and msg but no map.
            if (TextUtils.isEmpty(data) || data.length() < 6) {
                return response;
            }
            JSONObject objectData = jsonObject.optJSONObject("data");
            Map<String, List<ExerciseResponse>> map = new LinkedHashMap<String, List<ExerciseResponse>>();
            Iterator<String> iterator = objectData.keys();
            List<String> list = new ArrayList<String>();
            while (iterator.hasNext()) {
                list.add(iterator.next());
            }
            // Keys are sorted in descending string order, not numeric: "1", "2", "10" become "2",
            // "10", "1"; the LinkedHashMap then keeps that order.
            Collections.sort(list, new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    return rhs.compareTo(lhs);
                }
            });

            for (final String key : list) {
                List<ExerciseResponse> beans = new ArrayList<ExerciseResponse>();
                // Every value under data must be a JSON array, otherwise getJSONArray throws and
                // the catch returns null.
                JSONArray json = objectData.getJSONArray(key);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject object = json.getJSONObject(i);
                    ExerciseResponse eResponse = new ExerciseResponse();

                    eResponse.setAppCode(object
                            .optString("appCode", ""));
                    eResponse.setCityId(object.optString("cityId"));
                    eResponse.setCityName(object.optString("cityName"));
                    eResponse.setDescribe(object.optString("describe"));
                    eResponse.setEndTime(object.optLong("endTime"));
                    eResponse.setType(object.optInt("type"));
                    eResponse.setStartTime(object.optLong("startTime"));
                    eResponse.setTitle(object.optString("title"));
                    eResponse.setUrl(object.optString("url"));
                    eResponse.setIsHomePage(object.optInt("isHomePage"));
                    eResponse.setIsNotice(object.optInt("isNotice"));
                    eResponse.setLimitType(object.optInt("limitType"));
                    // The server's "id" field becomes the exercise id used for the seen-id record
                    // and the check request.
                    eResponse.setExerciseId(object.optInt("id"));
                    eResponse.setCanShare(object.optInt("canShare"));
                    eResponse.setBigImg(object.optString("img"));
                    eResponse.setOprator(object
                            .optInt("oprator"));
                    eResponse.setLimitVersion(object.optString("limitVersion"));
                    eResponse.setHpImg(object.optString("hpImg"));
                    eResponse.setUpdateTime(object
                            .optLong("updateTime"));
                    eResponse.setIcon(object.optString("icon"));

                    String param = object.optString("params");
                    // params is stored only when longer than five characters, and is then parsed
                    // as JSON; non-JSON params of that length make the whole list parse fail.
                    if (!TextUtils.isEmpty(param) && param.length() > 5) {
                        eResponse.setParams(param);
                        CheckExerciseResponse checkRsp = new CheckExerciseResponse();
                        JSONObject paramsJson = new JSONObject(param);
                        checkRsp.setDescribe(paramsJson.optString("describe"));
                        checkRsp.setTile(paramsJson.optString("tile"));
                        checkRsp.setPktType(paramsJson.optInt("pktType"));
                        checkRsp.setBackImg(paramsJson.optString("backImg"));

                        JSONArray redArray = paramsJson.optJSONArray("redPacketList");
                        if (redArray != null && redArray.length() > 0) {
                            ArrayList<RedPacket> redList = new ArrayList<RedPacket>();
                            for (int j = 0; j < redArray.length(); j++) {
                                RedPacket red = new RedPacket();
                                JSONObject redJson = redArray.optJSONObject(j);
                                red.setPktImg(redJson.optString("pktImg"));
                                red.setPktName(redJson.optString("pktName"));
                                red.setPktType(redJson.optInt("pktType"));
                                red.setProductId(redJson.optLong("productId"));
                                redList.add(red);
                            }
                            checkRsp.setRedPacketList(redList);
                            // The red-packet details are attached only when the list is non-empty,
                            // so activities without packets keep a null CeRsp even though params
                            // is set.
                            eResponse.setCeRsp(checkRsp);
                        }
                    }
                    beans.add(eResponse);
                }
                map.put(key, beans);
            }
            response.setMap(map);
        } catch (Exception e) {
            return null;
        }
        return response;
    }

    /**
     * 获取流量首页活动列表信息
     */
    public void getWidgetActivityList(final String belong, final String operator, float time) {
        // Cache keys use the belong and operator strings as given, e.g. "1" and "2" give
        // "exercise_widget_save_time12".
        if (time > 0 && IsCacheDataAvailable(time,
                "exercise_widget_save_time" + "" + belong
                        + operator, "exercise_widget_save_json"
                        + "" + belong + operator)) {
            String json = GetCacheData("exercise_widget_save_json" + ""
                    + belong + operator);

            // The cached JSON is assumed to parse, since only data that returned code "0000" is
            // ever written to this cache.
            WidgetExerciseResponse response = paraseWidgetExercise(json);
            response.setError(false);
            EventBus.getDefault().post(response);
        } else {
            // Public endpoint: no account fields and no signing parameter are sent, only app and
            // location details.
            String url = KKServerUrl + "v1/public/" + getDeviceId()
                    + "/activity/getWidgetActivity";
            HttpRequestParameters parameters = new HttpRequestParameters();
            parameters.addParameters("channel", FlowCenterMgr.GetAppChannel());
            parameters.addParameters("appVersion", getCurrentVersion());
            parameters.addParameters("appCode", GetAppUname());
            parameters.addParameters("belong", belong + "");
            parameters.addParameters("cityId", AccountCenterMgr.getInstance()
                    .getCurrentCityID());
            parameters.addParameters("operator", operator);

            HttpGetRequest getrequest = new HttpGetRequest(parameters, url);
            LogUtil.i("ZZZ", "getWidgetActivityList request=" + getrequest.getRequestUrl() + getrequest.getRequestBody());
            HttpRequestHelper request = new HttpRequestHelper(getrequest);
            request.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {

                @Override
                public void httprequestException(HttpResponseResultModel response) {
                    WidgetExerciseResponse errorResponse = new WidgetExerciseResponse();
                    errorResponse.setError(true);
                    EventBus.getDefault().post(errorResponse);
                    LogUtil.i("ZZZ", "getWidgetActivityList,响应内容:" + response);
                }

                @Override
                public void httprequestCompleted(HttpResponseResultModel object,
                                                 boolean isOutTime) {
                    LogUtil.i("ZZZ", "getWidgetActivityList,响应内容:" + object.getResult());
                    String result = object.getResult();
                    WidgetExerciseResponse response = paraseWidgetExercise(result);
                    // On "0000" the raw result is cached before posting; any other code or a parse
                    // failure is replaced by a fresh error response.
                    if (response != null
                            && "0000".equals(response
                            .getCode())) {
                        SetCacheData("exercise_widget_save_time" + "" + belong + operator, "exercise_widget_save_json"
                                + "" + belong + operator, result);
                        response.setError(false);
                    } else {
                        response = new WidgetExerciseResponse();
                        response.setError(true);
                    }

                    EventBus.getDefault().post(response);
                }
            });
            request.startHttpRequest(false);
        }
    }

    /**
     * 解析流量首页顶部封面活动
     */
    public WidgetExerciseResponse paraseWidgetExercise(String res) {
        // Returns a response filled in stages: top-level fields, then widget summary fields, then
        // the activity info, stopping at the first missing level.
        if (!FunctionUtil.isJson(res)) {
            return null;
        }
        try {
            WidgetExerciseResponse response = new WidgetExerciseResponse();
            JSONObject jsonObject = new JSONObject(res);
            response.setCode(jsonObject.optString("code"));
            response.setMsg(jsonObject.optString("msg"));
            response.setMustShow(jsonObject.optInt("mustShow", -1));
            String data = jsonObject.optString("data");
            if (TextUtils.isEmpty(data) || data.length() < 6) {
                return response;
            }
            JSONObject json = jsonObject.optJSONObject("data");
            if (json == null) {
                return response;
            }
            response.setHasWidgetActivity(json.optInt("hasWidgetActivity"));
            response.setActivityCount(json.optInt("activityCount"));
            response.setIcon(json.optString("icon"));

            JSONObject jsonActInfo = json.optJSONObject("activityInfo");
            if (jsonActInfo == null) {
                return response;
            }
            ExerciseResponse activityInfo = new ExerciseResponse();
            activityInfo.setAppCode(jsonActInfo.optString("appCode"));
            activityInfo.setCityId(jsonActInfo.optString("cityId"));
            activityInfo.setCityName(jsonActInfo.optString("cityName"));
            activityInfo.setDescribe(jsonActInfo.optString("describe"));
            activityInfo.setEndTime(jsonActInfo.optLong("endTime"));
            activityInfo.setType(jsonActInfo.optInt("type"));
            activityInfo.setStartTime(jsonActInfo.optLong("startTime"));
            // Unlike the list parser, params is copied as-is with no length check and no
            // red-packet parsing.
            activityInfo.setParams(jsonActInfo.optString("params"));
            activityInfo.setTitle(jsonActInfo.optString("title"));
            activityInfo.setUrl(jsonActInfo.optString("url"));
            activityInfo.setIsHomePage(jsonActInfo.optInt("isHomePage"));
            activityInfo.setIsNotice(jsonActInfo.optInt("isNotice"));
            response.setActivityInfo(activityInfo);
            return response;
        } catch (Exception e) {
            LogUtil.e("ZZZ", "paraseFlowData", e);
            return null;
        }
    }

    /**
     * Opens the generic container screen with the exercise page selected through the
     * BUNDLE_KEY_PAGE extra.
     */
    public static void jumpToExerciseAty(Context context) {
        Intent intent = new Intent(context,SimpleContainerActivity.class);
        intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.EXERCISE.getValue());
        context.startActivity(intent);
    }

    public void checkRedPkg(AccountInfo user, int redExeId) {
        // Result is delivered only through EventBus since no callback is given.
        checkRedPkg(user, redExeId, null);
    }

    /**
     * 根据id查询活动详情
     *
     * @param redExeId id
     */
    public void checkRedPkg(AccountInfo user, final int redExeId, final SimpleCallBack<CheckExerciseResponse> activityCallBack) {
        // user must be non-null; its casId and accessToken are read before any work is scheduled.
        String casid = user.getCasId();
        String tk = user.getAccessToken();
        String url = KKServerUrl + "v1/private/" + getDeviceId() + "/activity/checkActivity";
        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("casId", casid);
        parameters.addParameters("accessToken", tk);
        parameters.addParameters("activityId", redExeId + "");

        addMd5TkkParma(parameters);

        HttpGetRequest httpGetRequest = new HttpGetRequest(parameters, url);
        // The URL is built on the calling thread and only the string is captured by the pool task.
        final String surl = httpGetRequest.getRequestUrl() + httpGetRequest.getRequestBody();
        ThreadFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so both the EventBus post and the callback below happen
                // off the main thread and UI work must be posted back, as showRedPktNewDialog
                // does.
                String json = NetworkUtilities.getDatabyHttpWithTimeOut(surl, 20000);
                LogUtil.i("ZZZ", "checkRedPkg,响应内容:" + json);

                CheckExerciseResponse response = paraseCheckRedPkg(json);
                if (response != null) {
                    // The activity id is stamped only on a parsed response; the error response
                    // built in the else branch carries no id.
                    response.setActivityId(redExeId);
                } else {
                    response = new CheckExerciseResponse();
                    response.setError(true);
                }
                EventBus.getDefault().post(response);
                if (activityCallBack != null) {
                    activityCallBack.onResult(response);
                }
            }
        });
    }

    /**
     * 解析查询活动的结果
     */
    public CheckExerciseResponse paraseCheckRedPkg(String res) {
        // Same parsing as parseCheckRedPkg, plus the recommended product; this is the variant
        // checkRedPkg uses.
        if (!FunctionUtil.isJson(res)) {
            return null;
        }
        try {
            CheckExerciseResponse response = new CheckExerciseResponse();
            JSONObject jsonObject = new JSONObject(res);
            response.setCode(jsonObject.optString("code", ""));
            response.setMsg(jsonObject.optString("msg", ""));
            response.setMustShow(jsonObject.optInt("mustShow", -1));

            String data = jsonObject.optString("data", "");
            if (TextUtils.isEmpty(data) || data.length() < 6) {
                return response;
            }

            JSONObject jsonResult = jsonObject.optJSONObject("data");
            response.setResult(jsonResult.optInt("result"));
            response.setResultMsg(jsonResult.optString("resultMsg"));

            JSONObject activityData = jsonResult.optJSONObject("activityData");
            if (activityData != null) {
                String params = activityData.optString("params");
                JSONObject obj = new JSONObject(params);
                response.setDescribe(obj.optString("describe"));
                response.setTile(obj.optString("tile"));
                response.setBackImg(obj.optString("backImg"));
                response.setPktType(obj.optInt("pktType"));
                // Inner try keeps a missing or malformed recommendProduct from failing the parse;
                // the recommendation then stays unset and the rest of the response is still
                // returned.
                try {
                    response.setRecommendProduct(new QueryProductParaseHelper().getProductModel(activityData.getJSONObject("recommendProduct")));
                    response.setRecommendMemo(activityData.optString("recommendMemo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONArray redArray = obj.optJSONArray("redPacketList");
                if (redArray != null && redArray.length() > 0) {
                    ArrayList<RedPacket> redList = new ArrayList<RedPacket>();
                    for (int i = 0; i < redArray.length(); i++) {
                        RedPacket red = new RedPacket();
                        JSONObject json = redArray.getJSONObject(i);
                        red.setPktImg(json.optString("pktImg"));
                        red.setPktName(json.optString("pktName"));
                        red.setPktType(json.optInt("pktType"));
                        red.setProductId(json.optLong("productId"));
                        redList.add(red);
                    }
                    response.setRedPacketList(redList);
                }
            }
            return response;
        } catch (Exception e) {
            LogUtil.e("ZZZ", "paraseCheckRedPkg", e);
            return null;
        }
    }

    /**
     * Claims an activity; unlike checkRedPkg it posts nothing to EventBus and reports only through
     * the callback, on a pool thread.
     */
    public void doRedPkg(String casId, String accessToken, String activityId
            , String productId, int doType, final SimpleCallBack<RedRetPktResponse> simpleCallBack) {
        String url = KKServerUrl + "v1/private/" + getDeviceId() + "/activity/doActivity";
        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.addParameters("casId", casId);
        parameters.addParameters("accessToken", accessToken);
        parameters.addParameters("activityId", "" + activityId);
        parameters.addParameters("doType", "" + doType);
        parameters.addParameters("productId", "" + productId);

        addMd5TkkParma(parameters);
        HttpGetRequest httpGetRequest = new HttpGetRequest(parameters, url);
        final String surl = httpGetRequest.getRequestUrl() + httpGetRequest.getRequestBody();
        ThreadFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String json = NetworkUtilities.getDatabyHttpWithTimeOut(surl, 20000);
                RedRetPktResponse response = null;
                // An empty reply skips parsing and, like a parse failure, becomes an error
                // response, so the callback always gets a non-null value.
                if (!FunctionUtil.isEmpty(json)) {
                    response = paraseRedRetPkt(json);
                }
                if (response == null) {
                    response = new RedRetPktResponse();
                    response.setError(true);
                }
                if (simpleCallBack != null) {
                    simpleCallBack.onResult(response);
                }
            }
        });
    }

    /**
     * 解析领取红包的结果
     */
    public RedRetPktResponse paraseRedRetPkt(String res) {
        if (!FunctionUtil.isJson(res)) {
            return null;
        }
        try {
            RedRetPktResponse response = new RedRetPktResponse();
            JSONObject jsonObject = new JSONObject(res);
            response.setCode(jsonObject.optString("code", ""));
            response.setMsg(jsonObject.optString("msg", ""));
            response.setMustShow(jsonObject.optInt("mustShow", -1));

            String data = jsonObject.optString("data", "");
            if (TextUtils.isEmpty(data) || data.length() < 6) {
                return response;
            }

            JSONObject jsonResult = jsonObject.optJSONObject("data");
            response.setResult(jsonResult.optInt("result"));
            response.setResultMsg(jsonResult.optString("resultMsg"));

            // Here redPacketList sits directly under data, not inside a params string as in the
            // check response.
            JSONArray redArray = jsonResult.optJSONArray("redPacketList");
            if (redArray != null && redArray.length() > 0) {
                ArrayList<RedPacket> redList = new ArrayList<RedPacket>();
                for (int i = 0; i < redArray.length(); i++) {
                    RedPacket red = new RedPacket();
                    JSONObject json = redArray.getJSONObject(i);
                    red.setPktImg(json.optString("pktImg"));
                    red.setPktName(json.optString("pktName"));
                    red.setPktType(json.optInt("pktType"));
                    red.setProductId(json.optLong("productId"));
                    redList.add(red);
                }
                response.setRedPacketList(redList);
            }
            return response;
        } catch (Exception e) {
            LogUtil.e("ZZZ", "paraseCheckRedPkg", e);
            return null;
        }
    }

    /**
     * 弹出自动红包框
     */
    public void showRedPktNewDialog(Context context, ExerciseListResponse res) {
        // Picks the first type-4 activity whose id is not yet in the local record; with none left,
        // the null choice makes the private overload dismiss the wait dialog and return.
        if (res != null && res.getBeans() != null && !res.getBeans().isEmpty()) {
            ExerciseResponse response = null;
            for (ExerciseResponse model : res.getBeans()) {
                if (model == null || 4 != model.getType()) {
                    continue;
                }
                // Appending "" turns a null record into "null", which holds no bracketed id, so
                // the first type-4 activity is chosen when nothing was saved.
                String saveId = ExerciseListAdapter.getLocalRecod("exercise_id") + "";
                if (!saveId.contains("[" + model.getExerciseId() + "]")) {
                    response = model;
                    break;
                }
            }
            showRedPktNewDialog(context, response, true);
        }
    }

    /**
     * isAutoShow is true for the automatic popup and false for a tap; only the automatic case
     * gives up silently when the check fails.
     */
    private void showRedPktNewDialog(final Context context, final ExerciseResponse res, final boolean isAutoShow) {
        if (res == null || AccountCenterMgr.getInstance().getAccountInfo() == null) {
            UIUtil.dismissDlg();
            return;
        }
        getInstance().checkRedPkg(AccountCenterMgr.getInstance().getAccountInfo(), res.getExerciseId()
                , new SimpleCallBack<CheckExerciseResponse>() {
                    @Override
                    public void onResult(final CheckExerciseResponse checkExerciseResponse) {
                        // Automatic shows need a successful check with code "0000" and a non-zero
                        // result; a tapped activity proceeds to the dialog even after an error
                        // response.
                        if (isAutoShow && (checkExerciseResponse == null
                                || checkExerciseResponse.isError()
                                || !"0000".equals(checkExerciseResponse.getCode())
                                || checkExerciseResponse.getResult() == 0)) {
                            UIUtil.dismissDlg();
                            return;
                        }
                        // The id is recorded as seen before the dialog is built, so an automatic
                        // popup is not offered again for this activity even if the dialog never
                        // shows.
                        ExerciseListAdapter.saveLocalRecod("exercise_id", res.getExerciseId() + "");
                        // checkRedPkg calls back on a pool thread, so dialog work is posted to the
                        // context's main looper.
                        new Handler(context.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                if (checkExerciseResponse.getRecommendProduct() != null) {
                                    // With a recommended product, its order mode is checked first;
                                    // 305 and 0 are passed through to checkOrderMode unchanged.
                                    ProductManager.getInstance().checkOrderMode(checkExerciseResponse.getRecommendProduct().getProductId() + ""
                                            , 305, AccountCenterMgr.getInstance().getMobileNumber()
                                            , 0, new CheckModeListener() {

                                                @Override
                                                public void onCheckModeFail(String msg) {
                                                    // 不弹框
                                                    UIUtil.dismissDlg();
                                                }

                                                @Override
                                                public void onCheckModeReady(V3CheckOrderModeResponse model) {
                                                    if (model != null && model.getMap() != null) {
                                                        CheckOrderModeResponse response = model.getMap()
                                                                .get(checkExerciseResponse.getRecommendProduct().getProductId() + "");
                                                        // A product that cannot be ordered is removed from
                                                        // the response so the dialog is built without the
                                                        // recommendation.
                                                        if (!response.isCanOrder()) {
                                                            checkExerciseResponse.setRecommendProduct(null);
                                                        }
                                                    }
                                                    RedPktNewDialog dialog = new RedPktNewDialog(context, res, checkExerciseResponse, model);
                                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialog) {
                                                            // Dismissal also closes the wait dialog, covering
                                                            // paths where the dialog is closed before the call
                                                            // after show runs.
                                                            UIUtil.dismissDlg();
                                                        }
                                                    });
                                                    dialog.show();
                                                    UIUtil.dismissDlg();
                                                }
                                            });
                                } else {
                                    // Without a recommendation the dialog is built without an
                                    // order-mode model.
                                    RedPktNewDialog dialog = new RedPktNewDialog(context, res, checkExerciseResponse);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            UIUtil.dismissDlg();
                                        }
                                    });
                                    dialog.show();
                                    UIUtil.dismissDlg();
                                }
                            }
                        });
                    }
                });
    }
}
