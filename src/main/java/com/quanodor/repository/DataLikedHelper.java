/*
 * Keeps an in-memory index of liked media, keyed by image path, that mirrors the liked-media
 * table. Database work runs in DataRequestHandler.inThread, and the result reaches the callback
 * from uiThread. The map changes only after the matching database call succeeds, so it follows the
 * stored state. loadData fills the map from storage; until it has run, hasLikeEntity answers only
 * for likes saved through this instance.
 */
package com.quanodor.repository;

import com.quanodor.common.util.DataRequestHandler;
import com.quanodor.core.common.database.DBHelper;
import com.quanodor.model.db.MediaLikeEntity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataLikedHelper {

    private static DataLikedHelper helper;

    /**
     * Synchronized because background tasks write to it while other code reads it. The
     * LinkedHashMap keeps insertion order, which after loadData follows the query's newest-first
     * order.
     */
    private Map<String, MediaLikeEntity> likeMap = Collections.synchronizedMap(new LinkedHashMap<String, MediaLikeEntity>());


    public static DataLikedHelper getInstance() {
        if (helper == null) {
            helper = new DataLikedHelper();
        }
        return helper;
    }


    public void loadData(final OnActionCallback callback) {
        // Captures the current map so the background task keeps writing to the same object even if
        // release nulls the field meanwhile.
        final Map<String, MediaLikeEntity> map = likeMap;
        new DataRequestHandler<Integer>() {
            @Override
            protected Integer inThread() {
                List<MediaLikeEntity> datas = DataBaseHelper.queryData();
                // A null query result is treated as empty. The callback always receives 1, and
                // loading never removes entries already in the map.
                int size = datas == null ? 0 : datas.size();
                for (int i = 0; i < size; i++) {
                    MediaLikeEntity entity = datas.get(i);
                    map.put(entity.getImagePath(), entity);
                }
                return 1;
            }

            @Override
            protected void uiThread(Integer result) {
                if (callback != null) {
                    callback.onAction(result);
                }
            }
        }.execute();
    }

    public Map<String, MediaLikeEntity> getLikedMap() {
        return likeMap;
    }

    public boolean hasLikeEntity(String url) {
        return likeMap.containsKey(url);
    }

    public void saveData(final MediaLikeEntity entity, final OnActionCallback callback) {
        final Map<String, MediaLikeEntity> map = likeMap;

        new DataRequestHandler<Integer>() {
            @Override
            protected Integer inThread() {
                DBHelper dbHelper=DBHelper.getInstance();
                // Deleting any existing row with the same imagePath first keeps at most one stored
                // row per path, so liking an item again replaces its row instead of duplicating
                // it.
                dbHelper.delete(MediaLikeEntity.class,"imagePath=?",new String[]{entity.getImagePath()});
                long rowId = dbHelper.insert(entity);
                if(rowId>0){
                    map.put(entity.getImagePath(), entity);
                }
                // The callback gets 1 only when insert returned a positive row id, and only then
                // is the map entry stored.
                return rowId <= 0 ? 0 : 1;
            }

            @Override
            protected void uiThread(Integer result) {
                if (callback != null) {
                    callback.onAction(result);
                }
            }
        }.execute();

    }

    public void removeData(final String url,final OnActionCallback callback) {
        final Map<String, MediaLikeEntity> map = likeMap;
        new DataRequestHandler<Integer>() {
            @Override
            protected Integer inThread() {
                DBHelper dbHelper=DBHelper.getInstance();
                int status = dbHelper.delete(MediaLikeEntity.class, "imagePath=?", new String[]{url});
                if(status>0){
                    map.remove(url);
                }
                // Gives 1 when at least one row was deleted and 0 otherwise; the map entry is
                // removed only in the first case.
                return status <= 0 ? 0 : 1;
            }

            @Override
            protected void uiThread(Integer result) {
                if (callback != null) {
                    callback.onAction(result);
                }
            }
        }.execute();

    }

    /**
     * Clears and nulls the map and drops the singleton, so the next getInstance builds a new
     * instance with a fresh empty map.
     */
    public void release() {

        if (likeMap != null) {
            likeMap.clear();
            likeMap = null;
        }

        helper = null;
    }

}
