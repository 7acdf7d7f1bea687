package com.zenmenix.investor.model;

/**
 * 快讯. Filled by hand from cmd 60601 or the news push.
 */
public class InfoEntity {
	private String id;
	private String title;
	private String content;
	private long timestamp;// 时间戳(秒)
	private String time;// MM-dd HH:mm

	public void setId(String id) {
		this.id = id;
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

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
