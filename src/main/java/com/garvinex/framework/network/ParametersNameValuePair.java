package com.garvinex.framework.network;

import java.io.Serializable;

import org.apache.http.NameValuePair;

/**
 * 请求参数，可直接用于 UrlEncodedFormEntity
 */
public class ParametersNameValuePair implements NameValuePair, Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final String value;

	public ParametersNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}
