package com.zenmenix.investor.model;

import java.io.Serializable;

/**
 * 我的账户余额. Gson maps cmd 32244; the amounts stay text as received.
 */
public class MyAccount implements Serializable {
	private static final long serialVersionUID = 1L;
	private String totalBalance;// 总余额
	private String availBalance;// 可用余额
	private String frozenBalance;// 冻结金额

	public String getTotalBalance() {
		return totalBalance;
	}

	public String getAvailBalance() {
		return availBalance;
	}

	public String getFrozenBalance() {
		return frozenBalance;
	}

}
