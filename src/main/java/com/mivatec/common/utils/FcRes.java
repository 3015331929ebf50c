package com.mivatec.common.utils;

import com.mivatec.main.FlowCenterMgr;

/**
 * 按名称取应用资源
 */
public class FcRes {

    /**
     * 找不到时返回 0
     */
    public static int getDrawableId(String name) {
        return UIUtil.getDrawableResource(FlowCenterMgr.getAppContext(), name);
    }
}
