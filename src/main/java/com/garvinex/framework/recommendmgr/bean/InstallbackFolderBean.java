package com.garvinex.framework.recommendmgr.bean;

public class InstallbackFolderBean {

	private String recNumber; // 推荐人
	private String recCheck; // 推荐码

	public String getRecNumber() {
		return recNumber;
	}

	public void setRecNumber(String recNumber) {
		this.recNumber = recNumber;
	}

	public String getRecCheck() {
		return recCheck;
	}

	public void setRecCheck(String recCheck) {
		this.recCheck = recCheck;
	}
}
