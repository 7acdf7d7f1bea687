package com.zenmenix.investor.model;

/**
 * 摇钱树排行. Filled by JSONConvertor from cmd 10602.
 */
public class WinnerListInfo {
	private String totalPrice;// 奖池总额
	private String rockedRecords;// 中奖记录, JSON 数组文本(AwardWinnerInfo)

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getRockedRecords() {
		return rockedRecords;
	}

}
