/*
 * Forwards analytics lifecycle, page and event calls to MobclickAgent. This happens only when the
 * shared-preference int "uminit" equals 1; its default is 0, so nothing is sent until it is set.
 * Errors thrown inside the SDK calls are caught and dropped, but Exceptions are not caught.
 */
package com.mivatec.wxcs.sdk;

import android.app.Activity;
import android.content.Context;

import com.quanodor.core.common.analyze.IStatisticsTool;
import com.quanodor.core.util.SpUtils;
import com.mivatec.common.utils.FunctionUtil;
import com.umeng.analytics.MobclickAgent;

public class UmengStatisticImpl implements IStatisticsTool {

    @Override
    public void updataConfig(Context context) {
        try {
            if (canUmeng()) {
            }
        } catch (Error e) {
        }
    }


    @Override
    public void onActivityResume(Activity activity) {
        if (!canUmeng()) {
            return;
        }
        try {
            MobclickAgent.onResume(activity);
        } catch (Error e) {
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        if (!canUmeng()) {
            return;
        }
        try {
            MobclickAgent.onPause(activity);
        } catch (Error e) {
        }
    }

    @Override
    public void onPageStart(String pageName) {
        if (!canUmeng()) {
            return;
        }
        try {
            MobclickAgent.onPageStart(pageName);
        } catch (Error e) {
        }
    }

    @Override
    public void onPageEnd(String pageName) {
        if (!canUmeng()) {
            return;
        }
        try {
            MobclickAgent.onPageEnd(pageName);
        } catch (Error e) {
        }
    }

    @Override
    public void onEvent(Context context, String key, String param) {
        if (!canUmeng()) {
            return;
        }
        try {
            // Chooses the overload. An empty key sends param alone as the event id, and an empty
            // param sends key alone. When both are set, param is the event value, as in key
            // "FC_PAGE_COUNTER" with param "HomeActivity".
            if (FunctionUtil.isEmpty(key)) {
                MobclickAgent.onEvent(context, param);
            } else if (FunctionUtil.isEmpty(param)) {
                MobclickAgent.onEvent(context, key);
            } else {
                MobclickAgent.onEvent(context, key, param);
            }
        } catch (Error e) {
        }
    }

    @Override
    public String getConfigParam(Context context, String groupName) {
        if (!canUmeng()) {
        }
        return "";
    }

    /**
     * The flag is read from SpUtils on every call rather than cached in this class.
     */
    private boolean canUmeng() {
        return (1 == SpUtils.getInstance().findIntByKey("uminit", 0));
    }
}
