/*
 * Checks the server for a newer app build through AppPublishHandler and reacts to its four
 * outcomes: network failure, no update, forced update and optional update. Failure and no-update
 * close the wait dialog and, for a user-started check, show a toast. The two update outcomes store
 * the response model and post a message to the Handler, which builds the prompt text and opens an
 * UpdateCommitDialog. Every outcome sets the static hasUpdate flag and then passes it to the
 * optional ICheckUpdateResult callback. instalFeedback separately reports an installed version and
 * saves it in preferences after success, so later calls with that version return early.
 */
package com.mivatec.versionup;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FileHelp;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.setting.api.FlowSetMoudleMgr;
import com.mivatec.versionup.dlg.UpdateCommitDialog;
import com.mivatec.wxcs.R;
import com.garvinex.framework.apppublish.AppPublishHandler;
import com.garvinex.framework.apppublish.CFUResponseModel;

public class VersionUpdate 
{
	private Activity context;
	private CFUResponseModel tempCFUResponseModel;
	/**
	 * Null when built with the one-argument constructor; every outcome checks it before calling.
	 */
	private ICheckUpdateResult l;
	/**
	 * Static, so it is shared by all instances: hasUpdate() on any instance returns the result of
	 * the most recent check made by any instance.
	 */
	public static boolean hasUpdate=false;//全局变量，标志是否要更新
	public VersionUpdate(Activity context)
	{
		this.context=context;				
	}
	public VersionUpdate(Activity context,ICheckUpdateResult l) 
	
	{
		this.context=context;
		this.l=l;
	}
	public boolean hasUpdate()
	{
		return hasUpdate;
	}
	/**
	 * isCheck true means a user-started check: a wait dialog and toasts are shown, and the longer
	 * checkForUpdate overload is used. False runs silently.
	 */
	public void checkForUpdate(final boolean isCheck)
	{		
		if(isCheck)
		{
			UIUtil.showWaitDialog(context);
		}
		AppPublishHandler handler = new AppPublishHandler();		
		handler.setOnUpdateListener(new AppPublishHandler.OnUpdateListener() 
        {
            public void httpFail(String errorMessage)
            {
            	UIUtil.dismissDlg();
                if(isCheck)
            	{
                	if(errorMessage != null && !"".equals(errorMessage.trim()))
                	{
                		Toast.makeText(context, errorMessage.trim()+"", Toast.LENGTH_LONG).show();
                	}
                	else
                	{
                		Toast.makeText(context, "当前网络不通", Toast.LENGTH_LONG).show();
                	}                	
                }              
                hasUpdate = false;
                if(l!=null)
            	{
                	l.onCheckResult(hasUpdate);
            	}
            }  
            public void noUpdate()
            {  
            	UIUtil.dismissDlg();
            	if(isCheck)
            	{
        			Toast.makeText(context, "该版本已是最新版本", Toast.LENGTH_LONG).show();
            	}  
            	if(FileHelp.isApkFileExits(FlowCenterMgr.GetAppVersion()))//没有版本更新，检测是否有已经下载好的版本，如果有就删除		
        		{
            		FileHelp.deleteApkFile(FlowCenterMgr.GetAppVersion());
        		}            		
            	hasUpdate = false;
            	if(l!=null)
            	{
            		l.onCheckResult(hasUpdate);
            	}
            }
            public void mustUpdate(CFUResponseModel cfuResponseModel)
            {
            	UIUtil.dismissDlg();
            	// Must be stored before the message is sent, because handleMessage reads this
            	// field when it builds the dialog.
            	tempCFUResponseModel = cfuResponseModel;
            	// What 3 selects the forced-update prompt and 0 the optional one. The dialog opens
            	// later on the Handler's looper, so onCheckResult below runs before the prompt
            	// appears.
            	hand.sendEmptyMessage(3);
            	hasUpdate = true;
            	if(l!=null)
            	{
            		l.onCheckResult(hasUpdate);
            	}
            }
            public void canUpdate(CFUResponseModel cfuResponseModel)
            {
            	UIUtil.dismissDlg();
            	tempCFUResponseModel = cfuResponseModel;
            	hand.sendEmptyMessage(0);
            	          	
            	hasUpdate = true;             	
            	if(l!=null)
            	{
            		l.onCheckResult(hasUpdate);
            	}
        	}           
        });		
		String appUname = getAppUname();	
		String appVersion = FlowCenterMgr.GetAppVersion();
		String appChannel = FlowCenterMgr.GetAppChannel();
		Log.e("ZZZ", "appChannel=="+appChannel);
		// An empty or null channel falls back to a fixed default channel string.
		if(TextUtils.isEmpty(appChannel))
		{
			appChannel = "mivatec";
		}
		if(isCheck)
		{
			// The ""+ prefixes turn a null value into the text "null" rather than passing null.
			handler.checkForUpdate(context, ""+appUname, ""+appVersion, ""+appChannel, ""+"mivatec",null,null,"1");
		}
		else 
		{
			handler.checkForUpdate(context, ""+appUname, ""+appVersion, ""+appChannel, ""+"mivatec",null);
		}
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this object, so
	 * dialogs open on that thread.
	 */
	protected final Handler hand = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			try
			{
				switch (msg.what) 
				{
				case 0:
					// Case 0 is the optional update. When background download is allowed and the
					// phone is on mobile data, a downloaded APK that passes the check opens an
					// install prompt (isInstall true). Otherwise a bad APK is deleted and a normal
					// prompt is shown.
					if(FlowSetMoudleMgr.getBGAutoDownload() && FunctionUtil.getNetworkType(context) ==  ConnectivityManager.TYPE_MOBILE)//允许后台下载且当前为移动网络
					{
						if(FileHelp.isApkFileExits(tempCFUResponseModel.getAppVersion()) && FileHelp.isApkFileRight(context, tempCFUResponseModel.getAppVersion()))
						{
							String message=tempCFUResponseModel.getAppVersionComment();
							message += "\n\n安装包已为您准备好，点击确认安装最新版！";
							(new UpdateCommitDialog(context, message, tempCFUResponseModel, false,true,false)).show();
						}
						else
						{
							if(FileHelp.isApkFileExits(tempCFUResponseModel.getAppVersion()) && !FileHelp.isApkFileRight(context, tempCFUResponseModel.getAppVersion()))
							{
								FileHelp.deleteApkFile(tempCFUResponseModel.getAppVersion());
							}
							String message = tempCFUResponseModel.getAppVersionComment();						
							if(TextUtils.isEmpty(message))
							{
								message = context.getResources().getString(R.string.alert_dialog_update_msg);
							}
							else
							{
								message += "\n最新版本: "+tempCFUResponseModel.getAppVersion();
							}
							// SYS_CUR_APK_VERSION equals the offered version once a background
							// download of it has started. Example: offered "2.1" and saved "2.1"
							// means cancel only dismisses. Any other saved value makes cancel
							// start a background download.
							if(!FSetSpref.getInstance().getSaveString("SYS_CUR_APK_VERSION").equals(tempCFUResponseModel.getAppVersion()))
								{
									(new UpdateCommitDialog(context, message, tempCFUResponseModel, false,false,true)).show();
								}
								else 
								{
									(new UpdateCommitDialog(context, message, tempCFUResponseModel, false,false,false)).show();							
								}
						}
					}
					else
					{
						// On Wi-Fi, or with background download off, a plain prompt is shown with
						// no install or background behaviour.
						String message = tempCFUResponseModel.getAppVersionComment();
						if(TextUtils.isEmpty(message))
						{
							message = context.getResources().getString(R.string.alert_dialog_update_msg);
						}
						else
						{
							message += "\n最新版本: "+tempCFUResponseModel.getAppVersion();
						}
						(new UpdateCommitDialog(context, message, tempCFUResponseModel, false,false,false)).show();
					}
					break;			
				case 3:
					// Case 3 is the forced update: must is true, so the dialog cannot be cancelled
					// and its cancel button finishes the activity.
					String message = tempCFUResponseModel.getAppVersionComment();
					if(TextUtils.isEmpty(message))
					{
						message = context.getResources().getString(R.string.alert_dialog_update_msg);
					}
					else
					{
						message+="\n老版本需升级后才能继续使用";
						message+="\n最新版本: "+tempCFUResponseModel.getAppVersion();
					}
					(new UpdateCommitDialog(context,message,tempCFUResponseModel,true,false,false)).show();				
					break;
				}
			}catch (Exception e) {
				Log.e("VersionUpdate", "update dialog failed", e);
			}
		}
	}; 
	public void instalFeedback(final String appVer)
	{
		try
		{
			String app_Ver_save = FSetSpref.getInstance().getSaveString("APPPUBLISH_Ver");
			// Returns early when this exact version has already been reported successfully.
			if(!FunctionUtil.isEmpty(app_Ver_save) && app_Ver_save.equals(appVer)){return;}
			AppPublishHandler handler = new AppPublishHandler();
			handler.setOnIntallRListener(new AppPublishHandler.OnIntallRListener() {		
				@Override
				public void httpFail(String errorMessage) {
				}
				@Override
				public void succeed() {
					// Saved only on success. This is the value compared in the early return above.
					FSetSpref.getInstance().setSaveString("APPPUBLISH_Ver", appVer);
					FSetSpref.getInstance().setSaveBoolean("APPPUBLISH_REG", true);			
				}
			});
			String appUname = getAppUname();	
			String appChannel = FlowCenterMgr.GetAppChannel();
			handler.installFeedbackInfo(context, appUname, appVer, appChannel, null, null);
		}catch (Exception e) {
		}
	}
	private String getAppUname() 
	{
		return FlowCenterMgr.GetAppUname();
	}
	public interface ICheckUpdateResult
	{
		void onCheckResult(boolean hasUpdate);
	}
}
