/*
 * Tracks whether this install has been reported to a server and sends the report when needed. The
 * constructor restores the last server response. It tries shared preferences first, then the file
 * on external storage, and otherwise starts from an empty response; in the first and last cases it
 * writes the record back to both stores. submitRecommendPeople keeps the caller's listener and
 * runs doInstallBack. doInstallBack reads the referral number and check string from the assets
 * folder, builds a request with device details and an MD5 ticket, and passes it to
 * InstallbackNetworkHelper. The network callback updates the in-memory response and the resubmit
 * flag, persists them, and then forwards the result to the caller's listener.
 */
package com.garvinex.framework.recommendmgr;

import android.content.Context;
import android.text.TextUtils;

import com.garvinex.framework.recommendmgr.bean.InstallbackBean;
import com.garvinex.framework.recommendmgr.bean.InstallbackFolderBean;
import com.garvinex.framework.recommendmgr.bean.InstallbackResponseBean;
import com.garvinex.framework.recommendmgr.bean.InstallbackResponseBeanParser;
import com.garvinex.framework.recommendmgr.bean.InstallbackSavedBean;
import com.garvinex.framework.recommendmgr.bean.InstallbackSavedBeanParser;

import java.lang.ref.SoftReference;

public class InstallbackController {
    protected static final String TAG = "InstallbackController";
    private String appcode = "";
    /**
     * Holds the last known server response. isInstallbackReceived and isInstallbackActivited read
     * its ret value, and a ret of 2 stops doInstallBack from sending again. It is null until init
     * or a successful submit sets it.
     */
    private InstallbackResponseBean savedrespbean;
    private InstallbackSaveHelper saveHelper;
    private InstallbackNetworkHelper netHelper;
    /**
     * Each entry point checks mSR.get() and returns early when the context is gone, so a collected
     * context turns a submit into a silent no-op.
     */
    private SoftReference<Context> mSR;
    /**
     * Referral number from the assets folder, stored beside the response in the saved-bean JSON.
     * It stays empty when the assets folder lacks a valid number and check pair.
     */
    private String str_assets = "";
    /**
     * Starts true and is loaded from the prefs key "is_need_resubmit" during init. When it is
     * false, doInstallBack returns before building a request.
     */
    private boolean isNeedReSubmit = true;
    private OnInstallbackResultListener resultCallback;

    public InstallbackController(Context context, String appcode) {
        // The check only logs, and construction continues with the values as given.
        if (context == null || TextUtils.isEmpty(appcode)) {
            LogUtil.d(TAG, "context或者appcode不能为空");
        }

        this.mSR = new SoftReference<Context>(context);
        this.appcode = appcode;

        this.saveHelper = new InstallbackSaveHelper(mSR.get());
        // Init must run after saveHelper is assigned, because every read and write goes through
        // it.
        initInstallbackState();
    }

    private void initInstallbackState() {
        if (mSR == null || mSR.get() == null) {
            return;
        }

        //first, try to read from sharedpreference
        try {
            // The "recommendpeople" key holds either a bare response JSON (written by onSuccess)
            // or a saved-bean JSON (written by this method). The parse below tells the two shapes
            // apart.
            String spstr = saveHelper.getSharedPreferencesString(mSR.get(), "recommendpeople", null);

            isNeedReSubmit = saveHelper.getSharedPreferencesBoolean(mSR.get(), "is_need_resubmit", true);
            // Returning here happens before any response is loaded, so savedrespbean stays null
            // and both status queries report false.
            if (!isNeedReSubmit) {
                LogUtil.d(TAG, "无需重新提交");
                return;
            } else {
                LogUtil.d(TAG, "需要提交");
            }

            if (spstr != null) {
                savedrespbean = new InstallbackResponseBeanParser().parse(spstr);

                // When the parse succeeds, str_assets is still empty at this point, so the record
                // rewritten below carries an empty referral number.
                if (savedrespbean == null) {// not a response bean: start from an empty one
                    savedrespbean = new InstallbackResponseBean();
                    InstallbackFolderBean bean = saveHelper.getApplymd5Bean(mSR.get());
                    if (bean != null) {
                        str_assets = bean.getRecNumber();
                    }
                }

                // The record is rewritten in saved-bean form to both prefs and the file, so the
                // next start finds the same shape in both stores.
                InstallbackSavedBean sbean = new InstallbackSavedBean();
                sbean.setResponse(savedrespbean);
                sbean.setRecommendpeople(str_assets);
                String str = new InstallbackSavedBeanParser().toJson(sbean);
                saveHelper.save2SharedPreferences("recommendpeople", str);
                saveHelper.save2File(saveHelper.getFilePath(appcode), str);

                return;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        //second, try to read from file
        try {
            // This step runs only when prefs held no string or the first step threw.
            String filepath = saveHelper.getFilePath(appcode);
            String filestr = saveHelper.getFileString(mSR.get(), filepath);
            if (filestr != null) {
                // The file text is copied into prefs unchanged before parsing, so prefs hold it
                // even if the parse below throws.
                saveHelper.save2SharedPreferences("recommendpeople", filestr);
                InstallbackSavedBean sbean = new InstallbackSavedBeanParser().parse(filestr);
                savedrespbean = sbean.getResponse();
                String strrp = sbean.getRecommendpeople();
                if (savedrespbean == null) {
                    savedrespbean = new InstallbackResponseBean();
                }
                // str_assets is filled from the assets folder only when the saved record has no
                // referral number. The value read from the file is not kept in a field.
                if (TextUtils.isEmpty(strrp)) {
                    InstallbackFolderBean bean = saveHelper.getApplymd5Bean(mSR.get());
                    if (bean != null) {
                        str_assets = bean.getRecNumber();
                    }
                }
                return;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        //the last case, init InstallbackSavedBean(savedrespbean)
        try {
            // This step is reached when neither store yielded data. It starts from an empty
            // response and writes it to both stores.
            InstallbackSavedBean rbean = new InstallbackSavedBean();
            savedrespbean = new InstallbackResponseBean();

            InstallbackFolderBean bean = saveHelper.getApplymd5Bean(mSR.get());
            if (bean != null) {
                str_assets = bean.getRecNumber();
            }

            rbean.setResponse(savedrespbean);
            rbean.setRecommendpeople(str_assets);
            String str = new InstallbackSavedBeanParser().toJson(rbean);
            saveHelper.save2SharedPreferences("recommendpeople", str);
            saveHelper.save2File(saveHelper.getFilePath(appcode), str);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * The gates are a live context, a response whose ret is not 2, a true resubmit flag, and an
     * assets folder holding both a number and a check string. If any gate fails, the method
     * returns without calling either listener.
     */
    private void doInstallBack(String appcode) {
        if (mSR == null || mSR.get() == null) {
            LogUtil.d(TAG, "context is null.");
            return;
        }

        if (savedrespbean != null && savedrespbean.getRet() == 2) { //已激活, 无需重新提交
            LogUtil.d(TAG, "已激活,无需重新提交.");
            return;
        } else if(!isNeedReSubmit){
            LogUtil.d(TAG, "无需重新提交.");
            return;
        } else{
            LogUtil.d(TAG, "需要提交.");
        }

        InstallbackBean submitbean = new InstallbackBean();
        InstallDeviceUtil deviceutil = new InstallDeviceUtil();

        // The assets folder is read again instead of using str_assets, so a submission needs both
        // the padded number and the 32-character check name.
        InstallbackFolderBean applybean = saveHelper.getApplymd5Bean(mSR.get());
        if (applybean == null) {
            LogUtil.d(TAG, "applybean is null.");
            return;
        }

        final String assets_number = applybean.getRecNumber();
        String assets_ckeck = applybean.getRecCheck();
        if (TextUtils.isEmpty(assets_number) || TextUtils.isEmpty(assets_ckeck)) {
            LogUtil.d(TAG, "applybean.number or applybean.ckeck is null.");
            return;
        }

        String strDeviceID = deviceutil.getDeviceID(mSR.get());
        String strTimeSpan = deviceutil.getTimeSpan();
        int iIsEmulator = deviceutil.getIsEmulator(mSR.get());
        String strAppVersion = deviceutil.getAppVersion(mSR.get());

        submitbean.setAppcode(appcode);
        submitbean.setDeviceid(strDeviceID);
        submitbean.setTimespan(strTimeSpan);
        submitbean.setIsemulator(iIsEmulator);
        submitbean.setAppversion(strAppVersion);
        submitbean.setApplyid(applybean.getRecNumber());
        submitbean.setApplymd5(applybean.getRecCheck());

        // The ticket is the MD5 of the four values joined with no separator. For example, appcode
        // "A", device "D", applyid "0000000123" and timespan "T" hash the string "AD0000000123T".
        String strTicket = String.valueOf(submitbean.getAppcode()) + submitbean.getDeviceid() + submitbean.getApplyid() + submitbean.getTimespan();
        submitbean.setTicket(deviceutil.getMD5(strTicket));

        // The network helper is created on first use and reused by later submits on this instance.
        if (netHelper == null) {
            netHelper = new InstallbackNetworkHelper();
        }
        netHelper.startSubmit(submitbean, new OnInstallbackResultListener() {
            @Override
            public void onSuccess(InstallbackResponseBean remoteResbean, boolean needReSubmit) {
                if (remoteResbean == null) {
                    LogUtil.d(TAG, "resBean is null.");
                    return;
                }
                // The accepted response becomes the in-memory state. The network helper calls
                // onSuccess only for ret 1 or 3.
                savedrespbean = remoteResbean;

                String strtmp = new InstallbackResponseBeanParser().toJson(remoteResbean);
                LogUtil.d(TAG, "submint success, result:" + strtmp);
                // Prefs get the bare response JSON, while the file gets the saved-bean form with
                // the asset number. Init accepts both shapes. The isNeedReSubmit field is not
                // changed here, so the stored flag takes effect at the next construction.
                saveHelper.save2SharedPreferences("recommendpeople", strtmp);
                saveHelper.save2SharedPreferences("is_need_resubmit", needReSubmit);

                InstallbackSavedBean sbean = new InstallbackSavedBean();
                sbean.setResponse(remoteResbean);
                sbean.setRecommendpeople(assets_number);
                String filepath = saveHelper.getFilePath(appcode);
                saveHelper.save2File(filepath, new InstallbackSavedBeanParser().toJson(sbean));
                if (resultCallback != null) {
                    resultCallback.onSuccess(remoteResbean, needReSubmit);
                }
            }

            @Override
            public void onError(boolean needReSubmit) {
                LogUtil.d(TAG, "submint error");
                // Unlike onSuccess, this updates the field as well as the stored flag, so later
                // submits on the same instance also see it.
                isNeedReSubmit = needReSubmit;
                saveHelper.save2SharedPreferences("is_need_resubmit", needReSubmit);
                if (resultCallback != null) {
                    resultCallback.onError(needReSubmit);
                }
            }
        });

    }

    /**
     * needReSubmit tells the caller whether the server wants the report sent again.
     */
    public interface OnInstallbackResultListener {
        public void onSuccess(InstallbackResponseBean resultBean, boolean needReSubmit);

        public void onError(boolean needReSubmit);
    }

    /**
     * Returns false while no response is loaded.
     */
    public boolean isInstallbackReceived() { //服务器返回1,表示接受.
        if (savedrespbean != null && savedrespbean.getRet() == 1) {
            return true;
        }
        return false;
    }
    
    public boolean isInstallbackActivited() { //服务器返回2,表示已激活,无需重新提交.
        if (savedrespbean != null && savedrespbean.getRet() == 2) {
            return true;
        }
        return false;
    }

    /**
     * The listener is kept in a field, so a later call replaces it even for a request that is
     * still pending.
     */
    public void submitRecommendPeople(OnInstallbackResultListener callback) {
        if (mSR == null || mSR.get() == null) {
            return;
        } else {
            resultCallback = callback;
            doInstallBack(appcode);
        }
    }

}
