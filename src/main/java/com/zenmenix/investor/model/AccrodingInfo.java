/*
 * Plain holder for one list entry, with a getter and a setter for each field and no logic.
 */
package com.zenmenix.investor.model;

/**
 * 盟聊文章列表 Item 对象. Filled by hand in NewsParser.parseAccrodingList.
 */
public class AccrodingInfo {
	/**
	 * Time counts seconds, so multiply it by 1000 before building a java.util.Date or comparing it
	 * with System.currentTimeMillis.
	 */
	private long Time;// 时间戳(秒)
	private String Title;
	private String Img;
	private String Description;
	/**
	 * The id is held as text, so compare it with equals rather than ==.
	 */
	private String MengLiao_id;

	public long getTime() {
		return Time;
	}

	public void setTime(long time) {
		Time = time;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getImg() {
		return Img;
	}

	public void setImg(String img) {
		Img = img;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getMengLiao_id() {
		return MengLiao_id;
	}

	public void setMengLiao_id(String mengLiao_id) {
		MengLiao_id = mengLiao_id;
	}

}
