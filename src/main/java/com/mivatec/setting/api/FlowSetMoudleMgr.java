/*
 * Holds app-wide flow settings and the client configuration for the account set by the last
 * instance call. The static getters and setters read and write single preference keys through
 * FSetSpref, except the auto-delete pair, which hands off to FcSmsHelper. Network fetches go
 * through SetMainApiMgr, which also fills the static clientConfigList.
 * getClientConfigBeanByConfigKey reads that list and loads it from the cached JSON if no fetch has
 * filled it yet.
 */
package com.mivatec.setting.api;

import com.mivatec.account.AccountInfo;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.setting.bean.ClientConfigBean;
import com.mivatec.setting.bean.ClientConfigResponse;
import com.mivatec.sms.utils.FcSmsHelper;

import java.util.ArrayList;

public class FlowSetMoudleMgr
{
  private static FlowSetMoudleMgr mgr;
  private static Object mLock = new Object();
  private AccountInfo account;
  public static ClientConfigResponse clientConfigList;
  
  public static interface FlowSetCommonListener{
	  public void OnGetSetCommon(Object obj);
  }


  /**
   * Returns the shared instance and always overwrites its account with the given one, so a null
   * argument clears the account and makes getClientConfigList do nothing.
   */
  public static FlowSetMoudleMgr instance(AccountInfo account)
  {
    synchronized (mLock)
    {
      if (mgr == null) {
        mgr = new FlowSetMoudleMgr();
      }
      mgr.setAccount(account);
      return mgr;
    }
  }

  public static void setYDCheckRate(int seconds)
  {
    FSetSpref.getInstance().setSaveInt("YD_AUTO_CHECK_RATE", seconds);
  }

  public static int getYDCheckRate()
  {
    // Falls back to 1 when no rate has been saved.
    return FSetSpref.getInstance().getSaveInt("YD_AUTO_CHECK_RATE", 1);
  }

  public static void setSupportPush(boolean mode)
  {
    FSetSpref.getInstance().setSaveBoolean("support_push", mode);
  }

  public static boolean isSupportPush()
  {
    return FSetSpref.getInstance().getSaveBoolean("support_push", true);
  }

  /**
   * 短信查询的回复短信处理后是否自动删除，与 FcSmsHelper 共用一项设置
   */
  public static void setYDAutoDelete(boolean isOpen)
  {
    FcSmsHelper.setYDAutoDelete(isOpen);
  }

  public static boolean getYDAutoDelete()
  {
    return FcSmsHelper.getYDAutoDelete();
  }

  /**
   * 流量告急时推荐订购
   */
  public static void setSupportFloatRecPkgGJ(boolean mode)
  {
    FSetSpref.getInstance().setSaveBoolean("support_float_recpkg_gj", mode);
  }

  public static boolean isSupportFloatRecPkgGJ()
  {
    return FSetSpref.getInstance().getSaveBoolean("support_float_recpkg_gj", true);
  }

  /**
   * 流量紧张时推荐订购
   */
  public static void setSupportFloatRecPkgJZ(boolean mode)
  {
    FSetSpref.getInstance().setSaveBoolean("support_float_recpkg_jz", mode);
  }

  public static boolean isSupportFloatRecPkgJZ()
  {
    return FSetSpref.getInstance().getSaveBoolean("support_float_recpkg_jz", true);
  }

  /**
   * 是否允许在移动网络下后台下载新版本，没有设置项，默认不允许
   */
  public static boolean getBGAutoDownload()
  {
    return FSetSpref.getInstance().getSaveBoolean("bg_auto_download", false);
  }

  public AccountInfo getAccount()
  {
    return this.account;
  }

  public void setAccount(AccountInfo account)
  {
    this.account = account;
  }

  /**
   * Passes the account's token, CAS id, belong and operators (turned into strings) to
   * SetMainApiMgr with a maxAge of 2, so a fresh enough cache answers without a request. With no
   * account set the listener is never called.
   */
  public void getClientConfigList(FlowSetCommonListener listener)
  {
	  AccountInfo account = getAccount();
	  if(account != null){
		  String casid = account.getCasId();
		  String token = account.getAccessToken();
		  String belong = account.getBelong()+"";
		  String operators = account.getOperators()+"";
		  SetMainApiMgr.getInstance().getClientConfig(token,casid,belong,operators, 2,listener);
	  }
  }
  
  /**
   * Returns the first bean whose code equals key, or null. key must not be null, because
   * key.equals is called on it.
   */
  public static ClientConfigBean getClientConfigBeanByConfigKey(String key){
	  if(clientConfigList == null){
		  // Loads from the cached JSON when no fetch has filled the static yet. If the parse
		  // yields a response without a list, that response stays set and every lookup returns
		  // null.
		  String json = SetMainApiMgr.GetCacheData("clientconfig_json");
		  clientConfigList = SetMainApiMgr.getSetParaseHelper().paraseClientConfigList(json);
		  if(clientConfigList == null)
			  return null;
	  }
	  
	  ArrayList<ClientConfigBean> configList = clientConfigList.getConfigList();
	  if(configList != null && configList.size() > 0){
		  for (ClientConfigBean clientConfigBean : configList) {
			if(clientConfigBean != null && key.equals(clientConfigBean.getCode())){
				return clientConfigBean;
			}
		}
	  }
	  
	  return null;
  }
  
  public void getSystemHelp(String ver,FlowSetCommonListener listener){
	  // The ver value becomes the cpuarc argument that picks the field read from each help entry,
	  // and the maxAge is 24.
	  SetMainApiMgr.getInstance().getSystemHelpData(ver, 24, listener);
  }
}
