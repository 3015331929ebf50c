package com.ry.zt.product.bean;

import com.mivatec.common.network.BaseResponse;

/**
 * 产品分享信息
 */
public class ProductShareModel extends BaseResponse {

	private String content;

	private String title;

	private String img;

	private String url;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
