/*
 * Runs a network speed test screen: it shows the active network type, starts a SpeedTestEngine run
 * (asking for confirmation first on mobile data), and draws progress, live speed on a rotating
 * dial and an estimated bandwidth label. The engine is given mHandler, whose message codes drive
 * all view updates and set the isStart, isError and isTesting flags. While waiting for the engine
 * to report start, a pooled background loop posts messages that cycle a "connecting" tip. A
 * connectivity-change receiver, registered in onCreate and unregistered in onDestroy, re-runs
 * setNetIcon so the icons and button state follow the network.
 */
package com.ry.zt.speedtest.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.RotateDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.ThreadFactory;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.wxcs.R;
import com.ry.zt.speedtest.api.SpeedTestEngine;

public class FlowSpeedActivity extends BaseFragmentActivity {
    private                                    Button   btnSpeedStart;
    private                                    TextView tvflown;
    private                                    TextView tvspprogress;
    private                                    TextView tvdaikuan;
    /**
     * Created in onCreate with mHandler and rebuilt by startSpeedTest if null; the handler reads
     * its average speed on STOP_SPEED and reflushSpeedView reads its currentSpeed.
     */
    SpeedTestEngine  mSpeedCliennt  = null;
    private         RotateAnimation      rotateAni;
    private         ImageView            iv_speedz;
    /**
     * Start angle for the next needle animation, so each rotation continues from where the
     * previous one ended instead of snapping back to zero.
     */
    private         float                lastAngle  = 0;
    RotateDrawable              rotateDrawable;
    private         ProgressBar          pspeedBar;
    private         NetWorkChangeReceiver ncReceiver;
    FcTitleBar mTitle;

    ImageView iv_wifi;
    ImageView iv_3g;
    ImageView iv_4g;
    LinearLayout llTagContainer;

    /**
     * Index into tipArray for the "connecting" tip; it is reset at 3, so the dots cycle one, two,
     * three.
     */
    private int   count = 0;
    public static final String tipArray[] = new String[]{"正在连接服务器.", "正在连接服务器..", "正在连接服务器..."};
    /**
     * Created as a field initializer while the activity is constructed on the main thread, so
     * messages posted from the engine or the tip loop are handled on the UI thread.
     */
    private Handler      mHandler  = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SpeedTestEngine.UPDATE_SPEED:
                    reflushSpeedView();
                    break;
                // Finish of a run: re-enables the button as a retry, moves the dial to the average
                // speed and derives the bandwidth label from that same value.
                case SpeedTestEngine.STOP_SPEED:
                    isTesting = false;
                    btnSpeedStart.setEnabled(true);
                    btnSpeedStart.setText("重新测速");
                    long aveSpeed = mSpeedCliennt.getAveSpeed();
                    reflushSpeedView(aveSpeed);
                    caculateDaikuan(aveSpeed);
                    break;
                case SpeedTestEngine.ERROR_SPEED:
                    isError = true;
                    speedErrorView();
                    break;
                case SpeedTestEngine.START_SPEED:
                    isStart = true;
                    break;
                case SpeedTestEngine.PROGRESS_SPEED:
                    // msg.obj must be an Integer percentage; a value below the bar's current
                    // progress is ignored, so after 45 a late 40 leaves the bar at 45.
                    int tmppro = (int) msg.obj;
                    if (tmppro >= pspeedBar.getProgress()) {
                        pspeedBar.setProgress(tmppro);
                        tvspprogress.setText("测速已完成【" + tmppro + "%】");
                    }
                    break;
                case SpeedTestEngine.FETCHING_SOURCE:
                    if (count >= 3) {
                        count = 0;
                    }
                    tvflown.setText(tipArray[Math.abs(count % 3)]);
                    ++count;
                    break;

            }
        }
    };
    /**
     * These flags are set on the UI thread but isStart and isError are also polled by the
     * showTipText loop to decide when it stops.
     */
    private         boolean              isStart    = false;
    private         boolean              isError    = false;
    private         boolean              isTesting  = false;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedtest);
        mTitle = (FcTitleBar) findViewById(R.id.title_speedtest);
        mTitle.setTitle("网络测速");
        mTitle.setLeftClickFinish(this);
        setupViews();
        ncReceiver = new NetWorkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(ncReceiver, intentFilter);
        // Built after setupViews so that any message the engine posts finds the views already
        // bound.
        mSpeedCliennt = new SpeedTestEngine(mHandler, this);
    }


    private void setupViews() {
        tvdaikuan = (TextView) findViewById(R.id.tvdaikuan);
        tvdaikuan.setVisibility(View.GONE);
        tvspprogress = (TextView) findViewById(R.id.tvspprogress);
        tvflown = (TextView) findViewById(R.id.tvflown);
        pspeedBar = (ProgressBar) findViewById(R.id.flow_speed_bar);
        iv_speedz = (ImageView) findViewById(R.id.iv_speedz);
        btnSpeedStart = (Button) findViewById(R.id.btnspeedtest);
        btnSpeedStart.setText("开始测速");
        tvflown.setText("赶紧测测网速吧");
        rotateDrawable = (RotateDrawable) iv_speedz.getDrawable();

        iv_wifi = (ImageView) findViewById(R.id.iv_wifi);
        iv_3g = (ImageView) findViewById(R.id.iv_3g);
        iv_4g = (ImageView) findViewById(R.id.iv_4g);

        iv_wifi.setBackgroundResource(R.drawable.fc_speed_wifi_off);
        iv_3g.setBackgroundResource(R.drawable.fc_speed_3g_off);
        iv_4g.setBackgroundResource(R.drawable.fc_speed_4g_off);

        llTagContainer = (LinearLayout) findViewById(R.id.ll_nettag_container);
        // Top padding scales with screen width by 468/628 using integer math; for example, a width
        // of 1080 gives 1080*468/628 = 804.
        int paddingTop = UIUtil.getScreenWidth(this) * 468 / 628;
        llTagContainer.setPadding(0, paddingTop, 0, 0);
    }


    /**
     * Network type codes: 0 lights the wifi icon, 1 or 2 the 3G icon, 3 the 4G icon; anything else
     * means no connection and disables the button. With a connection, the button and idle tip are
     * restored only when no test is running.
     */
    void setNetIcon() {
        int type = FunctionUtil.getNetworkType(this);
        switch (type) {
            default:
                iv_wifi.setBackgroundResource(R.drawable.fc_speed_wifi_off);
                iv_3g.setBackgroundResource(R.drawable.fc_speed_3g_off);
                iv_4g.setBackgroundResource(R.drawable.fc_speed_4g_off);
                btnSpeedStart.setEnabled(false);
                tvflown.setText("网络无连接");
                break;
            case 3:
                iv_wifi.setBackgroundResource(R.drawable.fc_speed_wifi_off);
                iv_3g.setBackgroundResource(R.drawable.fc_speed_3g_off);
                iv_4g.setBackgroundResource(R.drawable.fc_speed_4g_on);
                btnSpeedStart.setEnabled(!isTesting);
                if (!isTesting) tvflown.setText("赶紧测测网速吧");
                break;
            case 2:
            case 1://3g
                iv_wifi.setBackgroundResource(R.drawable.fc_speed_wifi_off);
                iv_3g.setBackgroundResource(R.drawable.fc_speed_3g_on);
                iv_4g.setBackgroundResource(R.drawable.fc_speed_4g_off);
                btnSpeedStart.setEnabled(!isTesting);
                if (!isTesting) tvflown.setText("赶紧测测网速吧");
                break;
            case 0:
                iv_wifi.setBackgroundResource(R.drawable.fc_speed_wifi_on);
                iv_3g.setBackgroundResource(R.drawable.fc_speed_3g_off);
                iv_4g.setBackgroundResource(R.drawable.fc_speed_4g_off);
                btnSpeedStart.setEnabled(!isTesting);
                if (!isTesting) tvflown.setText("赶紧测测网速吧");
                break;
        }

    }

    @Override
    protected void onResume() {
        // Re-syncs icons and button state each time the screen returns to the foreground.
        setNetIcon();
        super.onResume();
    }

    /**
     * Thresholds are in bytes per second and each label is the bit rate of its upper bound, since
     * 16*1024 B/s is 128 Kbit/s. For example, 100,000 B/s is not below 65,536 but is below
     * 131,072, which gives "1M".
     */
    private void caculateDaikuan(long aveSpeed) {
        String daikuan;
        if (aveSpeed < 16 * 1024) {
            daikuan = "128K";
        } else if (aveSpeed < 32 * 1024) {
            daikuan = "256K";
        } else if (aveSpeed < 64 * 1024) {
            daikuan = "512K";
        } else if (aveSpeed < 128 * 1024) {
            daikuan = "1M";
        } else if (aveSpeed < 256 * 1024) {
            daikuan = "2M";
        } else if (aveSpeed < 512 * 1024) {
            daikuan = "4M";
        } else if (aveSpeed < 1024 * 1024) {
            daikuan = "8M";
        } else if (aveSpeed < 1.25 * 1024 * 1024) {
            daikuan = "10M";
        } else {
            daikuan = "10M以上";
        }
        // A zero average still falls into the 128K branch above, but it is shown as an error
        // rather than as a bandwidth.
        if (aveSpeed == 0) {
            speedErrorView();
        } else {
            tvdaikuan.setVisibility(View.VISIBLE);
            tvdaikuan.setText("您的带宽约为" + daikuan);
        }
    }

    /**
     * Posts FETCHING_SOURCE about every 300 ms until the START_SPEED message sets isStart. If
     * isError is seen after a sleep, the loop posts ERROR_SPEED and exits.
     */
    private void showTipText() {
        ThreadFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                while (!isStart) {
                    mHandler.sendEmptyMessage(SpeedTestEngine.FETCHING_SOURCE);
                    SystemClock.sleep(300);
                    if (isError) {
                        mHandler.sendEmptyMessage(SpeedTestEngine.ERROR_SPEED);
                        break;
                    }

                }
            }
        });
    }

    /**
     * Resets progress and the dial to zero and re-enables the button so the user can start again.
     */
    private void speedErrorView() {
        tvflown.setText("网络异常，请重新开始");
        pspeedBar.setProgress(0);
        tvspprogress.setText("测速已完成【0%】");
        setIVRoate(0);
        isTesting = false;
        btnSpeedStart.setEnabled(true);
    }

    /**
     * Rotates the needle about its centre from lastAngle to deg over 250 ms. fillAfter keeps it at
     * the end angle, and lastAngle is stored so the next animation starts there.
     */
    private void setIVRoate(double deg) {
        float rotate = (float) deg;
        rotateAni = new RotateAnimation(lastAngle, rotate, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAni.setDuration(250);
        rotateAni.setFillAfter(true);
        iv_speedz.startAnimation(rotateAni);
        lastAngle = rotate;
    }

    private void reflushSpeedView() {
        long currentSpeed = 0;
        if (mSpeedCliennt != null) {
            // Bytes per second; the integer division by 1024 below turns it into KB/s for
            // getRotateAngle, for example 3000 B/s gives 2.
            currentSpeed = mSpeedCliennt.currentSpeed;
        }
        tvflown.setText(formatSize(currentSpeed));

        double statAngle = getRotateAngle(currentSpeed / 1024);
        setIVRoate(statAngle);
    }

    /**
     * Shows the given average on the dial, but only while an engine exists; otherwise it shows 0.
     */
    private void reflushSpeedView(long aveSpeed) {
        long currentSpeed = 0;
        if (mSpeedCliennt != null) {
            currentSpeed = aveSpeed;
        }
        tvflown.setText(formatSize(currentSpeed));

        double statAngle = getRotateAngle(currentSpeed / 1024);
        setIVRoate(statAngle);
    }

    /**
     * The clicked view is not used; every start goes through the mobile-data check.
     */
    public void onSpeedTestClick(View v) {
        checkIfShowAlert();
    }

    private void startSpeedTest() {
        if (mSpeedCliennt == null) {
            mSpeedCliennt = new SpeedTestEngine(mHandler, this);
        }
        // Both flags must be cleared before showTipText, or the new loop would exit at once on the
        // previous run's isStart or post a stale error.
        isStart = false;
        isError = false;
        showTipText();
        tvdaikuan.setVisibility(View.GONE);
        isTesting = true;
        btnSpeedStart.setEnabled(false);
        pspeedBar.setProgress(0);
        tvspprogress.setText("测速已完成【0%】");
        mSpeedCliennt.doSpeedTest();
    }

    /**
     * Types 1–3 are mobile networks, so a confirmation dialog about data use is shown and its
     * button starts the test. Other types start the test directly.
     */
    private void checkIfShowAlert() {
        int type = FunctionUtil.getNetworkType(this);
        if (type == 1 || type == 2 || type == 3) {
            BottomAlertDialog bottomAlertDialog = new BottomAlertDialog(FlowSpeedActivity.this, new View
                    .OnClickListener() {

                @Override
                public void onClick(View v) {
                    startSpeedTest();
                }
            });
            bottomAlertDialog.setContentText("测速会消耗一些移动数据流量", "继续");
            bottomAlertDialog.show();

        } else {
            startSpeedTest();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(ncReceiver);
        super.onDestroy();
    }

    /**
     * Picks the largest binary unit that keeps the value at 1 or more and formats it through
     * formatDouble2f; for example, 1536 gives 1.5 in KB/s and 2,097,152 gives 2 in MB/s.
     */
    public static String formatSize(long speed) {
        if (speed < 1024) {
            return FunctionUtil.formatDouble2f(speed) + "B/s";
        } else if (speed < 1048576) {
            return FunctionUtil.formatDouble2f(speed * 1.0 / 1024) + "KB/s";
        } else if (speed < 1073741824) {
            return FunctionUtil.formatDouble2f(speed * 1.0 / 1048576) + "MB/s";
        } else {
            return FunctionUtil.formatDouble2f(speed * 1.0 / (1073741824)) + "GB/s";
        }
    }

    /**
     * Maps KB/s to degrees piecewise linearly: 0–128 to 0–90, 128–256 to 90–135, 256–512 to
     * 135–180, 512–1024 to 180–210, 1024–5120 to 210–240 and 5120–10240 to 240–270. For example,
     * 192 gives 90 + 0.5*45 = 112.5. Values from 10240 up, and negative values, fall to the last
     * branch and give 270.
     */
    private double getRotateAngle(double speed) {
        double rotateAngle;
        if (speed >= 0 && speed < 128) {
            rotateAngle = ((speed - 0) / (128 - 0)) * 90 + 0;
        } else if (speed >= 128 && speed < 256) {
            rotateAngle = ((speed - 128) / (256 - 128)) * 45 + 90;
        } else if (speed >= 256 && speed < 512) {
            rotateAngle = ((speed - 256) / (512 - 256)) * 45 + 135;
        } else if (speed >= 512 && speed < 1024) {
            rotateAngle = ((speed - 512) / (1024 - 512)) * 30 + 180;
        } else if (speed >= 1024 && speed < 5120) {
            rotateAngle = ((speed - 1024) / (5120 - 1024)) * 30 + 210;
        } else if (speed >= 5120 && speed < 10240) {
            rotateAngle = ((speed - 5120) / (10240 - 5120)) * 30 + 240;
        } else {
            rotateAngle = 270;
        }
        return rotateAngle;
    }

    /**
     * Calls setNetIcon on each received broadcast to refresh the icons and button state.
     */
    class NetWorkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setNetIcon();
        }
    }
}
