/*
 * Mutable holder for one announced red packet: room_id and begin_date have setters only, while id,
 * diffSeconds and password can also be read.
 */
package com.zenmenix.investor.model;

/**
 * 红包推送. Filled by hand in ServiceUtil.parseRedPacket.
 */
public class RedPacket {
	private long id;
	private long room_id;
	/**
	 * A count rather than a moment: a countdown subtracts the elapsed seconds, so 30 with 12
	 * seconds passed leaves 18.
	 */
	private long diffSeconds;// 距开抢的秒数
	private String password;// 红包口令
	private String begin_date;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setRoom_id(long room_id) {
		this.room_id = room_id;
	}

	public long getDiffSeconds() {
		return diffSeconds;
	}

	public void setDiffSeconds(long diffSeconds) {
		this.diffSeconds = diffSeconds;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

}
