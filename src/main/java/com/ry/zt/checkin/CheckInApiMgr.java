/*
 * Sends check-in and check-in status requests to the server and parses the replies. Both calls run
 * on a background thread: each builds a GET URL from KKServerUrl, the device id and casId, waits
 * up to 20 seconds, then reads "code" from the JSON reply. "0000" is success, "1003" gives a fixed
 * message about the phone's clock, any other code passes on the server's "msg", and any exception
 * gives a network error message. Each result reaches the listener through mHandler, and a null
 * listener is allowed. A successful sync also keeps the parsed CheckInInfo and posts a
 * GuoBiCountEvent with the remaining count.
 */
package com.ry.zt.checkin;

import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.garvinex.framework.network.HttpGetRequest;
import com.garvinex.framework.network.HttpRequestParameters;
import com.ry.weibo.event.GuoBiCountEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInApiMgr extends BaseApi {


    /**
     * Holds the last CheckInInfo that syncCheckInInfo parsed; it is written only on a "0000"
     * reply.
     */
    private CheckInInfo checkInInfo;

    private CheckInApiMgr() {

    }

    private static CheckInApiMgr mgr = null;

    /**
     * The instance is created on first call, and the lock keeps two threads from each creating
     * one.
     */
    public static synchronized CheckInApiMgr getInstance() {
        if (mgr == null) {
            mgr = new CheckInApiMgr();
        }
        return mgr;
    }


    /**
     * 签到
     */
    public void checkIn(final String casId, final OnCheckInListener listener) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                String url = BaseApi.KKServerUrl + "v8/private/" + BaseApi.getDeviceId() + "/sign/doSign";
                HttpRequestParameters param = new HttpRequestParameters();
                param.addParameters("casId", casId);
                addMd5TkkParma(param);
                HttpGetRequest http = new HttpGetRequest(param, url);
                // The full request string, URL plus parameters, is both logged and fetched.
                String request = http.getRequestUrl() + http.getRequestBody();
                LogUtil.e("zyf", "checkIn request=" + request);
                String result = NetworkUtilities.getDatabyHttpWithTimeOut(request, 20000);
                LogUtil.e("zyf", "checkIn result: " + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // optString returns "" when "code" is missing, so equals cannot throw, and the
                    // reply falls into the else branch with its msg.
                    String code = obj.optString("code");
                    if (code.equals("0000")) {
                        // Results go back through mHandler, not straight from the background
                        // thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onCheckIn(true, "");
                                }
                            }
                        });
                    } else if (code.equals("1003")) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onCheckIn(false, "您的手机时间设置不准确.");
                                }
                            }
                        });
                    } else {
                        final String msg = obj.optString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onCheckIn(false, msg);
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onCheckIn(false, "网络异常.");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 同步签到信息
     */
    public void syncCheckInInfo(final String casId, final OnSyncCheckInInfoListener listener) {
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // This uses the same URL and parameter pattern as checkIn, but ends in querySign.
                String url = BaseApi.KKServerUrl + "v8/private/" + BaseApi.getDeviceId() + "/sign/querySign";
                HttpRequestParameters param = new HttpRequestParameters();
                param.addParameters("casId", casId);
                addMd5TkkParma(param);
                HttpGetRequest http = new HttpGetRequest(param, url);
                String request = http.getRequestUrl() + http.getRequestBody();
                LogUtil.e("zyf", "syncCheckInInfo request=" + request);
                String result = NetworkUtilities.getDatabyHttpWithTimeOut(request, 20000);
                LogUtil.e("zyf", "syncCheckInInfo result: " + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.optString("code");
                    if (code.equals("0000")) {
                        // If "data" is missing, optJSONObject returns null, the next line throws,
                        // and the catch reports the network message.
                        JSONObject data = obj.optJSONObject("data");
                        final CheckInInfo checkInInfo = new CheckInInfo();
                        checkInInfo.setSignCount(data.optInt("signCount"));
                        checkInInfo.setSignActivityCount(data.optInt("signActivityCount"));
                        checkInInfo.setLeftAppleQuantity(data.optInt("leftAppleQuantity"));
                        checkInInfo.setMemo(data.optString("memo"));
                        // If the array is missing or empty, CheckInInfo keeps its default empty
                        // list, so the listener never gets a null list from this path.
                        JSONArray array = data.optJSONArray("curMonthCheckInArray");
                        if (array != null && array.length()>0) {
                            ArrayList<String> curMonthCheckInArray = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                curMonthCheckInArray.add(array.getString(i));
                            }
                            checkInInfo.setCurMonthCheckInArray(curMonthCheckInArray);
                        }
                        // The shared field is set on the background thread, before the listener is
                        // called.
                        CheckInApiMgr.this.checkInInfo = checkInInfo;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSyncCheckInInfo(checkInInfo, "");
                                }

                                // After the listener runs, the remaining count is broadcast on the
                                // default EventBus.
                                if (checkInInfo != null) {
                                    GuoBiCountEvent event = new GuoBiCountEvent(checkInInfo.getLeftAppleQuantity());
                                    EventBus.getDefault().post(event);
                                }
                            }
                        });
                    } else if (code.equals("1003")) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSyncCheckInInfo(null, "您的手机时间设置不准确.");
                                }
                            }
                        });
                    } else {
                        final String msg = obj.optString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSyncCheckInInfo(null, msg);
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSyncCheckInInfo(null, "网络异常.");
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * On failure isSuccess is false and errMsg holds a message; on success errMsg is "".
     */
    interface OnCheckInListener {
        void onCheckIn(boolean isSuccess, String errMsg);
    }

    /**
     * On failure checkInInfo is null and errMsg explains why; on success errMsg is "".
     */
    public interface OnSyncCheckInInfoListener {
        void onSyncCheckInInfo(CheckInInfo checkInInfo, String errMsg);
    }
}
