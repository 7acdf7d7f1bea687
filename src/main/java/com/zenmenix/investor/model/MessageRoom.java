/*
 * Holds one row of the ORMLite table MessageRoom as a plain record, with one getter and setter per
 * column and no logic linking the fields. Because id uses generatedId, the database assigns it
 * when the row is created, and it is separate from roomId, which the caller sets. No columnName is
 * given, so each column takes its field name as written, and Type, RoomCreaterId and
 * RoomCreaterName keep their capital letters in the schema.
 */
package com.zenmenix.investor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "MessageRoom")
public class MessageRoom implements Serializable {
	/**
	 * Stays 0 until the row is inserted, when ORMLite fills it from the generated key, so code
	 * that needs the row key must read it after the create call.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * The caller supplies this number and nothing here keeps it unique, so several rows may share
	 * one roomId.
	 */
	@DatabaseField
	private int roomId;
	@DatabaseField
	private int privateId;
    @DatabaseField
	private int fromId;
    @DatabaseField
	private String title;
    @DatabaseField
	private String content;
    @DatabaseField
	private int roomCategory;
    @DatabaseField
	private int newsCount;
    @DatabaseField
	private String roomImageUrl;
    @DatabaseField
	private Date latestTime;
    @DatabaseField
    private int catogry;
    @DatabaseField
    private boolean isDispose;
    @DatabaseField
    private int Type;
    @DatabaseField
    private int RoomCreaterId;
    @DatabaseField
    private String RoomCreaterName;
    
    
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getRoomId() {
		return roomId;
	}
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
	public int getPrivateId() {
		return privateId;
	}
	public void setPrivateId(int privateId) {
		this.privateId = privateId;
	}
	public int getFromId() {
		return fromId;
	}
	public void setFromId(int fromId) {
		this.fromId = fromId;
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
	public int getRoomCategory() {
		return roomCategory;
	}
	public void setRoomCategory(int roomCategory) {
		this.roomCategory = roomCategory;
	}
	
	public int getNewsCount() {
		return newsCount;
	}
	public void setNewsCount(int newsCount) {
		this.newsCount = newsCount;
	}
	
	public String getRoomImageUrl() {
		return roomImageUrl;
	}
	public void setRoomImageUrl(String roomImageUrl) {
		this.roomImageUrl = roomImageUrl;
	}
	
	public Date getLatestTime() {
		return latestTime;
	}
	public void setLatestTime(Date latestTime) {
		this.latestTime = latestTime;
	}
	public int getCatogry() {
		return catogry;
	}
	public void setCatogry(int catogry) {
		this.catogry = catogry;
	}
	
	/**
	 * This pair is named isDispose and setDispose, so tools that derive property names from
	 * accessors see a property called dispose, not isDispose.
	 */
	public boolean isDispose() {
		return isDispose;
	}
	public void setDispose(boolean isDispose) {
		this.isDispose = isDispose;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getRoomCreaterId() {
		return RoomCreaterId;
	}
	public void setRoomCreaterId(int roomCreaterId) {
		RoomCreaterId = roomCreaterId;
	}
	public String getRoomCreaterName() {
		return RoomCreaterName;
	}
	public void setRoomCreaterName(String roomCreaterName) {
		RoomCreaterName = roomCreaterName;
	}

	/**
	 * Prints every column in full, including content, and a null String or Date prints as the text
	 * null instead of throwing.
	 */
	@Override
	public String toString() {
		return "MessageRoom [id=" + id + ", roomId=" + roomId + ", privateId="
				+ privateId + ", fromId=" + fromId + ", title=" + title
				+ ", content=" + content + ", roomCategory=" + roomCategory
				+ ", newsCount=" + newsCount + ", roomImageUrl=" + roomImageUrl
				+ ", latestTime=" + latestTime + ", catogry=" + catogry
				+ ", isDispose=" + isDispose + ", Type=" + Type
				+ ", RoomCreaterId=" + RoomCreaterId + ", RoomCreaterName="
				+ RoomCreaterName + "]";
	}

	
}
