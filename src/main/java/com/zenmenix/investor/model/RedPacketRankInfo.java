/*
 * Mutable holder for one ranking entry: a user name and an amount, both text.
 */
package com.zenmenix.investor.model;

/**
 * 红包排行 Item 对象 (cmd 32246), filled by JSONConvertor
 */
public class RedPacketRankInfo {
	private String userName;
	/**
	 * amount is a String, so sorting it as text puts "9" after "10".
	 */
	private String amount;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
