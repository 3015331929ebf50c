package com.mivatec.fcdot;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.services.NoticeEngine;
import com.mivatec.fcdot.floatIndicator.FloatIndicatorMgr;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;

import java.util.Calendar;

/**
 * 悬浮窗服务：通知栏流量(<uname>.FloatNotice.start)和网速悬浮窗(FloatSpeed.start/stop/position)
 */
public class FcDotService extends Service {

    /** 网速刷新间隔，秒 */
    private static final int SPEED_SPAN = 2;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable speedTask = new Runnable() {
        @Override
        public void run() {
            if (!FcDotMgr.getInstance().isNetSpeedDotEnable()) {
                stopSpeed();
                return;
            }
            FloatIndicatorMgr.getInstance().caculateUpDownSpeed(FcDotService.this, SPEED_SPAN);
            mHandler.postDelayed(this, SPEED_SPAN * 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? "" : "" + intent.getAction();
        if ((FlowCenterMgr.GetAppUname() + ".FloatNotice.start").equals(action)) {
            updateFlowNotice();
        } else if ("FloatSpeed.start".equals(action)) {
            startSpeed();
        } else if ("FloatSpeed.stop".equals(action)) {
            stopSpeed();
        } else if ("FloatSpeed.position".equals(action)) {
            FloatIndicatorMgr.getInstance().updateIndicatorWindowPosition();
        }
        return START_NOT_STICKY;
    }

    /**
     * 按通知栏设置显示或取消常驻的流量通知；未登录时显示绑定提示
     */
    private void updateFlowNotice() {
        final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        FcDotMgr dotMgr = FcDotMgr.getInstance();
        if (!dotMgr.isFloatNoticeEnable()
                || !isNoticeTime(dotMgr.getFloatNoticeType(), Calendar.getInstance().get(Calendar.HOUR_OF_DAY))) {
            NoticeEngine.getInstance().cancleNotification(nm, NoticeEngine.PULL_NOTIFY_ID);
            return;
        }
        AccountInfo account = AccountCenterMgr.getInstance().getAccountInfo();
        if (account == null) {
            nm.notify(NoticeEngine.PULL_NOTIFY_ID, NoticeEngine.getInstance().showNewBindNotification());
            return;
        }
        QueryModuleMgr.instance(account).queryFlowInfoByStartNotice(new QueryModuleMgr.QueryFlowInfoListener() {
            @Override
            public void OnGetFlowInfo(CurrAcuResponse bean, int returnCode, String serialCode,
                                      boolean isFromLocal, boolean isFromFirstFragment) {
                if (bean == null || !"0000".equals(bean.getCode())) {
                    bean = QueryModuleMgr.getCacheFlowInfo();
                }
                Notification notification = NoticeEngine.getInstance().showFlowInfoNotification(bean);
                if (notification != null) {
                    nm.notify(NoticeEngine.PULL_NOTIFY_ID, notification);
                }
            }
        });
    }

    /**
     * 显示时段：1 全天，2 白天(6点至18点)，3 夜间(18点至次日6点)
     */
    static boolean isNoticeTime(int type, int hour) {
        boolean day = hour >= 6 && hour < 18;
        if (type == 2) {
            return day;
        }
        if (type == 3) {
            return !day;
        }
        return true;
    }

    private void startSpeed() {
        mHandler.removeCallbacks(speedTask);
        mHandler.post(speedTask);
    }

    private void stopSpeed() {
        mHandler.removeCallbacks(speedTask);
        FloatIndicatorMgr.getInstance().removeIndicatorWindow();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(speedTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
