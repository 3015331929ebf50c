package com.garvinex.framework.apppublish;

import android.content.Context;

import com.quanodor.common.update.PublishHandler;

/**
 * 版本发布服务：检查更新、安装反馈，请求交给 com.quanodor.common.update.AppPublishHandler，
 * 结果交给 setOnUpdateListener / setOnIntallRListener 设置的监听（主线程）
 */
public class AppPublishHandler {
    private OnUpdateListener onUpdateListener;
    private OnIntallRListener onIntallRListener;

    public void setOnUpdateListener(OnUpdateListener listener) {
        onUpdateListener = listener;
    }

    public void setOnIntallRListener(OnIntallRListener listener) {
        onIntallRListener = listener;
    }

    public void checkForUpdate(Context context, String appUniqueName, String appVersion, String appVendor,
                               String apiVersion, String deviceId) {
        checkForUpdate(context, appUniqueName, appVersion, appVendor, apiVersion, deviceId, null, null);
    }

    /**
     * @param checkType "1" 为用户手动检查
     */
    public void checkForUpdate(Context context, String appUniqueName, String appVersion, String appVendor,
                               String apiVersion, String deviceId, String channel, String checkType) {
        new com.quanodor.common.update.AppPublishHandler().checkForUpdate(context, appUniqueName, appVersion, appVendor,
                apiVersion, deviceId, channel, checkType, new PublishHandler.OnUpdateListener() {
                    @Override
                    public void noUpdate() {
                        if (onUpdateListener != null) {
                            onUpdateListener.noUpdate();
                        }
                    }

                    @Override
                    public void error() {
                        if (onUpdateListener != null) {
                            onUpdateListener.httpFail("");
                        }
                    }

                    @Override
                    public void mustUpdate(com.quanodor.common.update.CFUResponseModel model) {
                        if (onUpdateListener != null) {
                            onUpdateListener.mustUpdate(toModel(model));
                        }
                    }

                    @Override
                    public void canUpdate(com.quanodor.common.update.CFUResponseModel model) {
                        if (onUpdateListener != null) {
                            onUpdateListener.canUpdate(toModel(model));
                        }
                    }
                });
    }

    public void installFeedbackInfo(Context context, String appUniqueName, String appVersion, String appVendor,
                                    String appMaker, String deviceId) {
        new com.quanodor.common.update.AppPublishHandler().installFeedbackInfo(context, appUniqueName, appVersion,
                appVendor, appMaker, deviceId, new PublishHandler.OnIntallRListener() {
                    @Override
                    public void succeed() {
                        if (onIntallRListener != null) {
                            onIntallRListener.succeed();
                        }
                    }

                    @Override
                    public void error() {
                        if (onIntallRListener != null) {
                            onIntallRListener.httpFail("");
                        }
                    }
                });
    }

    private static CFUResponseModel toModel(com.quanodor.common.update.CFUResponseModel model) {
        return new CFUResponseModel(model.getAppVersion(), model.getAppVersionComment(), model.getAppLoadUrl());
    }

    public interface OnUpdateListener {
        void httpFail(String errorMessage);

        void noUpdate();

        void mustUpdate(CFUResponseModel cfuResponseModel);

        void canUpdate(CFUResponseModel cfuResponseModel);
    }

    public interface OnIntallRListener {
        void httpFail(String errorMessage);

        void succeed();
    }
}
