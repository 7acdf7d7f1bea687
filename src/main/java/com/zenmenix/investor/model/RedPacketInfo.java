package com.zenmenix.investor.model;

/**
 * 直播室当前红包. Gson maps cmd 32239 (keys id, password, diffSeconds).
 */
public class RedPacketInfo {
	private int id;
	private String password;// 红包口令
	private int diffSeconds;// 距开抢的秒数

	public int getId() {
		return id;
	}

	public String getPassword() {
		return password;
	}

	public int getDiffSeconds() {
		return diffSeconds;
	}

}
