package com.mivatec.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.ry.zt.charge.ContactItem;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 手机和SIM卡信息。读不到（无权限、无SIM卡）时返回空字符串
 */
public class PhoneUtil {

    /**
     * 运营商：0 电信，1 移动，2 联通，-1 未知（与 StyleMgr、AccountCenterMgr 一致）
     */
    public static int getProvidersCode(Context context) {
        String operator = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = tm.getSimOperator();
        } catch (Exception e) {
        }
        if (FunctionUtil.isEmpty(operator)) {
            operator = getImsi(context);
        }
        if (operator == null || operator.length() < 5) {
            return -1;
        }
        String mccMnc = operator.substring(0, 5);
        if ("46003".equals(mccMnc) || "46005".equals(mccMnc) || "46011".equals(mccMnc)) {
            return 0;
        } else if ("46000".equals(mccMnc) || "46002".equals(mccMnc) || "46004".equals(mccMnc)
                || "46007".equals(mccMnc) || "46008".equals(mccMnc)) {
            return 1;
        } else if ("46001".equals(mccMnc) || "46006".equals(mccMnc) || "46009".equals(mccMnc)) {
            return 2;
        }
        return -1;
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return nonNull(tm.getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return nonNull(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimSerialNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return nonNull(tm.getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 本机号码，去掉 +86 前缀
     */
    public static String getPhoneNum(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = nonNull(tm.getLine1Number());
            return number.startsWith("+86") ? number.substring(3) : number;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return nonNull((String) get.invoke(null, key, ""));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 第一个非回环的 IPv4 地址
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 通讯录选择结果（Contacts 的 Uri）中该联系人的所有号码
     */
    public static ArrayList<ContactItem> getContactPhone(Context context, Uri contactData) {
        ArrayList<ContactItem> items = new ArrayList<ContactItem>();
        if (contactData == null) {
            return items;
        }
        Cursor cursor = null;
        Cursor phones = null;
        try {
            cursor = context.getContentResolver().query(contactData,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return items;
            }
            String id = cursor.getString(0);
            String name = cursor.getString(1);
            phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);
            while (phones != null && phones.moveToNext()) {
                items.add(new ContactItem(name, phones.getString(0)));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (phones != null) {
                phones.close();
            }
        }
        return items;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
