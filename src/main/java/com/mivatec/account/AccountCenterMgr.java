/*
 * Keeps the signed-in account in a lazily created singleton, writing each field through FSetSpref
 * and caching one AccountInfo object in memory, and drives every registration path: requesting and
 * checking SMS or voice codes, silent binding, step-by-step automatic binding, and a start-up
 * check for a changed SIM or a revoked server binding. Results go to the single IRegistListener
 * field, so whichever listener was set last receives callbacks from every flow. The automatic flow
 * stores the server's step list in autoSteps and consumes it from the front through getRegistStep
 * and handleRegistStep; a step that does not succeed usually hands over to the next one, and an
 * empty list reports failure. The selected city name and ID live in the same preference store.
 */
package com.mivatec.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.View;

import com.mivatec.account.api.AccountApi;
import com.mivatec.account.bean.RegistStep;
import com.mivatec.account.bean.RegisterInfoResponse;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Desc: 提供登录/注册服务<br>
 */
public class AccountCenterMgr {

    /**
     * Shared instance, built on the first getInstance call and kept for the life of the process.
     */
    private static AccountCenterMgr account;
    /**
     * Preference keys for the verify IDs returned when a code is requested; doVerifySmsCode reads
     * both and sends them back with the code the user typed.
     */
    public static final String SAVE_SMS_VERIFY_ID = "smsVerifyId";
    public static final String SAVE_VOICE_VERIFY_ID = "voiceVerifyId";
    /**
     * Written only by saveMobileNumber, and only with values that pass
     * FunctionUtil.isMobileNumber.
     */
    public static final String SAVE_MOBILE_NUM = "mobile_number";
    public static final String SAVE_SELECT_AREA = "CityName";
    public static final String SAVE_AREA_ID = "CityID";

    /**
     * Compared with the result of FunctionUtil.checkVendor in SilentlyLogin, so these values must
     * match what that method returns for each operator.
     */
    public static final int OPRATOR_DIANXIN = 0;// 中国电信
    public static final int OPRATOR_LIANTONG = 2;// 中国联通
    public static final int OPRATOR_YIDONG = 1;// 中国移动

    /**
     * In-memory copy of the persisted account; null means no account is loaded, and isAccountBind
     * reports that as not logged in.
     */
    private AccountInfo mAccountInfo = null;
    /**
     * One listener shared by the code-request, code-check and automatic registration flows;
     * setIAutoRegist and the three-argument overloads replace it.
     */
    IRegistListener iregister;
    ICheckAccountListener iCheckListener;

    /**
     * Steps still to try from the last "0002" auto-bind response; getRegistStep removes them from
     * the front, so each step is attempted at most once per response.
     */
    private ArrayList<RegistStep> autoSteps = null;


    /**
     * Handler taken from FlowCenterMgr; doUpSmsTask uses it to delay the binding request until the
     * uplink SMS has had time to arrive.
     */
    public Handler mHandler = null;

    /**
     * FlowCenterMgr.instance() must already be usable here, because its handler reference is
     * copied once and not read again.
     */
    private AccountCenterMgr() {
        mHandler = FlowCenterMgr.instance().mHandler;
    }

    public static AccountCenterMgr getInstance() {
        if (account == null) {
            account = new AccountCenterMgr();
        }
        return account;
    }

    public void setIAutoRegist(IRegistListener l) {
        iregister = l;
    }

    public void setICheckAccountListener(ICheckAccountListener l) {
        iCheckListener = l;
    }

    /**
     * 函数: getAccountInfo<br>
     * 描述: 获取当前的登录用户信息  <br>
     * 返回:<br>
     */
    public synchronized AccountInfo getAccountInfo() {
        // The CASID key alone decides whether an account exists; when it is empty, null is
        // returned and the cached object is left untouched.
        String casId = FSetSpref.getInstance().getSaveString(
                "ACCOUNT_CASID");
        if (FunctionUtil.isEmpty(casId)) {
            return null;
        }

        // The token is read on every call and pushed into the cached object even on the fast path,
        // so a token rewritten in preferences is picked up without rebuilding the other fields.
        String token = FSetSpref.getInstance().getSaveString(
                "ACCOUNT_TOKEN");

        // Fast path: when the stored casId matches the cached one, the other cached fields are
        // trusted as they are.
        if (null != mAccountInfo && casId.equals(mAccountInfo.getCasId())) {
            mAccountInfo.setAccessToken(token);
            return mAccountInfo;
        }

        long belong = FSetSpref.getInstance().getSaveLong(
                "ACCOUNT_BELONG");
        String nick = FSetSpref.getInstance().getSaveString(
                "ACCOUNT_NICK");
        // Missing keys fall back to defaults: operates becomes 0 and the user level becomes 100.
        int operates = FSetSpref.getInstance().getSaveInt(
                "ACCOUNT_OPERATES", 0);
        int level = FSetSpref.getInstance().getSaveInt(
                "ACCOUNT_USERLEVEL", 100);
        String province = FSetSpref.getInstance().getSaveString(
                "ACCOUNT_PROVINCESHORTNAME");

        // The existing object is updated in place instead of being replaced, so code already
        // holding the reference sees the new values.
        if (null == mAccountInfo) {
            mAccountInfo = new AccountInfo(casId, token, nick,
                    belong, operates, level, province);
        } else {
            mAccountInfo.setAccountInfo(casId, token, nick,
                    belong, operates, level, province);
        }

        return mAccountInfo;
    }

    /**
     * 函数: setAccountInfo<br>
     * 描述: 设置登录用户信息<br>
     * 返回:<br>
     */
    public synchronized void setAccountInfo(String casId, String token, long belong, String nick,
                                            int operates, int userLevel, String provinceShort) {

        // Every field is persisted before the cache is updated, so after a restart getAccountInfo
        // rebuilds the same account from preferences.
        FSetSpref.getInstance().setSaveString("ACCOUNT_CASID",
                casId);
        FSetSpref.getInstance().setSaveString("ACCOUNT_TOKEN",
                token);
        FSetSpref.getInstance().setSaveLong("ACCOUNT_BELONG",
                belong);
        FSetSpref.getInstance().setSaveString("ACCOUNT_NICK",
                nick);
        FSetSpref.getInstance().setSaveInt("ACCOUNT_OPERATES",
                operates);
        FSetSpref.getInstance().setSaveInt("ACCOUNT_USERLEVEL",
                userLevel);
        FSetSpref.getInstance().setSaveString("ACCOUNT_PROVINCESHORTNAME", provinceShort);

        // The same in-place update as in getAccountInfo keeps earlier references to the account
        // valid.
        if (mAccountInfo == null) {
            mAccountInfo = new AccountInfo(casId, token, nick,
                    belong, operates, userLevel, provinceShort);
        } else {
            mAccountInfo.setAccountInfo(casId, token, nick,
                    belong, operates, userLevel, provinceShort);
        }
    }

    /**
     * 函数: clearAccountInfo<br>
     * 描述: 清空登录用户信息,注销时调用<br>
     * 返回:<br>
     */
    public synchronized void clearAccountInfo() {
        // Removes the seven account keys; the saved mobile number, the verify IDs and the city
        // keys stay in place.
        FSetSpref.getInstance().delSaveData(
                "ACCOUNT_CASID");
        FSetSpref.getInstance().delSaveData(
                "ACCOUNT_TOKEN");
        FSetSpref.getInstance().delSaveData(
                "ACCOUNT_BELONG");
        FSetSpref.getInstance().delSaveData("ACCOUNT_NICK");
        FSetSpref.getInstance().delSaveData(
                "ACCOUNT_OPERATES");
        FSetSpref.getInstance().delSaveData(
                "ACCOUNT_USERLEVEL");

        FSetSpref.getInstance().delSaveData("ACCOUNT_PROVINCESHORTNAME");

        // Dropping the cache makes isAccountBind return false at once.
        mAccountInfo = null;
    }

    /**
     * 函数: isAccountBind<br>
     * 描述: 判断是否登录. <br>
     * 返回: boolean true 表示已登录, false 表示未登录<br>
     */
    public boolean isAccountBind() {
        // Checks only the in-memory cache, so it reports false until getAccountInfo or
        // setAccountInfo has loaded an account, even if preferences already hold one.
        return mAccountInfo != null ? true : false;
    }

    /**
     * 函数: getMobileNumber<br>
     * 描述: 获取存储在本地 的手机号码. <br>
     * 返回: String 手机号码<br>
     */
    public String getMobileNumber() {
        // Returns whatever is stored under SAVE_MOBILE_NUM, without validating it.
        return FSetSpref.getInstance().getSaveString(SAVE_MOBILE_NUM);
    }

    /**
     * 函数: getMobileNumber<br>
     * 描述: 获取手机号码, 本地没有时向服务器请求. <br>
     * 返回: 通过回调返回手机号码<br>
     */
    public void getMobileNumber(IDataReadyCallback callback) {
        // Three outcomes: with no cached account the callback gets an empty string; a stored
        // number that passes isMobileNumber is returned at once; otherwise the server is asked,
        // using the cached token and casId, and the callback is passed along unchanged.
        if (mAccountInfo != null) {
            String mobile = FSetSpref.getInstance().getSaveString(SAVE_MOBILE_NUM);
            if (FunctionUtil.isMobileNumber(mobile)) {
                callback.onDataReady(mobile);
            } else {
                AccountApi.getInstance().handleGetMobileNumber(mAccountInfo.getAccessToken(), mAccountInfo.getCasId(), callback);
            }
        } else {
            callback.onDataReady("");
        }
    }

    /**
     * 函数: saveMobileNumber<br>
     * 描述: 保存手机号码到本地 <br>
     * 返回: <br>
     */
    public void saveMobileNumber(String mobileNumber) {
        // An invalid number is ignored, so the previously stored number survives.
        if (!FunctionUtil.isMobileNumber(mobileNumber)) {// 检测是否是正确的手机号
            return;
        }
        FSetSpref.getInstance().setSaveString(SAVE_MOBILE_NUM, mobileNumber);
    }

    /**
     * 函数: checkAccountInfoValidV6<br>
     * 描述: 检测登录状态 <br>
     * 返回: <br>
     */
    public void checkAccountInfoValidV6(final Activity aty) {
        // The cached IMSI is the value saved by AccountApi.saveImsi, for example after a
        // switch-login below, so the next check compares equal and skips this branch.
        String mCurrentImsi = PhoneUtil.getImsi(aty);
        String mLastImsi = AccountApi.getCachedImsi();
        // A SIM change is assumed only when the cached IMSI is longer than 10 chars, the current
        // one longer than 8, and the two differ. Otherwise the server binding check below runs
        // when an account is logged in.
        if (FunctionUtil.isEmpty(mLastImsi) == false && mLastImsi.length() > 10 && FunctionUtil.isEmpty(mCurrentImsi) == false && mCurrentImsi.length() > 8 && mLastImsi.equals(mCurrentImsi) == false) {
            // 先本地判断是否切换sim卡
            NetworkUtilities.runBackground(new Runnable() {
                @Override
                public void run() {
                    // A blocking network call, which is why this runs in the background; a null
                    // response or any code other than "0000" ends the check without a prompt.
                    final RegisterInfoResponse registerInfoResponse = autoLoadLocalPhoneNumberSync();
                    if (registerInfoResponse != null) {
                        if ("0000".equals(registerInfoResponse.getCode())) {// 和云端交互成功
                            // The prompt appears only when an account is logged in and the casId
                            // the server returns for this SIM differs from it.
                            if (getInstance().getAccountInfo() != null) {
                                final String currentAccount = getInstance().getAccountInfo().getCasId();
                                String tempAccount = registerInfoResponse.getCasId();
                                if (tempAccount.equals(currentAccount) == false) {
                                    // The dialog needs a live activity, and the UI work is posted
                                    // to the main thread because this code runs on a background
                                    // thread.
                                    if (aty != null && aty.isFinishing() == false) {
                                        aty.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String msg = "检测到您当前手机号码为：" + registerInfoResponse.getNickName() + "是否切换登录？";
                                                UIUtil.showSureDlg(aty, msg, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {//  如果不是
                                                        // Declining only closes the dialog and keeps the
                                                        // current account.
                                                        UIUtil.dismissDlg();
                                                    }
                                                }, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Switch order: unbind the old user, reset the
                                                        // unbind flag, start the login flow, store the new
                                                        // account and the current IMSI, clear stored flow
                                                        // data, then post the event with true.
                                                        FlowCenterMgr.instance().unBindUserInfo();
                                                        FlowCenterMgr.instance().setHasDoUnbindAction(false);
                                                        FlowCenterMgr.instance().auto2LoginOrBindind(aty);
                                                        AccountCenterMgr.getInstance().setAccountInfo(registerInfoResponse.getCasId(), registerInfoResponse.getAccessToken(), registerInfoResponse.getBelong(), registerInfoResponse.getNickName(), registerInfoResponse.getOperators(),
                                                                registerInfoResponse.getUserLevel(), registerInfoResponse.getProvinceShortName());
                                                        AccountApi.saveImsi(PhoneUtil.getImsi(FlowCenterMgr.getAppContext()));
                                                        QueryModuleMgr.deleteAllUnBinddindFLowMsg();// 删除所有查询过的流量信息
                                                        EventBus.getDefault().post(new BindCancelEventBusBean(true));
                                                    }
                                                });
                                            }
                                        });

                                    }

                                }
                            }

                        }
                    }
                }
            });
        } else {
            // When the SIMs match or the IMSIs are too short to compare, the check falls back to
            // asking the server whether the logged-in binding is still valid; with no account it
            // stops here.
            AccountInfo accountInfo = getAccountInfo();
            if (accountInfo == null) {
                return;
            }
            AccountApi.getInstance().handleCheckBinding(accountInfo.getAccessToken(), accountInfo.getCasId(), new IDataReadyCallback() {
                @Override
                public void onDataReady(Object data) {
                    if (null != data) {
                        final RegisterInfoResponse info = (RegisterInfoResponse) data;
                        // Any response code beginning with "3" forces re-registration; other codes
                        // are ignored.
                        if (info.getCode().startsWith("3")) {
                            String msg = info.getMsg();
                            if (FunctionUtil.isEmpty(msg)) {
                                msg = "您的用户信息发生变化，为了保障安全需重新注册！";
                            }

                            // Unbinding and restarting login happen when the tip is dismissed,
                            // however that happens, not on a particular button.
                            UIUtil.showTipDlg(aty, msg, new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    FlowCenterMgr.instance().unBindUserInfo();
                                    FlowCenterMgr.instance().auto2LoginOrBindind(aty);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * 函数: getMobileVerifyCode<br>
     * 描述: 请求发送验证码<br>
     * 返回:
     */
    public void getMobileVerifyCode(final boolean isSmsCode, final String mobileNumber) {
        // With no listener the request is not sent at all, so callers either set one first or use
        // the three-argument overload.
        if (iregister == null) {
            return;
        }

        // The old ID for the chosen channel is deleted before the request, so a failed request
        // leaves no stale ID for doVerifySmsCode; the other channel's ID is kept.
        if (isSmsCode) {
            FSetSpref.getInstance().delSaveData(SAVE_SMS_VERIFY_ID);
            LogUtil.e("zyf", "删除保存的sms verifyId...");
        } else {
            FSetSpref.getInstance().delSaveData(SAVE_VOICE_VERIFY_ID);
            LogUtil.e("zyf", "删除保存的voice verifyId...");
        }

        AccountApi.getInstance().handleVerifyMobileSmsCode(isSmsCode, mobileNumber,
                new IDataReadyCallback() {
                    @Override
                    public void onDataReady(Object data) {
                        if (null != data) {
                            SmsCodeResponse response = (SmsCodeResponse) data;

                            String verifyId = response.getVerifyId();
                            // Success needs both code "0000" and a non-empty verifyId; a "0000"
                            // response without an ID is reported as a failure.
                            if ("0000".equals(response.getCode()) && !FunctionUtil.isEmpty(verifyId)) {
                                if (isSmsCode) {
                                    FSetSpref.getInstance().setSaveString(SAVE_SMS_VERIFY_ID, verifyId);
                                    LogUtil.e("zyf", "保存新的sms verifyId: " + verifyId);
                                } else {
                                    FSetSpref.getInstance().setSaveString(SAVE_VOICE_VERIFY_ID, verifyId);
                                    LogUtil.e("zyf", "保存新的voice verifyId: " + verifyId);
                                }

                                iregister.onRequestSmsCodeSuccess(isSmsCode, response);
                            } else {
                                iregister.onRequestSmsCodeFaild(isSmsCode, response);
                            }
                        } else {
                            // No response object at all reaches the listener as a failure with
                            // null.
                            iregister.onRequestSmsCodeFaild(isSmsCode, null);
                        }
                    }
                });
    }

    /**
     * 请求发送验证码，结果回调给 l
     */
    public void getMobileVerifyCode(boolean isSmsCode, String mobileNumber, IRegistListener l) {
        // Overwrites the shared listener before delegating, so a listener set earlier stops
        // receiving callbacks from every flow.
        setIAutoRegist(l);
        getMobileVerifyCode(isSmsCode, mobileNumber);
    }

    /**
     * 校验验证码并注册，结果回调给 l
     */
    public void doVerifySmsCode(String phoneNumber, String verifyCode, IRegistListener l) {
        setIAutoRegist(l);
        doVerifySmsCode(phoneNumber, verifyCode);
    }

    /**
     * 函数: doVerifySmsCode<br>
     * 描述: 校验验证码并注册 <br>
     * 返回:<br>
     */
    public void doVerifySmsCode(final String phoneNumber, final String verifyCode) {
        if (iregister == null) {
            return;
        }

        // Both IDs are sent; either may be empty if that channel was never requested or its
        // request failed.
        String smsVerifyId = FSetSpref.getInstance().getSaveString(SAVE_SMS_VERIFY_ID);
        String voiceVerifyId = FSetSpref.getInstance().getSaveString(SAVE_VOICE_VERIFY_ID);

        AccountApi.getInstance().handleVerifySmsCode(smsVerifyId, voiceVerifyId, phoneNumber, verifyCode, new IDataReadyCallback() {
            @Override
            public void onDataReady(Object data) {
                if (null != data) {
                    RegisterInfoResponse response = (RegisterInfoResponse) data;

                    if ("0000".equals(response.getCode())) {
                        // After success only the SMS verify ID is removed; the phone number is
                        // saved only if it passes the mobile-number check.
                        FSetSpref.getInstance().delSaveData(SAVE_SMS_VERIFY_ID);
                        saveMobileNumber(phoneNumber);
                        iregister.onRegistSuccess(response);
                    } else {
                        // The second argument is false here, while the automatic flows pass true.
                        iregister.onRegistFaild(response, false);
                    }
                } else {
                    iregister.onRegistFaild(null, false);
                }
            }
        });
    }

    /**
     * 函数: doAutoBindTaskSilently<br>
     * 描述: 静默登录 <br>
     * 返回:<br>
     */
    public void doAutoBindTaskSilently() {
        // The shared loading flag is set before the silent IMSI/IP binding starts; this method
        // does not clear it.
        FlowCenterMgr.ISAUTOLOADING = true;
        AccountApi.getInstance().handleAutoBindingByImsiIpSilently();
    }

    /**
     * 函数: autoLoadLocalPhoneNumberSync<br>
     * 描述: 同步获取本机号码对应的注册信息 <br>
     * 返回:<br>
     */
    public RegisterInfoResponse autoLoadLocalPhoneNumberSync() {
        // Blocking call, passing false through; checkAccountInfoValidV6 calls it from a background
        // thread.
        return AccountApi.getInstance().handleAutoBindingByImsiIpSilentlySync(false);
    }

    /**
     * 函数: autoBindingByOrder<br>
     * 描述: 通过订单号绑定 <br>
     * 返回:<br>
     */
    public void autoBindingByOrder(String orderId) {
        // Empty order IDs are ignored without any callback.
        if (!FunctionUtil.isEmpty(orderId)) {
            AccountApi.getInstance().autoBindingByOrder(orderId);
        }
    }

    /**
     * 函数: doAutoBindTask<br>
     * 描述: 自动初始化注册方法 <br>
     * 返回:<br>
     */
    public void doAutoBindTask(final Activity aty) {
        // Outcomes: "0000" with a listener reports success; "0002" stores the server's step list
        // and starts walking it; null data, any other code, or "0000" with no listener reports
        // failure with true.
        AccountApi.getInstance().handleAutoBindingByImsiIp(new IDataReadyCallback() {
            @Override
            public void onDataReady(Object data) {
                if (data != null) {
                    RegisterInfoResponse response = (RegisterInfoResponse) data;
                    if ("0000".equals(response.getCode())) {
                        if (iregister != null) {
                            iregister.onRegistSuccess(response);
                            return;
                        }
                    } else if ("0002".equals(response.getCode())) {
                        // Replaces any steps left over from an earlier run.
                        autoSteps = response.getSteps();
                        RegistStep step = getRegistStep();
                        handleRegistStep(step, aty);
                        return;
                    }
                }
                if (iregister != null) {
                    iregister.onRegistFaild(null, true);
                }
            }
        });
    }

    /**
     * Handles one step by its code. "80001" and "70001" skip to the next step. "80003", "90003"
     * and "70003" register with the SIM's own number. "80002", "90002" and "70002" send an uplink
     * SMS. "90001" asks telGetMobileNo. Each branch either finishes or goes on to the next step; a
     * null step means the list is used up and failure is reported with true. A code not listed
     * here ends the walk without calling the listener.
     */
    private void handleRegistStep(RegistStep step, Activity aty) {
        if (step != null) {
            String code = step.getCode();
            if ("80001".equals(code)) {
                RegistStep nextStep = getRegistStep();
                handleRegistStep(nextStep, aty);
                return;
            } else if ("80003".equals(code) || "90003".equals(code) || "70003".equals(code)) {
                // Only a number read from the device that looks like a mobile number is sent;
                // otherwise this step is skipped.
                String phoneNum = PhoneUtil.getPhoneNum(aty);
                if (FunctionUtil.isEmpty(phoneNum) == false && FunctionUtil.isMobileNumber(phoneNum)) {
                    processSimRegistStep(phoneNum, code, aty);
                    return;
                } else {
                    RegistStep nextStep = getRegistStep();
                    handleRegistStep(nextStep, aty);
                    return;
                }
            } else if ("80002".equals(code) || "90002".equals(code) || "70002".equals(code)) {
                processUpSms(step, aty);
                return;
            } else if ("90001".equals(code)) {
                processTELCrackRegistStep(code, aty);
                return;
            } else if ("70001".equals(code)) {
                RegistStep nextStep = getRegistStep();
                handleRegistStep(nextStep, aty);
                return;
            }
        } else {
            if (iregister != null) {
                iregister.onRegistFaild(null, true);
            }
            return;
        }
    }

    /**
     * 函数: processSimRegistStep<br>
     * 描述: 通过本机号码注册 <br>
     * 返回:<br>
     */
    public void processSimRegistStep(final String phoneNum, final String code, final Activity aty) {
        // Success needs code "0000" and a listener; anything else, including a null response,
        // moves on to the next step in autoSteps.
        AccountApi.getInstance().handleAutoBindingByMobileRecCode(phoneNum, code, new IDataReadyCallback() {
            @Override
            public void onDataReady(Object data) {
                LogUtil.i("ZZ", "processSimRegistStep===" + data);
                if (data != null) {
                    RegisterInfoResponse response = (RegisterInfoResponse) data;
                    if ("0000".equals(response.getCode())) {
                        if (iregister != null) {
                            iregister.onRegistSuccess(response);
                            return;
                        }
                    }
                }
                RegistStep nextStep = getRegistStep();
                handleRegistStep(nextStep, aty);
            }
        });
    }

    private void processTELCrackRegistStep(String code, final Activity aty) {
        // Passes the step code to telGetMobileNo and uses the same pattern as the other steps:
        // "0000" with a listener succeeds, and anything else takes the next step.
        AccountApi.getInstance().telGetMobileNo(code, new IDataReadyCallback() {
            @Override
            public void onDataReady(Object data) {
                if (data != null) {
                    RegisterInfoResponse response = (RegisterInfoResponse) data;
                    if ("0000".equals(response.getCode())) {
                        if (iregister != null) {
                            iregister.onRegistSuccess(response);
                            return;
                        }
                    }
                }
                RegistStep nextStep = getRegistStep();
                handleRegistStep(nextStep, aty);
            }
        });
    }

    /**
     * Static, so it leaves autoSteps and the listener alone: it maps the number's operator to the
     * SIM-registration code that handleRegistStep also uses and calls the same binding API with
     * the caller's callback. For example, if checkVendor returns 2, the request carries "70003";
     * any value other than 0, 1 or 2 leaves code unset.
     */
    public static void SilentlyLogin(String phoneNum, IDataReadyCallback loginCallback) {
        String code = "";
        LogUtil.i("XX", "mobile=" + phoneNum);
        int opType = FunctionUtil.checkVendor(phoneNum);
        if (opType == AccountCenterMgr.OPRATOR_DIANXIN) {// 中国电信
            code = "90003";
        } else if (opType == AccountCenterMgr.OPRATOR_LIANTONG) { //  中国联通
            code = "70003";
        } else if (opType == AccountCenterMgr.OPRATOR_YIDONG) { // 中国移动
            code = "80003";
        }
        AccountApi.getInstance().handleAutoBindingByMobileRecCode(phoneNum, code, loginCallback);
    }

    private void processUpSms(final RegistStep step, final Activity aty) {
        if (step != null && aty != null) {
            // Step params: "smsTo" is the SMS target, "delay" is a wait in seconds and "notice" is
            // the dialog text; the SMS body is the device ID from BaseApi.getDeviceId.
            HashMap map = step.getParams();
            if (map != null) {
                final String phoneNum = (String) map.get("smsTo");
                if (FunctionUtil.isEmpty(phoneNum) == false) {
                    // Concatenating with "" turns a missing value into "null", which fails to
                    // parse, so a missing or non-numeric delay becomes 0.
                    String temp = "" + (String) map.get("delay");
                    long parsedDelay;
                    try {
                        parsedDelay = Long.parseLong(temp);
                    } catch (NumberFormatException e) {
                        parsedDelay = 0;
                    }
                    final long delay = parsedDelay;
                    String tempNotice = (String) map.get("notice");
                    // Default notice text used when the server sends none.
                    final String notice = FunctionUtil.isEmpty(tempNotice) ? "需要发短信验证身份哦！（运营商会收取0.1元左右的信息费）流量尽在掌握，尽享美好生活！" : tempNotice;
                    final String text = BaseApi.getDeviceId();
                    if (!FunctionUtil.isEmpty(phoneNum) && !FunctionUtil.isEmpty(text)) {
                        final String code = step.getCode();
                        try {
                            // The dialog is shown on the UI thread, and this method returns after
                            // posting it, so the walk continues only from the dialog's buttons.
                            aty.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    doUpSmsTask(notice, phoneNum, text, delay, code, aty);
                                }
                            });
                        } catch (Exception e) {
                        }
                        return;
                    }
                }
            }
        }
        // Reached when the step, the activity, the params, the target number or the device ID is
        // missing; the step is skipped.
        RegistStep nextStep = getRegistStep();
        handleRegistStep(nextStep, aty);
    }

    /**
     * When the activity is finishing, nothing is shown and the walk stops here without a callback.
     */
    private void doUpSmsTask(final String notice, final String phoneNum, final String text, final long delay, final String code, final Activity aty) {
        if (aty != null && aty.isFinishing() == false) {
            UIUtil.showSureDlg(aty, notice, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining the SMS moves straight to the next step, before the dialog is
                    // dismissed.
                    RegistStep nextStep = getRegistStep();
                    handleRegistStep(nextStep, aty);
                    UIUtil.dismissSureDlg();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // 发短信
                        SmsManager smsManager = SmsManager.getDefault();
                        // The SMS goes out without sent or delivery intents, so its result is not
                        // tracked; only the delayed server request decides success.
                        smsManager.sendTextMessage(phoneNum, null, text, null, null);
                        long newDelay = delay;
                        // Waits under 4 seconds are raised to 5: a delay of 0 (the default) gives
                        // 5000 ms, 4 stays 4000 ms and 10 gives 10000 ms.
                        if (delay < 4) {
                            newDelay = 5;
                        }
                        // 延时发送请求
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                // The same device ID that was sent in the SMS goes to the server
                                // with the step code and the target number, for the binding
                                // request.
                                AccountApi.getInstance().handleAutoBindingBySms(text, code, phoneNum, new IDataReadyCallback() {
                                    @Override
                                    public void onDataReady(Object data) {
                                        if (data != null) {
                                            RegisterInfoResponse response = (RegisterInfoResponse) data;
                                            if ("0000".equals(response.getCode())) {
                                                if (iregister != null) {
                                                    iregister.onRegistSuccess(response);
                                                    return;
                                                }
                                            }
                                        }
                                        // A null response, a code other than "0000", or a missing
                                        // listener moves on to the next step.
                                        RegistStep nextStep = getRegistStep();
                                        handleRegistStep(nextStep, aty);
                                    }
                                });
                            }
                        }, newDelay * 1000);
                        // The dialog is dismissed only after the SMS was sent and the request
                        // scheduled; if either throws, the catch takes the next step instead.
                        UIUtil.dismissSureDlg();
                    } catch (Exception e) {
                        RegistStep nextStep = getRegistStep();
                        handleRegistStep(nextStep, aty);
                    }
                }
            });
        } else {
            return;
        }
    }

    /**
     * Removes and returns the first remaining step, or returns null when the list is null or
     * empty, which handleRegistStep treats as failure.
     */
    private RegistStep getRegistStep() {
        if (autoSteps != null && autoSteps.size() > 0) {
            return autoSteps.remove(0);
        }
        return null;
    }

    /**
     * 函数: getCurrentCity<br>
     * 描述: 获取选择城市. <br>
     * 返回: String 城市名称<br>
     */
    public String getCurrentCity() {
        // Returns the city name stored by setCurrentCity under the "CityName" key.
        return FSetSpref.getInstance().getSaveString(SAVE_SELECT_AREA);
    }

    /**
     * 函数: setCurrentCity<br>
     * 描述: 设置选择城市. <br>
     * 返回: <br>
     */
    public void setCurrentCity(String select) {
        // The value is stored as given, with no check.
        FSetSpref.getInstance().setSaveString(SAVE_SELECT_AREA, select);
    }

    /**
     * 函数: getCurrentCityID<br>
     * 描述: 获取选择城市ID. <br>
     * 返回: String 城市id<br>
     */
    public String getCurrentCityID() {
        // Returns the city ID kept separately from the name under the "CityID" key; callers update
        // the two keys on their own.
        return FSetSpref.getInstance().getSaveString(SAVE_AREA_ID);
    }

    /**
     * 函数: setCurrentCityID<br>
     * 描述: 设置选择城市ID. <br>
     * 返回: <br>
     */
    public void setCurrentCityID(String areaId) {
        // The value is stored as given, with no check.
        FSetSpref.getInstance().setSaveString(SAVE_AREA_ID, areaId);
    }
}
