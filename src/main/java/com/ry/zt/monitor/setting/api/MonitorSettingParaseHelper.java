/*
 * Turns the city-tree and SMS-details JSON replies into model objects, and converts province,
 * city, operator and brand models into MonitorSelectBean code and name pairs for selection lists.
 * The two parsers return null when the inherited isJson rejects the text; otherwise they return a
 * model whose header fields are filled even when the payload is missing or malformed. The static
 * converters return an empty list, never null, for null or empty input.
 */
package com.ry.zt.monitor.setting.api;

import android.text.TextUtils;

import com.mivatec.common.base.api.BaseDataParaser;
import com.ry.zt.monitor.setting.bean.BrandModel;
import com.ry.zt.monitor.setting.bean.CityModel;
import com.ry.zt.monitor.setting.bean.InfoForSms;
import com.ry.zt.monitor.setting.bean.InfoForSmsModel;
import com.ry.zt.monitor.setting.bean.MonitorSettingCityModel;
import com.ry.zt.monitor.setting.bean.OperatorModel;
import com.ry.zt.monitor.setting.bean.ProvinceModel;
import com.ry.zt.widget.bean.MonitorSelectBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述: 流量监控
 */
public class MonitorSettingParaseHelper extends BaseDataParaser {

    /**
     * Parses only code, msg and mustShow and never the data payload; MonitorSettingMainApi uses it
     * just to test whether a cached reply succeeded.
     */
    public MonitorSettingCityModel getMonitorSettingCityModel(String jsonData){
        if(!isJson(jsonData)){
            return null;
        }
        MonitorSettingCityModel cityModel=null;
        try {

            cityModel = new MonitorSettingCityModel();
            JSONObject jsonObject = new JSONObject(jsonData);
            cityModel.setCode(jsonObject.optString("code"));
            cityModel.setMsg(jsonObject.optString("msg"));
            // A missing or non-numeric mustShow becomes -1.
            cityModel.setMustShow(jsonObject.optInt("mustShow", -1));

        } catch (Exception e) {

        }
        // If parsing throws after the model is created, the partly filled model is returned rather
        // than null.
        return cityModel;
    }

    //号码段和运营商模型解析
    public  InfoForSmsModel getInfoForSmsModel(String jsonData){

        if(!isJson(jsonData)){
            return null;
        }
        InfoForSmsModel smsModel=null;
        try {
            smsModel = new InfoForSmsModel();
            JSONObject jsonObject = new JSONObject(jsonData);
            smsModel.setCode(jsonObject.optString("code"));
            smsModel.setMsg(jsonObject.optString("msg"));
            smsModel.setMustShow(jsonObject.optInt("mustShow", -1));
            // The length check works on the text form of data, so a payload under 6 characters
            // leaves the model's data null.
            String data = jsonObject.optString("data", "");


            if (TextUtils.isEmpty(data) || data.length() < 6) {
                return smsModel;
            }
            // optJSONObject gives null when data is an array or a plain string, which also leaves
            // the model's data null.
            JSONObject dataJson = jsonObject.optJSONObject("data");
            if (dataJson != null) {

                InfoForSms infoForSms = new InfoForSms();
                // Every missing field defaults to an empty string, so the resulting InfoForSms
                // holds no null strings.
                infoForSms.province = dataJson.optString("province", "");
                infoForSms.city = dataJson.optString("city", "");
                infoForSms.operator = dataJson.optString("operator", "");
                infoForSms.smsTo =dataJson.optString("smsTo", "");
                infoForSms.smsContent =dataJson.optString("smsContent", "");
                infoForSms.smsListen=dataJson.optString("smsListen", "");

                smsModel.data= infoForSms;

            }
        } catch (Exception e) {

        }
        return smsModel;
    }
    /**
     * Maps each child city's id to code and its name to name, keeping the list order.
     */
    public static List<MonitorSelectBean> getCityBean(ProvinceModel model){
        List<MonitorSelectBean> listCity=new ArrayList<>();
        if(model==null || model.childCityList==null){
            return listCity;
        }
        MonitorSelectBean bean;
        for (CityModel c:model.childCityList){
            bean=new MonitorSelectBean();
            bean.code=c.id;
            bean.name=c.name;
            listCity.add(bean);

        }
        return listCity;
    }

    /**
     * Province ids become codes, so a selection can be looked up again in the map from
     * getProvinceHashMap.
     */
    public static List<MonitorSelectBean> getProvinceList(List<ProvinceModel>  dataList ){
        List<MonitorSelectBean> listMonitorSelectBean=new ArrayList<>();
        if(dataList==null ||dataList.size() ==0){
            return  listMonitorSelectBean;
        }
        MonitorSelectBean model;
        for (ProvinceModel provinceModel:dataList){
            model=new MonitorSelectBean();
            model.code=provinceModel.provinceId;
            model.name=provinceModel.name;
            listMonitorSelectBean.add(model);
        }
        return  listMonitorSelectBean;
    }
    /**
     * Operator vendorIds become codes, matching the keys of getOperatosHashMap.
     */
    public static List<MonitorSelectBean> getOperatosList(List<OperatorModel>  dataList ){
        List<MonitorSelectBean> listMonitorSelectBean=new ArrayList<>();
        if(dataList==null ||dataList.size() ==0){
            return  listMonitorSelectBean;
        }
        MonitorSelectBean model;
        for (OperatorModel operatorModel:dataList){
            model=new MonitorSelectBean();
            model.code=operatorModel.vendorId;
            model.name=operatorModel.name;
            listMonitorSelectBean.add(model);
        }
        return  listMonitorSelectBean;
    }
    /**
     * A null operator or a null brand list gives an empty list; brandCode becomes code and
     * brandName becomes name.
     */
    public static List<MonitorSelectBean>  getBrandList(OperatorModel operatorModel){
        List<MonitorSelectBean> listBrand=new ArrayList<>();
        if(operatorModel==null || operatorModel.brands==null){
            return listBrand;
        }

        MonitorSelectBean bean;
        for (BrandModel b:operatorModel.brands){
            bean=new MonitorSelectBean();
            bean.code=b.brandCode;
            bean.name=b.brandName;
            listBrand.add(bean);
        }
        return listBrand;
    }
}
