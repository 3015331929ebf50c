package com.mivatec.distribute;

import android.content.Context;
import android.content.Intent;

/**
 * Implementations replace the built-in key mapping; returning null starts nothing.
 */
public interface IModuleDistribute {
	/**
	 * 处理跳转逻辑,外部返回处理后的intent
	 * @param key 跳转key
	 * @param param 跳转参数
	 * @param sourceType 跳转类别
	 * @return intent
     */
	Intent filterModuleActionIntent(Context context, String key, String param, int sourceType);
}
