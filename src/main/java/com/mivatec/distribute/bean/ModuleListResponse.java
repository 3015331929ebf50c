/*
 * Holds the parsed module lists per region together with a cache flag. It offers lookups by region
 * and by module code, a list that leaves out a fixed set of codes, and the first entry of the
 * share region.
 */
package com.mivatec.distribute.bean;

import com.mivatec.common.network.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModuleListResponse extends BaseResponse {
	/**
	 * DistributeApi sets this to true when the response is served from the cache.
	 */
	private boolean isCache = false;

	@Override
	public boolean isCache() {
		return isCache;
	}

	@Override
	public void setCache(boolean cache) {
		isCache = cache;
	}

	HashMap<String, ArrayList<ModuleBean>> region2ModuleListMap = null;
	// getNewModuleBean 只返回不在此列表中的模块
	private ArrayList<String> keylist = new ArrayList<String>() {
		{
			add("wap_packet");
			add("hfb_my_income");
			add("order_list");
			add("my_flow_detail");
			add("my_message");
			add("my_share");
		}
	};

	public HashMap<String, ArrayList<ModuleBean>> getBeans() {
		return region2ModuleListMap;
	}

	public void setBeans(
			HashMap<String, ArrayList<ModuleBean>> moudleList) {
		this.region2ModuleListMap = moudleList;
	}

	/**
	 * Returns null both when no map is set and when the region is absent.
	 */
	public ArrayList<ModuleBean> getModuleBeanListByKey(String key) {
		if (region2ModuleListMap == null)
			return null;
		return region2ModuleListMap.get(key);
	}

	public ModuleBean getModuleBean(String region, String code) {
		if (region2ModuleListMap == null)
			return null;
		ArrayList<ModuleBean> moduleList = region2ModuleListMap.get(region);
		if (moduleList != null) {
			for (int i = 0; i < moduleList.size(); ++i) {
				ModuleBean moduleBean = moduleList.get(i);
				// Matching ignores case and the first match in list order wins; code must be
				// non-null.
				if (code.equalsIgnoreCase(moduleBean.getCode())) {
					return moduleBean;
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when there is no map, but an empty list for a missing region. Module order is
	 * kept and codes found in keylist are dropped.
	 */
	public List<ModuleBean> getNewModuleBean(String region) {
		if (region2ModuleListMap == null)
			return null;
		// 判断是否包含keylist中的值，不包含则写到list中
		List<ModuleBean> list = new ArrayList<ModuleBean>();
		ArrayList<ModuleBean> moduleList = region2ModuleListMap.get(region);
		if (moduleList != null) {
			for (int i = 0; i < moduleList.size(); ++i) {
				ModuleBean moduleBean = moduleList.get(i);
				if (!keylist.contains(moduleBean.getCode()))
					list.add(moduleBean);
			}
		}
		return list;
	}

	public ModuleBean getShareModuleBean() {
		if (region2ModuleListMap == null)
			return null;
		ArrayList<ModuleBean> moduleList = region2ModuleListMap.get("share");
		if (moduleList != null) {
			if(moduleList.size() > 0){
				return moduleList.get(0);
			}
		}
		return null;
	}

	/**
	 * Empties and drops the map, so every lookup afterwards returns null.
	 */
	public void clear() {
		if (region2ModuleListMap != null) {
			region2ModuleListMap.clear();
			region2ModuleListMap = null;
		}
	}
}
