package com.ry.zt.crackquery;

import java.util.HashMap;

/**
 * <p>Description： 地区破解查询模块--http库类</p>
 *
 */
public class HttpUtils4CrackQuery{

	/**
	 * Both overloads return "" for any url and headers.
	 */
	public static String doGet4String(String url,HashMap<String, String> headMap){
		return "";
	}
	
	public static String doGet4String(String url){
		return "";
	}

}
