package com.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Implemented by the main project and reached through FcLibTools.getILogicTool.
 */
public interface ILogicTool {

    /**
     * @Description 处理分享任务
     */
    public void handleShareTask(Activity activity, String title, String content, String linkUrl, String imageBase64, String imageUrl,String transaction, String type);

    /**
     * 是否登录
     *
     * @return
     */
    public boolean isLogin();
    /**
     * 跳转到绑定页面
     * @param context
     * @param source
     * @return 跳转用的Intent
     */
    public Intent t2bind(Context context, int source);

    /**
     * 通知栏、悬浮窗等处进入应用首页
     * @return 跳转用的Intent
     */
    public Intent t2WidgetThirdIntent(Context context);

    /**
     * 页面启动时调用
     */
    public void onActivityStart(Activity activity);
}
