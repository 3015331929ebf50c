package com.mivatec.common.observers;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.mivatec.common.events.SmsEvent;

import de.greenrobot.event.EventBus;

/**
 * 类描述：短信内容监听
 */
public class SmsObserver extends ContentObserver {

    Context mContext ;
    /**
     * Cleared after the first pass that completes, so each instance posts at most one event; an
     * exception thrown earlier leaves it set for the next change.
     */
    boolean isContinue = true ;
    public SmsObserver(Context context,Handler handler) {
        super(handler);
        this.mContext = context ;
    }

    @Override
    public void onChange(boolean selfChange) {
        try {
            if (!isContinue) {
                return;
            }
            String addr = "";
            String body = "";
            Cursor c = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    null, null, null, null);
            // Only the first row the query returns is read; an empty inbox posts nothing.
            if (c.moveToNext()) {
                addr = c.getString(c.getColumnIndex("address"));
                body = c.getString(c.getColumnIndex("body"));
                SmsEvent event = new SmsEvent();
                event.addr = addr;
                event.body = body;
                event.type = SmsEvent.SmsType.IN;
                event.getter = SmsEvent.SmsGetter.OBSERVER;
                EventBus.getDefault().post(event);
            }
            c.close();
            super.onChange(selfChange);
            isContinue = false;
        } catch (Exception e) {}
    }

}
