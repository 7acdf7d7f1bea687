/*
 * Mutable holder for one chat message; roomId can only be read and isSend can only be set.
 */
package com.zenmenix.investor.model;

import java.util.Date;

/**
 * 直播间聊天消息.
 */
public class ChatInfo {
	private boolean isSend;// 是否自己发送
	private int userId;
	private String name;// 昵称
	/**
	 * roomId has a getter but no setter, so it stays 0 unless it is assigned outside these
	 * accessors.
	 */
	private int roomId;
	/**
	 * pattern decides which of the payload fields below a message uses; nothing in this class
	 * checks that they agree.
	 */
	private int pattern;// 0=表情 1=文字 2=语音 3=图片
	private String content;
	private String imgUrl;
	private String imgThumUrl;
	private String soundUrl;
	private int soundLength;// 语音长度(秒)
	/**
	 * The setter stores and the getter returns the same Date object, so changing it later also
	 * changes this message.
	 */
	private Date addTime;

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getPattern() {
		return pattern;
	}

	public void setPattern(int pattern) {
		this.pattern = pattern;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgThumUrl() {
		return imgThumUrl;
	}

	public void setImgThumUrl(String imgThumUrl) {
		this.imgThumUrl = imgThumUrl;
	}

	public String getSoundUrl() {
		return soundUrl;
	}

	public void setSoundUrl(String soundUrl) {
		this.soundUrl = soundUrl;
	}

	public int getSoundLength() {
		return soundLength;
	}

	public void setSoundLength(int soundLength) {
		this.soundLength = soundLength;
	}

	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

}
