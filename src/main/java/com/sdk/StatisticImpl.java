package com.sdk;

import android.app.Activity;
import android.content.Context;

import com.mivatec.common.utils.FunctionUtil;
import com.quanodor.core.common.analyze.IStatisticsTool;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

/**
 * 友盟统计及在线参数
 */
public class StatisticImpl implements IStatisticsTool {

    @Override
    public void onEvent(Context context, String key, String param) {
        if (FunctionUtil.isEmpty(key)) {
            MobclickAgent.onEvent(context, param);
        } else if (FunctionUtil.isEmpty(param)) {
            MobclickAgent.onEvent(context, key);
        } else {
            MobclickAgent.onEvent(context, key, param);
        }
    }

    @Override
    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void updataConfig(Context context) {
    }

    @Override
    public void onActivityResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    @Override
    public String getConfigParam(Context context, String key) {
        return OnlineConfigAgent.getInstance().getConfigParams(context, key);
    }
}
