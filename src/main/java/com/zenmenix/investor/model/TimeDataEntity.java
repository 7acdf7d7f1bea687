/*
 * Holds one point of intraday data: a quote time in seconds, a close time, open, close, high and
 * low prices, an average price, volume and total, each set through its own setter.
 */
package com.zenmenix.investor.model;

/**
 * 分时数据点. Filled by hand in ServiceUtil.parseTimeData.
 */
public class TimeDataEntity {
	/**
	 * Seconds, not milliseconds: multiply by 1000 before building a Date or comparing with
	 * System.currentTimeMillis().
	 */
	private long quoteTime;// 时间戳(秒)
	private long colseTime;// 收盘时间
	private double open;
	private double close;
	private double high;
	private double low;
	private double average;// 均价
	private double volume;
	private double total;

	public long getQuoteTime() {
		return quoteTime;
	}

	public void setQuoteTime(long quoteTime) {
		this.quoteTime = quoteTime;
	}

	public long getColseTime() {
		return colseTime;
	}

	public void setColseTime(long colseTime) {
		this.colseTime = colseTime;
	}

	public double getOpen() {
		return open;
	}

	public void setOpen(double open) {
		this.open = open;
	}

	public double getClose() {
		return close;
	}

	public void setClose(double close) {
		this.close = close;
	}

	public double getHigh() {
		return high;
	}

	public void setHigh(double high) {
		this.high = high;
	}

	public double getLow() {
		return low;
	}

	public void setLow(double low) {
		this.low = low;
	}

	public double getAverage() {
		return average;
	}

	public void setAverage(double average) {
		this.average = average;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public void setTotal(double total) {
		this.total = total;
	}

}
