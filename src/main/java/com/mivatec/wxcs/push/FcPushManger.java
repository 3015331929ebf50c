package com.mivatec.wxcs.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.count.UserBehaviorStatisticsUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.setting.api.FlowSetMoudleMgr;
import com.mivatec.webview.WebViewManager;
import com.mivatec.wxcs.common.PushHelper;
import com.mivatec.wxcs.ui.msg.bean.PushMessage;
import com.quanodor.model.db.MessageEntity;

import de.greenrobot.event.EventBus;

/**
 * 推送管理：启动推送、接收透传消息、处理通知点击
 */
public class FcPushManger {

    private static FcPushManger mInstance;
    private boolean started = false;

    public static synchronized FcPushManger getInstance() {
        if (mInstance == null) {
            mInstance = new FcPushManger();
        }
        return mInstance;
    }

    /**
     * 启动推送服务
     */
    public void startPush(Context context) {
        PushManager.getInstance().initialize(context.getApplicationContext());
        started = true;
    }

    /**
     * 页面启动时确保推送已启动
     */
    public void handleActivityStart(Activity activity) {
        if (!started) {
            startPush(activity);
        }
    }

    /**
     * 通知栏点击进入时的分发，非推送的intent返回false
     */
    public boolean doPushDispatcher(Activity activity, Intent intent) {
        if (intent == null || !PushUtil.FC_HANDLE_PUSH_ACTION.equals(intent.getAction())) {
            return false;
        }
        PushMessage bean = (PushMessage) intent.getSerializableExtra(PushUtil.FC_PUSH_VALUE);
        if (bean == null) {
            return false;
        }
        handlePushClickAction(activity, bean);
        return true;
    }

    /**
     * 点击消息：标记已读，需要登录的先登录，再按链接或指令跳转
     */
    public void handlePushClickAction(Activity activity, PushMessage bean) {
        if (activity == null || bean == null) {
            return;
        }
        PushUtil.updateMessageStats(bean);
        UserBehaviorStatisticsUtil.onPushMessage(bean.getCmd(), bean.getMsgId(), bean.getMsgsubject());
        if ("1".equals(bean.getIsNeedLogin()) && AccountCenterMgr.getInstance().getAccountInfo() == null) {
            FlowCenterMgr.instance().auto2LoginOrBindind(activity);
            return;
        }
        String url = bean.getUrl();
        if (DistributeCenterMgr.getInstance().isZTUrl(url)) {
            DistributeCenterMgr.getInstance().distributeModuleAction(activity, url);
        } else if (!FunctionUtil.isEmpty(bean.getCmd())) {
            String values = FunctionUtil.isEmpty(bean.getPara()) ? url : bean.getPara();
            DistributeCenterMgr.getInstance().distributeModuleAction(activity, bean.getCmd(), values, 0);
        } else if (!FunctionUtil.isEmpty(url) && url.startsWith("http")) {
            WebViewManager.jumpToWebView(activity, url, bean.getMsgsubject());
        }
    }

    /**
     * 收到透传消息：关闭了接收推送则丢弃；否则发通知（需保存的存入消息中心），新的需保存消息也存入消息列表
     */
    public void handlePushMessage(Context context, String payload) {
        if (!FlowSetMoudleMgr.isSupportPush()) {
            return;
        }
        PushMessage bean = PushUtil.getPushMessageBean(payload);
        if (bean == null) {
            return;
        }
        boolean isNew = ("1".equals(bean.getIsSave()) || "".equals(bean.getIsSave())) && !PushUtil.checkMessageExist(bean);
        PushUtil.createNotification(context, bean, null);
        if (isNew) {
            MessageEntity entity = new MessageEntity()
                    .setTitle(bean.getMsgsubject())
                    .setContent(bean.getTitle())
                    .setJsonStr(payload)
                    .setPushTime(bean.getTime())
                    .setMsgId(bean.getMsgId())
                    .setStatus(0);
            new PushHelper().saveData(entity, null);
        }
        EventBus.getDefault().post(new EventNewMessage());
    }

    /**
     * 接收推送SDK转交的数据
     */
    public static class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null || bundle.getInt(PushConsts.CMD_ACTION) != PushConsts.GET_MSG_DATA) {
                return;
            }
            byte[] payload = bundle.getByteArray("payload");
            if (payload != null) {
                FcPushManger.getInstance().handlePushMessage(context, new String(payload));
            }
        }
    }
}
