package com.mivatec.common.db;

import static com.quanodor.core.common.database.DBHelper.columnType;
import static com.quanodor.core.common.database.DBHelper.getColumns;
import static com.quanodor.core.common.database.DBHelper.putValue;
import static com.quanodor.core.common.database.DBHelper.quote;
import static com.quanodor.core.common.database.DBHelper.readValue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 简单的实体数据库：一个类一张表（表名为类的简单名称），字段即列，
 * 名为 id 或 _id 的字段为主键（数字类型时自增）。表在第一次用到时创建。
 */
public class FinalDb {

    private static final HashMap<String, FinalDb> daoMap = new HashMap<String, FinalDb>();

    private final SQLiteDatabase db;
    private final HashSet<String> checkedTables = new HashSet<String>();

    private FinalDb(Context context, String dbName) {
        db = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * 同一个数据库文件只打开一次
     */
    public static synchronized FinalDb create(Context context, String dbName) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String path = appContext.getDatabasePath(dbName).getAbsolutePath();
        FinalDb dao = daoMap.get(path);
        if (dao == null) {
            dao = new FinalDb(appContext, dbName);
            daoMap.put(path, dao);
        }
        return dao;
    }

    /**
     * 保存实体，自增主键会写回实体
     */
    public synchronized void save(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        Field idField = getIdField(clazz);
        ContentValues values = new ContentValues();
        for (Field field : getColumns(clazz)) {
            Object value = getValue(field, entity);
            if (field.equals(idField) && isAutoId(field) && (value == null || ((Number) value).longValue() <= 0)) {
                continue;
            }
            putValue(values, field.getName(), value);
        }
        long rowId = db.insert(quote(clazz.getSimpleName()), null, values);
        if (rowId > 0 && idField != null && isAutoId(idField)) {
            try {
                if (idField.getType() == int.class || idField.getType() == Integer.class) {
                    idField.set(entity, (int) rowId);
                } else {
                    idField.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 按主键更新实体的其他字段
     */
    public synchronized void update(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        Field idField = requireIdField(clazz);
        ContentValues values = new ContentValues();
        for (Field field : getColumns(clazz)) {
            if (!field.equals(idField)) {
                putValue(values, field.getName(), getValue(field, entity));
            }
        }
        db.update(quote(clazz.getSimpleName()), values, quote(idField.getName()) + "=?",
                new String[]{String.valueOf(getValue(idField, entity))});
    }

    /**
     * 按主键删除实体
     */
    public synchronized void delete(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        Field idField = requireIdField(clazz);
        db.delete(quote(clazz.getSimpleName()), quote(idField.getName()) + "=?",
                new String[]{String.valueOf(getValue(idField, entity))});
    }

    public synchronized void deleteByWhere(Class<?> clazz, String strWhere) {
        checkTable(clazz);
        db.delete(quote(clazz.getSimpleName()), strWhere, null);
    }

    public synchronized <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, null, orderBy);
    }

    public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, strWhere, null);
    }

    private <T> List<T> query(Class<T> clazz, String where, String orderBy) {
        checkTable(clazz);
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.query(quote(clazz.getSimpleName()), null, where, null, null, null, orderBy);
        try {
            List<Field> fields = getColumns(clazz);
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, readValue(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private void checkTable(Class<?> clazz) {
        String table = clazz.getSimpleName();
        if (checkedTables.contains(table)) {
            return;
        }
        Field idField = getIdField(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
        List<Field> fields = getColumns(clazz);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(field.getName())).append(' ').append(columnType(field.getType()));
            if (field.equals(idField)) {
                sql.append(isAutoId(field) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());
        checkedTables.add(table);
    }

    private static Field getIdField(Class<?> clazz) {
        for (Field field : getColumns(clazz)) {
            if ("id".equals(field.getName()) || "_id".equals(field.getName())) {
                return field;
            }
        }
        return null;
    }

    private static Field requireIdField(Class<?> clazz) {
        Field idField = getIdField(clazz);
        if (idField == null) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no id field");
        }
        return idField;
    }

    private static boolean isAutoId(Field field) {
        Class<?> type = field.getType();
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    private static Object getValue(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
