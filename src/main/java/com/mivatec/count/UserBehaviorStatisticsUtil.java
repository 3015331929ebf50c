/*
 * Records user-behaviour events as slash-delimited lines and sends each one to the count server
 * under the command log.zt.stat. The public entry points each choose a module key and some extra
 * fields, then call uploadEvents. uploadEvents replaces "/" inside those fields with "#", inserts
 * a common header from createBaseMessage and the calling class name, and fires the request on a
 * background thread. The response and any failure are ignored.
 */
package com.mivatec.count;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.ry.zt.resource.ResourceBean;

import java.net.URLEncoder;

/**
 * 用户行为统计
 */
public class UserBehaviorStatisticsUtil {


    public static final String MODULE_KEY_PAGE = "page";
    public static final String MODULE_KEY_VIEW = "view_click";
    public static final String MODULE_KEY_QUANZI_DETAIL = "quanzi_detail";
    public static final String MODULE_KEY_PUSH_MSG = "push_message";
    public static final String MODULE_KEY_RESOURCE = "resource";
    /**
     * 流量消耗模块用户行为统计
     */
    public static final String MODULE_KEY_QUANZI_FLOW = "quanzi_flow";

    /**
     * The data field is empty, so a page view ends in "/<class>//".
     */
    public static void onPage(Class clazz) {
        //页面浏览
        uploadEvents(clazz, MODULE_KEY_PAGE, "");
    }

    public static void onViewClick(Class clazz, String targetPage) {
        //行为事件
        uploadEvents(clazz, MODULE_KEY_VIEW, targetPage);
    }

    /**
     * No class is given, so the class-name field of the record is empty.
     */
    public static void onPushMessage(String targetPage, String... msgBean) {
        //推送消息
        uploadEvents(null, MODULE_KEY_PUSH_MSG, targetPage, msgBean);
    }

    public static void onFlowConsuming(Class clazz, long groupId, long appId, long num) {
        // groupId fills the data field and appId and num follow as extras. For example, groupId 5,
        // appId 7 and num 100 end the record with "/<class>/5/7/100/".
        uploadEvents(clazz, MODULE_KEY_QUANZI_FLOW, groupId + "", appId + "", num + "");
    }

    /**
     * 圈子详情统计，被统计的字段是 detailType
     */
    public static void onQuanziDetail(Class clazz, long detailType) {
        // For example, detailType 3 from class a.B gives "/quanzi_detail/<header>/a.B/3/".
        uploadEvents(clazz, MODULE_KEY_QUANZI_DETAIL, detailType + "");
    }


    public static void onResourceClick(ResourceBean bean) {
        //第一个参数是模块别名标记，用于记录资源点击来源模块，第二个和第三个参数是第四个参数点击项的序列号和唯一ID，第四个参数是点击项当前的URL
        if (bean == null) return;
        String label = bean.getPositions();
        // The isEmpty checks put "" in place of a missing label or URL, so every field slot is
        // still written and uploadEvents can call contains on each value.
        uploadEvents(null, MODULE_KEY_RESOURCE, FunctionUtil.isEmpty(label) ? "" : label
                , "" + bean.getIndex()
                , "" + bean.getResourceId()
                , FunctionUtil.isEmpty(bean.getUrl()) ? "" : bean.getUrl());

    }


    /**
     * Layout is
     * "/module/timestamp/protocol/version/user/channel/device/operators/province/casId/class/data/extra.../".
     * s, jsonData and every vararg element must be non-null, because contains is called on each of
     * them.
     */
    private static void uploadEvents(final Class clazz, String s, String jsonData, String... str) {
        // "/" 是字段分隔符，字段内的 "/" 替换为 "#"
        if (s.contains("/")) {
            // replaceAll takes a regex, but "/" has no special meaning in one, so every slash in
            // the module key becomes "#".
            s = s.replaceAll("/", "#");
        }
        if (jsonData.contains("/")) {
            jsonData = jsonData.replaceAll("/", "#");
        }

        StringBuilder sb = new StringBuilder();
        sb.append("/").append(s)
                .append("/").append(createBaseMessage())
                .append("/").append(clazz != null ? FunctionUtil.isEmpty(clazz.getName()) ? "" : clazz.getName() : "")
                .append("/").append(jsonData);

        // The varargs array is empty when no extras are passed. It is null only if a caller passes
        // null explicitly; both cases add no fields.
        if (str != null && str.length != 0) {
            for (String string : str) {
                if (string.contains("/")) {
                    string = string.replaceAll("/", "#");
                }
                sb.append("/")
                        .append(string);
            }
        }
        // The closing slash terminates the last field, so every record both starts and ends with
        // "/".
        sb.append("/");

        // The anonymous Runnable can capture only a final local variable, hence this copy.
        final StringBuilder stringBuilder = sb;


        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {

                try {
                    // This is fire-and-forget: the result is discarded and exceptions are
                    // swallowed, so a failed event is lost with no retry.
                    NetworkUtilities.getDatabyHttpWithTimeOut(CountApiMgr.CountServerUrl + "?cmd=log.zt.stat"
                            + "&log=" + URLEncoder.encode(stringBuilder.toString(), "UTF-8")
                            , 10 * 1000);
                } catch (Exception e) {


                }


            }
        });
    }


    /**
     * 协议格式 公共
     * 时间戳/协议号/appVersion/用户名/渠道号/设备号/运营商/省份简称/casId
     *
     * @return
     */
    private static String createBaseMessage() {
        // String concatenation turns a null from any getter into the text "null" instead of
        // throwing.
        final String deviceId = "" + BaseApi.getDeviceId();
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        String casId;
        String proSname;
        String operators;
        // With no logged-in account, the operator, province and casId fields are empty strings,
        // but their slots stay in place.
        if (accountInfo != null) {
            operators = accountInfo.getOperators() + "";
            proSname = accountInfo.getProvinceShortName() + "";
            casId = accountInfo.getCasId() + "";
        } else {
            casId = "";
            proSname = "";
            operators = "";
        }

        String channel = "" + BaseApi.GetAppChannel();
        String uid = "" + BaseApi.GetAppUname();
        String appversion = "" + BaseApi.getCurrentVersion();
        // The timestamp is epoch milliseconds, and the protocol number is fixed at "1".
        String timeStamp = "" + System.currentTimeMillis();
        String protocal = "1";

        StringBuffer stringBuffer = new StringBuffer();
        // The header adds nine slash-separated fields. Its values are not escaped the way the
        // event fields are.
        stringBuffer
                .append(timeStamp).append("/")
                .append(protocal).append("/")
                .append(appversion).append("/")
                .append(uid).append("/")
                .append(channel).append("/")
                .append(deviceId).append("/")
                .append(operators).append("/")
                .append(proSname).append("/")
                .append(casId)
        ;
        return stringBuffer.toString();
    }
}
