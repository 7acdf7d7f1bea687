/*
 * Mutable holder for one forecast post and its counters, with a setter for every field and a
 * getter for each field except audioUrl.
 */
package com.zenmenix.investor.model;

import java.util.Date;

/**
 * 分析师预测(喊单). Filled by JSONConvertor from cmds 90360/90362, or by hand from the socket push
 * 10029 in LiveRoomService.
 */
public class ForecastInfo {
	private int id;
	private String title;
	private String content;// html 内容
	private int analystId;
	private String analystName;
	private String headImageUrl;
	/**
	 * audioUrl can be set but not read back through this class.
	 */
	private String audioUrl;
	/**
	 * The setter stores and the getter returns the same Date object, so changing it later also
	 * changes this forecast.
	 */
	private Date addTime;
	/**
	 * The counter setters accept any int, so a count decremented below zero stays negative.
	 */
	private int praise;// 点赞数
	private int comments;// 评论数
	private int share;// 分享数

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getAnalystId() {
		return analystId;
	}

	public void setAnalystId(int analystId) {
		this.analystId = analystId;
	}

	public String getAnalystName() {
		return analystName;
	}

	public void setAnalystName(String analystName) {
		this.analystName = analystName;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

}
