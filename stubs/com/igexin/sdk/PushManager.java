/*
 * Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which is not served. It keeps the
 * device's push state (started, alias, tags) in memory. No push server is reached: messages reach
 * the app as the SDK hands them over, a broadcast with PushConsts.CMD_ACTION = GET_MSG_DATA and the
 * "payload" bytes, to the receiver the app declares.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static PushManager instance;

    private Context context;
    private String alias = "";
    private final List<String> tags = new ArrayList<>();

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Fails before initialize and for an empty alias.
     */
    public synchronized boolean bindAlias(Context context, String alias) {
        if (this.context == null || alias == null || alias.isEmpty()) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    /**
     * Replaces the device's tags; answers PushConsts.SETTAG_SUCCESS, or SETTAG_ERROR_NULL before
     * initialize or when a tag has no name.
     */
    public synchronized int setTag(Context context, Tag[] tags, String sn) {
        if (this.context == null || tags == null) {
            return PushConsts.SETTAG_ERROR_NULL;
        }
        List<String> names = new ArrayList<>();
        for (Tag tag : tags) {
            if (tag == null || tag.getName() == null || tag.getName().isEmpty()) {
                return PushConsts.SETTAG_ERROR_NULL;
            }
            names.add(tag.getName());
        }
        this.tags.clear();
        this.tags.addAll(names);
        return PushConsts.SETTAG_SUCCESS;
    }
}
