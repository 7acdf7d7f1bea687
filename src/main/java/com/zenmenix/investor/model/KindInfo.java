/*
 * One instrument quote, kept as a row of the KindInfo table through ORMLite and also Serializable.
 * Change and percent change are worked out from last and close on each call instead of being
 * stored. isAddButton has no @DatabaseField, so it is not persisted.
 */
package com.zenmenix.investor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 品种行情. Filled from the quote socket (ServiceUtil); the rows of 我的自选 are stored by KindDao.
 */
@DatabaseTable(tableName = "KindInfo")
public class KindInfo implements Serializable {
	/**
	 * Kept at 1 so serialized instances stay readable across compatible field changes; changing it
	 * makes forms serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * ORMLite fills this on create; an id set through setId decides which row an update or delete
	 * touches.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int kindNum;
	@DatabaseField
	private int marketType;// 市场类型
	@DatabaseField
	private String kind;// 品种代码
	@DatabaseField
	private String kindName;// 品种名称
	@DatabaseField
	private long time;// 行情时间
	/**
	 * Prices are floats, which hold about seven significant digits, so long quotes lose their last
	 * digits.
	 */
	@DatabaseField
	private float last;// 最新价
	@DatabaseField
	private float max;// 最高
	@DatabaseField
	private float low;// 最低
	@DatabaseField
	private float open;// 开盘
	@DatabaseField
	private float close;// 昨收
	@DatabaseField
	private float buy;// 买价
	@DatabaseField
	private float sell;// 卖价
	@DatabaseField
	private float average;// 均价
	@DatabaseField
	private float volume;// 成交量
	@DatabaseField
	private float turnover;// 成交额
	@DatabaseField
	private float total;// 持仓量
	/**
	 * privateId lets one table hold shared rows (0) alongside rows that belong to single users, so
	 * queries must filter on it to keep users' lists apart.
	 */
	@DatabaseField
	private int privateId;// 0=公共 其他=用户Id
	/**
	 * UI only: marks the "add" cell of the grid. Not a column.
	 */
	public boolean isAddButton;

	public void setId(int id) {
		this.id = id;
	}

	public void setKindNum(int kindNum) {
		this.kindNum = kindNum;
	}

	public int getMarketType() {
		return marketType;
	}

	public void setMarketType(int marketType) {
		this.marketType = marketType;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getKindName() {
		return kindName;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public float getLast() {
		return last;
	}

	public void setLast(float last) {
		this.last = last;
	}

	public float getMax() {
		return max;
	}

	public void setMax(float max) {
		this.max = max;
	}

	public float getLow() {
		return low;
	}

	public void setLow(float low) {
		this.low = low;
	}

	public float getOpen() {
		return open;
	}

	public void setOpen(float open) {
		this.open = open;
	}

	public float getClose() {
		return close;
	}

	public void setClose(float close) {
		this.close = close;
	}

	public float getBuy() {
		return buy;
	}

	public void setBuy(float buy) {
		this.buy = buy;
	}

	public float getSell() {
		return sell;
	}

	public void setSell(float sell) {
		this.sell = sell;
	}

	public void setAverage(float average) {
		this.average = average;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public void setTurnover(float turnover) {
		this.turnover = turnover;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public void setPrivateId(int privateId) {
		this.privateId = privateId;
	}

	/**
	 * 涨跌: last minus the previous close.
	 */
	public float getHighAndLow() {
		// Example: last 105.5 and close 100 give 5.5; while close is still 0 this returns last
		// itself, unlike getRise.
		return last - close;
	}

	/**
	 * 涨跌幅 in percent of the previous close; 0 while close is unknown.
	 */
	public float getRise() {
		// Example: last 105.5 and close 100 give 5.5 / 100 * 100 = 5.5 percent; the zero check
		// avoids a float division that would yield Infinity or NaN.
		return close == 0 ? 0 : (last - close) / close * 100;
	}

	@Override
	public String toString() {
		// Lists every column plus isAddButton.
		return "KindInfo [id=" + id + ", kindNum=" + kindNum + ", marketType=" + marketType + ", kind=" + kind + ", kindName=" + kindName + ", time=" + time
				+ ", last=" + last + ", max=" + max + ", low=" + low + ", open=" + open + ", close=" + close + ", buy=" + buy + ", sell=" + sell + ", average="
				+ average + ", volume=" + volume + ", turnover=" + turnover + ", total=" + total + ", privateId=" + privateId + ", isAddButton=" + isAddButton
				+ "]";
	}

}
