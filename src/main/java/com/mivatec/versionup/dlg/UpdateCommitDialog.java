package com.mivatec.versionup.dlg;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.permission.PermissionPageUtils;
import com.mivatec.common.permission.PermissionsManager;
import com.mivatec.common.utils.ApkUtility;
import com.mivatec.common.utils.FileHelp;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.versionup.VersionUpdateTools;
import com.mivatec.wxcs.R;
import com.garvinex.framework.apppublish.CFUResponseModel;

import java.io.File;

/**
 * Update prompt with a cancel and a confirm button. Three flags set its behaviour. must makes it
 * non-cancelable and makes cancel finish the activity. isbkDownload makes cancel start a
 * background download. isInstall makes confirm install an already-downloaded APK that passes the
 * check. Otherwise confirm requires storage permissions, saves the running version as
 * SYS_CUR_APK_VERSION, and starts a foreground download when the URL contains "http".
 */
public class UpdateCommitDialog extends Dialog {
	boolean must = false;
	boolean isInstall = false;//是否直接安装已下载好的安装包
	boolean isbkDownload = false;//取消时是否进入后台下载
	Activity mAty = null;
	String msg;
	CFUResponseModel tempCFUResponseModel;
	
	public UpdateCommitDialog(Activity aty, String msg,
							  CFUResponseModel cfuResponseModel,boolean must,boolean isInstall
			,boolean isbkDownload) {
		super(aty, R.style.commonDialog);
		mAty = aty;
		this.msg = msg;
		this.must = must;
		this.isInstall = isInstall;
		this.isbkDownload = isbkDownload;
		tempCFUResponseModel = cfuResponseModel;
		// Forced-update dialogs cannot be closed with back or by touching outside.
		this.setCancelable(!this.must);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fc_dlg_update_check);
		InitBackground();
		WindowManager.LayoutParams l = this.getWindow().getAttributes();
		l.width = (int) (0.9*UIUtil.getScreenWidth(mAty));
		this.getWindow().setAttributes(l);
		tv_value = ((TextView) findViewById(R.id.tvInfo));
		TextView btncancle = (TextView) findViewById(R.id.btncancle);
		btncancle.setText(Html.fromHtml("<u>以后再说</u>"));
		findViewById(R.id.btncancle).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{				
				// must is checked before isbkDownload, so a forced dialog never starts a
				// background download from cancel.
				if (mAty != null && must)
				{
					dismiss();
					mAty.finish();
				} 
				else if (isbkDownload) 
				{					
					VersionUpdateTools.getInstance().downLoadAppBackGround(mAty,tempCFUResponseModel.getAppLoadUrl(), tempCFUResponseModel.getAppVersion());
					dismiss();
				} else 
				{
					dismiss();
				}
				
			}
		});
		findViewById(R.id.btnOdder).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{				
				// The dialog is dismissed first, so the installer, permission prompt or toast
				// appears over the activity.
				dismiss();
				if (isInstall)
				{
					String path = FileHelp.getDownloadFilePath(tempCFUResponseModel.getAppVersion());
					File appFile = new File(path);
					// A missing file, or one that fails the check, falls through to a fresh
					// download.
					if (appFile.exists()  && FileHelp.isApkFileRight(mAty, tempCFUResponseModel.getAppVersion())) 
					{
						ApkUtility.installApk(mAty, appFile);
						return;// 提示安装界面				
					}
				}
				// Without both storage permissions, the user is sent to the permission settings
				// page and nothing downloads. Confirm must be tapped again afterwards.
				if(!PermissionsManager.getInstance().hasAllPermissions(mAty, 
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}))
				{
					UIUtil.showSureDlg(mAty, "为了方便您的使用，请为允许本系统使用您的 <b>存储权限</b>。", 
							new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									UIUtil.dismissSureDlg();
									PermissionPageUtils permissionPage=new PermissionPageUtils(mAty);
									permissionPage.jumpPermissionPage();
								}
							});
					return;
				}
				String appUrl = tempCFUResponseModel.getAppLoadUrl();
				// Storing the running version means it no longer equals the offered version. On
				// the next check, cancel offers a background download again.
				FSetSpref.getInstance().setSaveString("SYS_CUR_APK_VERSION", FlowCenterMgr.GetAppVersion());
				// Only checks that "http" appears anywhere in the URL, so "https" URLs also pass.
				if (appUrl != null && appUrl.indexOf("http") != -1) 
				{
					// The app name is passed as the version, so the file is saved as "<app
					// name>.apk" under the downloads folder.
					VersionUpdateTools.getInstance().downLoadApp(mAty,tempCFUResponseModel.getAppLoadUrl(), mAty.getResources().getString(R.string.app_name),"[" + mAty.getResources().getString(R.string.app_name) + "]更新");
				} 
				else 
				{
					Toast.makeText(mAty, "服务器正在更新，请稍后再试.", Toast.LENGTH_LONG).show();
				}			
			}
		});
		tv_value.setText(msg);
		tv_value.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * Assigned in onCreate, so it is null until the dialog is first shown.
	 */
	TextView tv_value;

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private void InitBackground() {

	}

}
