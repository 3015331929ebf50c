/*
 * Bridges shared SDK calls to this app's login state, share manager, activity intents and
 * start-of-activity tracking. Each intent builder targets a fixed activity. When the given context
 * is not an Activity it adds new-task and clear-top flags, because Android needs a new task to
 * start an activity from outside one.
 */
package com.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.wxcs.common.share.ShareManager;
import com.mivatec.wxcs.push.FcPushManger;
import com.mivatec.wxcs.UserBindWithDialogActivity;
import com.ry.zt.homepage.ZTMainActivity_New;
import com.umeng.analytics.MobclickAgent;

public class LogicToolImpl implements ILogicTool {
    @Override
    public void handleShareTask(Activity activity, String title, String content, String linkUrl, String imageBase64, String imageUrl, String transaction, String type) {
        ShareManager.shareInfo(activity, linkUrl, title, content,
                imageUrl, imageBase64, "", "", true,
                transaction, type);
    }

    @Override
    public boolean isLogin() {
        // Logged in means the account manager holds account info; no other check is made.
        return null != AccountCenterMgr.getInstance().getAccountInfo();
    }

    /**
     * Returns null rather than a number when no account is logged in.
     */
    public String getPhoneNumber() {
        if (isLogin()) {
            return AccountCenterMgr.getInstance().getMobileNumber();
        } else {
            return null;
        }
    }

    /**
     * Builds the same intent as t2bind, carrying the source under the same extra key.
     */
    public Intent t2Login(Context context, int source) {
        Intent loginIntent = new Intent(context, UserBindWithDialogActivity.class);
        loginIntent.putExtra("extra_key_bindding_source", source);
        if (!(context instanceof Activity)) {
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return loginIntent;
    }

    @Override
    public Intent t2bind(Context context, int source) {
        Intent bindIntent = new Intent(context, UserBindWithDialogActivity.class);
        bindIntent.putExtra("extra_key_bindding_source", source);
        if (!(context instanceof Activity)) {
            bindIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            bindIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return bindIntent;
    }

    @Override
    public Intent t2WidgetThirdIntent(Context context) {
        Intent intent = new Intent(context, ZTMainActivity_New.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("tabid", "homepage");
        return intent;
    }

    public void handleWidgetClick(Context context, String tabType, String extraValues) {
        Intent intent = new Intent(context, ZTMainActivity_New.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
        // Each started activity is handed to the push manager and counted as an analytics event
        // labelled with its simple class name.
        FcPushManger.getInstance().handleActivityStart( activity);
        MobclickAgent.onEvent(activity,"FC_PAGE_COUNTER",activity.getClass().getSimpleName());
    }
}
