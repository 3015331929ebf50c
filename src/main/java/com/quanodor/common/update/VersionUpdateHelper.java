/*
 * Checks a publishing service for a newer app version, offers the update in a dialog, downloads
 * the APK and can install it, and separately reports the installed version once. checkForUpdate
 * builds a callback whose four outcomes each close the loading dialog, set the static hasUpdate
 * flag and notify the optional ICheckUpdateResult; the two update outcomes also call
 * showUpdataDlg. That dialog's positive button calls downloadApp, which starts FileDownloader and,
 * when asked, registers a listener that installs a downloaded APK. instalFeedback records the
 * reported version in SpUtils preferences so the report is skipped once it has succeeded for that
 * version.
 */
package com.quanodor.common.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.quanodor.config.AppConfig;
import com.quanodor.core.common.dwonload.FileDownloadListener;
import com.quanodor.core.common.dwonload.FileDownloader;
import com.quanodor.core.common.provider.FileDataProvider;
import com.quanodor.core.dialog.CustomWeiboDialogUtils;
import com.quanodor.core.util.AppUtils;
import com.quanodor.core.util.FileUtils;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.SpUtils;
import com.quanodor.core.util.StringUtils;
import com.quanodor.core.util.ToastUtils;

import java.io.File;

public class VersionUpdateHelper {
    /**
     * Used by downloadApp and instalFeedback; checkForUpdate works with the Activity passed to it
     * instead.
     */
    private Activity context;
    private CFUResponseModel tempCFUResponseModel;
    Dialog dialog;
    private ICheckUpdateResult listener;
    /**
     * Static, so it is shared by every helper instance and holds the result of the most recent
     * finished check; false until a check finds an update.
     */
    public static boolean hasUpdate = false;
    public VersionUpdateHelper(Activity activity){
        context = activity;
    }

    public VersionUpdateHelper(Activity activity, ICheckUpdateResult listener) {
        this.context = activity;
        this.listener = listener;
    }


    /**
     * Reads the static flag, so it can reflect a check run by another instance.
     */
    public boolean hasUpdate(){
        return hasUpdate;
    }

    /**
     * 在线检测是否有新版本
     * isCheck=false为后台静默检测
     */
    public void checkForUpdate(final Activity context, final boolean isCheck) {
        // The loading dialog is shown only for an interactive check, where isCheck is true.
        if (isCheck) {
            dialog = CustomWeiboDialogUtils.createLoadingDialog(context, "正在检测是否有新的版本...");
        }
        AppPublishHandler handler = new AppPublishHandler();
        // The local name shadows the listener field, which is why the callbacks reach the field
        // through VersionUpdateHelper.this.
        PublishHandler.OnUpdateListener listener = new PublishHandler.OnUpdateListener() {
            @Override
            public void noUpdate() {
                if (dialog != null) {
                    CustomWeiboDialogUtils.closeDialog(dialog);
                }
                // Toasts appear only in interactive mode, so a silent background check stays
                // invisible when nothing is found.
                if (isCheck) {
                    ToastUtils.showShort("已是最新版");
                }
                hasUpdate = false;
                if(VersionUpdateHelper.this.listener!=null){
                    VersionUpdateHelper.this.listener.onCheckResult(false,"");

                }
            }

            @Override
            public void error() {
                if (dialog != null) {
                    CustomWeiboDialogUtils.closeDialog(dialog);
                }
                if (isCheck) {
                    ToastUtils.showShort( "未检测到新版本");
                }
                hasUpdate = false;
                if(VersionUpdateHelper.this.listener!=null){
                    VersionUpdateHelper.this.listener.onCheckResult(false,"");
                }
            }

            @Override
            public void mustUpdate(CFUResponseModel model) {
                if (dialog != null) {
                    CustomWeiboDialogUtils.closeDialog(dialog);
                }
                tempCFUResponseModel = model;
                showUpdataDlg(context, tempCFUResponseModel, false);
                hasUpdate = true;
                if(VersionUpdateHelper.this.listener!=null){
                    VersionUpdateHelper.this.listener.onCheckResult(hasUpdate,model.getAppVersion());
                }
            }

            @Override
            public void canUpdate(CFUResponseModel model) {
                if (dialog != null) {
                    CustomWeiboDialogUtils.closeDialog(dialog);
                }
                tempCFUResponseModel = model;
                showUpdataDlg(context, tempCFUResponseModel, true);
                hasUpdate = true;
                if(VersionUpdateHelper.this.listener!=null){
                    VersionUpdateHelper.this.listener.onCheckResult(hasUpdate,model.getAppVersion());
                }
            }
        };

        String uname = getAppUname();
        String version = AppPhoneInfoReader.getAppVersion(context);

        LogUtils.w("XX",uname+";"+version+";appvendor");

        // The interactive request uses the overload with two extra nulls and "1"; the background
        // request omits them. The "" + prefixes turn each argument into a String.
        if (isCheck) {
            handler.checkForUpdate(context, "" + uname, "" + version, "" + "appvendor", ""
                    + "av", null, null, "1", listener);
        } else {
            handler.checkForUpdate(context, "" + uname, "" + version, "" + "appvendor", ""
                    + "av", null, listener);
        }
    }

    /**
     * 显示更新对话框
     */
    private void showUpdataDlg(Activity activity,final CFUResponseModel model, boolean isCanCancel) {
        // The message is the model's version comment; "更新" downloads from the model's load URL
        // into "<uname>.apk" with a notification and installs it when finished.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(
                model.getAppVersionComment()).setTitle("发现新版本").setPositiveButton("更新",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String fileName = getAppUname() + ".apk";
                        downloadApp(model.getAppLoadUrl(), fileName, true, true);
                    }
                });
        if (isCanCancel) {
            builder.setNegativeButton("取消", null);
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(isCanCancel);
        // A touch outside never dismisses the dialog, whichever mode it is in.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * @param installWhenFinish 是否在下载完后自动安装
     */
    public void downloadApp(String url, String fileName, boolean openNotification, boolean installWhenFinish){
        FileDownloader fileDownloader = new FileDownloader();
        // A null or empty name falls back to one FileDownloader derives from the URL, for example
        // when called with "" from outside this class.
        if (fileName == null || fileName.length() == 0) {
            fileName = fileDownloader.getDefaultFilename(url);
        }
        fileDownloader.download(context, url, fileDownloader.getDefaultPath(), fileName, openNotification);
        if (installWhenFinish) {
            fileDownloader.setDownloadListener(new FileDownloadListener() {
                @Override
                public void downloadSuccess(File file) {//下载成功
                    // Only a file whose extension is exactly "apk" is installed, using the
                    // FileProvider authority returned for this context.
                    if (FileUtils.getFileExtension(file).equals("apk")) {
                        AppUtils.installApp(file, FileDataProvider
                                .getFileProviderName(context));
                    }
                }

                // The remaining callbacks are left empty, so progress, cancellation and errors
                // trigger no action here.
                @Override
                public void downloadProgressBar(String total, int progressBar) {
                }

                @Override
                public void cancelDownload() {
                }

                @Override
                public void downloadError(String error) {
                }

                @Override
                public void NoUpdate() {
                }

                @Override
                public void downloadStart() {
                }

                @Override
                public void downloadFinish() {
                }
            });
        }
    }

    public void instalFeedback() {
        try {
            final String version = AppPhoneInfoReader.getAppVersion(context);
            // The saved version is compared with the running one; stored "1.2" with running "1.2"
            // skips the report, while a missing, empty or different value sends it.
            String localVersion = SpUtils.getInstance().findStringByKey("APPPUBLISH_Ver");
            boolean isSaved = !StringUtils.isEmpty(localVersion)
                    && localVersion.equals(version);
            if (!isSaved) {

                String uname = getAppUname();
                new AppPublishHandler().installFeedbackInfo(context, uname, version, "appvendor", "appmaker", null,
                        new PublishHandler.OnIntallRListener() {
                            @Override
                            public void succeed() {
                                // The version is saved only on success, so a failed report is sent
                                // again on the next call.
                                SpUtils.getInstance().addOrUpdateText("APPPUBLISH_Ver", version);
                                SpUtils.getInstance().addOrUpdateBoolean("APPPUBLISH_REG", true);
                            }

                            @Override
                            public void error() {
                            }
                        });
            }

        } catch (Exception e) {
        }
    }
    /**
     * newVersion carries the model's app version when an update is found and an empty string
     * otherwise.
     */
    public interface ICheckUpdateResult{
        void onCheckResult(boolean hasUpdate, String newVersion);

    }
    /**
     * The constant from AppConfig identifies the app in both publishing requests and names the
     * downloaded APK.
     */
    private String getAppUname() {
        return AppConfig.APP_UNAME;
    }
}
