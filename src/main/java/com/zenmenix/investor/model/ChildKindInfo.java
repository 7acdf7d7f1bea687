package com.zenmenix.investor.model;

/**
 * 直播分类下的子市场. Gson maps the keys marketId and marketName.
 */
public class ChildKindInfo {
	private String marketId;
	private String marketName;

	public String getMarketId() {
		return marketId;
	}

	public String getMarketName() {
		return marketName;
	}

}
