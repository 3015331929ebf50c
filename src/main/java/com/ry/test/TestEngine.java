/*
 * Supports a test mode, entered from a start intent whose data uri requests it. The request is
 * checked against an installed companion test app with a matching signature and a DES-encrypted
 * mobile number. When accepted, it clears caches, stores the test number and imsi, and saves a
 * flag that isTestMode reads back. Also provides a binding helper that picks a code from the
 * number's vendor, and a reader for bundled asset text.
 */
package com.ry.test;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.api.AccountApi;
import com.mivatec.common.api.IDataReadyCallback;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.ApkUtility;
import com.mivatec.common.utils.DES;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.main.FlowCenterMgr;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class TestEngine {
    public final static boolean isShow = false;

    /**
     * Enters test mode when the start uri carries action=test and a DES-encrypted
     * mobile number, and the test app with a matching signature is installed.
     */
    public static boolean checkTestAction(Context context, Intent li) {
        // Any exception, such as a null intent or a failed decrypt, falls through to return false.
        try {
            String startUrl = li.getDataString();
            Log.i("XX","startUrl=="+startUrl);
            if (!FunctionUtil.isEmpty(startUrl)) {
                Uri uri = Uri.parse(startUrl);
                if ("test".equals(uri.getQueryParameter("action")) && ApkUtility.isPackageExists(context, "com.mivatec.flowcircletestapp")) {
                    // Requires the test app to be signed with the same key as this app; any other
                    // result of the check returns false.
                    if (context.getPackageManager().checkSignatures("com.mivatec.flowcircletestapp", context.getPackageName()) == PackageManager.SIGNATURE_MATCH) {
                        String imsi = uri.getQueryParameter("imsi");
                        String bugFlag = uri.getQueryParameter("bugFlag");
                        String pkgSign = FunctionUtil.getSign(context, context.getPackageName());
                        // The DES key is the first eight characters of this app's own signature
                        // string; a shorter string throws and ends in false.
                        String publicKey = pkgSign.substring(0, 8);
                        String des = uri.getQueryParameter("des");
                        Log.i("XX","des="+des);

                        String mobile = DES.decrypt(des, publicKey);
                        Log.i("XX","phoneNumber==" + mobile);

                        // State changes only when the decrypted value passes the mobile-number
                        // check; caches are cleared first so the imsi and number saved afterwards
                        // are not removed by that call.
                        if (FunctionUtil.isMobileNumber(mobile)) {
                            // 清除缓存
                            FlowCenterMgr.clearAllCache();
                            // 设定测试手机串
                            FSetSpref.getInstance().setSaveString("phone_imsi", imsi);
                            // 保存手机号并设定test Mode模式
                            AccountCenterMgr.getInstance().saveMobileNumber(mobile);
                            setTestMode(true);
                            return true;
                        }
                    }
                }
            }

        } catch (Exception e) {

        }


        return false;
    }

    /**
     * Maps vendor 0 to "90003", 2 to "70003" and 1 to "80003"; any other vendor keeps the initial
     * recCode, and the binding call is made in every case with the callback passed through.
     */
    public static void checkTestCode(String mobile, IDataReadyCallback callback) {
        Log.i("XX","mobile="+mobile);

        String recCode = "";
        int vendor = FunctionUtil.checkVendor(mobile);
        if (vendor == 0) {
            recCode = "90003";
        } else if (vendor == 2) {
            recCode = "70003";
        } else if (vendor == 1) {
            recCode = "80003";
        }
        AccountApi.getInstance().handleAutoBindingByMobileRecCode(mobile, recCode, callback);

    }

    public static boolean isTestMode() {
        // The flag is kept in saved preferences under "TESTMODE" and reads false until
        // setTestMode(true) is called.
        return FSetSpref.getInstance().getSaveBoolean("TESTMODE", false);
    }

    public static void setTestMode(boolean flag) {
        FSetSpref.getInstance().setSaveBoolean("TESTMODE", flag);
    }

    public static String getFromAssets(String fileName) {
        // Reads assets/cache/<fileName>; try-with-resources closes both readers on every path.
        try (InputStreamReader inputReader = new InputStreamReader(FlowCenterMgr.getAppContext().getResources().getAssets().open("cache/" + fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null) {
                // Lines are joined without separators, so "a\nb" comes back as "ab"; a missing
                // file or read error prints the trace and returns "".
                result += line;

            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
