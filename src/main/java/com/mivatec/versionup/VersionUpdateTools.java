/*
 * Singleton helper that starts APK downloads through DownloadHelper. Foreground downloads go to a
 * path under the SD root. Background downloads go to FileHelp's path and record the version in
 * preferences.
 */
package com.mivatec.versionup;

import android.app.Activity;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FileCacheUtils;
import com.mivatec.common.utils.FileHelp;
import com.mivatec.common.utils.MD5Security;
import com.mivatec.main.FlowCenterMgr;

public class VersionUpdateTools {
	public static final String DOWNLOAD_PATH = "/downloads";
	private static VersionUpdateTools versionup;		
	private VersionUpdateTools()
	{		
	}	
	public static VersionUpdateTools getInstance()
	{
		if(null == versionup)
		{
			versionup = new VersionUpdateTools();
			
		}		
		return versionup;
	}	
	
	/**
	 * The file is named after version. Example: SD root "/sdcard", uname "u", version "v" gives
	 * "/sdcard/u/downloads/v.apk". Always returns 0.
	 */
	public long downLoadApp(Activity aty, String url, final String version, String title) 
	{
		new DownloadHelper(aty).startDownload(url, FileCacheUtils.getSDPath() + "/" + FlowCenterMgr.GetAppUname()
				+ DOWNLOAD_PATH + "/" + version + ".apk", version);
		return 0l;
	}

	public void downLoadAppBackGround(Activity aty, String url, String version)
	{
		new DownloadHelper(aty).startDownloadBg(url, FileHelp.getDownloadFilePath(version), MD5Security.EncoderByMd5(version));
		// Marks that a background download of this version has begun. VersionUpdate compares it
		// with the offered version before offering background download again.
		FSetSpref.getInstance().setSaveString("SYS_CUR_APK_VERSION", version);
	}		
}
