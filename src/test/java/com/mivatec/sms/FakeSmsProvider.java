package com.mivatec.sms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's SMS store (content://sms) for tests: rows kept newest first; receive() adds an
 * incoming message and tells the observers, as the telephony provider does.
 */
public class FakeSmsProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "address", "person", "body", "date", "type", "thread_id", "read", "protocol"};
    public static final List<Object[]> rows = new ArrayList<>();
    private static int nextId = 1;

    public static int receive(Context context, String from, String body) {
        int id = nextId++;
        rows.add(0, new Object[]{id, from, null, body, String.valueOf(System.currentTimeMillis()), "1", 1, 0, 0});
        context.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        return id;
    }

    @Override
    public boolean onCreate() {
        rows.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] cols = projection == null ? COLUMNS : projection;
        MatrixCursor c = new MatrixCursor(cols);
        for (Object[] row : rows) {
            Object[] out = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                for (int j = 0; j < COLUMNS.length; j++) {
                    if (COLUMNS[j].equals(cols[i])) {
                        out[i] = row[j];
                    }
                }
            }
            c.addRow(out);
        }
        return c;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int before = rows.size();
        rows.removeIf(r -> ("_id=" + r[0]).equals(selection));
        return before - rows.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
