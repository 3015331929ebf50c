/*
 * Turns incoming push JSON into PushMessage beans, stores the ones marked for saving in the local
 * pushDB.db table, and posts them as status-bar notifications. getPushMessageBean parses the
 * payload. createNotification then calls checkMessageExist, saveMessage and checkMessageDelayTime
 * in that order before it picks a notification id and posts, sometimes with a downloaded big
 * picture. Notification ids fall into fixed slots above PUSH_NOTICE_ID, and two rotating counters
 * kept through FSetSpref carry the next slot from one call to the next. updateMessageStats marks
 * stored messages as read by msgId.
 */
package com.mivatec.wxcs.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.db.FinalDb;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.wxcs.R;
import com.mivatec.wxcs.ui.msg.bean.PushMessage;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息代办类
 */
public class PushUtil {

    /**
     * 待办位置-根据不同的待办样式定义
     */
    public static final int PUSH_NOTICE_ID = 10193;
    /**
     * Offset of the fixed slot for unsaved covering pushes (id 10205); it also caps the unsaved
     * rotating offsets, which run from 7 to 11.
     */
    public static final int PUSH_PLUS_UNSAVED_COVER = 12; // 不存储，状态栏显示图标,最后一个通知的id
    /**
     * Offset of the fixed slot for saved covering pushes (id 10199); saved non-covering pushes
     * rotate over offsets 0 to 5 below it.
     */
    public static final int PUSH_PLUS_SAVED_COVER = 6; // 存储,客户端消息，状态栏显示图标
    /**
     * FSetSpref keys that hold the next rotating offset for unsaved and saved pushes, read and
     * rewritten on each non-covering push.
     */
    public static final String PUSH_PLUS_NUMBER_UNSAVED = "PUSH_PLUS_NUMBER_UNSAVED";
    public static final String PUSH_PLUS_NUMBER_SAVED = "PUSH_PLUS_NUMBER_SAVED";

    /**
     * Action and extra key of the intent that the notification opens; the whole PushMessage bean
     * travels under FC_PUSH_VALUE.
     */
    public static final String FC_HANDLE_PUSH_ACTION = "com.mivatec.action.push";// 启动action
    public static final String FC_PUSH_VALUE = "push.value";

    /**
     * 应用推送的类--通知栏
     *
     * @param context  上下文
     * @param bean     传入bean
     * @param clickcls 未使用
     */
    synchronized public static void createNotification(Context context, final PushMessage bean, final String clickcls) {
        // A null bean posts nothing. The method is synchronized on the class, so two pushes cannot
        // interleave the counter read and write below; the image callback runs later, outside that
        // lock.
        if (bean == null) {
            return;
        }
        int notificationId = PUSH_NOTICE_ID;
        // Every incoming push starts unread (status 0) before it may be stored.
        bean.setStatu(0);
        // 需保存的推送：已存在则不再推送，否则入库，过期则不显示
        if ("1".equals(bean.getIsSave()) || "".equals(bean.getIsSave())) {
            // An isSave of "1" or "" counts as a saved push, and a null isSave falls to the
            // unsaved branch. A saved push whose title and subject are already in the database is
            // dropped entirely.
            if (checkMessageExist(bean)) {
                return;
            }
            saveMessage(bean);
            // The push is stored even when it has expired; an end time more than a minute in the
            // past only suppresses the notification.
            if (checkMessageDelayTime(bean)) {
                return;
            }
            // Non-covering saved pushes rotate over offsets 0 to 5. A stored counter of 5 gives id
            // 10198 and wraps back to 0, so the seventh such push replaces the first notification.
            if ("0".equals(bean.getIsCover()) || "".equals(bean.getIsCover())) {
                int saveValue = FSetSpref.getInstance().getSaveInt(PUSH_PLUS_NUMBER_SAVED, 0);
                notificationId += saveValue;
                if (saveValue < PUSH_PLUS_SAVED_COVER - 1) {
                    saveValue++;
                } else {
                    saveValue = 0;
                }
                FSetSpref.getInstance().setSaveInt(PUSH_PLUS_NUMBER_SAVED, saveValue);
            } else {
                // Covering saved pushes always reuse offset 6 (id 10199), so each one replaces the
                // one before it.
                notificationId += PUSH_PLUS_SAVED_COVER;
            }
        } else {
            // Unsaved pushes use a separate range: the counter starts at 7, runs to 11 and wraps
            // back to 7, giving ids 10200 to 10204, while covering ones always use 10205.
            if ("0".equals(bean.getIsCover()) || "".equals(bean.getIsCover())) {
                int saveValue = FSetSpref.getInstance().getSaveInt(PUSH_PLUS_NUMBER_UNSAVED, 7);
                notificationId += saveValue;
                if (saveValue < PUSH_PLUS_UNSAVED_COVER - 1) {
                    saveValue++;
                } else {
                    saveValue = 7;
                }
                FSetSpref.getInstance().setSaveInt(PUSH_PLUS_NUMBER_UNSAVED, saveValue);
            } else {
                notificationId += PUSH_PLUS_UNSAVED_COVER;
            }
        }

        // The anonymous image listener can only capture an effectively final value, so the id is
        // copied here.
        final int finalNotificationId = notificationId;

        final NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final String title = FunctionUtil.isEmpty(bean.getMsgsubject()) ? context.getString(R.string.app_name) : bean.getMsgsubject();
        final String msgbody = "" + bean.getTitle();
        // The action and bean extra let the opened screen recognise the push and act on it.
        Intent intent = FlowCenterMgr.getILogicTool().t2WidgetThirdIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(FC_HANDLE_PUSH_ACTION);
        intent.putExtra(FC_PUSH_VALUE, bean);
        // Using the notification id as the request code gives each slot its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the bean extra when a slot is reused.
        final PendingIntent pi = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // Sound, vibration and lights are requested only from 08:00 to 21:59; at other hours the
        // notification is posted silently.
        if (hour > 7 && hour < 22) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        builder.setSmallIcon(R.drawable.ico_smalllogo).setSmallIcon(R.drawable.ic_logo).setAutoCancel(true).setContentTitle("" + title).setTicker(title)
                .setContentText("" + msgbody).setWhen(System.currentTimeMillis()).setContentIntent(pi);
        // On API 16 or later with an image URL, posting waits for the image loader. Success adds a
        // BigPictureStyle, failure posts the plain notification, and a cancelled load posts
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !TextUtils.isEmpty(bean.getImageUrl())) {
            ImageLoader.getInstance().loadImage(bean.getImageUrl(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    Notification notification = builder.build();
                    mNotificationManager.notify(finalNotificationId, notification);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.setBigContentTitle("" + title);
                    bigPictureStyle.setSummaryText("" + msgbody);
                    bigPictureStyle.bigPicture(bitmap);
                    builder.setStyle(bigPictureStyle);
                    Notification notification = builder.build();
                    mNotificationManager.notify(finalNotificationId, notification);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            Notification notification = builder.build();
            mNotificationManager.notify(notificationId, notification);
        }
    }

    /**
     * 检查该推送的截止时间是否在当前时间以后,延时一分钟
     *
     * @param bean
     * @return true则不显示推送，false则显示推送
     */
    synchronized public static boolean checkMessageDelayTime(PushMessage bean) {
        // Returns true only when a parsable end time lies more than 60 seconds in the past. A null
        // bean, an empty end time or a string that does not match yyyy/MM/dd HH:mm all return
        // false, so the push is shown. With an end time of 10:00, the push still shows at 10:01:00
        // and is suppressed from 10:01:01.
        if (bean == null) {
            return false;
        }
        String endtimestr = bean.getEndTime();
        if (FunctionUtil.isEmpty(endtimestr)) {
            return false;
        }
        DateFormat mFormatdate = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        Date endtimedate;
        try {
            endtimedate = mFormatdate.parse(endtimestr);
            long endtime = endtimedate.getTime();
            long nowtime = System.currentTimeMillis();
            return nowtime > (endtime + 60 * 1000);
        } catch (ParseException e) {

        }
        return false;
    }

    /**
     * 检查数据库是否已存在该条推送
     *
     * @param item
     */
    public static boolean checkMessageExist(PushMessage item) {
        // Duplicates are judged by title and msgsubject together, not by msgId. Single quotes are
        // doubled so they stay inside the SQL string literals, so it's becomes it''s. A null field
        // is matched as the text "null".
        FinalDb fdb = FinalDb.create(FlowCenterMgr.getAppContext(), "pushDB.db");
        String title = String.valueOf(item.getTitle()).replace("'", "''");
        String subject = String.valueOf(item.getMsgsubject()).replace("'", "''");
        List<PushMessage> list = fdb.findAllByWhere(PushMessage.class, "title='" + title + "' and msgsubject='" + subject + "'");
        return list != null && list.size() > 0;
    }

    /**
     * 保存固定推送
     *
     * @param bean
     */
    synchronized public static void saveMessage(PushMessage bean) {
        // Forces unread status before the insert, so a stored message always appears unread in the
        // message centre at first.
        bean.setStatu(0);
        FinalDb fdb = FinalDb.create(FlowCenterMgr.getAppContext(), "pushDB.db");
        fdb.save(bean);
    }

    /**
     * 更新消息状态
     *
     * @param item
     */
    synchronized public static void updateMessageStats(PushMessage item) {
        // Marks every stored row with this item's msgId as read (status 1). A null item is
        // ignored, and database errors are only logged.
        if (item == null) {
            return;
        }
        try {
            FinalDb fdb = FinalDb.create(FlowCenterMgr.getAppContext(), "pushDB.db");
            String msgId = String.valueOf(item.getMsgId()).replace("'", "''");
            List<PushMessage> list = fdb.findAllByWhere(PushMessage.class, "msgId='" + msgId + "'");

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    PushMessage bean = list.get(i);
                    bean.setStatu(1);
                    FinalDb.create(FlowCenterMgr.getAppContext(), "pushDB.db").update(bean);
                }
            }
        } catch (Exception e) {
            LogUtil.e("ZZZ", "FinalDb------", e);
        }
    }

    /**
     * 将json接口设置为对应的bean进行处理
     *
     * @param jsonstr
     */
    public static PushMessage getPushMessageBean(String jsonstr) {
        // Empty input returns null. optString gives empty strings for missing keys, and
        // createNotification reads those as a saved, non-covering push.
        if (FunctionUtil.isEmpty(jsonstr)) {
            return null;
        }
        PushMessage bean = new PushMessage();

        try {
            JSONObject obj = new JSONObject(jsonstr);
            bean.setMsgId(obj.optString("msgid"));
            bean.setAppcode(obj.optString("appcode"));
            bean.setMsgBody(obj.optString("msgbody"));
            bean.setMsgsubject(obj.optString("msgsubject"));
            // time records the local receipt time in milliseconds; the message list sorts and
            // displays by it.
            bean.setTime(System.currentTimeMillis());
            bean.setPushTime(obj.optString("pushtime"));
            final String bodystr = bean.getMsgBody();
            // msgbody holds a nested JSON object with the display fields. A body of five
            // characters or fewer is skipped, which leaves title, isSave and the other fields
            // unset. A body that is not valid JSON raises JSONException, and the whole method then
            // returns null.
            if (!FunctionUtil.isEmpty(bodystr) && bodystr.length() > 5) {
                JSONObject body = new JSONObject(bodystr);
                bean.setAlert(body.optString("alert"));
                bean.setCmd(body.optString("cmd"));
                bean.setEndTime(body.optString("endTime"));
                bean.setTitle(body.optString("title"));
                bean.setUrl(body.optString("url"));

                bean.setPara(body.optString("para"));
                bean.setImageUrl(body.optString("imageUrl"));
                bean.setIsSave(body.optString("isSave"));
                bean.setIsCover(body.optString("isCover"));
                bean.setIsNeedLogin(body.optString("isNeedLogin"));
            }
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
