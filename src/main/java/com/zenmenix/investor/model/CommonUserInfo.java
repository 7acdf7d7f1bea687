/*
 * Read-only user summary: private fields with getters only, holding whatever values were placed in
 * them.
 */
package com.zenmenix.investor.model;

/**
 * 群成员或可邀请用户. Filled by JSONConvertor.
 */
public class CommonUserInfo {
	private int userId;
	private String nickName;
	private String headImg;
	private String location;// 地区

	public int getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getLocation() {
		return location;
	}

}
