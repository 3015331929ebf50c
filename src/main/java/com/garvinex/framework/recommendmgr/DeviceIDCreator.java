/*
 * Builds a stable identifier for the device and caches it. getPushDeviceUnion first returns any
 * value already saved in private preferences. Otherwise it reads a file on external storage,
 * creating it if absent, and if that fails it builds the id directly. Both paths hash the
 * telephony device id, the serial number readings and Build fields with MD5 and prefix the digest
 * with "v1_". The result is saved to preferences so later calls skip the file and the hashing.
 */
package com.garvinex.framework.recommendmgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;

public class DeviceIDCreator {
	private String getPushDeviceID(Context context) {
		String imei = "";
		try{
			TelephonyManager telephonyManager = (TelephonyManager)getContext(context).getSystemService(Context.TELEPHONY_SERVICE);
			imei  = telephonyManager.getDeviceId();
			// "unknown" is mapped to "0" so the all-zeros check below rejects it too.
			if("unknown".equalsIgnoreCase(imei)) imei = "0";
			boolean isError = false;
			// an id made only of zeros is not a real device id
			if(imei.matches("0+")){
				isError = true;
			}
			// Ids shorter than 11 characters are also dropped, so "12345" becomes "".
			if (TextUtils.isEmpty(imei) || isError || imei.length() < 11) {
				imei = "";
			}
		}catch(Exception e){
			imei = "";
		}

		if(TextUtils.isEmpty(imei)){
			imei = "";
		}
		return imei;
	}

	/**
	 * Prefers the application context and falls back to the given one when that is null.
	 */
	private Context getContext(Context context){
		Context tempContext = context.getApplicationContext();
		if(null == tempContext) tempContext = context;
		return tempContext;
	}
	
	private String getSerialno(Context context){
		String serialno = null;
		
		try{
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get",String.class, String.class);
			// The SystemProperties class is reached by reflection; any failure leaves serialno
			// null, which then becomes "".
			serialno = (String)get.invoke(c, "ro.serialno","unknown");
		}catch(Exception e){
		}
		if(TextUtils.isEmpty(serialno)||"unknown".equalsIgnoreCase(serialno)){
			serialno = "";
		}
		
		String serialno2 = null;
		try{
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method[] methods = c.getMethods();
			Object obj[] = new Object[2];
			obj[0] = new String("ro.serialno");
			obj[1] = new String("Unknown");
			serialno2 = (String) methods[2].invoke(c, obj);
		}catch(Exception e){
			
		}
		// The second reading is dropped when it is empty, "unknown" or equal to the first, so one
		// serial is not appended twice.
		if(TextUtils.isEmpty(serialno2) || "unknown".equalsIgnoreCase(serialno2) || serialno2.equalsIgnoreCase(serialno)){
			serialno2 = "";
		}
		
		return serialno+serialno2;
	}
	
	private String getPushMobileInfo(){
		String mobileInfo = null;
		// Build.SERIAL is appended only when SDK_INT is above 11; otherwise the same fields are
		// joined without it.
		if(Build.VERSION.SDK_INT>11){
			mobileInfo = new StringBuilder(String.valueOf(Build.BOARD)).append(Build.CPU_ABI).append(Build.DEVICE).append(Build.DISPLAY).append(Build.HOST).append(Build.MANUFACTURER).append(Build.MODEL).append(Build.PRODUCT).append(Build.TYPE).append(Build.SERIAL).append(Build.USER).toString();
		}else{
			mobileInfo = new StringBuilder(String.valueOf(Build.BOARD)).append(Build.CPU_ABI).append(Build.DEVICE).append(Build.DISPLAY).append(Build.HOST).append(Build.MANUFACTURER).append(Build.MODEL).append(Build.PRODUCT).append(Build.TYPE).append(Build.USER).toString();
		}
		return mobileInfo;
	}
	
	public String getPushDeviceUnion(Context context){
		SharedPreferences sp = getContext(context).getSharedPreferences(ConfigInstall.PREFS_NAME, Context.MODE_PRIVATE);
		if(sp!=null){
			if(sp.contains("UNION_DEVICEID")){
				String uuid = sp.getString("UNION_DEVICEID", "");
				if(uuid!=null && uuid.length()>0){
					return uuid;
				}
			}
		}
		
		// puuid returns "" on any failure, such as unavailable storage, and the id is then built
		// here without being written to the file.
		String un = puuid(getContext(context));

		if(TextUtils.isEmpty(un)){
			String tempun = getPushDeviceID(getContext(context))+getSerialno(getContext(context))+getPushMobileInfo();
			InstallDeviceUtil deviceUtil = new InstallDeviceUtil();
			un = "v1_"+deviceUtil.getMD5(""+tempun);
		}
		
		// commit writes synchronously, so the next call returns from the preference branch.
		sp.edit().putString("UNION_DEVICEID", ""+un).commit();
		return un;
	}
	
	/**
	 * 获取安装Id，该Id为受保护设备Id。如果打开多个安装管理程序，将返回同一Id值
	 * 
	 * @param context
	 * @return
	 */
	private synchronized String puuid(Context context) {
		String puuid = "";
		try {
			File installation = new File(Environment.getExternalStorageDirectory()+ "/Android/INSTALLATION1");
			// The file is written only when absent; an existing file's content is returned as is,
			// even if it is empty.
			if (!installation.exists()) {
				writeInstallationFile(installation, context);
			}
			puuid = readInstallationFile(installation);
		} catch (Exception e) {
			puuid = "";
		}
		return puuid;
	}

	private String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private void writeInstallationFile(File installation, Context context)
			throws IOException {
	    File dir = installation.getParentFile();  
	    if(dir==null||!dir.exists()){
    		dir.mkdirs();
    	}
	    if(!installation.exists()){
	    	installation.createNewFile();
	    }
	    
		FileOutputStream out = new FileOutputStream(installation);
		String tempun = getPushDeviceID(getContext(context))+getSerialno(getContext(context))+getPushMobileInfo();
		InstallDeviceUtil deviceUtil = new InstallDeviceUtil();
		String un = "v1_"+deviceUtil.getMD5(""+tempun);
		out.write(un.getBytes());
		out.close();
	}
}
