/*
 * Holds the constants of the install-feedback module: charset, preference file and key names, the
 * assets path of the base config file, and the feedback server address. The address alone can
 * change at run time, through setInstallBackHostAddr.
 */
package com.garvinex.framework.recommendmgr;

public class ConfigInstall {
	
	public static final String CHARSET = "UTF-8";
	
	public static final String PUSH_VERSION = "1";

	public static String INSTALLBACK_HOST_ADDR = "http://app.company.example/publish/installback";
	
	public final static String PREFS_NAME = "recommendinfo";
	public final static String PREFS_VALUE = "recommendpeople";
	protected final static String PREFS_KEY_NEED_RESUBMIT = "is_need_resubmit";
	
	private static final String TAG = "ConfigInstall";
	
	/**
	 * 客户端ASSETS文件夹的名字
	 */
	public static final String ASSETS_FILE_PATH = "raiyiapp/recommend";

	/**
	 * assets文件夹下存放基础配置文件的文件名
	 */
	public static final String ASSETS_FILE_NAME = "recommand.cfg";
	
	/**
	 * The new address is seen by every later read of the static field; it is not checked.
	 */
	public static void setInstallBackHostAddr(String hostAddr){
		INSTALLBACK_HOST_ADDR = hostAddr;
		LogUtil.d(TAG, "反馈服务器地址已改变,新地址:"+INSTALLBACK_HOST_ADDR);
	}
	
}
