package com.ry.zt.query4others;

import android.content.Context;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.network.BaseResponse;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.query.api.QueryDataParaseHelper;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.zt.query4others.bean.FriendFlowEvent;
import com.ry.zt.query4others.bean.FriendFlowListResponse;
import com.ry.zt.query4others.bean.FriendInfo;
import com.ry.zt.query4others.bean.FriendInfoResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮TA查：好友授权、好友列表及好友流量
 */
public class Query4OthersApi extends BaseApi {

    private static final int VERSION = 10;

    private static HttpRequestParameters accountParams() {
        HttpRequestParameters params = new HttpRequestParameters();
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        params.addParameters("casId", accountInfo == null ? "" : accountInfo.getCasId());
        params.addParameters("accessToken", accountInfo == null ? "" : accountInfo.getAccessToken());
        return params;
    }

    private static String request(String path, HttpRequestParameters params) {
        addMd5TkkParma(params);
        return NetworkUtilities.getDatabyHttpWithTimeOut(createFullRequestUrl(VERSION, path, params), 15000);
    }

    /**
     * 给好友号码发送授权验证码
     */
    public static SmsCodeResponse getvCode(String mobile) {
        try {
            HttpRequestParameters params = accountParams();
            params.addParameters("mobile", mobile);
            String json = request("helpQuery/getVerifyCode", params);
            if (!BaseDataParaser.isJson(json)) {
                return null;
            }
            JSONObject jo = new JSONObject(json);
            SmsCodeResponse response = new SmsCodeResponse();
            response.setCode(jo.optString("code"));
            response.setMsg(jo.optString("msg"));
            response.setMustShow(jo.optInt("mustShow", -1));
            JSONObject data = jo.optJSONObject("data");
            if (data != null) {
                response.setVerifyId(data.optString("verifyId"));
            }
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 添加好友：以验证码（或已通过运营商校验时为空）授权查询好友号码的流量
     */
    public static FriendInfoResponse addFriend(String mobile, String name, String verifyId, String code) {
        try {
            HttpRequestParameters params = accountParams();
            params.addParameters("mobile", mobile);
            params.addParameters("nickName", name);
            params.addParameters("verifyId", verifyId);
            params.addParameters("verifyCode", code);
            String json = request("helpQuery/addFriend", params);
            if (!BaseDataParaser.isJson(json)) {
                return null;
            }
            JSONObject jo = new JSONObject(json);
            FriendInfoResponse response = new FriendInfoResponse();
            response.setCode(jo.optString("code"));
            response.setMsg(jo.optString("msg"));
            response.setMustShow(jo.optInt("mustShow", -1));
            JSONObject data = jo.optJSONObject("data");
            if (data != null) {
                response.setData(parseFriendInfo(data));
            }
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    public static BaseResponse deleteFriend(String fcasId) {
        HttpRequestParameters params = accountParams();
        params.addParameters("fcasId", fcasId);
        String json = request("helpQuery/deleteFriend", params);
        return BaseDataParaser.isJson(json) ? new BaseResponse(json) : null;
    }

    /**
     * 好友及其流量列表，结果以 FriendFlowListResponse 发出
     */
    public static void queryFlowListAsyn() {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                FriendFlowListResponse response = new FriendFlowListResponse();
                String json = request("helpQuery/getFriendList", accountParams());
                try {
                    JSONObject jo = new JSONObject(json);
                    response.setCode(jo.optString("code"));
                    response.setMsg(jo.optString("msg"));
                    response.setMustShow(jo.optInt("mustShow", -1));
                    JSONArray array = jo.optJSONArray("data");
                    if ("0000".equals(response.getCode()) && array != null) {
                        QueryDataParaseHelper helper = new QueryDataParaseHelper();
                        List<CurrAcuResponse> flows = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            CurrAcuResponse flow = helper.paraseFlowInfo(null, array.getJSONObject(i));
                            if (flow != null) {
                                flow.setCode("0000");
                                flows.add(flow);
                            }
                        }
                        response.setFriendFlows(flows);
                    }
                } catch (Exception e) {
                    response.setCode("-1");
                    response.setError(true);
                }
                EventBus.getDefault().post(response);
            }
        });
    }

    /**
     * 查询好友流量，结果以 FriendFlowEvent 发出
     *
     * @param sourceType 1 主动查询，2 新授权后查询
     */
    public static void queryFlowAnsy(Context context, final int sourceType, final FriendInfo friendInfo) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                HttpRequestParameters params = accountParams();
                params.addParameters("fcasId", friendInfo == null ? "" : friendInfo.getFcasId());
                params.addParameters("ftoken", friendInfo == null ? "" : friendInfo.getFtoken());
                params.addParameters("sourceType", sourceType + "");
                String json = request("helpQuery/queryFriendFlow", params);
                CurrAcuResponse response = new QueryDataParaseHelper().paraseFlowData(false, json);
                if (response != null && response.getFriendInfo() == null) {
                    response.setFriendInfo(friendInfo);
                }
                EventBus.getDefault().post(new FriendFlowEvent(response));
            }
        });
    }

    private static FriendInfo parseFriendInfo(JSONObject jo) {
        FriendInfo info = new FriendInfo();
        info.setFcasId(jo.optString("fcasId"));
        info.setFmobile(jo.optString("fmobile"));
        info.setFnickName(jo.optString("fnickname"));
        info.setFtoken(jo.optString("ftoken"));
        return info;
    }
}
