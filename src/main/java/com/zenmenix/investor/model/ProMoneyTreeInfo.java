/*
 * Read-only holder for one item offer, with its owned count and price, exposed through getters
 * only.
 */
package com.zenmenix.investor.model;

/**
 * 摇钱树道具. Filled by JSONConvertor from cmd 10604.
 */
public class ProMoneyTreeInfo {
	private int id;
	private String name;
	private int count;// 拥有数量
	/**
	 * price is a String, so numeric use needs parsing.
	 */
	private String price;
	private String thumb;
	private String descp;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public String getPrice() {
		return price;
	}

	public String getThumb() {
		return thumb;
	}

	public String getDescp() {
		return descp;
	}

}
