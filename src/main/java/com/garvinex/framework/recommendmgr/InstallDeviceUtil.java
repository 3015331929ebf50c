/*
 * Gathers small pieces of app and device information: a timestamp, the app version name, a device
 * id from an external helper, a package-plus-label name, an emulator flag and an MD5 hex digest.
 * Each method stands alone and keeps no state.
 */
package com.garvinex.framework.recommendmgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mivatec.common.GeneralDeviceId;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InstallDeviceUtil {
	/**
	 * 获取当前时间戳
	 * 
	 * @return
	 */
	public String getTimeSpan() {
		Date date = new Date();
		SimpleDateFormat formt = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINA);
		// Produces 14 digits: four for the year, then two each for month, day, hour, minute and
		// second.
		return formt.format(date);
	}

	/**
	 * 获取应用版本号
	 * 
	 * @param c
	 * @return
	 */
	public String getAppVersion(Context c) {
		if (c == null)
			return "";
		try {
			PackageManager manager = c.getPackageManager();
			PackageInfo info = manager.getPackageInfo(c.getPackageName(), 0);
			// A null context or an unknown package gives "" instead of a version.
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取设备ID
	 * 
	 * @param c
	 * @return
	 */
	public String getDeviceID(Context c) {
		return GeneralDeviceId.getMobileUUID(c);
	}

	/**
	 * 获取包名+应用名称
	 * 
	 * @param c
	 * @return
	 */
	public static String getAPPName(Context c) {
		try {
			PackageManager packageManager = c.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					c.getPackageName(), 0);
			// The label is joined after a dot, so package "a.b" with label "App" gives "a.b.App".
			return packageInfo.packageName + "."
					+ packageInfo.applicationInfo.loadLabel(packageManager).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 判断是否是模拟器
	 * 
	 * @param c
	 * @return
	 */
	public int getIsEmulator(Context c) {
		// Only these two exact model names count, and the flag is returned as 1 or 0 rather than a
		// boolean.
		if (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk")) {
			return 1;
		} else {
			return 0;
		}
	}

	public String getMD5(String info) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(info.getBytes("UTF-8"));
			byte[] encryption = md5.digest();

			StringBuffer strBuf = new StringBuffer("");
			for (int i = 0; i < encryption.length; i++) {
				int value = encryption[i];
				// Java bytes are signed, so adding 256 maps -1 to 255. Values below 16 get a
				// leading zero, which gives every byte two hex digits and the digest 32
				// characters.
				if (value < 0) {
					value += 256;
				}
				if (value < 16) {
					strBuf.append("0");
				}
				strBuf.append(Integer.toHexString(value));
			}

			return strBuf.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure null is returned, which getPushDeviceUnion would turn into "v1_null".
			return null;
		}
	}
}
