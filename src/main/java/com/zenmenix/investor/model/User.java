/*
 * Holds the profile shown on the edit-profile page as read-only values: every field has a getter
 * and none has a setter or constructor argument, so the values can only be filled by reflection.
 */
package com.zenmenix.investor.model;

/**
 * 个人资料(编辑资料页). Filled by JSONConvertor from cmd 10061.
 */
public class User {
	private String account;
	private String nickName;
	private String oldUserName;// 原用户名, "" 表示未改过
	private int sex;// 0=女 1=男
	/**
	 * The seconds arrive as text, so callers must parse the string before turning it into a date.
	 */
	private String birthday;// 时间戳(秒)
	private String area;
	private String investArea;
	private String investMode;
	private String investStyle;
	private String headImageUrl;
	private String coverImageUrl;

	public String getAccount() {
		return account;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOldUserName() {
		return oldUserName;
	}

	public int getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getArea() {
		return area;
	}

	public String getInvestArea() {
		return investArea;
	}

	public String getInvestMode() {
		return investMode;
	}

	public String getInvestStyle() {
		return investStyle;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

}
