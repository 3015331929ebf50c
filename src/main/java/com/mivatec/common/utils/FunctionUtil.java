/*
 * Static helpers for dates, full-width and half-width text, phone numbers and carrier lookup,
 * version strings, installed packages, network type, MediaStore files and view backgrounds. The
 * class keeps no fields, and isPhoneRoamingNow is its only instance method. Each date helper
 * builds a new SimpleDateFormat per call, so callers share no formatter. Many of them use the
 * current time in place of a null Date, and on a parse failure they fall back to the input string,
 * an empty string or the current date. The helpers chain: isEmpty backs most string checks,
 * formatNumberStr feeds isMobileNumber, which gates checkVendor, and getNetworkType feeds
 * getNetworkClassType.
 */
package com.mivatec.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Toast;

import com.mivatec.common.config.ZTConstant;
import com.mivatec.common.network.BaseResponse;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;

import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class FunctionUtil {
    /**
     * Parses text such as "2024年3月5日"; single-letter M and d also accept two-digit values.
     * Unparseable input yields the current date rather than null, so callers cannot tell a failure
     * from today.
     */
    public static Date parseChineseDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日",
                Locale.CHINESE);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
        return date;
    }

    /**
     * Re-formats dateStr from one pattern to another. If parsing fails, the original string is
     * returned unchanged. For example, ("yyyyMMdd", "yyyy-MM-dd", "20240305") gives "2024-03-05".
     */
    public static String ChangeDateFormat(String fromFormat, String toFormat,
            String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(toFormat, Locale.US);
        Date date = null;
        try {
            date = new SimpleDateFormat(fromFormat, Locale.US).parse(dateStr);
        } catch (ParseException e) {
        }
        if (date == null) {
            return dateStr;
        }
        return sdf.format(date);
    }

    public static String getDateString(Date date) {
        if (date == null) {
            date = new Date();
        }
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(date);
    }

    /**
     * Reads compact dates such as "20240305". Like parseChineseDate, it returns the current date
     * when parsing fails.
     */
    public static Date parseParaDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
        return date;
    }

    /**
     * Zero or negative millisecond values count as unset and never match. The year is compared as
     * well as the month, so March of two different years is not the same month.
     */
    public static boolean isSameMonth(long date, long dateToCompare) {
        if (date <= 0 || dateToCompare <= 0) {
            return false;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        int month1 = cal.get(Calendar.MONTH);
        int year1 = cal.get(Calendar.YEAR);
        cal.setTimeInMillis(dateToCompare);
        int month2 = cal.get(Calendar.MONTH);
        return month1 == month2 && year1 == cal.get(Calendar.YEAR);
    }

    /**
     * Despite its name, the output includes the year, for example "2024-03-05".
     */
    public static String getMonthDayString(Date date) {
        if (date == null) {
            date = new Date();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return format.format(date);
    }

    public static String getMonthString(Date date) {
        if (date == null) {
            date = new Date();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.US);
        return format.format(date);
    }

    /**
     * Only the two-digit month of the current date, for example "03".
     */
    public static String getMonthString() {
        SimpleDateFormat format = new SimpleDateFormat("MM", Locale.US);
        return format.format(new Date());
    }

    /**
     * Compact year and month, for example "202403".
     */
    public static String getMonthString2(Date date) {
        if (date == null) {
            date = new Date();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.US);
        return format.format(date);
    }

    public static String getTimeString(Date date) {
        if (date == null) {
            date = new Date();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm",
                Locale.US);
        return format.format(date);
    }

    public static String getLogTimeString(Date date) {
        if (date == null) {
            date = new Date();
        }
        SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm:ss",
                Locale.US);
        return format.format(date);
    }

    /**
     * Turns "2024-03-05" into "2024年3月5日". Text that does not parse is returned as given.
     */
    public static String getDateString(String dateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.US);
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy年M月d日",
                    Locale.CHINESE);
            Date date = sdf.parse(dateStr);
            return sdfDate.format(date);
        } catch (ParseException e) {
        }
        return dateStr;
    }

    /**
     * Drops the seconds: "08:30:15" becomes "08:30". Input without seconds fails to parse and
     * comes back unchanged.
     */
    public static String parseHourTime(String dateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
            SimpleDateFormat sdfD = new SimpleDateFormat("HH:mm", Locale.US);
            Date date = sdf.parse(dateStr);
            return sdfD.format(date);
        } catch (ParseException e) {
        }
        return dateStr;
    }

    /**
     * Drops the seconds from a full timestamp: "2024-03-05 08:30:15" becomes "2024-03-05 08:30".
     * Input that does not parse is returned as given.
     */
    public static String getDateTimeString(String dateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                    Locale.US);
            SimpleDateFormat sdfD = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = sdfD.parse(dateStr);
            return sdf.format(date);
        } catch (ParseException e) {
        }
        return dateStr;
    }

    /**
     * An invalid pattern throws inside the try block and yields an empty string instead of an
     * exception.
     */
    public static String getFormatTimeString(long date, String pattern) {
        String strDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINESE);
            strDate = sdf.format(new Date(date));
        } catch (Exception e) {
        }
        return strDate;
    }

    /**
     * Same as the long overload, but any exception while formatting oDate also ends as an empty
     * string.
     */
    public static String getFormatTimeString(Date oDate, String pattern) {
        String strDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINESE);
            strDate = sdf.format(oDate);
        } catch (Exception e) {
        }
        return strDate;
    }

    public static String getMonthTimeString(Date date) {
        if (date == null) {
            date = new Date();
        }
        SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm",
                Locale.US);
        return format.format(date);
    }

    /**
     * The caller supplies the pattern. A null date is formatted as the current time.
     */
    public static String getDateString(Date date, String format) {
        if (date == null) {
            date = new Date();
        }
        SimpleDateFormat dtFormat = new SimpleDateFormat(format, Locale.US);
        return dtFormat.format(date);
    }

    /**
     * Compares the two timestamps at minute resolution through getTimeString. A null on either
     * side stands for the current time, and seconds are ignored.
     */
    public static boolean isTimestampChanged(Date oldTimestamp, Date newTimestamp) {
        return !getTimeString(oldTimestamp).equals(getTimeString(newTimestamp));
    }

    /**
     * 返回当月的最后一天
     *
     * @param date
     * @return
     */
    public static Date lastDayOfMonth(Date date) {
        // Only the day-of-month changes, so the time of day is kept. For a date in February 2024,
        // getActualMaximum gives 29.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        return calendar.getTime();
    }

    public static boolean isSameDay(Date oldTimestamp, Date newTimestamp) {
        // Both dates are compared as "yyyy/MM/dd" strings in the device time zone. A null argument
        // counts as today.
        return getDateString(oldTimestamp).equals(getDateString(newTimestamp));
    }

    public static boolean isSameDay(long currentDate, long compareDate) {
        // Values under 1000 ms are treated as unset timestamps, so the method returns false
        // instead of comparing dates near the epoch.
        if (currentDate < 1000 || compareDate < 1000) {
            return false;
        }
        return isSameDay(new Date(currentDate), new Date(compareDate));
    }

    /**
     * 全角转半角的转换函数
     * 
     * @param input
     *            任意字符串
     * @return 半角字符串
     */
    public static String ToDBC(String input) {
        // Full-width characters 65281 to 65374 move down by 65248 to ASCII 33 to 126; for example,
        // 65281 becomes 33 ('!'). Characters outside that range are left alone.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288)// 全角空格直接转换
            {
                c[i] = (char) 32;
                continue;
            }

            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 半角转全角的转换函数
     * 
     * @param input
     *            任意字符串
     * @return 全角字符串
     */
    public static String ToSBC(String input) {
        // 半角转全角：
        char[] c = input.toCharArray();
        // The reverse of ToDBC: printable ASCII 33 to 126 is raised by 65248, and the plain space
        // becomes the full-width space 12288. Other characters are left as they are.
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }
            if (c[i] < 127 && c[i] > 32)
                c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
    }

    public static boolean isWithinMinutes(Calendar old, Calendar now,
            int minutes) {
        if (old == null || now == null) {
            return false;
        }
        // The absolute difference is used, so argument order does not matter. The comparison is
        // strict: exactly `minutes` apart counts as outside the window.
        long value = Math.abs(now.getTimeInMillis() - old.getTimeInMillis());
        long minutesValue = minutes * 60 * 1000;
        return (value < minutesValue);
    }

    //
    // 比较版本号大小的方法
    // 1：A <B（解析异常时也返回1）
    // 0：A==B
    // -1:A >B
    // -2:A或B为空
    //
    public static int checkVersion(String A, String B) {
        try {
            if (TextUtils.isEmpty(A) || TextUtils.isEmpty(B)) {
                return -2;
            }
            // Only the common prefix of segments is compared, so "1.2" and "1.2.3" give 0.
            // Non-numeric segments count as 0 through getInt. For "1.10" against "1.9", 10 > 9
            // gives -1, because segments compare numerically rather than as text.
            String a[] = A.split("\\.");
            String b[] = B.split("\\.");
            int len = Math.min(a.length, b.length);
            for (int i = 0; i < len; i++)
                if (getInt(a[i]) == getInt(b[i])) {
                } else if (getInt(a[i]) < getInt(b[i])) {
                    return 1;
                } else {
                    return -1;
                }
            return 0;
        } catch (Exception e) {
        }
        return 1;
    }

    /**
     * Any text that does not parse, including null, becomes 0.
     */
    public static int getInt(String v) {
        try {
            return Integer.parseInt(v);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context. The viewer is
     * chosen from the MIME type that getMIMEType derives from the file extension.
     */
    public static void openFile(File f, Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String type = getMIMEType(f);
        intent.setDataAndType(Uri.fromFile(f), type);
        context.startActivity(intent);
    }

    public static String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();
        String end = fName
                .substring(fName.lastIndexOf(".") + 1, fName.length())
                .toLowerCase(Locale.US);
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        if (!end.equals("apk")) {
            type += "/*";
        }
        return type;
    }

    /**
     * Keeps ASCII digits only: "+86 138-1234" becomes "861381234". Null becomes an empty string.
     */
    public static String formatNumberStr(String number) {
        if (number == null) {
            return "";
        }
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if (ch >= '0' && ch <= '9') {
                sBuffer.append(ch);
            }
        }
        return sBuffer.toString();
    }

    /**
     * Separators are stripped first, so "138 1234 5678" passes. A country prefix such as "+86"
     * adds digits and makes the length check fail.
     */
    public static boolean isMobileNumber(String number) {
        String strReplNumber = formatNumberStr(number);
        String strNumber = ("" + strReplNumber);
        if (strNumber.length() != 11 || !strNumber.startsWith("1")) {
            // 非11位的都为非法
            return false;
        }
        return true;
    }

    /**
     * Same test as isMobileNumber, but for a 7-digit number prefix starting with 1.
     */
    public static boolean isMobileNumber7(String number) {
        String strReplNumber = formatNumberStr(number);
        String strNumber = ("" + strReplNumber);
        if (strNumber.length() != 7 || !strNumber.startsWith("1")) {
            return false;
        }
        return true;
    }

    public static boolean isSDCardExist() {
        String extState = Environment.getExternalStorageState();
        if (extState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSDCardReadOnly() {
        String extState = Environment.getExternalStorageState();
        if (extState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works from the current local hour and minute. The minute bounds are checked only at the
     * boundary hours. With 9:30 to 18:00, 12:05 passes and 9:10 fails. A window whose end hour is
     * before its start hour never matches, so windows crossing midnight return false.
     */
    public static boolean isNow(int startHour, int startMinis, int endHour,
            int endMinis) {
        SimpleDateFormat sdformat = new SimpleDateFormat("HH:mm", Locale.US);
        String current = sdformat.format(new Date(System.currentTimeMillis()));
        String[] timeStr = current.split(":");
        int currentHour = Integer.parseInt(timeStr[0]);
        int currentminis = Integer.parseInt(timeStr[1]);

        if ((startHour <= currentHour && currentHour <= endHour)) {
            if ((startHour < currentHour || startMinis <= currentminis)
                    && (currentHour < endHour || currentminis <= endMinis)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static String getMobileModel() {
        // Uses MODEL alone when it already starts with MANUFACTURER, to avoid repeating the brand,
        // and otherwise joins the two with a comma. It falls back to MANUFACTURER when MODEL is
        // null.
        return Build.MODEL == null ? Build.MANUFACTURER : Build.MODEL
                .startsWith(Build.MANUFACTURER) ? Build.MODEL
                : Build.MANUFACTURER + "," + Build.MODEL;
    }

    /**
     * Returns 0, 1 or 2 for the three prefix lists, and -1 for invalid or unknown numbers.
     */
    public static int checkVendor(String numStr) {
        if (!FunctionUtil.isMobileNumber(numStr)) {
            return -1;
        }
        numStr = formatNumberStr(numStr);

        // 按号段前三位（170号段按前四位）判断运营商
        List<String> dianxin = Arrays.asList("133", "149", "153", "189", "180",
                "181", "177", "173", "191", "199", "162");
        List<String> liantong = Arrays.asList("130", "131", "132", "145", "155",
                "156", "185", "186", "175", "176", "166", "140", "171", "167");
        List<String> yidong = Arrays.asList("134", "135", "136", "137", "138",
                "139", "147", "150", "151", "152", "157", "158", "159", "182",
                "183", "184", "187", "188", "198", "195", "178", "165");
        // "170" appears in no list, so numbers starting 170 are decided only by their fourth digit
        // below. A number starting 1704 ends as -1.
        String threNum = numStr.substring(0, 3);

        if (dianxin.contains(threNum) || numStr.startsWith("1700")
                || numStr.startsWith("1701") || numStr.startsWith("1702")) {
            return 0;
        } else if (yidong.contains(threNum) || numStr.startsWith("1705")
                || numStr.startsWith("1706") || numStr.startsWith("1703")) {
            return 1;
        } else if (liantong.contains(threNum) || numStr.startsWith("1707")
                || numStr.startsWith("1708") || numStr.startsWith("1709")) {
            return 2;
        }

        // 未知 == -1
        return -1;
    }

    /**
     * token 格式判断 token必须以“v”开头,然后是版本号, 然后是“_”, 后面是正常的token
     * 
     * @param token
     * @return
     */
    public static boolean isValidToken(String token) {
        // One or more leading 'v', one to three version digits, an underscore, then hexadecimal.
        // "v1_3fA0" matches, and so does "vv12_ab". An uppercase V or an empty tail does not.
        Pattern p = Pattern.compile("^v+[0-9]{1,3}_[0-9a-fA-F]+$");
        return p.matcher(token).matches();
    }

    /**
     * The versionName of this app's own package, or an empty string if the lookup throws.
     */
    public static String getCurrentVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatDouble2f(double d) {
        // Uses the default locale's grouping and decimal separator, so 1234.567 may come out as
        // "1,234.57". Trailing zeros are not added.
        NumberFormat ddf1 = NumberFormat.getInstance();
        ddf1.setMaximumFractionDigits(2);
        return ddf1.format(d);
    }

    public boolean isPhoneRoamingNow() {
        return false;
    }

    public static String formatDoubleBit(double d, int digit) {
        NumberFormat ddf1 = NumberFormat.getInstance();
        ddf1.setMaximumFractionDigits(digit);
        return ddf1.format(d);
    }

    /**
     * 对float保留digit位小数处理（四舍五入）
     * 
     * @param value
     *            被处理对象
     * @param digit
     *            保留digit位小数
     * @return
     */
    public static float round(Float value, int digit) {
        if (value == null)
            return 0F;
        // The BigDecimal is built from the float's exact binary value before half-up rounding, and
        // the result is narrowed back to float. A null value gives 0.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(digit, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * Package names of every activity resolving the HOME intent. A package with several home
     * activities appears once per activity.
     */
    public static List<String> getHomes(Context context) {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * MD5 of the first signing certificate of pkgname, as hex through MD5Security.bytes2Hex. Any
     * failure, such as an unknown package, yields an empty string.
     */
    public static String getSign(Context context, String pkgname) {
        try {
            Signature sig = context.getPackageManager()
                    .getPackageInfo(pkgname, PackageManager.GET_SIGNATURES)
                    .signatures[0];
            byte[] cert = sig.toByteArray();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(cert);
            return MD5Security.bytes2Hex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMetaData(Context context, String cGetKey) {
        // This default is returned only when something throws before the metadata is read.
        String result = "mivatec";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            String value = null;
            try {
                // An integer meta-data value is not returned by getString, so the lookup falls
                // back to getInt. A missing key ends up as "0". If anything throws first, such as
                // when the application info cannot be read, the result stays "mivatec".
                value = info.metaData.getString(cGetKey);
            } catch (Exception e) {
            }
            if (FunctionUtil.isEmpty(value)) {
                value = info.metaData.getInt(cGetKey, 0) + "";
            }
            result = value;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取当前进程名
     * 
     * @param context
     * @param pid
     * @return 进程名
     */
    public static String getProcessName(Context context, int pid) {
        // Scans the running processes for the given pid. Null means the list was unavailable or no
        // process matched.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return null;
        }
        for (RunningAppProcessInfo appProcess : processInfos) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static boolean isEmpty(String str) {
        // The literal text "null", in any case, also counts as empty, because serialised nulls
        // often arrive as that string.
        if (TextUtils.isEmpty(str) || str.equalsIgnoreCase("null")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isJson(String str) {
        // A rough shape check only: the text must be over 10 characters and start with '[' or '{'.
        // Short valid JSON such as "{}" is rejected, and the content is never parsed.
        if (isEmpty(str) || str.length() <= 10 || !(str.startsWith("[") || str.startsWith("{"))) {
            return false;
        }
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        return true;
    }

    public static boolean is3GNetwork(Context context) {
        return true;
    }

    /**
     * 当前网络：-1 无连接，0 wifi，1 3G，2 2G，3 4G
     */
    public static int getNetworkType(Context context) {
        // Returns -1 when there is no active network or it is not connected. Wifi is checked
        // before the mobile subtype.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return -1;
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return 0;
        // Subtypes not listed here, such as UMTS or HSPA, fall to the default and count as 1.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * 当前网络的代：-1 无连接，-101 wifi，1 2G，2 3G，3 4G 及以上
     */
    public static int getNetworkClassType(Context context) {
        // Re-maps getNetworkType's codes onto generations. A 3G result of 1 reaches the default
        // and becomes 2.
        switch (getNetworkType(context)) {
            case -1:
                return -1;
            case 0:
                return -101;
            case 2:
                return 1;
            case 3:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * The size proportion applies only to the second part. With "12" and ".50", the span covers
     * indexes 2 to 5. Empty or "null" parts are treated as "".
     */
    public static SpannableString relativeSizeSpannableString(String firstStr,
            String secondStr, float proportion) {
        firstStr = FunctionUtil.isEmpty(firstStr) ? "" : firstStr;
        secondStr = FunctionUtil.isEmpty(secondStr) ? "" : secondStr;
        String mStr = firstStr + secondStr;
        SpannableString spannableString = new SpannableString(mStr);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(proportion);
        spannableString.setSpan(sizeSpan, firstStr.length(), mStr.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }
    
    /**
     * Here secondStr comes first and is the sized part. With "元" and "99", the text is "99元" and
     * the span covers indexes 0 to 2.
     */
    public static SpannableString relativeSizeSpannableStrBefore(String firstStr,
            String secondStr, float proportion) {
        firstStr = FunctionUtil.isEmpty(firstStr) ? "" : firstStr;
        secondStr = FunctionUtil.isEmpty(secondStr) ? "" : secondStr;
        String mStr = secondStr + firstStr;
        SpannableString spannableString = new SpannableString(mStr);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(proportion);
        spannableString.setSpan(sizeSpan, 0, secondStr.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }
    public static boolean isXiaoMiOs() {
        // A non-empty value for the system property named by ZTConstant.XIAOMI_MIUI_VERSION is
        // taken as a positive result.
        String systemVersion = PhoneUtil
                .getSystemProperty(ZTConstant.XIAOMI_MIUI_VERSION);
        return !FunctionUtil.isEmpty(systemVersion);
    }

    /**
     * Commas are inserted from the right, so earlier insert positions stay valid. For "1234567",
     * times is 2, and inserting at 4 then at 1 gives "1,234,567". The start > offset check, where
     * offset is 0, prevents a leading comma: "123456" becomes "123,456". A null input throws
     * inside the try block and returns null.
     */
    public static String psrseFormatPrice(String effects) {
        String str = null;
        try {
            StringBuffer sb = new StringBuffer(effects);
            int times = (effects.length() - 1) / 3;
            for (int i = 0, length = effects.length(), offset = i; i < times; i++) {
                int start = length - (i + 1) * 3;
                if (start > offset) {
                    sb.insert(start, ",");
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Masks the fourth to seventh characters: "13812345678" becomes "138****5678". Anything after
     * the eleventh character is kept, and inputs shorter than 11 give an empty string.
     */
    public static String formatPhone(String origin){
        if (TextUtils.isEmpty(origin) || origin.length() < 11) {
            return "";
        }
        return origin.substring(0, 3) + "****" +
                origin.substring(7);
    }

    /**
     * Modes 0 to 4 pick a drawable. Any other mode falls back to red, as in getProductBgColor.
     */
    public static int getProductBg(int mode) {
        if (mode == 0) {
            return R.drawable.zt_round_red_bg;
        } else if (mode == 1) {
            return R.drawable.zt_round_blue_bg;
        } else if (mode == 2) {
            return R.drawable.zt_round_purple_bg;
        } else if(mode==3){
        	return R.drawable.zt_round_violet_bg;
        }else if(mode==4){
        	return R.drawable.zt_round_green_bg;
        }else {
            return R.drawable.zt_round_red_bg;
        }

    }

    public static int getProductBgColor(int mode) {
        if (mode == 0) {
            return R.color.product_bg_color_red;
        } else if (mode == 1) {
            return R.color.product_bg_color_blue;
        } else if (mode == 2) {
            return R.color.product_bg_color_purple;
        } else if(mode==3){
        	return R.color.product_bg_color_violet;
        }else if(mode==4){
         return  R.color.product_bg_color_green;
        }else {
            return R.color.product_bg_color_red;
        }

    }

    /**
     * Unlike formatNumberStr, this uses the regex \D and also turns the literal "null" into an
     * empty string.
     */
    public static String formatNumber(String number){
        if(isEmpty(number)){
            return "";
        }
        return number.replaceAll("\\D","");
    }

    /**
     * 防止快速多点击
     * @param view
     */
    public static void preventFastClick(final View view){
        if (view == null) return;
        try {
            if (view != null && view.getContext() instanceof Activity && ((Activity)view.getContext()).isFinishing()) {
                return;
            }
            // The view is disabled for 500 ms to absorb repeated taps. The re-enable is skipped
            // when the hosting activity is finishing by then.
            view.setEnabled(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null && view.getContext() instanceof Activity && ((Activity)view.getContext()).isFinishing()) {
                        return;
                    }
                    view.setEnabled(true);
                }
            }, 500);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 检查是否安装微信
     *
     * @param context
     * @return
     */
    public static boolean checkIfWXExists ( Context context ) {
        // The lookup by a fixed package name throws when the package is absent, which leaves info
        // null and the result false.
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    "com.tencent.mm",
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
        }
        return info==null? false:true;
    }

    /**
     * Gets the content:// URI from the given corresponding path to a file
     * @param context
     * @param imageFile
     * @return content Uri
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks up an existing MediaStore image row by absolute path and builds its content URI
        // from the row id. Otherwise it inserts a new row for the path if the file exists, and
        // returns null if it does not.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()){
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    public static String getRealFilePath( final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        // A URI without a scheme or with the file scheme maps straight to its path. A content URI
        // is resolved through its DATA column. Any other scheme, or a missing column, gives null.
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the top activity of the most recent task and compares its package with this app's
        // package.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String pkName = cn.getPackageName();
        if (pkName == null) return false;
        return pkName.equals(context.getPackageName());
    }
    
    public static boolean setThemeColor(Context context, View view) {
		// Looks for the "themecolor" entry in the "system_config" resource cache, whose url holds
		// comma-separated colour strings. One colour gives a solid background and several give a
		// left-to-right gradient. The method returns true whenever that entry has a non-empty url,
		// even when parsing fails and the default gradient is applied. Every other path applies
		// the default and returns false.
		List<ResourceBean> list = ResourceMgr.getInstance().getCache("system_config");
		if(list==null || list.isEmpty()) {
			setDefaultThemeColor(context, view);
			return false;
		}
		int len;
		for(ResourceBean bean: list) {
			if("themecolor".equals(bean.getKey())) {
				if(isEmpty(bean.getUrl())) {
					setDefaultThemeColor(context, view);
					return false;
				}
				String[] colors = bean.getUrl().split(",");
				if(colors == null || colors.length==0) {
					setDefaultThemeColor(context, view);
					return false;
				}
				try {
					len = colors.length;
					int tmpColors[] = new int[len];
					for(int i=0;i<colors.length;i++) {
						tmpColors[i] = Color.parseColor(colors[i]);
					}
					if (len == 1) {
			            view.setBackgroundColor(tmpColors[0]); // 单色
			        } else {
			            GradientDrawable gd = new GradientDrawable(Orientation.LEFT_RIGHT, tmpColors);
			            // setBackground exists only from JELLY_BEAN on, so older devices use
			            // setBackgroundDrawable.
			            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			            	view.setBackgroundDrawable(gd);
			            } else {
			            	view.setBackground(gd);
			            }
			        }
				} catch(Exception e) {
					setDefaultThemeColor(context, view);
				}
				return true;
			}
		}
		setDefaultThemeColor(context, view);
		return false;
	}
    
    private static void setDefaultThemeColor(Context context, View view) {
    	// The built-in three-stop left-to-right gradient used whenever no usable theme colour is
    	// configured.
    	int[] defaultColors = new int[3];
    	defaultColors[0] = Color.parseColor("#2cb6ff");
    	defaultColors[1] = Color.parseColor("#2ea1ff");
    	defaultColors[2] = Color.parseColor("#2f8eff");
    	GradientDrawable gd = new GradientDrawable(Orientation.LEFT_RIGHT, defaultColors);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        	view.setBackgroundDrawable(gd);
        } else {
        	view.setBackground(gd);
        }
	}

	public static void copy(Context context, String con) {
		ClipboardManager clip = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Surrounding whitespace is trimmed before the text goes to the clipboard.
		clip.setText(con.trim());
	}
	
	public static final void showErroToast(final Context context,
			final BaseResponse response, String defaultErroMsg) {

		// When isNetworkConnected reports no connection, the caller's default message is replaced
		// by a fixed network-unavailable message.
		final String fallbackMsg = isNetworkConnected(context) ? defaultErroMsg
				: "当前网络不可用，请检查你的网络";
		// The toast is posted to the FlowCenterMgr handler rather than shown on the calling
		// thread.
		FlowCenterMgr.instance().mHandler.post(new Runnable() {

			@Override
			public void run() {
				// The server message wins only when mustShow is 1 and the message is non-empty.
				// Otherwise the fallback chosen above is shown.
				Toast.makeText((context), response != null
						&& 1 == response.getMustShow()
						&& !isEmpty(response.getMsgTecent()) ? response
						.getMsgTecent() : fallbackMsg, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * The same toast for a reply read by BaseDataParaser.
	 */
	public static final void showErroToast(Context context,
			com.mivatec.common.base.bean.BaseResponse response, String defaultErroMsg) {
		// Copies only mustShow and the message into the network-package BaseResponse, then reuses
		// the overload above. A null response stays null, which leads to the fallback message.
		BaseResponse res = null;
		if (response != null) {
			res = new BaseResponse();
			res.setMustShow(response.getMustShow());
			res.setMsgTecent(response.getMsgTecent());
		}
		showErroToast(context, res, defaultErroMsg);
	}

	public static String formatePhone4Showing(String origin){
		// Groups an 11-character string as 3-4-4: "13812345678" becomes "138 1234 5678". Other
		// input is returned as is, with null becoming "null".
		if(!isEmpty(origin) && origin.length()==11){
			return origin.substring(0,3) + " " +
					origin.substring(3,7) + " " + origin.substring(7,11);
		} else {
			return origin + "";
		}
	}
	
	/**
	 * 计算字符串长度：单字节字符计1，其他字符（如汉字）计2。
	 * 
	 * @param orign
	 * @return
	 */
	public static int getWordCount(String orign) {
		// Each character outside 0x00 to 0xFF is replaced by two characters before counting, so
		// "a汉" counts as 3.
		return orign.replaceAll("[^\\x00-\\xff]", "**").length();
	}

    public static boolean isNight(long time) {
        // Zero counts as unset. The hour and minute come from android.text.format.Time in the
        // device's local zone.
        if (time == 0) return false;
        Time   t=new   Time();
        t.set(time);
        // The window runs from 22:51 to 8:09: after minute 50 the night starts at 22, and before
        // minute 10 it still includes 8. So 22:55 and 8:05 are night, while 22:30 and 8:30 are
        // not.
        if (t.hour >= ((t.minute > 50) ? 22 : 23) || t.hour <= ((t.minute < 10) ? 8 : 7)) return true;
        return false;
    }

    public static boolean isNigntNow() {
        return isNight(System.currentTimeMillis());
    }
}
