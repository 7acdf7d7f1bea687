package com.zenmenix.investor.model;

/**
 * 上传后的图片地址. Filled by JSONConvertor.
 */
public class ImageEntity {
	private String orgimg;// 原图
	private String img;// 缩略图

	public String getOrgimg() {
		return orgimg;
	}

	public String getImg() {
		return img;
	}

}
