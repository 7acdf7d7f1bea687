/*
 * Mutable holder for one received red packet, with a getter and a setter for each field.
 */
package com.zenmenix.investor.model;

/**
 * 我领取的红包 Item 对象 (MyRedPacketInfo.list), filled by JSONConvertor; grabTime in epoch seconds
 */
public class MyGetRedPacketList {
	private String sendName;
	private String roomName;
	/**
	 * amount is text, so parse it before summing or comparing, because text order differs from
	 * numeric order ("10" sorts before "9").
	 */
	private String amount;
	/**
	 * Multiply by 1000 before passing the value to new Date(long).
	 */
	private long grabTime;

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public long getGrabTime() {
		return grabTime;
	}

	public void setGrabTime(long grabTime) {
		this.grabTime = grabTime;
	}
}
