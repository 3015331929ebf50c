package com.mivatec.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：由 ANDROID_ID 生成的 UUID，取不到时用随机 UUID；第一次生成后保存，之后不变
 */
public class GeneralDeviceId {

    public static synchronized String getMobileUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("general_device_id", Context.MODE_PRIVATE);
        String id = sp.getString("uuid", "");
        if (TextUtils.isEmpty(id)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            id = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            sp.edit().putString("uuid", id).apply();
        }
        return id;
    }
}
