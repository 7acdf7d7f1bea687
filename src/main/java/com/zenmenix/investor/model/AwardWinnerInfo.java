package com.zenmenix.investor.model;

/**
 * 摇钱树中奖记录. Filled by JSONConvertor from WinnerListInfo.getRockedRecords().
 */
public class AwardWinnerInfo {
	private String user_name;
	private String money;// 金额

	public String getUser_name() {
		return user_name;
	}

	public String getMoney() {
		return money;
	}

}
