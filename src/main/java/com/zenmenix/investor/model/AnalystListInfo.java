/*
 * Plain data holder for one analyst list entry: invited id, nikeName, head image, room number and
 * specialty items, exposed through getters and setters that copy values without any validation.
 */
package com.zenmenix.investor.model;

public class AnalystListInfo {
	private int invitedId;
	private String nikeName;
	private String headImg;
	private int roomNo;
	private String SpecialtyItems;
	public int getInvitedId() {
		return invitedId;
	}
	public void setInvitedId(int invitedId) {
		this.invitedId = invitedId;
	}
	public String getNikeName() {
		return nikeName;
	}
	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public int getRoomNo() {
		return roomNo;
	}
	public void setRoomNo(int roomNo) {
		this.roomNo = roomNo;
	}
	public String getSpecialtyItems() {
		return SpecialtyItems;
	}
	public void setSpecialtyItems(String specialtyItems) {
		SpecialtyItems = specialtyItems;
	}
	
	/**
	 * Only invitedId, nikeName and SpecialtyItems appear in this text; headImg and roomNo are left
	 * out.
	 */
	@Override
	public String toString() {
		return "invitedId==" + getInvitedId() + "  nikeName==" + getNikeName() + "  SpecialtyItems=="
				+ getSpecialtyItems();
	}
	
	
}
