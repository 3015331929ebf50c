/*
 * Turns server JSON text into response beans for the SMS query-method call and the order-creation
 * call. Both parsers follow one pattern: reject input that isJson rejects, copy code, msg and
 * mustShow onto the bean, then read the data field only when its text is at least six characters
 * long. Any exception during parsing is logged and turned into null. Callers therefore get null
 * both for non-JSON input and for JSON of an unexpected shape.
 */
package com.mivatec.sms.api;

import android.text.TextUtils;

import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.order.bean.MakeOrderResponse;
import com.mivatec.sms.bean.QueryFlowMethodBean;
import com.mivatec.sms.bean.QueryFlowMethodListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmsDataParaseHelper extends BaseDataParaser {
	/**
	 * 获取查询流量的方式
	 * @param rspData
	 * @return
	 */
	public QueryFlowMethodListBean paraseQueryFlowInfoMethod(String rspData) {
		if (!isJson(rspData)) {
			return null;
		}

		try {
			QueryFlowMethodListBean bean = new QueryFlowMethodListBean();
			JSONObject jobj = new JSONObject(rspData);
			// Missing code and msg become empty strings and a missing or non-numeric mustShow
			// becomes -1.
			String tmpStr = jobj.has("code") ? jobj.getString("code") : "";
			bean.setCode(tmpStr);   //返回代码

			tmpStr = jobj.has("msg") ? jobj.getString("msg") : "";
			bean.setMsg(tmpStr);    //返回消息

			int isShowMsg =  jobj.optInt("mustShow", -1);
			bean.setMustShow(isShowMsg); //是否self显示消息

			String dataStr = jobj.optString("data", "");
			// The six-character test skips short data values such as "[]" or "{}". An empty array
			// therefore leaves the command list unset.
			if(!TextUtils.isEmpty(dataStr) && dataStr.length() >= 6){              //获取数据 操作数组
				JSONArray array = jobj.optJSONArray("data");
				if(array != null && array.length() > 0){
					ArrayList<QueryFlowMethodBean> smsCmdMethod = new ArrayList<QueryFlowMethodBean>();
					for (int i = 0; i < array.length(); i++) {
						// An element that is not an object makes getJSONObject throw. That
						// discards the whole result rather than skipping the element.
						JSONObject obj = array.getJSONObject(i);
						QueryFlowMethodBean flowMethodBean = new QueryFlowMethodBean(); //创建一个短信指令Bean
						tmpStr = obj.optString("code");
						flowMethodBean.setQueryCode(tmpStr);   //短信指令ID
						// params is read as text, so either a nested JSON object or a string
						// holding JSON works. When it is not JSON, the bean keeps only its code.
						String jsonStr = obj.optString("params");
						if (isJson(jsonStr)) {
							JSONObject smsObj = new JSONObject(jsonStr);
							flowMethodBean.setQuerySmsTo(smsObj.optString("smsTo"));
							flowMethodBean.setQueryCommand(smsObj.optString("smsContent"));
							flowMethodBean.setQueryTimeOut(smsObj.optString("timeout"));
							flowMethodBean.setQuerySmsListener(smsObj.optString("smsListen"));
							flowMethodBean.setQuerySmsRegex(smsObj.optString("smsRegex"));
						}
						smsCmdMethod.add(flowMethodBean);
					}
					bean.setQueryFlowSmsCmdList(smsCmdMethod); //设置短消息指令列表
				}
			}
			return bean;
		} catch (Exception e) {
			LogUtil.e("ZZZ", "QueryFlowMethodListBean", e);
			return null;
		}
	}

	/**
	 * 生成订单返回
	 * @param rspData
	 * @return
	 */
	public MakeOrderResponse paraseCreateOrderResponse(String rspData) {
		if (!isJson(rspData)) {
			return null;
		}

		try {
			MakeOrderResponse bean = new MakeOrderResponse();
			JSONObject jobj = new JSONObject(rspData);
			String tmpStr = jobj.has("code") ? jobj.getString("code") : "";
			bean.setCode(tmpStr);   //返回代码

			tmpStr = jobj.has("msg") ? jobj.getString("msg") : "";
			bean.setMsg(tmpStr);    //返回消息

			int isShowMsg =  jobj.optInt("mustShow", -1);
			bean.setMustShow(isShowMsg); //是否self显示消息

			String dataStr = jobj.optString("data", "");
			if(!TextUtils.isEmpty(dataStr) && dataStr.length() >= 6){              //获取数据
				// If data is long enough but is not an object, optJSONObject returns null and the
				// next line throws. The catch then turns that into a null result.
				JSONObject dataObj = jobj.optJSONObject("data");
				String orderNo = dataObj.optString("orderNo");
				bean.setOrderNo(orderNo);
			}
			return bean;
		} catch (Exception e) {
			LogUtil.e("ZZZ", "paraseCreateOrderResponse", e);
			return null;
		}
	}
}
