package com.zenmenix.investor.model;

/**
 * 广告. Gson maps the keys linkUrl and picUrl.
 */
public class AdvertisementInfo {
	private String linkUrl;// 点击跳转地址
	private String picUrl;// 图片地址

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

}
