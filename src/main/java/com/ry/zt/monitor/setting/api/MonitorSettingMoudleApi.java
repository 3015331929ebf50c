/*
 * Facade used by the UI layer: forwards network requests to MonitorSettingMainApi, reads the
 * cached city-tree JSON back, and turns a parsed model into lookup maps keyed by id. It has two
 * parse paths: Gson in getCacheCityTree, and a manual org.json path from getCacheCityTrees that
 * descends from data to the operatorName array and then to each brands array. Errors are caught at
 * each level, so a bad fragment leaves that part null or partly filled rather than throwing to the
 * caller.
 */
package com.ry.zt.monitor.setting.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FunctionUtil;
import com.ry.zt.monitor.setting.bean.BrandModel;
import com.ry.zt.monitor.setting.bean.MonitorCityBrandBean;
import com.ry.zt.monitor.setting.bean.MonitorSettingCityModel;
import com.ry.zt.monitor.setting.bean.OperatorModel;
import com.ry.zt.monitor.setting.bean.ProvinceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述: 流量监控
 */
public class MonitorSettingMoudleApi {
    private static MonitorSettingMoudleApi api;
 private    MonitorSettingParaseHelper helper;
    private  MonitorSettingMoudleApi(){
        if(helper==null){

            helper=new MonitorSettingParaseHelper();
        }
    }

    /**
     * Only a quick shape check, not a full parse: for example "{\"a\":1}" has 7 characters and is
     * rejected, and text with leading whitespace is rejected too.
     */
    public static boolean isJson(String content){
        if(FunctionUtil.isEmpty(content)){
            return false;
        }else{
            if(content.length()>10&&(content.startsWith("[")||content.startsWith("{"))){
                return true;
            }
        }
        return false;
    }
    public static synchronized MonitorSettingMoudleApi getInstance() {
        if (null == api) {
            api = new MonitorSettingMoudleApi();
        }

        return api;
    }





    //获取详情-号码段和运营商数据
    public void getInfoForSms(String mobileHead , String province, String city, String operator,String brand,String flag){
        MonitorSettingMainApi.getInstance().getInfoForSms( mobileHead ,  province,  city,  operator,brand,flag);
    }

    //获取省市和品牌信息
    public void getCityTree(float time) {

     MonitorSettingMainApi.getInstance().getCityTree(time);
    }

    /**
     * Returns null when Gson throws on the cached text; callers must check for null.
     */
    public MonitorSettingCityModel getCacheCityTree(){
        FSetSpref  spref=FSetSpref.getInstance();
        final String  data = spref.getSaveString("MONITOR_SETTING_RESP_CITY_JSON", "");
        try{
            Gson gson=new Gson();
            return gson.fromJson(data,MonitorSettingCityModel.class);
        }catch (Exception e){

        }

        return null;
    }

    /**
     * Fills code, msg and mustShow first, so even a reply without a usable payload returns a model
     * with its header fields set.
     */
    public MonitorSettingCityModel getCacheCityTrees(String jsonData){
        if(!isJson(jsonData)){
            return null;
        }
        MonitorSettingCityModel cityModel=null;
        try {

            cityModel = new MonitorSettingCityModel();
            JSONObject jsonObject = new JSONObject(jsonData);
            cityModel.setCode(jsonObject.optString("code"));
            cityModel.setMsg(jsonObject.optString("msg"));
            // When mustShow is absent or not numeric it becomes -1.
            cityModel.setMustShow(jsonObject.optInt("mustShow", -1));
            // optString returns a nested object as its JSON text, which getMonitorCityBrandBean
            // parses again.
            String data = jsonObject.optString("data", "");


            // A payload shorter than 6 characters is treated as absent and the header-only model
            // is returned.
            if (TextUtils.isEmpty(data) || data.length() < 6) {
                return cityModel;
            }
            if (data != null) {

                cityModel.data=getMonitorCityBrandBean(data);

            }
        } catch (Exception e) {

        }
        return cityModel;
    }
    /**
     * Returns null when data is not a JSON object; a missing operatorName gives an empty string,
     * which fails to parse as an array, so vendorBrands ends up null.
     */
    public MonitorCityBrandBean getMonitorCityBrandBean(String data){
        MonitorCityBrandBean cityBrandBean= null;
        try {
            cityBrandBean = new MonitorCityBrandBean();
            JSONObject dataJson=  new JSONObject(data);
            cityBrandBean.cityTree=getListProvinceModel(dataJson.optString("cityName"));
            cityBrandBean.vendorBrands=getListOperatorModel(dataJson.optString("operatorName"));


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return cityBrandBean;
    }
    public List<ProvinceModel> getListProvinceModel(String data){
        return null;
    }
    public List<OperatorModel> getListOperatorModel(String data){
        List<OperatorModel> operatorModels=null;
        try {
            JSONArray array=new JSONArray(data);
            // An empty array yields null rather than an empty list, so callers must check for
            // null.
            if(array.length()>0){
                operatorModels=new ArrayList<>();
                for(int i=0;i<array.length();i++){

                    // getJSONObject throws on a non-object element; the catch below then returns
                    // the operators collected so far, for example 2 of 3 if the third is bad.
                    OperatorModel operatorModel=getOperatorModel(array.getJSONObject(i));
                    if(operatorModel!=null){
                        operatorModels.add(operatorModel);
                    }
                }
            }
        }catch (Exception e){

            e.printStackTrace();
        }
        return operatorModels;
    }
    /**
     * Missing name or vendorId become empty strings through optString.
     */
    public OperatorModel getOperatorModel(JSONObject data){
        OperatorModel operatorModel=new OperatorModel();

        operatorModel.name=data.optString("name");
        operatorModel.vendorId=data.optString("vendorId");
        operatorModel.brands=getBrandModelList(data.optString("brands"));
        return operatorModel;
    }
    public List<BrandModel> getBrandModelList(String data){
        List<BrandModel> brandModels=null;

        try{

            // Same rules as the operator list: an empty or absent array gives null, and a bad
            // element keeps the earlier brands.
            JSONArray array=new JSONArray(data);
            if(array.length()>0){
                brandModels= new ArrayList<>();
                for(int z=0;z<array.length();z++){
                    BrandModel  brandModel=getBrandModel(array.getJSONObject(z));
                    if(brandModel!=null){
                        brandModels.add(brandModel);
                    }



                }

            }

        }catch (Exception e){

            e.printStackTrace();
        }
        return brandModels;
    }
    public BrandModel getBrandModel(JSONObject data){
        BrandModel brandModel=new BrandModel();
        brandModel.brandCode=data.optString("brandCode");
        brandModel.brandName=data.optString("brandName");
        return brandModel;
    }

    /**
     * Never returns null; with a duplicate provinceId the later province replaces the earlier one
     * in the map.
     */
    public HashMap<String,ProvinceModel> getProvinceHashMap(MonitorSettingCityModel cityModel){
        HashMap<String,ProvinceModel> cityTreeHashMap=new HashMap<String, ProvinceModel>();
        if(cityModel==null ||cityModel.data==null ){
            return cityTreeHashMap;
        }
        MonitorCityBrandBean data=cityModel.data;
        if(data!=null&&data.cityTree!=null){
            for (ProvinceModel provinceModel:data.cityTree){
                cityTreeHashMap.put(provinceModel.provinceId,provinceModel);
            }
        }
        return cityTreeHashMap;
    }
    /**
     * Like the province map, keyed by vendorId: a repeated id keeps the last operator, and a null
     * id becomes the single null key.
     */
    public HashMap<String,OperatorModel> getOperatosHashMap(MonitorSettingCityModel cityModel){
        HashMap<String,OperatorModel> operatorHashMap=new HashMap<String, OperatorModel>();
        if(cityModel==null ||cityModel.data==null ){
            return operatorHashMap;
        }
        MonitorCityBrandBean data=cityModel.data;
        if(data!=null&&data.vendorBrands!=null){
            for (OperatorModel operatorModel:data.vendorBrands){
                operatorHashMap.put(operatorModel.vendorId,operatorModel);
            }
        }
        return operatorHashMap;
    }

}
