/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which is not served.
 * It has no positioning of its own: it reports the platform's last known location (network, then
 * GPS unless GPS was closed) and, when addresses are asked for, the platform Geocoder's address,
 * in the SDK's JSON form: {"result":{"error":161},"content":{"point":{"x":lon,"y":lat},
 * "radius":metres,"addr":"province,city,district,street,number"}}. With no known location it reports error 62.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LocationChangedListener> changedListeners = new ArrayList<>();
    private final List<ReceiveListener> receiveListeners = new ArrayList<>();
    private boolean gpsOpen = true;
    private String coorType = "gcj02";
    private String addrType = "";
    private int timeSpan = 0;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (changedListeners.isEmpty()) {
                getLocation();
            } else {
                for (LocationChangedListener l : new ArrayList<>(changedListeners)) {
                    l.onLocationChanged();
                }
            }
            if (started && timeSpan >= 1000) {
                handler.postDelayed(this, timeSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void closeGPS() {
        gpsOpen = false;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setServiceMode(LocServiceMode mode) {
    }

    /**
     * Milliseconds between fixes; below 1000 only one fix is made.
     */
    public void setTimeSpan(int timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void addLocationChangedlistener(LocationChangedListener listener) {
        changedListeners.add(listener);
    }

    public void removeLocationChangedLiteners() {
        changedListeners.clear();
    }

    public void addRecerveListener(ReceiveListener listener) {
        receiveListeners.add(listener);
    }

    public void removeReceiveListeners() {
        receiveListeners.clear();
    }

    public void start() {
        started = true;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, Math.max(timeSpan, 0));
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Asks for the current location; it reaches every receive listener afterwards, on the main
     * thread.
     */
    public void getLocation() {
        final String json = locate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ReceiveListener l : new ArrayList<>(receiveListeners)) {
                    l.onReceive(json);
                }
            }
        });
    }

    private String locate() {
        try {
            Location location = lastKnown();
            JSONObject result = new JSONObject();
            JSONObject root = new JSONObject();
            root.put("result", result);
            if (location == null) {
                result.put("error", 62);
                return root.toString();
            }
            result.put("error", 161);
            JSONObject content = new JSONObject();
            JSONObject point = new JSONObject();
            point.put("x", location.getLongitude());
            point.put("y", location.getLatitude());
            content.put("point", point);
            content.put("radius", location.hasAccuracy() ? location.getAccuracy() : 0);
            content.put("coorType", coorType);
            if ("all".equals(addrType)) {
                String addr = address(location);
                if (addr != null) {
                    content.put("addr", addr);
                }
            }
            root.put("content", content);
            return root.toString();
        } catch (Exception e) {
            return "{\"result\":{\"error\":167}}";
        }
    }

    private Location lastKnown() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        try {
            Location l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (l == null && gpsOpen) {
                l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            return l;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * "province,city,district" from the platform Geocoder, or null when it knows none.
     */
    private String address(Location location) {
        try {
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                return null;
            }
            Address a = list.get(0);
            return nonNull(a.getAdminArea()) + "," + nonNull(a.getLocality()) + "," + nonNull(a.getSubLocality())
                    + "," + nonNull(a.getThoroughfare()) + "," + nonNull(a.getSubThoroughfare());
        } catch (Exception e) {
            return null;
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
