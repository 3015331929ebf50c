package com.quanodor.core.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 页面跳转：先add参数，再startActivity，参数随Intent带过去(每次跳转后清空)；
 * 目标页用get/getString取回
 */
public class ActivityRouter {

    private static final ActivityRouter INSTANCE = new ActivityRouter();

    private Bundle extras = new Bundle();

    private ActivityRouter() {
    }

    public static ActivityRouter getInstance() {
        return INSTANCE;
    }

    public ActivityRouter add(String key, Object value) {
        if (value == null || value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Bundle) {
            extras.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else {
            throw new IllegalArgumentException("unsupported extra type: " + value.getClass().getName());
        }
        return this;
    }

    public void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public void startActivity(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        if (action != null) {
            intent.setAction(action);
        }
        intent.putExtras(extras);
        extras = new Bundle();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startActivityWhitAnim(Activity activity, Class<?> cls, int enterAnim, int exitAnim) {
        startActivity(activity, cls);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public Object get(Activity activity, String key) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle == null ? null : bundle.get(key);
    }

    public String getString(Activity activity, String key) {
        return activity.getIntent().getStringExtra(key);
    }
}
