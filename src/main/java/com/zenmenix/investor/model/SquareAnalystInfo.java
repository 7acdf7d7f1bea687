package com.zenmenix.investor.model;

/**
 * 分析师广场 Item 对象. Filled by JSONConvertor from cmd 90390.
 */
public class SquareAnalystInfo {
	private int id;
	private String nickName;
	private String headImageUrl;
	private int sex;// 0=女 1=男
	private String area;
	private String analystArea;// 擅长领域

	public int getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public int getSex() {
		return sex;
	}

	public String getArea() {
		return area;
	}

	public String getAnalystArea() {
		return analystArea;
	}

}
