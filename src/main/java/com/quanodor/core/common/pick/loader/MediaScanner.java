package com.quanodor.core.common.pick.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quanodor.core.common.pick.data.MediaFile;

import java.util.ArrayList;

/**
 * 从MediaStore查询媒体文件，新的在前
 */
abstract class MediaScanner {

    private final Context context;

    MediaScanner(Context context) {
        this.context = context;
    }

    protected abstract Uri getScanUri();

    public ArrayList<MediaFile> queryMedia() {
        ArrayList<MediaFile> list = new ArrayList<>();
        String[] projection = {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED
        };
        Cursor cursor = context.getContentResolver().query(getScanUri(), projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                String bucketId = cursor.getString(2);
                list.add(new MediaFile(path, cursor.getString(1), bucketId == null ? 0 : bucketId.hashCode(),
                        cursor.getString(3), cursor.getLong(4)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
