/*
 * Handles connectivity, SMS-received and download-complete broadcasts by posting their work to a
 * shared handler 200 ms later. Each broadcast becomes either an EventBus event or an update-file
 * hand-off. Connectivity broadcasts are coalesced so only the last one in a burst runs, and a
 * static timestamp limits how often a disconnect event is posted. A separate once-a-day path
 * checks cached flow data and refreshes it when stale. It then shows the remaining amount either
 * as a toast at the top of the screen or, for levels E/F on Lollipop and later, as a short-lived
 * heads-up notification.
 */
package com.ry.receiver;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.events.DisconnectEvent;
import com.mivatec.common.events.SmsEvent;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.TimeUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.jarloader.ClassLoaderMgr;
import com.ry.zt.resource.ResourceBean;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;

public class ZTBroadcastReceiver extends BroadcastReceiver {
    /**
     * Wall-clock time of the last handled connectivity change; it is static so it persists across
     * receiver instances, since the system creates a new instance for each broadcast.
     */
    static long mLastReceiverTime;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Every branch below dispatches on the action string, so broadcasts without an action are
        // dropped here.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        // Only connectivity changes get a token; other actions get null, so the removal below
        // never cancels them and each one runs.
        final Object token = "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())
                ? ZTBroadcastReceiver.class : null;
        if (token != null) {
            // Removing pending connectivity runnables before posting the new one collapses a burst
            // of changes within 200 ms into a single run, which then sees the final network state.
            FlowCenterMgr.instance().mHandler.removeCallbacksAndMessages(token);
        }
        // Work runs on the shared handler 200 ms after the broadcast, timed by uptime rather than
        // wall-clock; the context and intent are captured so the runnable can use them after
        // onReceive returns.
        FlowCenterMgr.instance().mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    // A disconnect event is posted only when no connectivity change was handled in
                    // the previous second and the network type reads -1; e.g. two changes handled
                    // 600 ms apart both update the timestamp, but only the first can post.
                    if (System.currentTimeMillis() - mLastReceiverTime > 1000
                            && FunctionUtil.getNetworkType(context) == -1) {
                        // 刚好断网时发出断网事件
                        DisconnectEvent event = new DisconnectEvent();
                        event.time = System.currentTimeMillis();
                        EventBus.getDefault().post(event);
                    }
                    // The timestamp is updated on every handled change, whether or not an event
                    // was posted, so repeated changes keep suppressing events until a gap of over
                    // one second occurs.
                    mLastReceiverTime = System.currentTimeMillis();
                }
                // 点亮屏幕监听
                if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
                }
                if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // 接收由SMS传过来的数据
                        Object[] pdus = (Object[]) bundle.get("pdus");// 接收短信内容
                        // 循环取出短信内容
                        for (Object p : pdus) {
                            SmsMessage sm = SmsMessage.createFromPdu((byte[]) p);// 获取短信内容
                            String sender = sm.getOriginatingAddress();// 获取短信的发件人
                            String content = sm.getDisplayMessageBody();
                            SmsEvent event = new SmsEvent();
                            event.addr = sender;
                            event.body = content;
                            event.type = SmsEvent.SmsType.IN;
                            event.getter = SmsEvent.SmsGetter.BROADCAST;
                            EventBus.getDefault().post(event);
                        }
                    }
                }
                if (intent.getAction().equals("android.intent.action.DOWNLOAD_COMPLETE")) {
                    // 下载完成，处理更新文件
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        long downloadId = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                        DownloadManager downloadManager = (DownloadManager) context
                                .getSystemService(Context.DOWNLOAD_SERVICE);
                        // getUriForDownloadedFile gives a content:// uri; the file's own uri is the local one
                        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId)
                                .setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL));
                        // Only a successful download with this id yields a row; otherwise the uri
                        // is null and disposeUpDateFile is still called with null.
                        Uri uriForDownloadedFile = cursor.moveToFirst()
                                ? Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))) : null;
                        cursor.close();
                        ClassLoaderMgr.getInstance().disposeUpDateFile(context, uriForDownloadedFile);
                    }
                }
            }
        }, token, SystemClock.uptimeMillis() + 200);


    }

    /**
     * Shows a flow reminder at most once per day key, and only when the remote config value is
     * "1", the user setting (default true) is on and an account is present.
     */
    private void flowHint(final Context context) {
        // 首先查询是否满足弹出框条件
        if (!"1".equals(UMengTools.getConfigParam(context, "everyday_flow_tip"))
                || !FSetSpref.getInstance().getSaveBoolean("cb_everyday_flow_tip", true)
                || AccountCenterMgr.getInstance().getAccountInfo() == null) {
            return;
        }
        // 其次自定义查询,当天是否有查询
        String todayKey = TimeUtil.getTodayKey();
        if (FunctionUtil.isEmpty(todayKey)) {
            return;
        }
        String lastTodayKey = PreferenceManager.getDefaultSharedPreferences(context).getString("flow_hint_day", "");
        if (todayKey.equals(lastTodayKey)) {
            return;
        }
        // The day key is saved before the cache is checked, so a missing cache or a code other
        // than "0000" means no retry until the next day key.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("flow_hint_day", todayKey).commit();
        // 手机已绑定
        CurrAcuResponse response = QueryModuleMgr.getCacheFlowInfo();
        if (response == null || !"0000".equals(response.getCode())) {
            return;
        }
        long queryTime = response.getQueryTime();

        // 缓存的数据超过半个小时时重新查询
        if (queryTime <= 0 || System.currentTimeMillis() - queryTime > 30 * 60 * 1000) {
            // 请求最新的流量信息
            QueryModuleMgr.instance(AccountCenterMgr.getInstance().getAccountInfo())
                    .queryFlowInfoBack(false, null, null);
            FlowCenterMgr.instance().mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // showToast repeats the freshness check, so if the refresh has not updated the
                    // cache within 10 s, nothing is shown.
                    showToast(context, QueryModuleMgr.getCacheFlowInfo());
                }
            }, 10000);
        } else {
            showToast(context, response);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showToast(final Context context, CurrAcuResponse response) {
        if (response == null || !"0000".equals(response.getCode())) {
            return;
        }
        long queryTime = response.getQueryTime();
        // 只显示半个小时内的缓存数据
        if (queryTime <= 0 || System.currentTimeMillis() - queryTime > 30 * 60 * 1000) {
            return;
        }
        // Only the day of month of the query time is shown, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        String color = "#00acf4";
        // Empty or containing "A" gives #00acf4, containing "C" gives #ff9915, and anything else
        // (e.g. "B" or "E") gives #ff3366.
        if (!FunctionUtil.isEmpty(response.getNewlevel()) && !response.getNewlevel().contains("A")) {
            if (response.getNewlevel().contains("C")) {
                color = "#ff9915";
            } else {
                color = "#ff3366";
            }

        } else {
            color = "#00acf4";
        }
        String hintMsg = "";
        String flowLevel = "KB";
        // Below 1024 the value is shown as a whole number with "MB"; from 1024 up it is divided by
        // 1024 and shown with two decimals as "GB", e.g. 500 gives "500 MB" and 1536 gives "1.50
        // GB".
        if (response.getLeftAll() < 1024) {
            hintMsg = "亲,截至本月<Big>%1$s</Big>号,您的流量剩余<Big><Big><Big><font color=\"%2$s\">%3$.0f</font></Big></Big></Big>%4$s<br/>%5$s";
            flowLevel = "MB";
            hintMsg = String.format(hintMsg, sdf.format(queryTime), color, response.getLeftAll(), flowLevel,
                    "" + response.getNewNotice());
        } else {
            hintMsg = "亲,截至本月<Big>%1$s</Big>号,您的流量剩余<Big><Big><Big><font color=\"%2$s\">%3$.2f</font></Big></Big></Big>%4$s<br/>%5$s";
            double f = response.getLeftAll() / 1024.0;
            flowLevel = "GB";
            hintMsg = String.format(hintMsg, sdf.format(queryTime), color, f, flowLevel,
                    "" + response.getNewNotice());
        }

        // The inflated view is shown only by the toast branch; the notification branch fills the
        // same layout again through RemoteViews.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_flow_hint, null);
        TextView tv_ponint = (TextView) view.findViewById(R.id.flow_hint_tv_ponint);// 设置状态指示
        TextView tv = (TextView) view.findViewById(R.id.flow_hint);// 提示文字
        tv_ponint.setTextColor(Color.parseColor(color));
        tv.setText(Html.fromHtml(hintMsg));
        // 5.0及以上且级别为E或F时弹出顶部的通知消息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !FunctionUtil.isEmpty(response.getNewlevel())
                && "EF".contains(response.getNewlevel())) {
            // 获取Notification实例

            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.ic_logo);
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.toast_flow_hint);
            // RemoteViews cannot take the inflated view, so the text and colour are applied again
            // by view id.
            contentView.setTextViewText(R.id.flow_hint, Html.fromHtml(hintMsg));
            contentView.setTextColor(R.id.flow_hint_tv_ponint, Color.parseColor(color));
            builder.setContent(contentView);
            Intent flowTrackIntent = FlowCenterMgr.getILogicTool().t2WidgetThirdIntent(context);
            ResourceBean resourceBean = new ResourceBean();
            resourceBean.setKey("helpbuy");
            flowTrackIntent.putExtra("resource_baen", resourceBean);
            flowTrackIntent.putExtra("SOURCETYPE", 3012);
            PendingIntent flowTrackPendingIntent = PendingIntent.getActivity(context, 0, flowTrackIntent,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(flowTrackPendingIntent);
            // The full-screen intent with the high-priority flag lets the notification appear as a
            // heads-up banner, and auto-cancel removes it when tapped.
            builder.setFullScreenIntent(flowTrackPendingIntent, true);
            builder.setAutoCancel(true);
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id lets the delayed runnable cancel this exact notification 6.9 s later; a
            // newer reminder with the same id replaces an earlier one.
            notificationManager.notify(12223, builder.build());
            FlowCenterMgr.instance().mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationManager manager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(12223);
                }
            }, 6900);
        } else {
            final Toast toast = new Toast(context);
            toast.setView(view);

            // A long toast stays visible for about 3.5 s, so showing it again at 3400 ms roughly
            // doubles the visible time.
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, -200);
            // The analytics event is counted only on the toast path, not when the notification is
            // shown.
            UMengTools.handleCaculate(context, "FC_NEW_EVENTS", "显示每日提醒");
            toast.show();
            // 再显示一次以延长提示时间
            FlowCenterMgr.instance().mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            }, 3400);
        }

    }
}
