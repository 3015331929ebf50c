package com.ry.zt.feedback;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.core.app.NotificationCompat;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.feedback.FeedbackEvent;
import com.mivatec.wxcs.R;
import com.ry.zt.homepage.ZTMainActivity_New;

import de.greenrobot.event.EventBus;

/**
 * 后台反馈页（FLJsBridge）回报客服回复：记录未读数，通知栏提示，点击进入反馈
 */
public class FeedbackMonitorJSInterface {

    private static final String CHANNEL_ID = "feedback";

    private Context mContext;

    public FeedbackMonitorJSInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void onUnreadMsg(int number) {
        FSetSpref.getInstance().setSaveInt("unread_msg_number_of_feedback", number);
        EventBus.getDefault().post(new FeedbackEvent(number));
        if (number <= 0) {
            return;
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "意见反馈", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(mContext, ZTMainActivity_New.class);
        intent.putExtra("hasUnreadMsgOfFeedback", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 100, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ico_smalllogo)
                .setContentTitle("意见反馈")
                .setContentText("您有" + number + "条新的反馈回复")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(100, builder.build());
    }
}
