/*
 * Shows an account login dialog over this activity and closes when the user either binds an
 * account or dismisses the dialog. onCreate finishes at once if the user is logged in and the
 * account is already bound, and clears stored account info if the user is not logged in. Otherwise
 * it registers on EventBus and shows the dialog. onDestroy hides the keyboard, unregisters, and
 * requests user info when account info exists.
 */
package com.mivatec.wxcs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.quanodor.config.AppConfig;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountLoginDialog;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.fclib.api.UserInfoApi;

import de.greenrobot.event.EventBus;

public class UserBindWithDialogActivity extends BaseFragmentActivity {

	private AccountLoginDialog mServicePasswordDialog4Login;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// A logged-in user without a bound account falls through and still gets the dialog.
		if(AppConfig.isLogin()){
			if(AccountCenterMgr.getInstance().isAccountBind()){
				finish();
				return;
			}
		}else {
			AccountCenterMgr.getInstance().clearAccountInfo();
		}
		
	    // The isRegistered check keeps a second register call from being made for the same
	    // instance.
	    if(!EventBus.getDefault().isRegistered(this)){
	        EventBus.getDefault().register(this);
	    }
	    
		mServicePasswordDialog4Login = new AccountLoginDialog(this);
        mServicePasswordDialog4Login.show();
        // Any dismissal, including after a successful bind, closes the activity.
        mServicePasswordDialog4Login.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

	}

    @Override
    protected boolean isNeedCustomTransitionAnimation() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		// getCurrentFocus can return null, and any exception from hiding the keyboard is ignored
		// so the rest of onDestroy still runs.
		try{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘

		}catch (Exception e){

		}
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Uses the access token and casId of whatever account info remains after the dialog,
        // whether or not a bind happened here.
        if(AccountCenterMgr.getInstance().getAccountInfo() != null){
            UserInfoApi.getInstance().getUserInfo(
                    AccountCenterMgr.getInstance().getAccountInfo().getAccessToken(),
                    AccountCenterMgr.getInstance().getAccountInfo().getCasId(),0.01f);
        }
    }
    /**
     * 绑定账号或取消绑定事件
     */
    public void onEventMainThread(BindCancelEventBusBean event){
        // Cancel events (isBind() false) are ignored, and the dialog stays open.
        if(!event.isBind()){
            return;
        }
        
        if(mServicePasswordDialog4Login.isShowing()){
            mServicePasswordDialog4Login.dismiss();
        }
        
        finish();
    }
}
