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
    public void handleShareTask(Activity mActivity, String title, String url, String content, String paifrom, String type,String shareUrl, String iconUrl);

    /**
     * 是否登录
     *
     * @return
     */
    public boolean isLogin();
    /**
     * 跳转到绑定页面
     * @param context
     * @param RequestCode
     * @return 跳转用的Intent
     */
    public Intent t2bind(Context context, int RequestCode);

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
