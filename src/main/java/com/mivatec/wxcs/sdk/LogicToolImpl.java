/*
 * Implements the SDK's ILogicTool callbacks using the app's own screens and managers. It covers
 * login state, intents for the binding and home screens, sharing, and a page-visit counter. Both
 * intent builders add NEW_TASK and CLEAR_TOP when the context is not an Activity, because Android
 * needs a new task to start an activity from such a context.
 */
package com.mivatec.wxcs.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quanodor.config.AppConfig;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.wxcs.HomeActivity;
import com.mivatec.wxcs.UserBindWithDialogActivity;
import com.mivatec.wxcs.common.share.ShareManager;
import com.sdk.ILogicTool;

/**
 * 数据处理工具接口实现
 */
public class LogicToolImpl implements ILogicTool {


    @Override
    public boolean isLogin() {

        // Both must hold: an account record is present, and AppConfig also reports a login.
        return AccountCenterMgr.getInstance().getAccountInfo() != null && AppConfig.isLogin();
    }

    @Override
    public Intent t2bind(Context context, int errorCode) {
        Intent intent = new Intent(context, UserBindWithDialogActivity.class);
        // The error code travels to the binding screen as an int extra.
        intent.putExtra("extra_key_bindding_source", errorCode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    @Override
    public void handleShareTask(Activity context, String title, String content, String linkUrl,
                                String imageBase64, String imageUrl, String transaction, String
                                        type) {
        // ShareManager takes linkUrl before title, so the order differs from this method's
        // parameters. The two empty strings and true are fixed values for its remaining arguments.
        ShareManager.shareInfo(context, linkUrl, title, content, imageUrl,
                imageBase64, "", "", true, transaction, type);

    }

    @Override
    public Intent t2WidgetThirdIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void onActivityStart(Activity activity) {
        // 页面计数，标签为页面类名
        FlowCenterMgr.getIStatisticsTool().onEvent(activity, "FC_PAGE_COUNTER", activity.getClass().getSimpleName());
    }

}
