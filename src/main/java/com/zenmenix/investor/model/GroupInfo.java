package com.zenmenix.investor.model;

/**
 * 群组. Filled by JSONConvertor (HTTP) and by Gson (socket 10040), so the fields carry the socket's
 * capitalised key names.
 */
public class GroupInfo {
	private int GroupId;
	private String GroupName;
	private String GroupImage;
	private int FromId;// 群主Id / 操作者Id
	private String Nick;// 群主昵称
	private int Type;// 群操作类型 1-6
	private String Info;// 0=失败 1=成功 2=邀请你加入

	public int getGroupId() {
		return GroupId;
	}

	public void setGroupId(int groupId) {
		GroupId = groupId;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public String getGroupImage() {
		return GroupImage;
	}

	public void setGroupImage(String groupImage) {
		GroupImage = groupImage;
	}

	public int getFromId() {
		return FromId;
	}

	public void setFromId(int fromId) {
		FromId = fromId;
	}

	public String getNick() {
		return Nick;
	}

	public void setNick(String nick) {
		Nick = nick;
	}

	public int getType() {
		return Type;
	}

	public String getInfo() {
		return Info;
	}

	@Override
	public String toString() {
		return "GroupInfo [GroupId=" + GroupId + ", GroupName=" + GroupName + ", GroupImage=" + GroupImage + ", FromId=" + FromId + ", Nick=" + Nick
				+ ", Type=" + Type + ", Info=" + Info + "]";
	}

}
