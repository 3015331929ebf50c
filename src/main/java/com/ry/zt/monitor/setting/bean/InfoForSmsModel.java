/*
 * Response model that carries a type flag and an InfoForSms payload.
 */
package com.ry.zt.monitor.setting.bean;

import com.mivatec.common.network.BaseResponse;

public class InfoForSmsModel extends BaseResponse {

    public String typeFlag;
    public InfoForSms data;

}
