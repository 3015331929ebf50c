/*
 * Static entry point. init submits the install report through one shared controller, getRecNumber
 * reads the referral number from assets, and two setters switch logging and the target host. The
 * controller is created on the first init and cleared by either callback, so the next init after a
 * reported result builds a fresh controller that re-reads the stored state.
 */
package com.garvinex.framework.recommendmgr;

import android.content.Context;
import android.text.TextUtils;

import com.garvinex.framework.recommendmgr.bean.InstallbackFolderBean;
import com.garvinex.framework.recommendmgr.bean.InstallbackResponseBean;

public class OnlinePackageManager {
    private static final String TAG = "OnlinePackageManager";
    /**
     * When a submission ends without a callback, this stays set, and later init calls reuse it
     * with the first appcode. That happens when a gate in doInstallBack fails or the server
     * returns an unhandled ret.
     */
    private static InstallbackController mController = null;

    /**
     * submit the install feedback for the given app code
     * @param context
     * @param appcode
     */
    public static void init(Context context, String appcode){
        try {
            if (mController == null) {
                // While a controller exists, the appcode passed to later calls is not used.
                mController = new InstallbackController(context, appcode);
            }
            mController.submitRecommendPeople(new InstallbackController.OnInstallbackResultListener() {

                @Override
                public void onSuccess(InstallbackResponseBean resultBean, boolean isNeedReSubmit) {
                    LogUtil.d(TAG, "onSuccess, result:" + resultBean.toString() + ",isNeedReSubmit:" + isNeedReSubmit);
                    mController = null;
                }

                @Override
                public void onError(boolean isNeedReSubmit) {
                    LogUtil.d(TAG, "onError, isNeedReSubmit:" + isNeedReSubmit);
                    mController = null;
                }
            });
        }catch (Exception e){
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * @param context
     * @return "推荐ID"  / null(表示获取失败)
     */
    public static String getRecNumber(Context context){
        try {
            InstallbackSaveHelper sh = new InstallbackSaveHelper(context);
            // Returns the padded number, for example "0000000123" for an asset named "123". The
            // result is null unless the assets folder also holds a 32-character check name.
            InstallbackFolderBean folderBean = sh.getApplymd5Bean(context);
            if (folderBean == null
                    || TextUtils.isEmpty(folderBean.getRecNumber())){
                return null;
            }
            return folderBean.getRecNumber();
        }catch (Exception e){
            LogUtil.e(TAG, "", e);
        }
        return null;
    }

    /**
     * 是否输出日志
     * false：默认不输出日志
     * @param isEnableDebug
     */
    public static void setDebugMode(boolean isEnableDebug){
        LogUtil.setDebugMode(isEnableDebug);
    }

    /**
     * 设置数据发送的域名
     * 如果有特别需要，请调用此函数设置
     * @param url
     */
    public static void setHostUrl(String url){
        // InstallbackNetworkHelper reads the host on each request, so a new host applies only to
        // requests started after this call.
        ConfigInstall.setInstallBackHostAddr(url);
    }

    /**
     * Callback shape that delivers the recommend ID on success or an error message on failure.
     */
    public interface OnGetRecommendIdListener{
        void onSuccess(String recommendId);
        void onFailed(String error);
    }
}
