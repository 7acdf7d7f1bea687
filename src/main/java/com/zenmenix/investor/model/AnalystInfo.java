/*
 * Read-only holder for an analyst's profile: the fields are private with getters only, so nothing
 * in this class sets them.
 */
package com.zenmenix.investor.model;

/**
 * 分析师资料. Filled by JSONConvertor from cmd 10061.
 */
public class AnalystInfo {
	private String nickName;
	private String headImageUrl;
	private String prxHeadImg;// 头像原图
	private String coverImageUrl;// 封面
	private String area;
	/**
	 * sex is a plain int and its note maps only 0 and 1, so any other value needs its own handling
	 * when shown.
	 */
	private int sex;// 0=女 1=男
	private String interest;// 擅长
	private String investStyle;
	private String introduce;

	public String getNickName() {
		return nickName;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public String getPrxHeadImg() {
		return prxHeadImg;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public String getArea() {
		return area;
	}

	public int getSex() {
		return sex;
	}

	public String getInterest() {
		return interest;
	}

	public String getInvestStyle() {
		return investStyle;
	}

	public String getIntroduce() {
		return introduce;
	}

}
