package com.zenmenix.investor.model;

/**
 * 盟聊文章详情. Gson maps the keys title, time and content.
 */
public class AccrodingDetailsInfo {
	private String title;
	private long time;// 时间戳(秒)
	private String content;// html 正文

	public String getTitle() {
		return title;
	}

	public long getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

}
