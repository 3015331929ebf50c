package com.quanodor.core.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quanodor.core.common.database.annotation.Table;
import com.quanodor.core.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 简单的实体数据库：表名取自 @Table，字段即列，_id 为自增主键；表在第一次用到时创建。
 * 条件与取值都以参数传给 SQLite。
 */
public class DBHelper {
    private static final String TAG = "DBHelper";
    private static final String ID = "_id";

    private static DBHelper instance;

    private DBConfig config;
    private OpenHelper openHelper;
    private DbUpgradeListener upgradeListener;
    private final Set<String> createdTables = new HashSet<>();

    private DBHelper() {
    }

    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper();
        }
        return instance;
    }

    public synchronized void init(DBConfig config) {
        if (openHelper != null) {
            openHelper.close();
        }
        this.config = config;
        this.openHelper = new OpenHelper(config.context, config.dbName, config.dbVersion);
        createdTables.clear();
    }

    public void setUpgradeListener(DbUpgradeListener listener) {
        this.upgradeListener = listener;
    }

    /**
     * @return 新行的 _id，失败时为 -1
     */
    public synchronized long insert(Object entity) {
        SQLiteDatabase db = prepare(entity.getClass());
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field field : getColumns(entity.getClass())) {
                Object value = field.get(entity);
                if (ID.equals(field.getName())) {
                    idField = field;
                    if (value instanceof Number && ((Number) value).longValue() <= 0) {
                        continue;
                    }
                }
                putValue(values, field.getName(), value);
            }
        } catch (IllegalAccessException e) {
            LogUtils.e(TAG, e);
            return -1;
        }
        log("insert into " + getTableName(entity.getClass()) + " " + values.keySet());
        long rowId = db.insert(quote(getTableName(entity.getClass())), null, values);
        if (rowId > 0 && idField != null) {
            try {
                if (idField.getType() == int.class || idField.getType() == Integer.class) {
                    idField.set(entity, (int) rowId);
                } else {
                    idField.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                LogUtils.e(TAG, e);
            }
        }
        return rowId;
    }

    /**
     * @return 删除的行数
     */
    public synchronized int delete(Class<?> cls, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = prepare(cls);
        log("delete from " + getTableName(cls) + " where " + whereClause);
        try {
            return db.delete(quote(getTableName(cls)), whereClause, whereArgs);
        } catch (SQLException e) {
            LogUtils.e(TAG, e);
            return 0;
        }
    }

    public <T> List<T> query(Class<T> cls) {
        return query(cls, null, null, null);
    }

    public synchronized <T> List<T> query(Class<T> cls, String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = prepare(cls);
        List<T> result = new ArrayList<>();
        log("query " + getTableName(cls) + " where " + selection + " order by " + orderBy);
        Cursor cursor = null;
        try {
            cursor = db.query(quote(getTableName(cls)), null, selection, selectionArgs, null, null, orderBy);
            List<Field> fields = getColumns(cls);
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, readValue(cursor, index, field.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (SQLException e) {
            LogUtils.e(TAG, e);
        } catch (ReflectiveOperationException e) {
            LogUtils.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 删除库中所有的表
     */
    public synchronized void dropAllTables() {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        List<String> tables = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String table : tables) {
            execSQL(db, "DROP TABLE IF EXISTS " + quote(table));
        }
        createdTables.clear();
    }

    private SQLiteDatabase prepare(Class<?> cls) {
        if (openHelper == null) {
            throw new IllegalStateException("DBHelper.init(DBConfig) first");
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        String table = getTableName(cls);
        if (!createdTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
            boolean first = true;
            for (Field field : getColumns(cls)) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append(quote(field.getName())).append(' ');
                if (ID.equals(field.getName())) {
                    sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
                } else {
                    sql.append(columnType(field.getType()));
                }
            }
            sql.append(')');
            execSQL(db, sql.toString());
            createdTables.add(table);
        }
        return db;
    }

    private void execSQL(SQLiteDatabase db, String sql) {
        log(sql);
        db.execSQL(sql);
    }

    private void log(String msg) {
        if (config != null && config.debug) {
            LogUtils.i(TAG, msg);
        }
    }

    private static String getTableName(Class<?> cls) {
        Table table = cls.getAnnotation(Table.class);
        return table != null ? table.name() : cls.getSimpleName();
    }

    public static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * 父类在前的可存字段（跳过 static、transient 和不支持的类型）。这几个列映射方法 FinalDb 也用。
     */
    public static List<Field> getColumns(Class<?> cls) {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    public static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    public static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(key, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        }
    }

    public static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getBlob(index);
    }

    public interface DbUpgradeListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (upgradeListener != null) {
                upgradeListener.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }
}
