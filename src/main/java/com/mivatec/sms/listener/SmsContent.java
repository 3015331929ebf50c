package com.mivatec.sms.listener;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mivatec.sms.bean.SmsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads SMS rows from the given content URI into SmsInfo objects.
 */
public class SmsContent {
	private final Context context;
	private final Uri uri;
	List<SmsInfo> infos = new ArrayList<SmsInfo>();

	public SmsContent(Context context, Uri uri) {
		this.context = context;
		this.uri = uri;
	}

	/**
	 * Only the first cursor row is read, which with "date desc" is the newest message. Results
	 * pile up in the shared list across calls, and any exception returns the list as it stands.
	 */
	public List<SmsInfo> getSmsInfo() {
		try {
			String[] projection = { "_id", "address", "person", "body", "date",
					"type", "thread_id", "read", "protocol" };
			Cursor cur = context.getContentResolver().query(uri, projection, null,
					null, "date desc");

			int id_Index = cur.getColumnIndex("_id");
			int threadId_Index = cur.getColumnIndex("thread_id");
			int personId_Index = cur.getColumnIndex("person");
			int addressId_Index = cur.getColumnIndex("address");
			int bodyId_Index = cur.getColumnIndex("body");
			int dateId_Index = cur.getColumnIndex("date");
			int typeId_Index = cur.getColumnIndex("type");
			int readId_Index = cur.getColumnIndex("read");
			int protocol = cur.getColumnIndex("protocol");

			if (cur != null) {
				if (cur.moveToNext()) {
					SmsInfo smsInfo = new SmsInfo();
					smsInfo.setName(cur.getString(personId_Index));
					smsInfo.setDate(cur.getString(dateId_Index));
					smsInfo.setPhoneNumber(cur.getString(addressId_Index));
					smsInfo.setSmsbody(cur.getString(bodyId_Index));
					smsInfo.setType(cur.getString(typeId_Index));
					smsInfo.setId(cur.getInt(id_Index));
					smsInfo.setThreadId(cur.getInt(threadId_Index));
					smsInfo.setRead(cur.getInt(readId_Index));
					smsInfo.setProtocol(cur.getInt(protocol));
					infos.add(smsInfo);
				}
				cur.close();
			}

		} catch (Exception e) {
		}
		return infos;
	}
}
