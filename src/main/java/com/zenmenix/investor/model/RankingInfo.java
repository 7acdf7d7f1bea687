/*
 * Holds the name, icon value and background colour value of one ranking item, with nothing beyond
 * accessors.
 */
package com.zenmenix.investor.model;

/**
 * 排名Item 对象
 *
 */
public class RankingInfo {
	private String rankingName;
	private int rankingIcon;
	private int backColor;
	
	/**
	 * Leaves rankingName null and both int values 0 until the setters run.
	 */
	public RankingInfo(){}
	
	/**
	 * Stores the three arguments as given, without checks.
	 */
	public RankingInfo(String rankingName, int rankingIcon, int backColor) {
		super();
		this.rankingName = rankingName;
		this.rankingIcon = rankingIcon;
		this.backColor = backColor;
	}

	public String getRankingName() {
		return rankingName;
	}
	public void setRankingName(String rankingName) {
		this.rankingName = rankingName;
	}
	public int getRankingIcon() {
		return rankingIcon;
	}
	public void setRankingIcon(int rankingIcon) {
		this.rankingIcon = rankingIcon;
	}
	public int getBackColor() {
		return backColor;
	}
	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}
	
	
}
