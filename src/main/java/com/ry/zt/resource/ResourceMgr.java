/*
 * Keeps resource groups from the server, each a named list of ResourceBean, both in memory and in
 * persistent storage. getAllResources fetches four groups on a background thread through
 * syncGetResources. That method saves the raw response under one storage key, parses every group
 * into mResourceBeans and then posts the map on EventBus through FlowCenterMgr's handler. The
 * getCache methods and getAllCache read mResourceBeans when it is loaded; otherwise they re-parse
 * the stored JSON on each call without filling the field. reset clears both copies.
 */
package com.ry.zt.resource;

import android.content.Context;

import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.main.FlowCenterMgr;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceMgr extends BaseDataParaser {

    private ResourceApi resourceApi = new ResourceApi();

    /**
     * Storage key for the last response that passed getResourceJSONObject's checks; every cache
     * method reads it and reset removes it.
     */
    private static final String SP_KEY_RESOURCE_DATA = "sp_key_resource_data";

    /**
     * Null means no fetch has succeeded since start or since reset; the field is volatile so that
     * a map set on the background thread is seen by other threads.
     */
    private volatile LinkedHashMap<String, List<ResourceBean>> mResourceBeans;
    /**
     * Created lazily by the first getInstance call.
     */
    private static ResourceMgr instance;

    private ResourceMgr() {

    }

    public static ResourceMgr getInstance() {
        if (instance == null) {
            instance = new ResourceMgr();
        }
        return instance;
    }

    /**
     * 获取缓存的资源信息
     */
    public LinkedHashMap<String, List<ResourceBean>> getAllCache() {
        // A loaded map is returned as is, so all callers share the same instance.
        if (mResourceBeans != null) {
            return mResourceBeans;
        }
        LinkedHashMap<String, List<ResourceBean>> map = new LinkedHashMap();
        try {
            // Beans parsed here are marked isCache false, unlike in getCache, and the result is
            // not stored in mResourceBeans.
            JSONObject data = getResourceJSONObject(FSetSpref.getInstance().getSaveString(SP_KEY_RESOURCE_DATA));
            if (data == null) {
                return null;
            }
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String pos = keys.next();
                List<ResourceBean> list = getResourceList(false, data, pos);
                if (list == null || list.isEmpty()) {
                    continue;
                }
                map.put(pos, list);
            }
            return map;
        } catch (Exception e) {
            // Any JSON error, including a key whose value is not an array, makes the whole call
            // return null instead of skipping that key.
            return null;
        }
    }

    /**
     * 获取缓存的资源信息
     */
    public LinkedHashMap<String, List<ResourceBean>> getCache(String... groups) {
        // When the in-memory map is loaded, only the requested groups that it holds are returned.
        LinkedHashMap<String, List<ResourceBean>> loaded = mResourceBeans;
        // Reading the volatile field once into loaded keeps a concurrent reset from nulling it
        // between the check and the lookups.
        if (loaded != null) {
            LinkedHashMap<String, List<ResourceBean>> found = null;
            for (String pos : groups) {
                List<ResourceBean> list = loaded.get(pos);
                if (list != null) {
                    if (found == null) {
                        found = new LinkedHashMap();
                    }
                    found.put(pos, list);
                }
            }
            // Null, not an empty map, when none of the requested groups is loaded.
            return found;
        }
        try {
            JSONObject data = getResourceJSONObject(FSetSpref.getInstance().getSaveString(SP_KEY_RESOURCE_DATA));
            if (data == null) {
                return null;
            }
            LinkedHashMap<String, List<ResourceBean>> map = null;
            for (String pos : groups) {
                // A group missing from the stored JSON is skipped.
                JSONArray arr = data.optJSONArray(pos);
                if (arr == null || arr.length() == 0) {
                    continue;
                }
                // Beans built here carry isCache true.
                List<ResourceBean> list = getResourceList(true, data, pos);
                if (!list.isEmpty()) {
                    if (map == null) {
                        map = new LinkedHashMap();
                    }
                    map.put(pos, list);
                }
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取某一个Group下数量的资源信息
     */
    public List<ResourceBean> getCache(String group) {
        // An empty in-memory map falls through to storage. A loaded map answers on its own, so a
        // group it lacks gives null without a storage check.
        if (mResourceBeans != null && !mResourceBeans.isEmpty()) {
            return mResourceBeans.get(group);
        }
        try {
            JSONObject data = getResourceJSONObject(FSetSpref.getInstance().getSaveString(SP_KEY_RESOURCE_DATA));

            if (data == null) {
                return null;
            }
            // A group absent from the stored JSON makes getJSONArray throw; the catch below turns
            // that into null.
            return getResourceList(true, data, group);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取全部的资源信息开屏打开
     */
    public void getAllResources() {
        // Runs the network request off the calling thread; nothing is returned, and results arrive
        // only as an EventBus event.
        NetworkUtilities.runBackground(new Runnable() {
            @Override
            public void run() {
                // 获取全部的资源信息，并缓存起来，
                final LinkedHashMap<String, List<ResourceBean>> resourceBeanMap = syncGetResources("home",
                        "welcome", "home_list", "system_config");
                // A failure or an empty result posts nothing, so subscribers only ever receive a
                // non-empty LinkedHashMap keyed by group.
                if (resourceBeanMap != null && !resourceBeanMap.isEmpty()) {
                    FlowCenterMgr.instance().mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(resourceBeanMap);
                        }
                    });
                }
            }
        });
    }

    /**
     * 同步方法，获取全部的资源,会将返回的json缓存到sp
     * 如果只是想获取某一组的，不想取全部的，使用同步我getCache(String group)方法
     * 第一次启动没有缓存时，可以使用此方法获取
     *
     * @param positions
     * @return
     */
    private LinkedHashMap<String, List<ResourceBean>> syncGetResources(String... positions) {

        LinkedHashMap<String, List<ResourceBean>> map = new LinkedHashMap();
        try {
            //请求资源接口
            String jsonResult = resourceApi.getResourList(positions);
            JSONObject data = getResourceJSONObject(jsonResult);
            // A failed request or a code other than "0000" returns here before the save, so the
            // stored JSON and mResourceBeans keep their previous values.
            if (data == null) {
                return null;
            }
            //同步请求到的数据缓存起来
            FSetSpref.getInstance().setSaveString(SP_KEY_RESOURCE_DATA, jsonResult);
            //开始解析资源,放入 map 中
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String pos = keys.next();
                // Every group the response holds is parsed, not only the requested positions;
                // groups with no items are left out.
                List<ResourceBean> list = getResourceList(false, data, pos);
                if (list == null || list.isEmpty()) {
                    continue;
                }
                map.put(pos, list);
            }
            // mResourceBeans is set only once the map is filled, so later getCache calls see the
            // parsed groups without reading storage again.
            mResourceBeans = map;
            return map;
        } catch (Exception e) {
            // A parse failure after the save ends here, with storage already holding the new
            // response while mResourceBeans keeps its old value.
            return null;
        }
    }


    /**
     * 把资源的json格式化成JSONObject
     *
     * @param jsonResult
     * @return
     * @throws JSONException
     */
    private JSONObject getResourceJSONObject(String jsonResult) throws JSONException {
        BaseResponse resopnse = parseBaseResponse(jsonResult);
        // Only a "0000" code with non-empty data yields an object; data that is not JSON object
        // text throws JSONException to the caller.
        if (resopnse != null && "0000".equals(resopnse.getCode()) &&
                !FunctionUtil.isEmpty(resopnse.getDataJson())) {
            return new JSONObject(resopnse.getDataJson());
        }
        return null;
    }

    /**
     * 获取某一个group下的资源
     *
     * @param data
     * @param pos
     * @return
     * @throws Exception
     */
    private List<ResourceBean> getResourceList(boolean isCache, JSONObject data, String pos) throws Exception {
        // Throws when pos is missing or its value is not an array; every caller catches it.
        JSONArray arr = data.getJSONArray(pos);
        List<ResourceBean> list = new ArrayList<ResourceBean>();//放入flowcard Group下的资源信息
        for (int i = 0; i < arr.length(); i++) {
            // Each element is turned back into text with optString and parsed again on its own, so
            // one bad element affects only its own index.
            ResourceBean bean = parseResourceBean(isCache, pos, i, arr.optString(i));
            list.add(bean);
        }
        // An empty array gives null rather than an empty list.
        return (list != null && !list.isEmpty()) ? list : null;
    }

    /**
     * 单个资源的解析
     *
     * @param pos
     * @param index
     * @param json
     * @return
     */
    private ResourceBean parseResourceBean(boolean isCache, String pos, int index, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            ResourceBean bean = new ResourceBean();
            // The opt getters fall back to 0 for missing numbers and an empty string for missing
            // text, so absent fields never throw.
            bean.setResourceId(obj.optLong("resourceId"));
            bean.setCname(obj.optString("cname"));
            bean.setKey(obj.optString("key"));
            bean.setIsOpen(obj.optInt("isOpen", 0));
            bean.setIcon(obj.optString("icon"));
            bean.setUrl(obj.optString("url"));
            bean.setRemark(obj.optString("remark"));
            bean.setDealParam(obj.optString("dealParam"));
            bean.setDealFlag(obj.optInt("dealFlag"));
            bean.setStartTime(obj.optLong("startTime"));
            bean.setEndTime(obj.optLong("endTime"));
            // pos and index record which group and which array slot the bean came from; isCache is
            // copied from the caller.
            bean.setPositions(pos);
            bean.setIndex(index);
            bean.setCache(isCache);
            bean.setDealType(obj.optString("dealType"));
            return bean;
        } catch (Exception e) {
            // Text that is not a JSON object gives null for this slot.
            return null;
        }
    }

    //退出时的清空资源信息
    public void reset() {
        // Both the stored JSON and the in-memory map are cleared, so the next read falls back to
        // storage, which no longer holds this key.
        FSetSpref.getInstance().delSaveData(SP_KEY_RESOURCE_DATA);
        mResourceBeans = null;
    }

    /**
     * 获取登录状态下 通知的本地配置
     *
     * @return
     */
    public List<ResourceBean> getNotificationConfigWhenLogined() {

        // Keeps the items of the "notification" group whose dealFlag is 0; an absent group gives
        // an empty list, never null.
        List<ResourceBean> notificationList = getInstance().getCache("notification");
        List<ResourceBean> loginedList = new ArrayList<>();
        if (notificationList != null) {
            for (int i = 0; i < notificationList.size(); i++) {
                if (notificationList.get(i).getDealFlag() == 0) {
                    loginedList.add(notificationList.get(i));
                }
            }
        }
        return loginedList;
    }

    /**
     * 获取未登录状态下 通知的本地配置
     *
     * @return
     */
    public List<ResourceBean> getNotificationConfigWhenLoginOut() {

        // Same filter as the logged-in variant but for dealFlag 1, so the two lists never overlap.
        List<ResourceBean> notificationList = getInstance().getCache("notification");
        List<ResourceBean> loginOutList = new ArrayList<>();
        if (notificationList != null) {
            for (int i = 0; i < notificationList.size(); i++) {
                if (notificationList.get(i).getDealFlag() == 1) {
                    loginOutList.add(notificationList.get(i));
                }
            }
        }
        return loginOutList;
    }
    public ResourceBean getResourceBean(String positions, String key){
        // Returns the first bean in the group whose key matches ignoring case; for example, key
        // "Banner" matches a bean keyed "banner". No group or no match gives null.
        List<ResourceBean> resourceBeanCache = getCache(positions);
        if(resourceBeanCache == null){
            return null;
        }
        int size = resourceBeanCache.size();
        ResourceBean result = null;
        for (int i = 0;i<size;i++){
            ResourceBean temp = resourceBeanCache.get(i);
            if (key.equalsIgnoreCase(temp.getKey())){
                result = temp;
                break;
            }
        }
        return result;
    }
//--------------------------------------------------------广告点击统计--------------------------------------

    public void doStatistics(Context context, ResourceBean bean) {
    }
}
