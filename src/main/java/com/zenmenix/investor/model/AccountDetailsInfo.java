package com.zenmenix.investor.model;

/**
 * 账户明细 Item 对象. Filled by JSONConvertor from cmd 32253.
 */
public class AccountDetailsInfo {
	private String actHistoryType;// 类型(LOAD=充值 SALES=消费)
	private String amount;// 金额
	private String descp;// 说明
	private String createTime;// 时间

	public String getActHistoryType() {
		return actHistoryType;
	}

	public String getAmount() {
		return amount;
	}

	public String getDescp() {
		return descp;
	}

	public String getCreateTime() {
		return createTime;
	}

}
