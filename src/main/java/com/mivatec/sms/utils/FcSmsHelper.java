/*
 * Reads SMS query timeouts out of cached command strings, spots repeated SMS query and refresh
 * requests, and keeps a few SMS settings in FSetSpref. Both timeout getters parse a command string
 * with the parse helper from SmsMainApiMgr and take the first usable timeout. The two repeat
 * checks share nothing with each other, but each keeps its last call time in a static field, so
 * the result depends on the previous call anywhere in the process.
 */
package com.mivatec.sms.utils;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.sms.api.SmsMainApiMgr;
import com.mivatec.sms.api.SmsModuleMgr;
import com.mivatec.sms.bean.QueryFlowMethodBean;
import com.mivatec.sms.bean.QueryFlowMethodListBean;

public class FcSmsHelper {
    /**
     * Time in milliseconds of the previous isDoubleHandlerSms call; starting at 0 makes the first
     * gap huge, so the first call is never a repeat.
     */
    private static long lastQueryBySmsTime = 0;
    private static long lastRefreshBySmsTime = 0;
    /**
     * Source of the previous isDoubleHandlerSms call; -1 is both the starting value and the reset
     * value.
     */
    private static int sourceType = -1;

    /**
     * Takes the first entry with code 80002, 70002 or 90002 that has a real timeout and turns its
     * seconds into milliseconds, so "15" gives 15000; otherwise 60000. A non-numeric timeout makes
     * Integer.parseInt throw NumberFormatException out of this method.
     */
    public static int getSmsDetailTimeOut() {
        String cmdStr = SmsModuleMgr.getSmsCacheDetailCmd();
        if (!FunctionUtil.isEmpty(cmdStr)) {
            QueryFlowMethodListBean methodBean = SmsMainApiMgr.getSmsParaseHelper().paraseQueryFlowInfoMethod(cmdStr);

            if (methodBean != null && methodBean.getQueryFlowSmsCmdList() != null) {
                for (QueryFlowMethodBean queryFlowMethodBean : methodBean.getQueryFlowSmsCmdList()) {
                    if ("80002".equals(queryFlowMethodBean.getQueryCode()) || "70002".equals(queryFlowMethodBean.getQueryCode()) || "90002".equals(queryFlowMethodBean.getQueryCode())) {
                        // A "0" or empty timeout is skipped rather than returned, so a later
                        // matching entry can still supply the value.
                        if ("0".equals(queryFlowMethodBean.getQueryTimeOut()) || FunctionUtil.isEmpty(queryFlowMethodBean.getQueryTimeOut())) {
                            continue;
                        }
                        return Integer.parseInt(queryFlowMethodBean.getQueryTimeOut()) * 1000;
                    }
                }
            }
        }
        return 60 * 1000;
    }

    /**
     * Same search and conversion as getSmsDetailTimeOut, but over the command string from
     * getSmsCacheCmd.
     */
    public static int getSmsQueryTimeOut() {
        String cmdStr = SmsModuleMgr.getSmsCacheCmd();
        if (!FunctionUtil.isEmpty(cmdStr)) {
            QueryFlowMethodListBean methodBean = SmsMainApiMgr.getSmsParaseHelper().paraseQueryFlowInfoMethod(cmdStr);
            if (methodBean != null && methodBean.getQueryFlowSmsCmdList() != null) {
                for (QueryFlowMethodBean queryFlowMethodBean : methodBean.getQueryFlowSmsCmdList()) {
                    if ("80002".equals(queryFlowMethodBean.getQueryCode()) || "70002".equals(queryFlowMethodBean.getQueryCode()) || "90002".equals(queryFlowMethodBean.getQueryCode())) {
                        if ("0".equals(queryFlowMethodBean.getQueryTimeOut()) || FunctionUtil.isEmpty(queryFlowMethodBean.getQueryTimeOut())) {
                            continue;
                        }
                        return Integer.parseInt(queryFlowMethodBean.getQueryTimeOut()) * 1000;
                    }
                }
            }
        }
        return 60 * 1000;
    }


    /**
     * True when this call comes less than areaTime seconds after the previous one from the same
     * source. With areaTime 2.5, calls at 1000 ms and 3000 ms with source 3 are 2000 ms apart,
     * under 2500, so the second returns true. The timestamp moves on every call, so steady repeats
     * keep counting as repeats.
     */
    public static boolean isDoubleHandlerSms(float areaTime, int requestSource) {
        long hTime = System.currentTimeMillis();
        long spTime = hTime - lastQueryBySmsTime;
        lastQueryBySmsTime = hTime;
        // Source -1 forces the stored source to -1, so the source test below passes and a -1 call
        // is judged on elapsed time alone.
        if (requestSource == -1) {
            sourceType = -1;
        }
        // The 0 < spTime test rejects calls in the same millisecond and a clock that moved
        // backwards.
        if (0 < spTime && spTime < (areaTime * 1000) && requestSource == sourceType) {
            sourceType = requestSource;
            return true;
        } else {
            sourceType = requestSource;
            return false;
        }
    }

    public static void setYDCheckRate(int rate) {
        FSetSpref.getInstance().setSaveInt("YD_AUTO_CHECK_RATE", rate);
    }

    /**
     * Defaults to 1 when no rate was ever saved.
     */
    public static int getYDCheckRate() {
        return FSetSpref.getInstance().getSaveInt("YD_AUTO_CHECK_RATE", 1);
    }

    /**
     * Stored as 1 for on and 2 for off.
     */
    public static void setYDAutoDelete(boolean isOpen) {
        int rate = 2;
        if (isOpen) {
            rate = 1;
        }
        FSetSpref.getInstance().setSaveInt("YD_AUTO_DELETE_VAL", rate);

    }

    /**
     * The default of 2 means auto delete reads as off until it is set.
     */
    public static boolean getYDAutoDelete() {
        int rate = FSetSpref.getInstance().getSaveInt("YD_AUTO_DELETE_VAL", 2);
        return rate == 1;
    }

    public static void setOrderFlag(boolean isOpen) {
        FSetSpref.getInstance().setSaveBoolean("FC_SMS_ORDER_FLAG_ACTION", isOpen);

    }

    public static boolean isOrderFlag() {
        return FSetSpref.getInstance().getSaveBoolean("FC_SMS_ORDER_FLAG_ACTION", false);
    }

    /**
     * Same timing test as isDoubleHandlerSms with no source check; with areaTime 1, calls 400 ms
     * apart give true.
     */
    public static boolean isDoubleRefreshSms(float areaTime) {
        long hTime = System.currentTimeMillis();
        long spTime = hTime - lastRefreshBySmsTime;
        lastRefreshBySmsTime = hTime;

        if (0 < spTime && spTime < (areaTime * 1000)) {
            return true;
        } else {
            return false;
        }
    }

}
