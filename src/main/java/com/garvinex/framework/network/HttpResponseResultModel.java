package com.garvinex.framework.network;

import java.io.InputStream;

/**
 * 请求结果：是否成功、文本内容或输入流、错误信息
 */
public class HttpResponseResultModel {
	private boolean isSucess = false;
	private String result;
	private String exception;
	private InputStream inputStream;

	public boolean isSucess() {
		return isSucess;
	}

	public void setIsSucess(boolean isSucess) {
		this.isSucess = isSucess;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
}
