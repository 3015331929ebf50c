package com.ry.jarloader;

import android.content.Context;

/**
 * 用于查询、绑定的封装接口
 *
 */
public interface UserActionInterface {
    /**
     * 查询自定义流程
     *
     * @param context
     * @param ryActivityKey
     * @param mobileNO
     * @param jarUtilsInterface
     * @return
     */
    public String queryFlow(Context context, int ryActivityKey, String mobileNO, JarUtilsInterface jarUtilsInterface);

    /**
     * 查询自定义流程
     *
     * @param context
     * @param ryActivityKey
     * @param mobileNO
     * @param jarUtilsInterface
     * @param jsonStrParas
     * @return
     */
    public String queryFlow(Context context, int ryActivityKey, String mobileNO, JarUtilsInterface jarUtilsInterface, String jsonStrParas);

    /**
     * 客户端与服务器终端绑定
     *
     * @param context
     * @param jarUtilsInterface
     * @return
     */
    public String doBinding(Context context, JarUtilsInterface jarUtilsInterface);

    /**
     * 客户端与服务器终端绑定
     *
     * @param context
     * @param jarUtilsInterface
     * @param jsonStrParas
     * @return
     */
    public String doBinding(Context context, JarUtilsInterface jarUtilsInterface, String jsonStrParas);

    /**
     * 获得版本号
     *
     * @return
     */
    public int getVersion();
}
