/*
 * Android service that runs a Baidu LocationClient and rebroadcasts each location string it
 * receives, limited to this app's package, under LocationHelper.ACTION_LOCATION_RECEIVER. The
 * intent action passed to onStartCommand picks the mode: START keeps reporting until a STOP
 * arrives; START_STOP ends after the first report or after an 18-second timeout. startLocation
 * rebuilds the client through initLocationClient, and stopLocation tears it down. The needStop
 * field is shared between onStartCommand, the client listeners and the receive callback, and it
 * decides whether a delivered location ends the service.
 */
package com.mivatec.common.loc;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.LocServiceMode;
import com.baidu.location.LocationChangedListener;
import com.baidu.location.LocationClient;
import com.baidu.location.ReceiveListener;

/**
 * 拉取定位信息的Service
 */
public class LocService extends Service {
    /**
     * Replaced on every startLocation and set to null by stopLocation.
     */
    private LocationClient mLClient;
    Handler mHandler;
    // 如果接收到一次地址，则认为定位成功，结束定位任务

    boolean needStop = false;

    public LocService() {
        // The Handler binds to the looper of the thread that creates the service, so the
        // START_STOP timeout runnable runs there.
        mHandler = new Handler();
    }

    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, Service.START_NOT_STICKY, startId);
        // Prefixing "" turns a null action into the string "null", so the equals checks below
        // never throw; a null action simply matches no branch.
        String action = intent.getAction();
        if (LocationHelper.ACTION_LOCATION_SERVICE_START.equals("" + action)) {
            needStop = false;
            startLocation();
        } else if (LocationHelper.ACTION_LOCATION_SERVICE_STOP.equals("" + action)) {
            needStop = false;
            stopLocation();
            this.stopSelf();
        } else if (LocationHelper.ACTION_LOCATION_SERVICE_START_STOP.equals("" + action)) {
            // Single-shot mode: the first onReceive sees needStop true and stops. If nothing
            // arrives, the delayed runnable fires after 18000 ms.
            needStop = true;
            startLocation();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(
                            LocationHelper.ACTION_LOCATION_RECEIVER);
                    intent.setPackage(LocService.this.getPackageName());
                    // The timeout sends an empty location; LocationHelper.parseAddr turns an empty
                    // string into a null address, so the callback still gets exactly one answer.
                    intent.putExtra(LocationHelper.EXTER_LOCATION, "");
                    LocService.this.sendBroadcast(intent);
                    stopLocation();
                    LocService.this.stopSelf();
                }
            }, 18000);
        }
        return Service.START_NOT_STICKY;
    }

    private void initLocationClient() {
        try {
            // Detaching and stopping any previous client keeps repeated START actions from leaving
            // old listeners still firing.
            if (mLClient != null) {
                mLClient.removeReceiveListeners();
                mLClient.removeLocationChangedLiteners();
                mLClient.stop();
            }
            mLClient = new LocationClient(this.getApplicationContext());
            mLClient.closeGPS();
            mLClient.addLocationChangedlistener(new LocationChangedListener() {

                @Override
                public void onLocationChanged() {
                    // After the first location change it asks for a location, removes this
                    // one-shot listener and sets needStop. The next onReceive then stops the
                    // service, even in plain START mode.
                    mLClient.getLocation();
                    mLClient.removeLocationChangedLiteners();
                    needStop = true;
                }
            });
            // 坐标类型：bd09ll
            mLClient.setCoorType("bd09ll");
            // 設置要地址
            mLClient.setAddrType("all");
            mLClient.setServiceMode(LocServiceMode.Background);
            mLClient.setTimeSpan(1500);
        } catch (Exception e) {
            // If setup fails, mLClient may still be null. In that case the addRecerveListener call
            // in startLocation throws, and its catch block stops the service.
            Log.e("XX", "baidu", e);
        }

    }

    public void closeGPS() {
        try {
            if (mLClient != null)
                mLClient.closeGPS();
        } catch (Exception e) {
            Log.e("XX", "baidu", e);
        }

    }

    public void startLocation() {
        try {
            initLocationClient();
            mLClient.addRecerveListener(new ReceiveListener() {

                @Override
                public void onReceive(String location) {
                    // setPackage limits the broadcast to receivers in this app, such as
                    // LocationHelper's LocReceiver.
                    Intent intent = new Intent(LocationHelper.ACTION_LOCATION_RECEIVER);
                    intent.setPackage(LocService.this.getPackageName());
                    intent.putExtra(LocationHelper.EXTER_LOCATION, location);
                    LocService.this.sendBroadcast(intent);
                    if (needStop) {
                        stopLocation();
                        LocService.this.stopSelf();
                    }
                }
            });
            mLClient.start();

        } catch (Exception e) {
            // Any failure while registering or starting runs the full stop path, so no
            // half-initialised client is left behind.
            stopLocation();
            this.stopSelf();
            Log.e("XX", "baidu", e);
        }

    }

    /**
     * Cancels the pending timeout, closes GPS, detaches the listeners and stops the client, then
     * kills the current process on both the success and the exception path.
     */
    public void stopLocation() {
        try {
            if (mHandler != null) {
                // A null token removes every callback posted to this Handler, which includes the
                // START_STOP timeout runnable.
                mHandler.removeCallbacksAndMessages(null);
            }
            closeGPS();
            if (mLClient != null) {
                mLClient.removeReceiveListeners();
                mLClient.removeLocationChangedLiteners();
                mLClient.stop();
            }
            mLClient = null;
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers drive the service only through startService actions.
        return null;
    }

}
