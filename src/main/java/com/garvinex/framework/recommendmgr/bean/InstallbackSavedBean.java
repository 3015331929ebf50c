package com.garvinex.framework.recommendmgr.bean;

public class InstallbackSavedBean {

	private InstallbackResponseBean response;
	private String recommendpeople; // 推荐人

	public InstallbackResponseBean getResponse() {
		return response;
	}

	public void setResponse(InstallbackResponseBean response) {
		this.response = response;
	}

	public String getRecommendpeople() {
		return recommendpeople;
	}

	public void setRecommendpeople(String recommendpeople) {
		this.recommendpeople = recommendpeople;
	}
}
