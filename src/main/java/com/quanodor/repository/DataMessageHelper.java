/*
 * Runs message-table reads and writes off the UI thread through DataRequestHandler and passes
 * results to an OnDataCallback on the UI thread. The result type depends on the method. loadData
 * passes the List<MessageEntity> from queryMessageData. saveData and removeData pass an Integer, 1
 * for success or 0 for failure.
 */
package com.quanodor.repository;

import com.quanodor.common.util.DataRequestHandler;
import com.quanodor.core.common.database.DBHelper;
import com.quanodor.model.db.MessageEntity;

import java.util.List;

public class DataMessageHelper {

    private static DataMessageHelper helper;

    public static DataMessageHelper getInstance() {
        if (helper == null) {
            helper = new DataMessageHelper();
        }
        return helper;
    }

    public void loadData(final OnDataCallback callback) {
        new DataRequestHandler<List<MessageEntity>>() {
            @Override
            protected List<MessageEntity> inThread() {
                return DataBaseHelper.queryMessageData();
            }

            @Override
            protected void uiThread(List<MessageEntity> result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }.execute();
    }

    public void saveData(final MessageEntity entity, final OnDataCallback callback) {
        new DataRequestHandler<Integer>() {
            @Override
            protected Integer inThread() {
               long status= DBHelper.getInstance().insert(entity);
                // Success means insert returned a positive row id.
                return status>0?1:0;
            }

            @Override
            protected void uiThread(Integer result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }.execute();
    }

    public void removeData(final String url, final OnDataCallback callback) {
        new DataRequestHandler<Integer>() {
            @Override
            protected Integer inThread() {

                // Deletes message rows whose imagePath column equals the given url; any positive
                // count becomes 1.
                int status = DBHelper.getInstance().delete(MessageEntity.class, "imagePath=?", new String[]{url});
                return status <= 0 ? 0 : 1;
            }

            @Override
            protected void uiThread(Integer result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }.execute();

    }

    /**
     * The class holds no other state, so release only drops the singleton, and the next
     * getInstance creates a new one.
     */
    public void release() {
        helper = null;
    }
}
