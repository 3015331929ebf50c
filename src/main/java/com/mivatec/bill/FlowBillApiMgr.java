/*
 * Keeps a per-account, per-month flow bill record in the FSetSpref string cache and calls the bill
 * endpoints of the server. updateFlowBillAlertCount reads the cached FlowBillInfo and starts a
 * fresh record when the cache is empty or holds another month or account. It then marks today's
 * alert slot and stores the latest usage figures. syncUserBill fetches open and alert counts in
 * the background and reports them through SyncUserBillCallBack. uploadCurrentStatus posts a
 * gzip-compressed JSON status on the caller's thread. Every URL is built from KKServerUrl and the
 * device id from BaseApi, and callers share one lazily created instance.
 */
package com.mivatec.bill;

import android.text.TextUtils;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.network.HttpGetRequest;
import com.mivatec.common.network.HttpRequestParameters;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class FlowBillApiMgr extends BaseApi {

    // region single mode

    private static FlowBillApiMgr mgr;

    /**
     * Synchronized so concurrent first calls cannot create two instances; the private constructor
     * leaves getInstance as the only way to obtain one.
     */
    public static synchronized FlowBillApiMgr getInstance() {
        if (mgr == null) {
            mgr = new FlowBillApiMgr();
        }
        return mgr;
    }

    private FlowBillApiMgr() {}

    // endregion

    public static FlowBillInfo tempFlowBillInfo;
    /**
     * Static flag that syncUserBill sets to true at the start of each call, shared by all callers
     * of the class.
     */
    public static boolean isSyncUserBilling = false;

    /**
     * Writes nothing when no account info is available. The date comes from the device calendar on
     * each call, so the first call in a new month starts a new record.
     */
    public void updateFlowBillAlertCount(boolean isAlert, double usedFlow, double totalFlow) {
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 for January through 12 for December,
        // the form stored in FlowBillInfo and compared against it below.
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        LogUtil.e("zyf", "year: " + curYear + " month: " + curMonth + " day: " + curDayOfMonth);
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        if (accountInfo == null) {
            LogUtil.e("zyf", "mAccountInfo is null null null,not update alert count......");
            return;
        }
        //获取本地缓存，1、为空则添加本月例子数据，2、不为空，判断是否本月本账号（不是则初始化数据，是则更新数据）
        String flowBillInfoStr = FSetSpref.getInstance().getSaveString(FlowBillInfo.CACHE_NAME_FLOW_BILL);
        // Empty cache: create the first record for this account and month, with openCount starting
        // at 1.
        if (TextUtils.isEmpty(flowBillInfoStr)) {
            FlowBillInfo flowBillInfo = new FlowBillInfo(accountInfo.getCasId(), curYear, curMonth);
            flowBillInfo.setOpenCount(1);
            flowBillInfo.setUsedFlow(usedFlow);
            flowBillInfo.setTotalFlow(totalFlow);
            if (isAlert) {
                ArrayList<Boolean> alertArray = flowBillInfo.getAlertArray();
                // Day of month counts from 1 and the alert list from 0, so day 15 marks index 14;
                // the bound check skips a day beyond the list length instead of throwing.
                if (curDayOfMonth-1 < alertArray.size()) {
                    alertArray.set(curDayOfMonth-1, true);
                }
            }
            LogUtil.e("zyf", "after update,FlowBill: " + flowBillInfo.toString());
            FSetSpref.getInstance().setSaveString(FlowBillInfo.CACHE_NAME_FLOW_BILL, flowBillInfo.toString());
        } else {
            try {
                // If parsing the cached string or the comparison below throws, the exception is
                // swallowed and the cache is left as it was.
                FlowBillInfo flowBillInfo = FlowBillInfo.parse(flowBillInfoStr);
                // The cached record is reused only when year, month and casId all match; for
                // example, a record for month 3 read in month 4 is replaced. In the matching
                // branch the stored open count and earlier alert days are kept.
                if (flowBillInfo.getYear() == curYear && flowBillInfo.getMonth() == curMonth && flowBillInfo.getCasId().equals(accountInfo.getCasId())) {
                    LogUtil.e("zyf", "需要更新本地缓存的告警次数......");
                    if (isAlert) {
                        ArrayList<Boolean> alertArray = flowBillInfo.getAlertArray();
                        if (curDayOfMonth-1 < alertArray.size()) {
                            alertArray.set(curDayOfMonth-1, true);
                        }
                    }
                    flowBillInfo.setUsedFlow(usedFlow);
                    flowBillInfo.setTotalFlow(totalFlow);
                    LogUtil.e("zyf", "after update,FlowBill: " + flowBillInfo.toString());
                    FSetSpref.getInstance().setSaveString(FlowBillInfo.CACHE_NAME_FLOW_BILL, flowBillInfo.toString());
                } else {
                    LogUtil.e("zyf", "本地缓存的是非本月|本账号数据，需要初始化本月本账号数据......");
                    // A record for another month or account is discarded entirely, so earlier
                    // alert days start over for the new record.
                    FlowBillInfo flowBillInfo_new = new FlowBillInfo(accountInfo.getCasId(), curYear, curMonth);
                    if (isAlert) {
                        ArrayList<Boolean> alertArray = flowBillInfo_new.getAlertArray();
                        if (curDayOfMonth-1 < alertArray.size()) {
                            alertArray.set(curDayOfMonth-1, true);
                        }
                    }
                    flowBillInfo_new.setUsedFlow(usedFlow);
                    flowBillInfo_new.setTotalFlow(totalFlow);
                    LogUtil.e("zyf", "after update,FlowBill: " + flowBillInfo_new.toString());
                    FSetSpref.getInstance().setSaveString(FlowBillInfo.CACHE_NAME_FLOW_BILL, flowBillInfo_new.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Receives the outcome of syncUserBill; both methods are called from inside the background
     * runnable, not posted to another thread.
     */
    public interface SyncUserBillCallBack {
        void onSuccessed(int openCount, int alertCount);
        void onFailed();
    }

    /**
     * casId and year_month are passed unchanged as the casId and month query parameters.
     */
    public void syncUserBill(final String casId, final String year_month, final SyncUserBillCallBack syncUserBillCallBack) {
        FlowBillApiMgr.isSyncUserBilling = true;
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // The device id goes into the URL path, not into the parameters.
                String baseUrl = KKServerUrl + "v7/private/" + getDeviceId() + "/bill/syncUserBill";
                HttpRequestParameters parameters = new HttpRequestParameters();
                parameters.addParameters("casId", casId);
                parameters.addParameters("month", year_month);
                addMd5TkkParma(parameters);
                HttpGetRequest httpRequest = new HttpGetRequest(parameters, baseUrl);
                LogUtil.e("zyf", "syncUserBill request=" + httpRequest.getRequestUrl() + httpRequest.getRequestBody());
                // Waits at most 20000 ms for the reply.
                String response = NetworkUtilities.getDatabyHttpWithTimeOut(httpRequest.getRequestUrl() + httpRequest.getRequestBody(), 20000);
                LogUtil.e("zyf", "syncUserBill result: " + response);
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // Success needs code "0000", and the counts are then read from data, with
                    // optInt turning missing counts into 0. A reply that is not JSON or has no
                    // data object throws inside the try and ends in onFailed.
                    if (responseObj.optString("code").equals("0000")) {
                        JSONObject dataJsonObj = responseObj.optJSONObject("data");
                        int openCount = dataJsonObj.optInt("openCount");
                        int alertCount = dataJsonObj.optInt("alertCount");
                        if (syncUserBillCallBack != null) {
                            syncUserBillCallBack.onSuccessed(openCount, alertCount);
                        }
                    } else {
                        if (syncUserBillCallBack != null) {
                            syncUserBillCallBack.onFailed();
                        }
                    }
                } catch (Exception e) {
                    if (syncUserBillCallBack != null) {
                        syncUserBillCallBack.onFailed();
                    }
                }
            }
        });
    }

    /**
     * Runs the whole request on the calling thread and returns the raw response body, or an empty
     * string when the status is not 200 or any exception occurs.
     */
    public String uploadCurrentStatus(String uploadJsonStr) {
        String postUrl = KKServerUrl + "v7/private/" + getDeviceId() + "/bill/uploadCurrentStatus";
        LogUtil.e("zyf", "postUrl: " + postUrl);
        OutputStream outputStream = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        OutputStreamWriter outputStreamWriter = null;
        StringBuffer sb = new StringBuffer();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(postUrl).openConnection();

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Charset", "utf-8");
            conn.setDoOutput(true);
            conn.setDoInput(true);

            outputStream = conn.getOutputStream();
            outputStreamWriter = new OutputStreamWriter(outputStream);

            // The body is the UTF-8 bytes of the JSON string, gzip-compressed; finish writes the
            // gzip trailer before getResponseCode waits for the server's reply.
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(conn.getOutputStream());
            gzipOutputStream.write(uploadJsonStr.getBytes(Charset.forName("UTF-8")));
            gzipOutputStream.finish();
            gzipOutputStream.close();
            if (conn.getResponseCode() == 200) {
                inputStream = conn.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                // readLine drops line breaks, so a multi-line reply comes back joined into one
                // line.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                LogUtil.e("zyf", "post uploadCurrentStatus back: " + sb.toString());
            }
        } catch (Exception e) {
            LogUtil.e("zyf", "post uploadCurrentStatus exception: " + e.toString());
        } finally {
            // Runs whether or not the request succeeded, closing each stream that was actually
            // opened.
            try {
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e2) {
                LogUtil.e("zyf", "post uploadCurrentStatus exception2: " + e2.toString());
            }
        }
        return sb.toString();
    }
}
