package com.quanodor.core.common.database;

import android.content.Context;

/**
 * 数据库配置
 */
public class DBConfig {
    final Context context;
    final String dbName;
    final int dbVersion;
    final boolean debug;

    private DBConfig(Builder builder) {
        this.context = builder.context;
        this.dbName = builder.dbName;
        this.dbVersion = builder.dbVersion;
        this.debug = builder.debug;
    }

    public static class Builder {
        private final Context context;
        private String dbName = "quanodor.db";
        private int dbVersion = 1;
        private boolean debug;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder dbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public Builder dbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        /**
         * 打印执行的 SQL
         */
        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public DBConfig build() {
            return new DBConfig(this);
        }
    }
}
