/*
 * Holds one cached conversation row in the ORMLite table MyMessage, keyed by roomId, with the two
 * participants stored as the from and to fields. The key uses id = true rather than a generated
 * id, so the caller supplies it, and a second create with the same roomId clashes with the
 * existing row. The helper methods pick one side of the pair by comparing a given user id with
 * fromId only, never with toId.
 */
package com.zenmenix.investor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "MyMessage")
public class MyMessage {
	@DatabaseField(id = true)
	private int roomId;
	@DatabaseField
	private String roomTitle;
	@DatabaseField
	private int roomCategory;
	@DatabaseField
	private int fromId;
	@DatabaseField
	private String fromName;
	@DatabaseField
	private String fromHeadImg;
	@DatabaseField
	private int toId;
	@DatabaseField
	private String toName;
	@DatabaseField
	private String toHeadImg;
	@DatabaseField
	private boolean canTalked;
	@DatabaseField
	private boolean canReaded;
	@DatabaseField
	private String lastestDesc;
	@DatabaseField
	private Date lastestTime;
	@DatabaseField
	private int category;
	@DatabaseField
	private int noReadyCount;


	/**
	 * Returns the head image of the side that is not invetorId. With fromId 5 and toId 9, passing
	 * 5 gives toHeadImg, and any other value, 9 or an unrelated 7, gives fromHeadImg.
	 */
	public String getAnalystImage(int invetorId){
		return invetorId == fromId ? toHeadImg : fromHeadImg;
	}
	/**
	 * Treats analystUid as one side and returns the other side's name: an id equal to fromId
	 * yields toName, and any other id yields fromName.
	 */
	public String getInvestorName(int analystUid){
		return analystUid == fromId ? toName : fromName;
	}
	/**
	 * Returns the name on the same side as analystUid, the reverse of getInvestorName. An id that
	 * matches neither fromId nor toId still yields toName.
	 */
	public String getAnalystName(int analystUid){
		return analystUid == fromId ? fromName : toName;
	}
	/**
	 * With fromId 5 and toId 9, passing 5 gives 9 and passing 9 gives 5. An id that is neither
	 * also gives 5.
	 */
	public int getInvestorUid(int analystUid){
		return analystUid == fromId ? toId : fromId;
	}
	/**
	 * Uses the same choice as getInvestorUid, keyed on the investor's id: fromId maps to toId, and
	 * every other id maps to fromId.
	 */
	public int getAnalystUid(int invetorId){
		return invetorId == fromId ? toId : fromId;
	}

	
	
	public int getRoomId() {
		return roomId;
	}
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public String getRoomTitle() {
		return roomTitle;
	}
	public void setRoomTitle(String roomTitle) {
		this.roomTitle = roomTitle;
	}
	public int getRoomCategory() {
		return roomCategory;
	}
	public void setRoomCategory(int roomCategory) {
		this.roomCategory = roomCategory;
	}

	public int getFromId() {
		return fromId;
	}
	public void setFromId(int fromId) {
		this.fromId = fromId;
	}

	public String getFromName() {
		return fromName;
	}
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}
	public String getFromHeadImg() {
		return fromHeadImg;
	}
	public void setFromHeadImg(String fromHeadImg) {
		this.fromHeadImg = fromHeadImg;
	}

	public int getToId() {
		return toId;
	}
	public void setToId(int toId) {
		this.toId = toId;
	}
	public String getToName() {
		return toName;
	}
	public void setToName(String toName) {
		this.toName = toName;
	}
	public String getToHeadImg() {
		return toHeadImg;
	}
	public void setToHeadImg(String toHeadImg) {
		this.toHeadImg = toHeadImg;
	}

	public boolean isCanTalked() {
		return canTalked;
	}
	public void setCanTalked(boolean canTalked) {
		this.canTalked = canTalked;
	}
	public boolean isCanReaded() {
		return canReaded;
	}
	public void setCanReaded(boolean canReaded) {
		this.canReaded = canReaded;
	}
	public String getLastestDesc() {
		return lastestDesc;
	}
	public void setLastestDesc(String lastestDesc) {
		this.lastestDesc = lastestDesc;
	}
	public Date getLastestTime() {
		return lastestTime;
	}
	public void setLastestTime(Date lastestTime) {
		this.lastestTime = lastestTime;
	}
	
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getNoReadyCount() {
		return noReadyCount;
	}
	public void setNoReadyCount(int noReadyCount) {
		this.noReadyCount = noReadyCount;
	}
	/**
	 * The printed label is TalkListInfo rather than MyMessage, so log searches for these objects
	 * must use that text.
	 */
	@Override
	public String toString() {
		return "TalkListInfo [roomId=" + roomId + ", roomTitle=" + roomTitle
				+ ", roomCategory=" + roomCategory + ", fromId=" + fromId
				+ ", fromName=" + fromName + ", fromHeadImg=" + fromHeadImg
				+ ", toId=" + toId + ", toName=" + toName + ", toHeadImg="
				+ toHeadImg + ", canTalked=" + canTalked + ", canReaded="
				+ canReaded + ", lastestDesc=" + lastestDesc + ", lastestTime="
				+ lastestTime + ", category=" + category + ", noReadyCount="
				+ noReadyCount + "]";
	}
	
	
	

	
}
