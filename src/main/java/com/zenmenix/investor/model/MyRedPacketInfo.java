/*
 * Carries a list of red packet entries with a total amount and a total count. Nothing here checks
 * that TotalNumber matches the list size.
 */
package com.zenmenix.investor.model;

import java.util.List;

public class MyRedPacketInfo {
	private List<MyGetRedPacketList> list;
	private String TotalAmount;
	private int TotalNumber;

	public List<MyGetRedPacketList> getList() {
		return list;
	}

	public void setList(List<MyGetRedPacketList> list) {
		this.list = list;
	}

	public String getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}

	public int getTotalNumber() {
		return TotalNumber;
	}

	public void setTotalNumber(int totalNumber) {
		TotalNumber = totalNumber;
	}

	/**
	 * Calls list.size(), so it throws NullPointerException until setList stores a non-null list.
	 * The parts run together, e.g. "[MyRedPacketInfo : 3totalAmount=...".
	 */
	@Override
	public String toString() {
		return "[MyRedPacketInfo : " + list.size() + "totalAmount=" + TotalAmount + "totalNumber="+TotalNumber+"]";
	}

}
