package com.quanodor.core;

import android.app.Activity;

/**
 * APP 公用操作的接口
 */
public interface ICommonFunction {

    /**
     * 分享
     */
    void handleShareTask(Activity activity, String title, String msg, String url, String image_path);

}
