/*
 * Static client for the weibo theme, comment, like, reward, message and prize endpoints. Each
 * method fills an HttpRequestParameters set, adds the logged-in identity from AccountCenterMgr or,
 * when nobody is logged in, an operator code and IMSI read through PhoneUtil, then calls
 * addMd5TkkParma and issues the request. uploadImg blocks its caller and releasWeibo reports
 * through an HttpRequestHelper listener; every other method does its network work inside
 * NetworkUtilities.runBackground. Results leave either as a SimpleCallBack posted through
 * FlowCenterMgr's mHandler or as an object posted on the default EventBus, with WiboChangedEvent
 * shared by many operations. The shared static isV3Version flag picks the endpoint variant for
 * several calls, and wherever a code is checked only "0000" counts as success.
 */
package com.ry.weibo;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.example.ztweibo.R;
import com.google.gson.Gson;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.events.PYQuanEvent;
import com.mivatec.common.loc.AddrItem;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.main.FlowCenterMgr;
import com.garvinex.framework.network.HttpGetRequest;
import com.garvinex.framework.network.HttpRequestCompletedListener;
import com.garvinex.framework.network.HttpRequestHelper;
import com.garvinex.framework.network.HttpRequestParameters;
import com.garvinex.framework.network.HttpResponseResultModel;
import com.garvinex.framework.network.ParametersNameValuePair;
import com.ry.weibo.Bean.BarragesResponse;
import com.ry.weibo.Bean.CommentLikeChangeEvent;
import com.ry.weibo.Bean.GuaGuaKaEvent;
import com.ry.weibo.Bean.GuaGuaKaResponse;
import com.ry.weibo.Bean.LotteryResponse;
import com.ry.weibo.Bean.SimplePersonMessageResponse;
import com.ry.weibo.Bean.UserOverviewResponse;
import com.ry.weibo.Bean.WeiboBean;
import com.ry.weibo.Bean.WeiboBeanResponse;
import com.ry.weibo.Bean.WeiboCommentResponse;
import com.ry.weibo.Bean.WeiboListResponse;
import com.ry.weibo.Bean.WeiboMsgCountResponse;
import com.ry.weibo.Bean.WeiboMsgListResponse;
import com.ry.weibo.Bean.WeiboShareResponse;
import com.ry.weibo.Bean.WeiboUserBeanResponse;
import com.ry.weibo.dialog.RewardDialog;
import com.ry.weibo.event.LotteryEvent;
import com.ry.weibo.event.UserOverviewEvent;
import com.ry.weibo.event.WeiboUserFollowEvent;
import com.ry.weibo.event.WiboChangedEvent;
import com.ry.weibo.event.WiboRelesedEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Holds only static members. createPrivateRequestUrl, createFullRequestUrl and addMd5TkkParma are
 * inherited from BaseApi, and addMd5TkkParma is applied to the parameter set of every request here
 * before that request is sent.
 */
public class WeiboApi extends BaseApi {

    /**
     * Fixed tag strings. getWeiboListByTag forwards its tag argument unchanged as the "tag" query
     * value, so a caller passing one of these sends exactly "hot", "follow" or "fresh".
     */
    public final static String WEIBO_LIST_TAG_HOT = "hot";
    public final static String WEIBO_LIST_TAG_FOLLOW = "follow";
    public final static String WEIBO_LIST_TAG_FRESH = "fresh";

    /**
     * Endpoint switch read by getWeiboList, getWeiboComments, doLike, doReward, doComment,
     * getWeiboDetail and deleteComment each time their background task runs, not when they are
     * called. True, the default, makes them call createFullRequestUrl with 9; false uses 8, and
     * for getWeiboList it also swaps "weibo/theme/list" for "weibo/theme/list2". The field is
     * public, static and mutable, so setting it changes every request whose task starts
     * afterwards.
     */
    public static boolean isV3Version = true;

    /**
     * 上传图片接口
     */
    public static HttpResponseResultModel uploadImg(String imgPath) {
        // The response model is returned directly, so the call waits for the upload on the
        // caller's thread instead of using runBackground. The URL is built before any parameters,
        // and the query part is appended to it further down.
        String requestUrl = createPrivateRequestUrl(8, "weibo/uploadImg");
        HttpRequestParameters httpGetParameters = new HttpRequestParameters();
        HttpRequestParameters httpPostParameters = new HttpRequestParameters();

        // Identity goes into the query-side set only. When no account is logged in, neither
        // accessToken nor casId is sent, but addMd5TkkParma still runs on whatever the set holds.
        if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
            httpGetParameters.addParameters("accessToken", AccountCenterMgr.getInstance().getAccountInfo().getAccessToken());
            httpGetParameters.addParameters("casId", AccountCenterMgr.getInstance().getAccountInfo().getCasId());
        }
        addMd5TkkParma(httpGetParameters);
        // The GET request object is built only to render httpGetParameters. Its URL and body are
        // concatenated into the address the file POST targets, so identity and addMd5TkkParma
        // fields travel in the URL while the file path goes in the POST set.
        HttpGetRequest httpGetRequest = new HttpGetRequest(httpGetParameters, requestUrl);
        requestUrl = httpGetRequest.getRequestUrl() + httpGetRequest.getRequestBody();
        // When FunctionUtil.isEmpty(imgPath) holds, no file_path entry is added and the POST is
        // still sent with an empty set.
        if (!FunctionUtil.isEmpty(imgPath)) {
            httpPostParameters.addParameters("file_path", imgPath);
        }
        HttpPostFileRequest httpPostFileRequest = new HttpPostFileRequest(httpPostParameters, requestUrl);
        return httpPostFileRequest.getResponse(false);
    }

    /**
     * 发微博提交接口
     */
    public static void releasWeibo(String imgPaths, String text, boolean isPublic, AddrItem addr) {
        // Overload with no callback. The outcome can then be seen only through the
        // WiboRelesedEvent that the full overload posts.
        releasWeibo(imgPaths, text, isPublic, addr, null);
    }

    /**
     * Submits a new theme using three parameter sets. parameters collects every field for
     * addMd5TkkParma, httpPostParameters holds the business fields for the body, and
     * httpGetParameters is filtered out of parameters to become the query string. Results come
     * back through the HttpRequestHelper listener, not through runBackground and mHandler.
     */
    public static void releasWeibo(String imgPaths, String text, boolean isPublic, AddrItem addr, final SimpleCallBack<Boolean> responseCallBack) {
        String requestUrl = createPrivateRequestUrl(8, "weibo/theme/release");
        HttpRequestParameters parameters = new HttpRequestParameters();
        // accessToken and casId go only into parameters and never into the body set, so after the
        // filter they end up on the URL alone.
        if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
            parameters.addParameters("accessToken", AccountCenterMgr.getInstance().getAccountInfo().getAccessToken());
            parameters.addParameters("casId", AccountCenterMgr.getInstance().getAccountInfo().getCasId());
        }

        HttpRequestParameters httpPostParameters = new HttpRequestParameters();
        // content, visible, imgs, mtype, location, lng and lat are each written to both sets. The
        // body carries them, and parameters gets them too, so the set handed to addMd5TkkParma
        // holds every field.
        if (!FunctionUtil.isEmpty(text)) {
            httpPostParameters.addParameters("content", text);
            parameters.addParameters("content", text);
        }
        // visible is inverted against isPublic: a public post sends "0" and a non-public one sends
        // "1".
        httpPostParameters.addParameters("visible", isPublic ? "0" : "1");
        parameters.addParameters("visible", isPublic ? "0" : "1");
        if (!FunctionUtil.isEmpty(imgPaths)) {
            httpPostParameters.addParameters("imgs", imgPaths);
            parameters.addParameters("imgs", imgPaths);
        }
        // android.os.Build.MODEL, the device model string, is sent as mtype here and in most later
        // requests.
        httpPostParameters.addParameters("mtype", android.os.Build.MODEL);
        parameters.addParameters("mtype", android.os.Build.MODEL);

        // Without an address, all three location fields are left out. With one, lng comes from
        // getPointx and lat from getPointy, each turned into text by concatenating it with an
        // empty string.
        if (addr != null) {
            httpPostParameters.addParameters("location", addr.getAddress());
            parameters.addParameters("location", addr.getAddress());
            httpPostParameters.addParameters("lng", addr.getPointx() + "");
            parameters.addParameters("lng", addr.getPointx() + "");
            httpPostParameters.addParameters("lat", addr.getPointy() + "");
            parameters.addParameters("lat", addr.getPointy() + "");
        }
        // Must run after every business field is in parameters and before the filter loop below.
        // Called after the loop, its additions would stay in parameters and never reach the URL.
        addMd5TkkParma(parameters);

        // 签名参数放在 URL 上，业务参数通过 POST 提交
        HttpRequestParameters httpGetParameters = new HttpRequestParameters();
        // Copies every entry except the seven body field names into the query set, so the URL ends
        // up with accessToken, casId and whatever addMd5TkkParma added. A new body field must also
        // be added to this exclusion test, or it will appear in both the URL and the body.
        for (ParametersNameValuePair parametersNameValuePair : parameters.getParameters()) {
            // Null entries in the list are skipped instead of being dereferenced.
            if (parametersNameValuePair == null) {
                continue;
            }
            if (!parametersNameValuePair.getName().equals("content") && !parametersNameValuePair.getName().equals("visible") && !parametersNameValuePair.getName().equals("imgs")
                    && !parametersNameValuePair.getName().equals("mtype") && !parametersNameValuePair.getName().equals("location")
                    && !parametersNameValuePair.getName().equals("lng") && !parametersNameValuePair.getName().equals("lat")) {
                httpGetParameters.addParameters(parametersNameValuePair.getName(), parametersNameValuePair.getValue());
            }
        }
        // Same rendering step as in uploadImg: the GET object only produces the query, which is
        // appended to the base URL for the string POST.
        HttpGetRequest httpGetRequest = new HttpGetRequest(httpGetParameters, requestUrl);
        requestUrl = httpGetRequest.getRequestUrl() + httpGetRequest.getRequestBody();
        HttpPostStingRequest httpPostRequest = new HttpPostStingRequest(httpPostParameters, requestUrl);
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper(httpPostRequest);
        // Neither listener method posts through mHandler, so responseCallBack and any EventBus
        // subscriber run on the thread that invokes the listener.
        httpRequestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
            @Override
            public void httprequestCompleted(HttpResponseResultModel resultModel, boolean noData) {
                // response starts as null so the finally block can tell a Gson exception from a
                // parsed body. Gson also returns null for a null result string, and that case
                // likewise reports false.
                WeiboBeanResponse response = null;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(resultModel.getResult(), WeiboBeanResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posted on every outcome and before the callback runs. It carries a null
                    // response after a parse exception or an empty body.
                    WiboRelesedEvent event = new WiboRelesedEvent(response);
                    EventBus.getDefault().post(event);
                    if (responseCallBack != null) {
                        // Only an exact "0000" code counts as success. Any other code, including a
                        // parsed response with no code at all, gives false.
                        if (response == null || !"0000".equals(response.getCode())) {
                            responseCallBack.onResult(false);
                        } else {
                            responseCallBack.onResult(true);
                        }
                    }
                }
            }

            @Override
            public void httprequestException(HttpResponseResultModel resultModel) {
                // The event is posted with a null response, and responseCallBack, when given,
                // reports false.
                WiboRelesedEvent event = new WiboRelesedEvent(null);
                EventBus.getDefault().post(event);
                if (responseCallBack != null) {
                    responseCallBack.onResult(false);
                }
            }
        });
        httpRequestHelper.startHttpRequest(false);
    }

    /**
     * 获取微博信息
     */
    public static void getWeiboList(final long lastWeiboId, final int pageIndex, final int pageSize, final int former, final SimpleCallBack<WeiboListResponse> callBack) {
        // Fetches a page of themes. The work runs in NetworkUtilities.runBackground, and the
        // result, or null after a parse exception, is handed to callBack through FlowCenterMgr's
        // mHandler. callBack is invoked without a null check, so callers must supply one; the same
        // holds for every callback-based method below.
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                // Numbers are sent as decimal text by concatenation, so pageSize 20 becomes "20"
                // and lastWeiboId 0 becomes "0".
                parameters.addParameters("lastWeiboId", lastWeiboId + "");
                parameters.addParameters("pageIndex", pageIndex + "");
                parameters.addParameters("pageSize", pageSize + "");
                parameters.addParameters("former", former + "");
                // The account is read when the task runs, not when the method is called, so a
                // login or logout in between changes which fields go out. Logged in, the request
                // sends accessToken, casId, belong and operator. Logged out, it sends operator
                // from PhoneUtil.getProvidersCode and imsi, with no token. Most methods below
                // repeat this block.
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL;
                String httpString;
                // isV3Version true calls createFullRequestUrl with 9 and "weibo/theme/list"; false
                // calls it with 8 and "weibo/theme/list2". Both fetch with a 10 * 1000 = 10000 ms
                // timeout, the value every GET in this file uses.
                if (!isV3Version) {
                    httpURL = createFullRequestUrl(8, "weibo/theme/list2", parameters);
                    httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                } else {
                    httpURL = createFullRequestUrl(9, "weibo/theme/list", parameters);
                    httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                }
                // response is final so the posted Runnable can capture it. The catch posts null
                // and returns, so the success post never runs for the same request and callBack
                // fires exactly once.
                final WeiboListResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboListResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }
                // The success post can still deliver null, because Gson returns null rather than
                // throwing when the body string is null.
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }

    /**
     * Fetches a page of themes filtered by tag. It always calls createFullRequestUrl with 9 and
     * "weibo/themeListByTag", whatever isV3Version says. lastThemId is sent as themeId and
     * lastTime as time.
     */
    public static void getWeiboListByTag(final int pageIndex, final int pageSize, final int former, final String tag, final long lastThemId,
                                         final long lastTime, final SimpleCallBack<WeiboListResponse> callBack) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("pageIndex", pageIndex + "");
                parameters.addParameters("pageSize", pageSize + "");
                parameters.addParameters("former", former + "");
                parameters.addParameters("themeId", lastThemId + "");
                // tag + "" turns a null tag into the text "null" instead of leaving the parameter
                // out.
                parameters.addParameters("tag", tag + "");
                parameters.addParameters("time", lastTime + "");
                // Same run-time identity choice as in getWeiboList.
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(9, "weibo/themeListByTag", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                // Delivery follows getWeiboList: null after a Gson exception, otherwise the parsed
                // object, both through mHandler.
                final WeiboListResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboListResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }

    /**
     * Fetches the home-page theme list. The set holds only what addMd5TkkParma adds, so the
     * request carries no caller value and nothing that depends on the logged-in account.
     */
    public static void getWeiboList4HomePage(final SimpleCallBack<WeiboListResponse> callBack) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(9, "weibo/theme/indexList", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                // callBack gets null when Gson throws; otherwise it gets the parsed object, which
                // can itself be null when the body is null.
                final WeiboListResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboListResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }

    /**
     * Pages the current user's list from "weibo/theme/myList", always with createFullRequestUrl
     * and 9. Only pageIndex, pageSize and lastTime (sent as time) are sent with the identity
     * block, so a logged-out caller is identified only by operator and imsi.
     */
    public static void getMyWeiboList(final int pageIndex, final int pageSize, final long lastTime, final SimpleCallBack<WeiboListResponse> callBack) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("pageIndex", pageIndex + "");
                parameters.addParameters("pageSize", pageSize + "");
                parameters.addParameters("time", lastTime + "");
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(9, "weibo/theme/myList", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                final WeiboListResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboListResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }

    /**
     * Same parameters, identity block and delivery as getMyWeiboList, but against
     * "weibo/myThemeList". Only the path differs, so a change to the shared parameter block has to
     * be repeated in each copy.
     */
    public static void getMyWeiboIssueList(final int pageIndex, final int pageSize, final long lastTime, final SimpleCallBack<WeiboListResponse> callBack) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("pageIndex", pageIndex + "");
                parameters.addParameters("pageSize", pageSize + "");
                parameters.addParameters("time", lastTime + "");
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                // isV3Version is not consulted; this path is always passed with 9.
                String httpURL = createFullRequestUrl(9, "weibo/myThemeList", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                final WeiboListResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboListResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }

    /**
     * Another copy of the getMyWeiboList request, this one against "weibo/myDynList".
     */
    public static void getMyWeiboDynamicList(final int pageIndex, final int pageSize, final long lastTime, final SimpleCallBack<WeiboListResponse> callBack) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("pageIndex", pageIndex + "");
                parameters.addParameters("pageSize", pageSize + "");
                parameters.addParameters("time", lastTime + "");
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                // Like the other two copies, it always uses 9 and delivers null through mHandler
                // after a Gson exception.
                String httpURL = createFullRequestUrl(9, "weibo/myDynList", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                final WeiboListResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboListResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }

    /**
     * Pages another user's themes from "weibo/theme/personThemeList", identified by userType and
     * userAccount. showTime and lastTime are separate values, sent as showTime and time.
     */
    public static void getUserWeiboList(final long showTime, final int pageIndex, final int pageSize, final int userType, final String userAccount, final long lastTime, final SimpleCallBack<WeiboListResponse> callBack) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("pageSize", pageSize + "");
                parameters.addParameters("showTime", showTime + "");
                parameters.addParameters("pageIndex", pageIndex + "");
                // former is fixed at "1" here, whereas getWeiboList takes it from the caller.
                parameters.addParameters("former", "1");
                parameters.addParameters("userType", userType + "");
                // userAccount is added as given, without the + "" used for most other values, so a
                // null account is passed straight to addParameters.
                parameters.addParameters("userAccount", userAccount);
                parameters.addParameters("time", lastTime + "");
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(9, "weibo/theme/personThemeList", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                final WeiboListResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboListResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }

    /**
     * Same request as getUserWeiboList, including the fixed former "1" and the raw userAccount,
     * aimed at "weibo/userThemeList".
     */
    public static void getUserWeiboIssueList(final long showTime, final int pageIndex, final int pageSize, final int userType, final String userAccount, final long lastTime, final SimpleCallBack<WeiboListResponse> callBack) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("pageSize", pageSize + "");
                parameters.addParameters("showTime", showTime + "");
                parameters.addParameters("pageIndex", pageIndex + "");
                parameters.addParameters("former", "1");
                parameters.addParameters("userType", userType + "");
                parameters.addParameters("userAccount", userAccount);
                parameters.addParameters("time", lastTime + "");
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                // Always passed with 9; isV3Version is not read here.
                String httpURL = createFullRequestUrl(9, "weibo/userThemeList", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                final WeiboListResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboListResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }

    /**
     * Same request as getUserWeiboList, aimed at "weibo/userDynList".
     */
    public static void getUserWeiboDynamicList(final long showTime, final int pageIndex, final int pageSize, final int userType, final String userAccount, final long lastTime, final SimpleCallBack<WeiboListResponse> callBack) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("pageSize", pageSize + "");
                parameters.addParameters("showTime", showTime + "");
                parameters.addParameters("pageIndex", pageIndex + "");
                parameters.addParameters("former", "1");
                parameters.addParameters("userType", userType + "");
                parameters.addParameters("userAccount", userAccount);
                parameters.addParameters("time", lastTime + "");
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                // As in the two sibling methods, the result or null reaches callBack only through
                // mHandler.
                String httpURL = createFullRequestUrl(9, "weibo/userDynList", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                final WeiboListResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboListResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }

    /**
     * 获取微博评论信息
     */
    public static void getWeiboComments(final int pageIndex, final int pageSize, final long weoboId,
                                        final long commentId, final SimpleCallBack<WeiboCommentResponse> callBack) {
        // Fetches a page of comments for one theme. weoboId goes out as themeId and commentId as
        // commentId, together with pageIndex and pageSize.
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("themeId", weoboId + "");
                parameters.addParameters("pageIndex", pageIndex + "");
                parameters.addParameters("pageSize", pageSize + "");
                parameters.addParameters("commentId", commentId + "");
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL;
                String httpString;
                // Both branches use "weibo/theme/commentList"; isV3Version only switches the first
                // argument between 8 and 9.
                if (!isV3Version) {
                    httpURL = createFullRequestUrl(8, "weibo/theme/commentList", parameters);
                    httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                } else {
                    httpURL = createFullRequestUrl(9, "weibo/theme/commentList", parameters);
                    httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                }
                // Parsed into WeiboCommentResponse. Delivery matches the list methods: null after
                // a parse exception, otherwise the parsed object.
                final WeiboCommentResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboCommentResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }

    /**
     * 微博点赞
     */
    public static void doLike(final WeiboBean weiboBean, final String like) {
        // A null bean returns at once, with no request, no toast and no event.
        if (weiboBean == null) {
            return;
        }
        // The request, parsing and event posting all run in this background task; only the toasts
        // go through mHandler.
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                // themeId, userAccount and userType come from the bean, so the like targets that
                // bean's theme and author. like is sent as text, so a null like becomes "null".
                parameters.addParameters("themeId", weiboBean.getThemeId() + "");
                parameters.addParameters("like", like + "");
                parameters.addParameters("mtype", android.os.Build.MODEL);
                parameters.addParameters("userAccount", weiboBean.getUserAccount());
                parameters.addParameters("userType", weiboBean.getUserType() + "");
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL;
                String httpString;
                // The path is the same in both branches; only the 8 or 9 argument changes with
                // isV3Version.
                if (!isV3Version) {
                    httpURL = createFullRequestUrl(8, "weibo/theme/like", parameters);
                    httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                } else {
                    httpURL = createFullRequestUrl(9, "weibo/theme/like", parameters);
                    httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                }
                // Starts as null so that, after a Gson exception, the finally block sees null and
                // treats it as a failure.
                WeiboBeanResponse response = null;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboBeanResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Copied into a final local so the mHandler Runnables can capture it. response
                    // is assigned inside try, so it cannot be captured itself.
                    final WeiboBeanResponse finalResponse = response;
                    // Any outcome other than a parsed "0000", including a null response, shows
                    // WeiboUtils.showErroToast with finalResponse and the text 点赞失败.
                    if (finalResponse == null || !"0000".equals(finalResponse.getCode())) {
                        FlowCenterMgr.instance().mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                WeiboUtils.showErroToast(FlowCenterMgr.getAppContext(), finalResponse, "点赞失败");
                            }
                        });
                    } else {
                        // The follow toast appears only when the bean said the author was not
                        // followed and the response data now says it is. weiboBean.isFollow() is
                        // read on the background thread from the caller's bean object.
                        if (!weiboBean.isFollow()) {
                            if (response != null && response.getData() != null && response.getData().isFollow()) {
                                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(FlowCenterMgr.getAppContext(), "点赞成功，已为您关注贴主", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }

                    // Only code "2003" builds an event that carries the theme id. Every other
                    // outcome, including a null response, posts WiboChangedEvent(finalResponse).
                    WiboChangedEvent event;
                    if (finalResponse == null || !"0000".equals(finalResponse.getCode())) {
                        if (finalResponse != null && "2003".equals(finalResponse.getCode())) {
                            event = new WiboChangedEvent(finalResponse, weiboBean.getThemeId());
                        } else {
                            event = null;
                        }
                        EventBus.getDefault().post(event == null ? new WiboChangedEvent(finalResponse) : event);
                    } else {
                        EventBus.getDefault().post(new WiboChangedEvent(finalResponse));
                    }

                }
            }
        });
    }

    /**
     * 评论点赞
     */
    public static void doCommentLike(final long weoboId, final long commentId, final String like) {
        // Both ids are logged through LogUtil.e on the calling thread before the background task
        // starts.
        LogUtil.e("WeiboApi", "like weiboId: " + weoboId);
        LogUtil.e("WeiboApi", "like commentId: " + commentId);
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // Unlike doLike, no userAccount or userType is sent; the comment is identified
                // only by themeId and commentId.
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("themeId", weoboId + "");
                parameters.addParameters("commentId", commentId + "");
                parameters.addParameters("like", like + "");
                parameters.addParameters("mtype", android.os.Build.MODEL);
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                // Always passed with 9 and "weibo/comment/like"; isV3Version is not read.
                String httpURL = createFullRequestUrl(9, "weibo/comment/like", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                // The event is created before parsing so exactly one is posted on every path.
                // Fields that are not set on failure keep whatever CommentLikeChangeEvent starts
                // with.
                CommentLikeChangeEvent event = new CommentLikeChangeEvent();
                try {
                    // Parsed with org.json instead of Gson, reading only the top-level code.
                    JSONObject object = new JSONObject(httpString);
                    String code = object.optString("code");
                    event.setCode(code);
                    if ("0000".equals(code)) {
                        // Maps the request onto likeAction: like "1" records 0, and any other like
                        // value records 1. For example, like "1" with code "0000" gives likeAction
                        // 0 plus both ids, while like "0" gives likeAction 1.
                        if (like.equals("1")) {
                            event.setLikeAction(0);
                        } else {
                            event.setLikeAction(1);
                        }
                        event.setWeiboId(weoboId);
                        event.setCommentId(commentId);
                    }
                } catch (Exception e) {
                    // Any exception, such as a body that fails to parse or a null like reaching
                    // equals, sets the code to "0001", even if "0000" had already been set.
                    event.setCode("0001");
                }
                // Posted from the background thread, so subscribers receive it there unless their
                // EventBus subscriber method asks for another thread.
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 微博打赏
     */
    public static void doReward(final Activity activity, final WeiboBean weiboBean, final int count) {
        // A null bean returns before any request, so no dialog, toast or event follows.
        if (weiboBean == null) {
            return;
        }
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("themeId", weiboBean.getThemeId() + "");
                // count is sent as reward in decimal text; nothing here checks its sign or size.
                parameters.addParameters("reward", count + "");
                parameters.addParameters("mtype", android.os.Build.MODEL);
                parameters.addParameters("userAccount", weiboBean.getUserAccount());
                parameters.addParameters("userType", weiboBean.getUserType() + "");
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL;
                String httpString;
                // Same 8 or 9 switch as doLike, here on "weibo/theme/reward".
                if (!isV3Version) {
                    httpURL = createFullRequestUrl(8, "weibo/theme/reward", parameters);
                    httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                } else {
                    httpURL = createFullRequestUrl(9, "weibo/theme/reward", parameters);
                    httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                }
                // Starts as null for the same reason as in doLike: a Gson exception leaves it null
                // for the finally block.
                WeiboBeanResponse response = null;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboBeanResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    final WeiboBeanResponse finalResponse = response;
                    // A parsed failure other than "2003" is handled entirely on the main thread and
                    // the method returns, so no lottery refresh and no WiboChangedEvent follow it.
                    // A null response falls through to the code after this block, the same way a
                    // success does.
                    if (finalResponse == null || !"0000".equals(finalResponse.getCode())) {
                        if (finalResponse != null && !"2003".equals(finalResponse.getCode())) {
                            // Goes through mHandler because this branch builds a dialog or shows a
                            // toast.
                            FlowCenterMgr.instance().mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs before either branch, so the UIUtil dialog is dismissed
                                    // on every parsed failure other than "2003".
                                    UIUtil.dismissDlg();
                                    //5007    目前没签到,无法打赏
                                    if ("5007".equals(finalResponse.getCode())) {
                                        // The dialog object is created even when the activity is
                                        // finishing, but show is called only when it is not. The
                                        // Runnable keeps a reference to activity until it runs.
                                        final RewardDialog rewardDialog = new RewardDialog(activity);
                                        rewardDialog.showMyGuobi(false);
                                        if (!activity.isFinishing()) {
                                            // The button listener dismisses the dialog, then
                                            // either calls auto2LoginOrBindind with 1 when no
                                            // account exists or dispatches the "checkin" action
                                            // with 3014 through DistributeCenterMgr.
                                            rewardDialog.setEventValue(finalResponse.getMsgTecent(),
                                                    activity.getString(R.string.weibo_no_dashang_tip),
                                                    "去签到",
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            rewardDialog.dismiss();
                                                            //检查用户是否登录，如果没有登录就先登录
                                                            if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                                                                FlowCenterMgr.instance().auto2LoginOrBindind(activity, 1);
                                                            } else {
                                                                DistributeCenterMgr.getInstance().distributeModuleAction(activity,
                                                                        "checkin", "", 3014);
                                                            }
                                                        }
                                                    },
                                                    null,
                                                    false,
                                                    0,
                                                    null);
                                            rewardDialog.show();
                                        }
                                    } else {
                                        WeiboUtils.showErroToast(FlowCenterMgr.getAppContext(), finalResponse, "打赏失败");
                                    }
                                }
                            });
                            return;
                        } else {
                            if (finalResponse != null && "2003".equals(finalResponse.getCode())) {
                                // Posted on the background thread before returning, so a "2003"
                                // reward skips both the lottery refresh and the plain event below.
                                EventBus.getDefault().post(new WiboChangedEvent(finalResponse, weiboBean.getThemeId()));
                                return;
                            }
                        }
                    } else {
                        // Same follow-toast condition as doLike, and the same toast text.
                        if (!weiboBean.isFollow()) {
                            if (response != null && response.getData() != null &&
                                    response.getData().isFollow()) {
                                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(FlowCenterMgr.getAppContext(), "点赞成功，已为您关注贴主", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }
                    // Reached on success and when the body could not be parsed. Both cases refresh
                    // the lottery info and post WiboChangedEvent with finalResponse, which may be
                    // null.
                    getLotteryInfo();
                    WiboChangedEvent event = new WiboChangedEvent(finalResponse);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * 获取抽奖信息
     */
    public static void getLotteryInfo() {
        // Requests lottery data from "weibo/lottery", always with 9, and has no callback: the only
        // output is a LotteryEvent. doReward calls it after a successful reward or one whose body
        // could not be parsed.
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("mtype", android.os.Build.MODEL);
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(9, "weibo/lottery", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                // Starts as null so that a Gson exception or an empty body still yields an event,
                // carrying null.
                LotteryResponse response = null;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, LotteryResponse.class);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so the LotteryEvent is posted on every path, from the background
                    // thread.
                    LotteryEvent event = new LotteryEvent(response);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * 删除微博
     */
    public static void doDelete(final long weoboId) {
        // Deletes a theme through "weibo/theme/delete" with 8, whatever isV3Version says.
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("themeId", weoboId + "");
                parameters.addParameters("mtype", android.os.Build.MODEL);
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(8, "weibo/theme/delete", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                // Starts as null so a failed parse reaches the finally block as a failure.
                WeiboBeanResponse response = null;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboBeanResponse.class);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    final WeiboBeanResponse finalResponse = response;
                    // Only failures show a toast; success is silent and signalled only by the
                    // event below.
                    if (finalResponse == null || !"0000".equals(finalResponse.getCode())) {
                        FlowCenterMgr.instance().mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                WeiboUtils.showErroToast(FlowCenterMgr.getAppContext(), finalResponse, "删除失败");
                            }
                        });
                    }

                    // The event carries weoboId on every outcome, including a null response, so
                    // subscribers always get the id of the theme the delete was for.
                    WiboChangedEvent event = new WiboChangedEvent(finalResponse, weoboId);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * 微博评论
     */
    public static void doComment(final WeiboBean weiboBean, String comment) {
        // Top-level comment: commentId -1 fails the > 0 test below, so neither commentId nor
        // visible is sent, and isDefault true has no effect.
        doComment(weiboBean, -1, true, comment);
    }

    /**
     * Posts a comment on a theme, or a reply when commentId is positive. A null bean returns
     * before any request.
     */
    public static void doComment(final WeiboBean weiboBean, final long commentId, final boolean isDefault, String comment) {
        if (weiboBean == null) {
            return;
        }
        // The comment parameter is not final, so it is copied into a final local that the Runnable
        // can capture.
        final String finalComment = comment;
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("themeId", "" + weiboBean.getThemeId());
                // Reply case: commentId 57 with isDefault false sends commentId "57" and visible
                // "1"; with isDefault true it sends visible "0". A commentId of 0 or less sends
                // neither field.
                if (commentId > 0) {
                    parameters.addParameters("commentId", "" + commentId);
                    parameters.addParameters("visible", isDefault ? "0" : "1");
                }
                // Concatenation turns a null comment into the text "null" instead of leaving the
                // field out.
                parameters.addParameters("content", "" + finalComment);
                parameters.addParameters("mtype", android.os.Build.MODEL);
                // As in doLike, the theme's author account and type are taken from the bean.
                parameters.addParameters("userAccount", weiboBean.getUserAccount());
                parameters.addParameters("userType", weiboBean.getUserType() + "");
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL;
                String httpString;
                // Both branches use "weibo/theme/comments"; only the 8 or 9 argument follows
                // isV3Version.
                if (!isV3Version) {
                    httpURL = createFullRequestUrl(8, "weibo/theme/comments", parameters);
                    httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                } else {
                    httpURL = createFullRequestUrl(9, "weibo/theme/comments", parameters);
                    httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                }
                WeiboBeanResponse response = null;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboBeanResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    final WeiboBeanResponse finalResponse = response;
                    // Failures split two ways. "2003" posts an event with the theme id and returns
                    // without a toast. Any other code, or a null response, shows 评论提交失败 and then
                    // falls through to the plain event below.
                    if (finalResponse == null || !"0000".equals(finalResponse.getCode())) {
                        if (finalResponse != null && "2003".equals(finalResponse.getCode())) {
                            EventBus.getDefault().post(new WiboChangedEvent(finalResponse, weiboBean.getThemeId()));
                            return;
                        }

                        FlowCenterMgr.instance().mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                WeiboUtils.showErroToast(FlowCenterMgr.getAppContext(), finalResponse, "评论提交失败");
                            }
                        });
                    } else {
                        // Shown only for a "0000" response whose data reports the author as
                        // followed while the bean did not.
                        if (!weiboBean.isFollow() && finalResponse != null && finalResponse.getData() != null && finalResponse.getData().isFollow()) {
                            FlowCenterMgr.instance().mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(FlowCenterMgr.getAppContext(), "回复成功，已为您关注贴主", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }

                    // Reached on success and on every failure except "2003", so a failed comment
                    // still posts a WiboChangedEvent, with a null response when parsing failed.
                    WiboChangedEvent event = new WiboChangedEvent(finalResponse);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * 举报
     */
    public static void doReport(final long weoboId, final long reportId, final String reportName, final SimpleCallBack<WeiboBeanResponse> responseCallBack) {
        // Reports a theme with a reason id and a reason name; report is always sent as "1". The
        // request uses "weibo/theme/report" with 8 whatever isV3Version says, and its results go
        // out as WiboChangedEvent.
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("themeId", "" + weoboId);
                parameters.addParameters("reportReasonId", "" + reportId);
                // reportName + "" sends "null" for a null name, and reportId is sent in decimal
                // text.
                parameters.addParameters("reportReasonMsg", "" + reportName);
                parameters.addParameters("report", "1");
                parameters.addParameters("mtype", android.os.Build.MODEL);
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(8, "weibo/theme/report", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                WeiboBeanResponse response = null;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboBeanResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    final WeiboBeanResponse finalResponse = response;
                    // A "2003" response posts an event carrying weoboId here and then a second
                    // event at the end of this block, so subscribers receive two WiboChangedEvents
                    // for it.
                    if (finalResponse == null || !"0000".equals(finalResponse.getCode())) {
                        if (finalResponse != null && "2003".equals(finalResponse.getCode())) {
                            WiboChangedEvent event = new WiboChangedEvent(finalResponse, weoboId);
                            EventBus.getDefault().post(event);
                        } else {
                            FlowCenterMgr.instance().mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The login check runs when the Runnable executes on mHandler,
                                    // so a user who is logged out by then gets no toast for a
                                    // failed report.
                                    if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
                                        WeiboUtils.showErroToast(FlowCenterMgr.getAppContext(), finalResponse, "举报失败");
                                    }
                                }
                            });
                        }
                    }

                    // Every path ends here. A response with data posts the plain event, while a
                    // null response or one without data posts the event carrying weoboId.
                    if (finalResponse != null && finalResponse.getData() != null) {
                        WiboChangedEvent event = new WiboChangedEvent(finalResponse);
                        EventBus.getDefault().post(event);
                    } else {
                        WiboChangedEvent event = new WiboChangedEvent(finalResponse, weoboId);
                        EventBus.getDefault().post(event);
                    }
                }

            }
        });
    }

    /**
     * 获取用户概况
     */
    public static void loadMyOverview(final int source) {
        // Loads the user overview from "weibo/user" with 8 and posts two events instead of calling
        // back. source is sent to the server and is also copied into both events.
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("mtype", android.os.Build.MODEL);
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", accountInfo.getBelong() + "");
                    parameters.addParameters("operator", accountInfo.getOperators() + "");
                    // showTime and barrageTime are read from FSetSpref under
                    // "weibo_latest_msg_time" and "weibo_latest_get_userinfo_barrage_time". This
                    // method only reads them, so whatever code writes those keys decides what the
                    // server receives. These two values and source are sent in both branches.
                    parameters.addParameters("showTime", FSetSpref.getInstance().getSaveLong("weibo_latest_msg_time") + "");
                    parameters.addParameters("barrageTime", FSetSpref.getInstance().getSaveLong("weibo_latest_get_userinfo_barrage_time") + "");
                    parameters.addParameters("source", source + "");
                } else {
                    // The logged-out branch sends operator and imsi like the other methods, plus
                    // the same three values as the logged-in branch.
                    parameters.addParameters("operator", PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()) + "");
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("showTime", FSetSpref.getInstance().getSaveLong("weibo_latest_msg_time") + "");
                    parameters.addParameters("barrageTime", FSetSpref.getInstance().getSaveLong("weibo_latest_get_userinfo_barrage_time") + "");
                    parameters.addParameters("source", source + "");
                }
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(8, "weibo/user", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                UserOverviewResponse response = null;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, UserOverviewResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so both events are posted even after a Gson exception,
                    // UserOverviewEvent first and PYQuanEvent second.
                    UserOverviewEvent event = new UserOverviewEvent(response);
                    event.setSource(source);
                    EventBus.getDefault().post(event);
                    // msgCount falls back to -1 when there is no response or no data. For example,
                    // a parse failure posts PYQuanEvent(source, -1), while data with msgCount 3
                    // posts 3.
                    PYQuanEvent pyQuanEvent = new PYQuanEvent(source, response == null ? -1 : response.getData() == null ? -1 : response.getData().getMsgCount());
                    EventBus.getDefault().post(pyQuanEvent);
                }
            }
        });
    }

    /**
     * share 刷新帖子
     */
    public static void doShare(final long weoboId, final SimpleCallBack<WeiboShareResponse> callBack) {
        // Records a share of a theme through "weibo/theme/share", always with 9, and hands the
        // WeiboShareResponse to callBack.
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("themeId", weoboId + "");
                parameters.addParameters("mtype", android.os.Build.MODEL);
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(9, "weibo/theme/share", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                // As in the list methods, a Gson exception delivers null through mHandler and ends
                // the task.
                final WeiboShareResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboShareResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }
                // A "2003" code posts WiboChangedEvent with a null response and weoboId from the
                // background thread, then returns, so callBack is not called for that outcome.
                if (response != null && "2003".equals(response.getCode())) {
                    WiboChangedEvent event = new WiboChangedEvent(null, weoboId);
                    EventBus.getDefault().post(event);
                    return;
                }
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }

    /**
     * 有新评论存在
     */
    public static void loadMsgListCount(final int pageSize, final long showStartTime,
                                        final long showEndTime, final SimpleCallBack<WeiboMsgCountResponse> callBack) {
        // Queries "weibo/msgListCount" with 8, sending pageSize and the showStartTime to
        // showEndTime window. Identity handling differs from the other methods: a logged-in user
        // sends only accessToken and casId, and a logged-out caller sends no operator and no imsi.
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("mtype", android.os.Build.MODEL);
                parameters.addParameters("pageSize", pageSize + "");
                parameters.addParameters("showStartTime", showStartTime + "");
                parameters.addParameters("showEndTime", showEndTime + "");
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                }
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(8, "weibo/msgListCount", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                // A Gson exception delivers null; a successful parse, which may still be null for
                // a null body, is delivered as is.
                final WeiboMsgCountResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboMsgCountResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }

    /**
     * 我的消息
     */
    public static void getMyMsgList(final long showStartTime, final long showEndTime, final int pageSize, final int pageIndex, final SimpleCallBack<WeiboMsgListResponse> callBack) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // Pages messages between showStartTime and showEndTime, always with 9, from a path
                // string "/weibo/comment/msgList" that begins with a slash, unlike most paths
                // here.
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("pageIndex", pageIndex + "");
                parameters.addParameters("pageSize", pageSize + "");
                parameters.addParameters("showStartTime", showStartTime + "");
                parameters.addParameters("showEndTime", showEndTime + "");
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(9, "/weibo/comment/msgList", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                // Delivery matches the list methods: null through mHandler after a Gson exception,
                // otherwise the parsed WeiboMsgListResponse.
                final WeiboMsgListResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboMsgListResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }

    /**
     * 我的消息
     */
    public static void getMyMsgList(final long time, final boolean isNew, final SimpleCallBack<WeiboMsgListResponse> callBack) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // Sends one time value and a flag instead of a window: isNew true sends flag "new"
                // and false sends "old". It calls "/weibo/msgList" rather than the comment path
                // used by the other overload.
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("time", time + "");
                parameters.addParameters("flag", isNew ? "new" : "old");
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(9, "/weibo/msgList", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                // Parsed into the same WeiboMsgListResponse type as the other overload, with the
                // same null-on-exception delivery.
                final WeiboMsgListResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboMsgListResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }

    /**
     * 获取微博信息
     */
    public static void getWeiboDetail(final long themId, final AccountInfo info) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // Loads one theme using the AccountInfo passed in, not the current account, so a
                // null info takes the operator and imsi branch even while someone is logged in.
                // There is no callback: the result is posted as WiboChangedEvent on the background
                // thread.
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("themeId", themId + "");
                if (info != null) {
                    parameters.addParameters("accessToken", info.getAccessToken());
                    parameters.addParameters("casId", info.getCasId());
                    parameters.addParameters("belong", "" + info.getBelong());
                    parameters.addParameters("operator", "" + info.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL;
                String httpString;
                // The path is "weibo/theme/info" in both branches; isV3Version only switches
                // between 8 and 9.
                if (!isV3Version) {
                    httpURL = createFullRequestUrl(8, "weibo/theme/info", parameters);
                    httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                } else {
                    httpURL = createFullRequestUrl(9, "weibo/theme/info", parameters);
                    httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                }
                final WeiboBeanResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboBeanResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A Gson exception posts the event with a null response; a null body reaches
                    // the post below as null too.
                    EventBus.getDefault().post(new WiboChangedEvent(null));
                    return;
                }
                EventBus.getDefault().post(new WiboChangedEvent(response));

            }
        });

    }

    /**
     * 分享回传
     */
    public static void shareBackUpload(final String themeId, final String share, final String shareTarget) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // Sends a finished share back to "weibo/theme/shareBack" with 8. themeId arrives
                // as a String and is sent verbatim, so a null id becomes "null".
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("themeId", themeId + "");
                parameters.addParameters("share", share);
                parameters.addParameters("shareTarget", shareTarget);
                parameters.addParameters("mtype", android.os.Build.MODEL);
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(8, "weibo/theme/shareBack", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                WeiboBeanResponse response = null;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboBeanResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    final WeiboBeanResponse finalResponse = response;
                    // Failures call showErroToast with the text 点赞失败 and still post an event;
                    // success posts the plain event with no toast.
                    if (finalResponse == null || !"0000".equals(finalResponse.getCode())) {
                        FlowCenterMgr.instance().mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                WeiboUtils.showErroToast(FlowCenterMgr.getAppContext(), finalResponse, "点赞失败");
                            }
                        });
                        WiboChangedEvent event;
                        if (finalResponse != null && "2003".equals(finalResponse.getCode())) {
                            // Only the "2003" path needs the id as a number. Long.parseLong turns
                            // "12345" into 12345, while a non-numeric or null themeId throws
                            // NumberFormatException, which is logged, and the event then carries
                            // 0.
                            long themeIdValue = 0L;
                            try {
                                themeIdValue = Long.parseLong(themeId);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            event = new WiboChangedEvent(finalResponse, themeIdValue);
                        } else {
                            event = null;
                        }
                        EventBus.getDefault().post(event == null ? new WiboChangedEvent(finalResponse) : event);
                    } else {
                        EventBus.getDefault().post(new WiboChangedEvent(finalResponse));
                    }

                }
            }
        });
    }

    /**
     * Fetches barrage entries from "weibo/barrage" with 9, sending barrageTime and pageSize, and
     * hands the BarragesResponse to callBack through mHandler, or null after a Gson exception.
     */
    public static void getBarrages(final long barrageTime, final int pageSize, final SimpleCallBack<BarragesResponse> callBack) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("mtype", android.os.Build.MODEL);
                parameters.addParameters("barrageTime", barrageTime + "");
                parameters.addParameters("pageSize", pageSize + "");
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(9, "weibo/barrage", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                // Delivery follows the list methods, with callBack invoked exactly once per call.
                final BarragesResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, BarragesResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }

    //获取用户简要信息
    public static void getUserSimpleMsg(final int userType, final String userAccount, final SimpleCallBack<SimplePersonMessageResponse> callBack) {
        // Fetches brief profile data from "weibo/person" with 9 and delivers the
        // SimplePersonMessageResponse through mHandler.
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // No identity fields are sent. A null userAccount goes out as the text "null".
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("userType", userType + "");
                parameters.addParameters("userAccount", userAccount + "");
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(9, "weibo/person", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                final SimplePersonMessageResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, SimplePersonMessageResponse.class);
                } catch (Exception e) {
                    // The exception is not logged here; callBack simply receives null.
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }
                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }


    /**
     * 删除评论
     */
    public static void deleteComment(final long commentId, final SimpleCallBack<BaseResponse> callBack) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // Deletes a comment identified only by commentId; no theme id is sent. The body is
                // parsed as BaseResponse and passed to callBack.
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("commentId", "" + commentId);
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL;
                String httpString;
                // Both branches use "weibo/theme/delComment"; only the 8 or 9 argument follows
                // isV3Version.
                if (!isV3Version) {
                    httpURL = createFullRequestUrl(8, "weibo/theme/delComment", parameters);
                    httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                } else {
                    httpURL = createFullRequestUrl(9, "weibo/theme/delComment", parameters);
                    httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                }
                final BaseResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, BaseResponse.class);
                } catch (Exception e) {
                    // As in getUserSimpleMsg, the exception is not logged before null is
                    // delivered.
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(null);
                        }
                    });
                    return;
                }

                FlowCenterMgr.instance().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(response);
                    }
                });
            }
        });
    }

    /**
     * Calls "weibo/doScrape" with 9 and posts a GuaGuaKaEvent with action 1. The event holds a
     * GuaGuaKaResponse filled in by hand from the JSON rather than by Gson.
     */
    public static void getGuaGuaKaGift(final int position) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(9, "weibo/doScrape", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);

                // position is never sent to the server. It is stored on the local response so
                // subscribers can match the result to the caller's position value.
                GuaGuaKaResponse response = new GuaGuaKaResponse();
                response.setPosition(position);
                try {
                    JSONObject object = new JSONObject(httpString);
                    // optJSONObject returns null when "data" is missing or is not an object. With
                    // code "0000", the first dataObj access then throws, and the catch turns the
                    // result into "0001".
                    JSONObject dataObj = object.optJSONObject("data");
                    String code = object.optString("code");
                    // Any code other than "0000" becomes "0001", so the server's own failure code
                    // never reaches subscribers.
                    if ("0000".equals(code)) {
                        response.setCode("0000");
                        response.setPrizeDesc(dataObj.optString("prizeDesc"));
                        response.setPrizeName(dataObj.optString("prizeName"));
                        response.setAwardUrl(dataObj.optString("awardUrl"));
                        response.setIsShare(dataObj.optInt("isShare"));
                        response.setShareTitle(dataObj.optString("shareTitle"));
                        response.setShareContent(dataObj.optString("shareContent"));
                        response.setShareImage(dataObj.optString("shareImage"));
                        response.setShareUrl(dataObj.optString("shareUrl"));
                        response.setRecordId(dataObj.optString("recordId"));
                        // A missing prizeType is set to 3. A prizeType that is present but not
                        // numeric yields optInt's fallback, 0.
                        if (dataObj.has("prizeType")) {
                            response.setPrizeType(dataObj.optInt("prizeType"));
                        } else {
                            response.setPrizeType(3);
                        }

                        // The share fields are logged through LogUtil.e on the background thread
                        // after they have been set.
                        LogUtil.e("WeiboApi", "shareTitle0: " + response.getShareTitle());
                        LogUtil.e("WeiboApi", "shareContent0: " + response.getShareContent());
                        LogUtil.e("WeiboApi", "shareImage0: " + response.getShareImage());
                        LogUtil.e("WeiboApi", "shareUrl0: " + response.getShareUrl());
                    } else {
                        response.setCode("0001");
                    }
                } catch (Exception e) {
                    response.setCode("0001");
                }

                // Posted on every path with action 1 for this request; receivePrize posts the same
                // event type with action 4.
                GuaGuaKaEvent event = new GuaGuaKaEvent();
                event.setAction(1);
                event.setGuaGuaKaResponse(response);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Calls "weibo/receivePrize" with 9 for one recordId and posts a GuaGuaKaEvent with action 4.
     * As in getGuaGuaKaGift, position is kept locally and not sent.
     */
    public static void receivePrize(final int position, final String recordId) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    parameters.addParameters("accessToken", accountInfo.getAccessToken());
                    parameters.addParameters("casId", accountInfo.getCasId());
                    parameters.addParameters("belong", "" + accountInfo.getBelong());
                    parameters.addParameters("operator", "" + accountInfo.getOperators());
                } else {
                    parameters.addParameters("operator", "" + PhoneUtil.getProvidersCode(FlowCenterMgr.getAppContext()));
                    parameters.addParameters("imsi", "" + PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                }
                // recordId is added after the identity fields but before addMd5TkkParma, like
                // every other field in this file.
                parameters.addParameters("recordId", recordId);
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(9, "weibo/receivePrize", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);

                GuaGuaKaResponse response = new GuaGuaKaResponse();
                response.setPosition(position);
                try {
                    JSONObject object = new JSONObject(httpString);
                    JSONObject dataObj = object.optJSONObject("data");
                    String code = object.optString("code");
                    // On "0000" only toUrl is read from data. A missing data object throws and
                    // yields "0001".
                    if ("0000".equals(code)) {
                        response.setCode("0000");
                        response.setToUrl(dataObj.optString("toUrl"));
                        LogUtil.e("WeiboApi", "toUrl: " + response.getToUrl());
                    } else {
                        response.setCode("0001");
                    }
                } catch (Exception e) {
                    response.setCode("0001");
                }

                GuaGuaKaEvent event = new GuaGuaKaEvent();
                event.setAction(4);
                event.setGuaGuaKaResponse(response);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Follows or unfollows a user through "weibo/theme/follow" with 9 and always posts one
     * WeiboUserFollowEvent. isFollow true sends action "cancel" and false sends "do", and the
     * event carries !isFollow as its third argument.
     */
    public static void followUser(final String userAccount , final int userType, final boolean isFollow) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                // The follower casId is read first. If getAccountInfo() returns null, the
                // dereference throws before anything is added, and the catch leaves the set
                // without any of these five fields, so the request carries only addMd5TkkParma's
                // fields.
                try {
                    parameters.addParameters("follower", "" + AccountCenterMgr.getInstance().getAccountInfo().getCasId());
                    // followerType is always "1", and unlike the other methods no token, belong or
                    // operator is sent.
                    parameters.addParameters("followerType", "1");
                    parameters.addParameters("userAccount", "" + userAccount);
                    parameters.addParameters("userType", "" + userType);
                    parameters.addParameters("action", isFollow? "cancel" : "do");
                }catch (Exception e){
                    e.printStackTrace();
                }

                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(9, "weibo/theme/follow", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);

                WeiboUserFollowEvent followEvent = null;
                try {
                    // An unparseable body or a missing data object throws here, and followEvent
                    // then stays null.
                    JSONObject jsonObject = new JSONObject(httpString);
                    JSONObject data = jsonObject.optJSONObject("data");
                    followEvent = new WeiboUserFollowEvent(jsonObject.optString("code"), data.optString("userAccount"), !isFollow);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Fallback event with an empty code, an empty account and false, so subscribers
                // receive an event even after any failure.
                WeiboUserFollowEvent event = followEvent == null ? new WeiboUserFollowEvent("" , "" , false) : followEvent;
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Loads one page from "weibo/followList" with 9, sending casid as follower. It posts the
     * WeiboUserBeanResponse itself on EventBus rather than a wrapper event.
     */
    public static void getFollowList(final int pageIndex, final int pageSize , final String casid){
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                // The values are all string concatenations, so a null casid goes out as "null".
                // The try only guards the addParameters calls.
                try {
                    parameters.addParameters("pageIndex", "" + pageIndex);
                    parameters.addParameters("pageSize", "" + pageSize);
                    parameters.addParameters("follower", "" + casid);
                }catch (Exception e){
                    e.printStackTrace();
                }
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(9, "weibo/followList", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                WeiboUserBeanResponse response = null;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboUserBeanResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A Gson exception or a null body is replaced by an empty WeiboUserBeanResponse,
                // so subscribers never receive null and have to check its contents.
                if (response == null){
                    response = new WeiboUserBeanResponse();
                }
                // Follow and fan lists post the same WeiboUserBeanResponse type. setFollows(true)
                // here and false in getFansList is how subscribers tell them apart; the casid tells
                // whose list it is.
                response.setFollows(true);
                response.setCasId(casid);
                EventBus.getDefault().post(response);
            }
        });
    }

    /**
     * Mirror of getFollowList for "weibo/fansList". The differences are that casid is sent as
     * userAccount instead of follower and the response is marked with setFollows(false).
     */
    public static void getFansList(final int pageIndex, final int pageSize , final String casid){
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters parameters = new HttpRequestParameters();
                try {
                    parameters.addParameters("pageIndex", "" + pageIndex);
                    parameters.addParameters("pageSize", "" + pageSize);
                    parameters.addParameters("userAccount", "" + casid);
                }catch (Exception e){
                    e.printStackTrace();
                }
                addMd5TkkParma(parameters);
                String httpURL = createFullRequestUrl(9, "weibo/fansList", parameters);
                String httpString = NetworkUtilities.getDatabyHttpWithTimeOut(httpURL, 10 * 1000);
                WeiboUserBeanResponse response = null;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(httpString, WeiboUserBeanResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same empty-response substitution as getFollowList, so the posted object is never
                // null.
                if (response == null){
                    response = new WeiboUserBeanResponse();
                }
                response.setFollows(false);
                response.setCasId(casid);
                EventBus.getDefault().post(response);
            }
        });
    }


}
