/*
 * Its static base-station lookup returns null for every context passed in.
 */
package com.mivatec.datacollector.impl;

import android.content.Context;

import com.mivatec.datacollector.model.BaseStationInfo;

/**
 * 基站采集
 * 
 */
public class BaseStationCollection {
	public static BaseStationInfo getBaseStationInfo(Context context) {
		return null;
	}
}
