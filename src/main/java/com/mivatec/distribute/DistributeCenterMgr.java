/*
 * Turns resource beans, module beans, "datamall" scheme links or plain key/value pairs into an
 * Intent and starts it. It also serves a module list parsed from cached JSON. Resource and module
 * clicks first record statistics or a click label, then split a datamall link into key, value and
 * source type. Everything then meets in filterModuleActionIntent, which uses an injected
 * IModuleDistribute when one is set and the built-in key table otherwise. The module list lives in
 * the static mModuleList: the getters parse the cache only while it is null, reSetList reloads it,
 * and clearCache empties it along with the stored data.
 */
package com.mivatec.distribute;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.distribute.api.DistributeApi;
import com.mivatec.distribute.bean.ModuleBean;
import com.mivatec.distribute.bean.ModuleListResponse;
import com.mivatec.fclib.activity.ProductIDsActivity;
import com.mivatec.fclib.activity.ProductListDetailActivity;
import com.mivatec.fclib.activity.ProductsListActivityNew;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.webview.WebViewManager;
import com.ry.zt.exercise.GuideRedPkgWithDialogActivity;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistributeCenterMgr {


    public static final String MODULE_LIST_JSON = "MODULE_LIST_JSON";
    public static final String MODULE_LIST_TIME = "MODULE_LIST_TIME";

    public static final String MODULE_TAG_WIDGET_RIGHT = "widget_right";
    public static final String MODULE_TAG_WIDGET_LEFT = "widget_left";
    public static final String MODULE_TAG_WIDGET_BOTTOM = "widget_bottom";
    public static final String MODULE_TAG_WIDGET_MIDDLE = "widget_middle";

    /**
     * When set, this replaces the built-in key table for every route that goes through
     * filterModuleActionIntent.
     */
    private IModuleDistribute iDistribute;

    public void setIModuleDistribute(IModuleDistribute iDistribute) {
        this.iDistribute = iDistribute;
    }

    /**
     * Shared by all callers. It stays null until a getter or reSetList parses the cache
     * successfully, and a failed parse keeps it null so that the next getter tries again.
     */
    public static ModuleListResponse mModuleList;

    /**
     * The order matters: statistics are recorded before the login gate, so a click blocked by
     * login is still counted. A datamall URL then takes priority over the bean's key.
     */
    public void distributeModuleAction(Context context, ResourceBean bean, int sourceType) {
        if (bean == null) return;

        ResourceMgr.getInstance().doStatistics(context, bean);

        // A bean that needs login, with no account present, only opens the login or bind flow.
        if (AccountCenterMgr.getInstance().getAccountInfo() == null && bean.needLogin()) {
            FlowCenterMgr.instance().auto2LoginOrBindind(context);
            return;
        }

        if (isZTUrl(bean.getUrl())) {
            distributeModuleAction(context, bean.getUrl(), sourceType);
            return;
        }
        if (!FunctionUtil.isEmpty(bean.getUrl()) && bean.getUrl().startsWith("http")) {
            // This mutates the caller's bean, so its key reads "wap" afterwards.
            bean.setKey("wap");
        }
        distributeModuleAction(context, bean.getKey(), bean.getUrl(), sourceType);

    }

    /**
     * A key with no matching route yields a null intent, and then nothing is started.
     */
    public void distributeModuleAction(Context context, String key, String values, int sourctype) {
        if (!FunctionUtil.isEmpty(key)) key = key.toLowerCase();
        Intent intent = filterModuleActionIntent(context, key, values, sourctype);
        if (intent != null) {
            context.startActivity(intent);

        }


    }

    public Intent filterModuleActionIntent(Context context, String key, String values, int sourctype) {
        if (iDistribute != null) {
            return iDistribute.filterModuleActionIntent(context, key, values, sourctype);
        }
        return filterModuleActionIntentLib(context, key, values, sourctype);
    }

    public Intent filterModuleActionIntentLib(Context context, String key, String values, int sourctype) {
        // Without a key, a value containing "http" anywhere is treated as a web page. Without a
        // key and without such a value, no intent is produced.
        if (FunctionUtil.isEmpty(key)
                && !FunctionUtil.isEmpty(values)
                && values.contains("http")) {
            key = "wap";

        }

        if (FunctionUtil.isEmpty(key)) return null;

        Intent intent = null;

        // The key is lowercased again because this method is public and can be called directly
        // with mixed case.
        key = key.toLowerCase();
        if ("wap".equals(key)) {
            intent = WebViewManager.getWebAtyIntent(context, values, sourctype);
        }
        // 运营活动
        else if (key.contains("activity")) {
            intent = new Intent(context, SimpleContainerActivity.class);
            intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.EXERCISE.getValue());
            // The EID extra is added only when a value is present; otherwise the activity page
            // opens without it.
            if (!FunctionUtil.isEmpty(values)) {
                Bundle bundle = new Bundle();
                bundle.putString("EID", values);
                intent.putExtras(bundle);
            }

        }
        // 跳转登录
        else if (key.contains("login")) {
            intent = getLoginIntent(context, 0);

        }
        // 订购界面
        else if ("helpbuy".equals(key)) {
            intent = new Intent(context, ProductsListActivityNew.class);
            intent.putExtra("SOURCETYPE", sourctype);
            intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_All", true);
            intent.putExtra("FROMMODEL", "流量充值");
        }
        // 流量详情
        else if ("flow_detail".equals(key)
                || "my_flow_detail".equals(key)) {
            // flow_detail, my_flow_detail and flow_usage all open the FLOWDETAIL page when an
            // account exists, and the login intent when none does.
            if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
                intent = new Intent(context, SimpleContainerActivity.class);
                intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.FLOWDETAIL.getValue());
            } else {
                intent = getLoginIntent(context, 0);
            }
        }
        // 本月流量免费
        else if ("flow_free".equals(key)) {
            intent = WebViewManager.getWebAtyIntent(context, values, sourctype);
        }
        // 去使用流量
        else if ("flow_usage".equals(key)) {
            if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
                intent = new Intent(context, SimpleContainerActivity.class);
                intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.FLOWDETAIL.getValue());
            } else {
                intent = getLoginIntent(context, 0);
            }
        }
        // 我的订单
        else if ("order_list".equals(key)) {
            intent = new Intent(context, SimpleContainerActivity.class);
            intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.MYORDERDETAIL.getValue());
        }
        // 监控设置
        else if ("data_setting".equals(key)) {
            intent = new Intent(context, SimpleContainerActivity.class);
            intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.MONITORMANUALSETTING.getValue());
        }
        // 单个产品
        else if ("product".equals(key)) {
            // A single product needs both an id and an account. If either is missing, the full
            // product list opens instead.
            if (!FunctionUtil.isEmpty(values)
                    && AccountCenterMgr.getInstance().getAccountInfo() != null) {
                intent = new Intent(context, ProductListDetailActivity.class);
                intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID", values);
                intent.putExtra("SOURCETYPE", sourctype);
            } else {
                intent = new Intent(context, ProductsListActivityNew.class);
                intent.putExtra("SOURCETYPE", sourctype);
                intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_All", true);
                intent.putExtra("FROMMODEL", "流量充值");
            }
        }
        // 产品列表
        else if ("product_list".equals(key) || "plist".equals(key)) {
            // A non-empty value is passed as-is as the id list to ProductIDsActivity.
            if (FunctionUtil.isEmpty(values)) {
                intent = new Intent(context, ProductsListActivityNew.class);
                intent.putExtra("SOURCETYPE", sourctype);
                intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_All", true);
            } else {
                intent = new Intent(context, ProductIDsActivity.class);
                intent.putExtra("SOURCETYPE", sourctype);
                intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_IDS", values);
            }
        } else if ("guideredpkg".equals(key)) {
            intent = new Intent(context, GuideRedPkgWithDialogActivity.class);
        }

        if (intent != null) {
            // SOURCETYPE is written last, so it overwrites any earlier value with the same key,
            // including one set inside the web-view intent.
            intent.putExtra("SOURCETYPE", sourctype);

        }
        return intent;
    }


    private Intent getLoginIntent(Context context, int sourcetype) {
        FlowCenterMgr.getILogicTool().isLogin();
        // Returns whatever intent t2bind builds for this context; every caller here passes source
        // type 0.
        return FlowCenterMgr.getILogicTool().t2bind(context, sourcetype);


    }

    private DistributeCenterMgr() {

    }

    /**
     * The instance is created on first use and reused after that.
     */
    public static DistributeCenterMgr getInstance() {
        if (mgr == null) {
            mgr = new DistributeCenterMgr();
        }
        return mgr;
    }

    private static DistributeCenterMgr mgr;


    public void requestAllModuleList(AccountInfo accountInfo, boolean isForce) {
        // A forced request passes 0 as the time argument and a normal one passes 1; the three
        // widget tags and "person" are requested together.
        float time = isForce ? 0 : 1;
        DistributeApi.getInstance().handleRequestModuleList(accountInfo, time, MODULE_TAG_WIDGET_RIGHT
                , MODULE_TAG_WIDGET_LEFT, MODULE_TAG_WIDGET_BOTTOM, "person");
    }


    public void clearCache() {
        // Nothing happens if the list was never loaded into memory, so stored JSON stays in place.
        // The list is emptied rather than set to null, so later getters use the empty object
        // instead of re-parsing the cache.
        if (null != mModuleList) {
            mModuleList.clear();
            FSetSpref.getInstance().delSaveData(MODULE_LIST_JSON);
            FSetSpref.getInstance().delSaveData(MODULE_LIST_TIME);
        }
    }


    public static ModuleBean getModuleBean(String listKey, String moduleBean) {

        // This lazy load is repeated in each getter. If parsing fails, the getter returns null and
        // mModuleList stays null.
        if (mModuleList == null) {
            String json = BaseApi.GetCacheData(MODULE_LIST_JSON);
            mModuleList = DistributeApi.getInstance().dParaseHelper.paraseModuleListResponse(json);
            if (mModuleList == null) return null;
        }
        return mModuleList.getModuleBean(listKey, moduleBean);
    }

    public static List<ModuleBean> getNewModuleList(String listKey) {

        if (mModuleList == null) {
            String json = BaseApi.GetCacheData(MODULE_LIST_JSON);
            mModuleList = DistributeApi.getInstance().dParaseHelper.paraseModuleListResponse(json);
            if (mModuleList == null) return null;
        }
        return mModuleList.getNewModuleBean(listKey);
    }

    public static ModuleBean getSingleModuleBeanByModuleListKey(String listKey) {

        if (mModuleList == null) {
            String json = BaseApi.GetCacheData(MODULE_LIST_JSON);
            mModuleList = DistributeApi.getInstance().dParaseHelper.paraseModuleListResponse(json);
            if (mModuleList == null) return null;
        }
        // Returns the first bean of the named list, or null when the list is missing or empty.
        ArrayList<ModuleBean> list = mModuleList.getModuleBeanListByKey(listKey);
        if (null != list && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }


    public static void reSetList() {
        // Reloads unconditionally; a failed parse leaves mModuleList null.
        String json = BaseApi.GetCacheData(MODULE_LIST_JSON);
        mModuleList = DistributeApi.getInstance().dParaseHelper.paraseModuleListResponse(json);
    }

    /**
     * 根据 module 模块获取
     *
     * @param moduleKey
     */
    public static ModuleBean getModuleBeanByModulekey(String moduleKey) {

        if (mModuleList == null) {
            String json = BaseApi.GetCacheData(MODULE_LIST_JSON);
            mModuleList = DistributeApi.getInstance().dParaseHelper.paraseModuleListResponse(json);
            if (mModuleList == null) return null;
        }

        // Every list is searched for the module key. HashMap order is unspecified, so when two
        // lists hold the same key, which match comes back is not fixed.
        HashMap<String, ArrayList<ModuleBean>> beans = mModuleList.getBeans();

        if (beans != null) {
            for (Map.Entry<String, ArrayList<ModuleBean>> entry : beans.entrySet()) {

                ModuleBean moduleBean = mModuleList.getModuleBean(entry.getKey(), moduleKey);
                if (moduleBean != null) return moduleBean;
            }

        }
        return null;
    }


    public static ModuleListResponse getCachedModuleList() {
        // Parses a fresh copy on each call and leaves mModuleList untouched.
        String json = BaseApi.GetCacheData(MODULE_LIST_JSON);
        return DistributeApi.getInstance().dParaseHelper.paraseModuleListResponse(json);
    }

    public void handleFunctionsClick(Context context, String type, String values, int sourceType) {
        distributeModuleAction(context, type, values, sourceType);
    }

    public void distributeModuleAction(Context context, String ztUrl) {
        distributeModuleAction(context, ztUrl, 0);
    }

    public void distributeModuleAction(Context context, String ztUrl, int sourceType) {
        if (!isZTUrl(ztUrl)) return;
        Uri uri = Uri.parse(ztUrl);
        String key = uri.getQueryParameter("key");
        String values = uri.getQueryParameter("value");
        // "param" is the fallback parameter, read only when "value" is absent or empty.
        if (FunctionUtil.isEmpty(values)) {
            values = uri.getQueryParameter("param");
        }

        String s = uri.getQueryParameter("statistics");
        int sourcetype = 0;
        try {
            // A missing or non-numeric sourctype throws, leaving 0, so the caller's sourceType is
            // used instead.
            sourcetype = Integer.parseInt(uri.getQueryParameter("sourctype"));
        } catch (Exception e) {
        }
        // The click label falls back to the key, then to "unknow"; the key here has not been
        // lowercased yet.
        if (FunctionUtil.isEmpty(s)) {
            if (!FunctionUtil.isEmpty(key)) {
                s = key;
            } else {
                s = "unknow";
            }
        }
        UMengTools.uFunctionClick(context, s);
        distributeModuleAction(context, key, values, sourcetype != 0 ? sourcetype : sourceType);

    }

    public boolean isZTUrl(String url) {
        if (FunctionUtil.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        return isZTUrl(uri);
    }

    public boolean isZTUrl(Uri uri) {
        if (uri == null) return false;
        // The scheme is compared with equals, so this check is case-sensitive.
        return (!FunctionUtil.isEmpty(uri.getScheme()) && uri.getScheme().equals("datamall"));
    }

    /**
     * The parsing matches the datamall-link path, but the Intent is built here directly so that
     * the module name can be added as a title extra before starting it. Module beans whose param
     * is not a datamall link do nothing.
     */
    public void distributeModuleAction(Context context, ModuleBean menubean, int sourctype) {
        if (menubean != null && isZTUrl(menubean.getParam())) {
            Uri uri = Uri.parse(menubean.getParam());
            String key = uri.getQueryParameter("key");
            String values = uri.getQueryParameter("value");
            if (FunctionUtil.isEmpty(values)) {
                values = uri.getQueryParameter("param");
            }

            String s = uri.getQueryParameter("statistics");
            int sourcetype = 0;
            try {
                sourcetype = Integer.parseInt(uri.getQueryParameter("sourctype"));
            } catch (Exception e) {
            }
            if (FunctionUtil.isEmpty(s)) {
                if (!FunctionUtil.isEmpty(key)) {
                    s = key;
                } else {
                    s = "unknow";
                }
            }
            UMengTools.uFunctionClick(context, s);
            // An empty key is passed through unchanged, because lowercasing a null key would
            // throw.
            Intent intent = filterModuleActionIntent(context, FunctionUtil.isEmpty(key) ? key : key.toLowerCase(), values,
                    sourcetype != 0 ? sourcetype : sourctype);

            if (intent != null) {
                intent.putExtra("FLOW_PRODUCT_PARAMETE_LIST_TIELE", menubean.getName());
                context.startActivity(intent);
            }
        }

    }
}
