package com.quanodor.common.update;

/**
 * 版本发布服务的回调
 */
public class PublishHandler {

    /**
     * 检查更新的结果，在主线程回调
     */
    public interface OnUpdateListener {
        void noUpdate();

        void error();

        void mustUpdate(CFUResponseModel model);

        void canUpdate(CFUResponseModel model);
    }

    /**
     * 安装反馈的结果，在主线程回调
     */
    public interface OnIntallRListener {
        void succeed();

        void error();
    }
}
