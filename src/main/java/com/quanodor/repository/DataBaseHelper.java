/*
 * Wraps the shared DBHelper singleton for the app's local SQLite store. init configures it with a
 * fixed database file name and schema version 1. The static helpers then insert, delete and query
 * liked-media rows and read message rows. Every method goes through DBHelper.getInstance(), so
 * they all depend on the configuration set by init.
 */
package com.quanodor.repository;

import android.database.sqlite.SQLiteDatabase;

import com.quanodor.core.AppHelper;
import com.quanodor.core.common.database.DBConfig;
import com.quanodor.core.common.database.DBHelper;
import com.quanodor.core.util.LogUtils;
import com.quanodor.model.db.MediaLikeEntity;
import com.quanodor.model.db.MessageEntity;

import java.util.List;

public class DataBaseHelper {

    public static void init() {
        DBConfig conf = new DBConfig.Builder(AppHelper.getApplication())
                .dbName("wallpaper.db")
                .dbVersion(1)
                .debug(true)
                .build();

        DBHelper.getInstance().init(conf);

        // The upgrade listener body is empty, so raising dbVersion above 1 runs no migration step
        // from this class.
        DBHelper.getInstance().setUpgradeListener(new DBHelper.DbUpgradeListener() {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            }
        });
    }

    public static long saveData(MediaLikeEntity entity) {
        return DBHelper.getInstance().insert(entity);
    }

    public static int removeData(String imagePath) {
        // Deletes every liked row whose imagePath equals the argument and returns the row count
        // reported by DBHelper.
        return DBHelper.getInstance().delete(MediaLikeEntity.class, "imagePath=?", new String[]{imagePath});
    }

    public static List<MediaLikeEntity> queryData() {
        // A null selection and null arguments return all rows, and "_id desc" puts the most
        // recently inserted row first.
        return DBHelper.getInstance().query(MediaLikeEntity.class, null, null, "_id desc");
    }

    public static List<MessageEntity> queryMessageData() {
        return DBHelper.getInstance().query(MessageEntity.class);
    }

    /**
     * Drops every table, and any exception is only logged, so callers never see a failure.
     */
    public static void claerAllData() {
        try {
            DBHelper.getInstance().dropAllTables();
        } catch (Exception e) {
            LogUtils.e("XX", e, "claerAllData");
        }
    }
}
