/*
 * Mutable holder for one pushed trade signal; most fields have both accessors, but robotId and
 * code can only be set, and last and fail can only be read.
 */
package com.zenmenix.investor.model;

/**
 * 机器人喊单推送. Filled by hand in ServiceUtil.parseRobotCalc.
 */
public class RobotCalc {
	private long roomId;
	private long robotId;
	/**
	 * Multiply quoteTime by 1000 before passing it to new Date(long).
	 */
	private long quoteTime;// 时间戳(秒)
	private int status;// 0=机会 1-3 其他状态
	private String code;// 品种代码
	private String name;// 品种名称
	/**
	 * Only the sign of level matters under its note: e.g. 2 means a fall (sell) and -1 a rise
	 * (buy), while 0 falls under neither case.
	 */
	private int level;// >0 下跌(卖出) <0 上涨(买入)
	private double percent;// 概率(%)
	/**
	 * last and fail have getters only; nothing in this class assigns them.
	 */
	private double last;// 入场价
	private double average;// 目标价
	private double fail;// 止损价

	public long getRoomId() {
		return roomId;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public void setRobotId(long robotId) {
		this.robotId = robotId;
	}

	public long getQuoteTime() {
		return quoteTime;
	}

	public void setQuoteTime(long quoteTime) {
		this.quoteTime = quoteTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public double getPercent() {
		return percent;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}

	public double getLast() {
		return last;
	}

	public double getAverage() {
		return average;
	}

	public void setAverage(double average) {
		this.average = average;
	}

	public double getFail() {
		return fail;
	}

}
