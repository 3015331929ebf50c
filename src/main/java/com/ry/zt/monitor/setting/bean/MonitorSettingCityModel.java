/*
 * Response model whose data field holds a MonitorCityBrandBean payload.
 */
package com.ry.zt.monitor.setting.bean;

import com.mivatec.common.network.BaseResponse;

public class MonitorSettingCityModel extends BaseResponse {

    public MonitorCityBrandBean data;

}
