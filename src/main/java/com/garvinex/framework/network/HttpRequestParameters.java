/*
 * Collects request parameters in two forms at once: a list of name/value pairs for form posting,
 * and a query-style string built from URI-encoded pairs.
 */
package com.garvinex.framework.network;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HttpRequestParameters implements Serializable{
	private static final long serialVersionUID = 1L;


	private String methodName;
	/**
	 * 参数值
	 */
	private List<ParametersNameValuePair> parameters = new ArrayList<ParametersNameValuePair>();
	
	private StringBuilder requsetString = new StringBuilder();
	
	/**
	 * 添加请求参数
	 * @param name
	 *            参数名称
	 * @param value
	 *            参数值
	 */
	public void addParameters(String name, String value) {
		ParametersNameValuePair pair = new ParametersNameValuePair(name, value);
		this.parameters.add(pair);
		// Each pair is prefixed with "&", and getRequsetString drops the first character; adding
		// a=1 then b=2 yields "a=1&b=2".
		requsetString.append("&"+Uri.encode(name)+"="+Uri.encode(value));
	}
	
	/**
	 * 获取请求参数体
	 *@return 
	 */
	public String getRequsetString() {
		if(requsetString==null||requsetString.length()==0)return "";
		return requsetString.toString().substring(1);
	}

	public String getMethodName() {
		return methodName;
	}

	public List<ParametersNameValuePair> getParameters() {
		return parameters;
	}

}
