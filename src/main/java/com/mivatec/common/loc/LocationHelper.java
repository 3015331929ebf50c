/*
 * Client-side front end for LocService. It registers a LocReceiver for ACTION_LOCATION_RECEIVER,
 * starts the service with a START or START_STOP action, parses each broadcast JSON string into an
 * AddrItem and passes it to the single LocationCallback. addLocationCallback must be called before
 * results arrive; otherwise they are dropped without being parsed. stopLocation unregisters the
 * receiver, sends the STOP action and clears the callback. The needStop field is read when each
 * broadcast arrives, so the most recent start call decides whether the receiver unregisters
 * itself.
 */
package com.mivatec.common.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.mivatec.common.utils.FunctionUtil;

import org.json.JSONObject;

/**
 * 定位Helper
 */
public class LocationHelper {

    /**
     * The action and extra-key strings below must match what LocService reads and sends.
     */
    public static final String EXTER_LOCATION = "location";
    public static final String ACTION_LOCATION_RECEIVER = "location.receiver";
    public static final String ACTION_LOCATION_SERVICE_START = "location.service.start";
    public static final String ACTION_LOCATION_SERVICE_STOP = "location.service.stop";
    public static final String ACTION_LOCATION_SERVICE_START_STOP = "location.service.start_stop";

    public interface LocationCallback {
        void onGetAddress(AddrItem addr);
    }

    /**
     * A null value means no receiver is registered; the start methods register at most one per
     * helper and reuse it otherwise.
     */
    LocReceiver locReceiver;
    boolean needStop = false;
    LocationCallback locCallback;

    class LocReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_LOCATION_RECEIVER.equals("" + intent.getAction())) {
                String location = intent.getStringExtra(EXTER_LOCATION);
                // With no callback set, the broadcast is ignored. The callback may receive null
                // when parseAddr rejects the string.
                if (locCallback != null) {
                    AddrItem addr = parseAddr(location);
                    locCallback.onGetAddress(addr);
                }

                // In auto-stop mode the receiver unregisters after the first broadcast, matching
                // the service, which also stops itself after one report.
                if (needStop) {
                    try {
                        if (locReceiver != null) {
                            context.unregisterReceiver(
                                    locReceiver);
                            locReceiver = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }

    public void startLocation(Context context) {
        try {
            needStop = false;
            // If a receiver is already registered from an earlier start call, it is reused;
            // resetting needStop above keeps it from unregistering itself.
            if (locReceiver == null) {
                locReceiver = new LocReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_LOCATION_RECEIVER);
                filter.setPriority(1000);
                context.registerReceiver(locReceiver, filter);
            }
            Intent mIntent = new Intent(context, LocService.class);
            mIntent.setAction(ACTION_LOCATION_SERVICE_START);
            context.startService(mIntent);
        } catch (Exception e) {
            Log.e("XX", "LocationHelper", e);
        }

    }

    public void startLocationWithAutoStop(Context context) {
        try {
            needStop = true;
            if (locReceiver == null) {
                locReceiver = new LocReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_LOCATION_RECEIVER);
                context.registerReceiver(locReceiver, filter);
            }
            Intent mIntent = new Intent(context, LocService.class);
            mIntent.setAction(ACTION_LOCATION_SERVICE_START_STOP);
            context.startService(mIntent);
        } catch (Exception e) {
            Log.e("XX", "baidu", e);
        }

    }

    /**
     * Replaces any earlier callback; only one listener is kept.
     */
    public void addLocationCallback(LocationCallback callback) {
        this.locCallback = callback;
    }

    public void stopLocation(Context context) {
        try {
            if (locReceiver != null) {
                context.unregisterReceiver(locReceiver);
                locReceiver = null;
            }
            Intent mIntent = new Intent(context, LocService.class);
            mIntent.setAction(ACTION_LOCATION_SERVICE_STOP);
            // This goes through startService, so a service that is not running is started just to
            // handle STOP and shut down.
            context.startService(mIntent);
            locCallback = null;
        } catch (Exception e) {

        }
    }

    /**
     * Returns null for an empty or non-JSON string, for result.error other than 161, and for a
     * failure before the AddrItem exists. With error 161 and no "content", it returns an AddrItem
     * with default fields.
     */
    private AddrItem parseAddr(String location) {
        AddrItem addr = null;
        if (!TextUtils.isEmpty(location) && FunctionUtil.isJson(location)) {
            try {
                JSONObject jsono = new JSONObject(location);
                JSONObject result_json = jsono.getJSONObject("result");
                int error_code = result_json.getInt("error");
                if (error_code == 161) {
                    addr = new AddrItem();
                    if (!jsono.isNull("content")) {
                        // From here on, jsono refers to the "content" object, not the top-level
                        // one.
                        jsono = jsono.getJSONObject("content");
                        if (!jsono.isNull("point")) {
                            JSONObject poit_json = jsono.getJSONObject("point");
                            addr.setPointx(poit_json.getDouble("x"));
                            addr.setPointy(poit_json.getDouble("y"));
                        }
                        // A missing "radius" becomes 0 and a missing "addr" becomes "".
                        addr.setRadius(jsono.optDouble("radius", 0d));
                        addr.setAddress(jsono.optString("addr", ""));
                    }

                }

            } catch (Exception e) {
                // An exception after the AddrItem is created still returns that partly filled
                // object. For example, with point {"x":1.5} and no "y", getDouble("y") throws and
                // the result has pointx 1.5 with nothing else set.
                Log.e("XX", "baidu", e);
            }
        }
        return addr;
    }

}
