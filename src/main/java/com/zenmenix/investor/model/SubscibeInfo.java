package com.zenmenix.investor.model;

/**
 * 订阅推送, carried as JSON in the Content of a socket 10010 message. Gson maps msg and category.
 */
public class SubscibeInfo {
	private String msg;
	private int category;// 31=预测 33=直播

	public String getMsg() {
		return msg;
	}

	public int getCategory() {
		return category;
	}

	@Override
	public String toString() {
		return "SubscibeInfo [msg=" + msg + ", category=" + category + "]";
	}

}
