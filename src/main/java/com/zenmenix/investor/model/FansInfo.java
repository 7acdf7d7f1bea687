/*
 * Holds one user profile record with account, contact, profile, notification, time and counter
 * fields. Every field is public and also has a plain getter and setter, so callers may read or
 * write either way, and nothing is validated or converted.
 */
package com.zenmenix.investor.model;

public class FansInfo {
	/**
	 * Fields keep their capitalised names, such as UId and NickName, while specialtyItems alone
	 * starts lower case; code that maps by field name sees these exact spellings.
	 */
	public int UId;
	public String Token;
	public String IOSToken;
	public String AndroidToken;
	public String UserName;
	/**
	 * The old and new password strings are kept side by side in plain fields.
	 */
	public String Password_New;
	public String Password_Old;
	public String Email;
	public String NickName;
	public String HeadImg;
	/**
	 * Sex is an int whose values are not interpreted here.
	 */
	public int UserSex;
	public String Area;
	public String Dynamic;
	public int DynamicCount;
	public String Intro;
	/**
	 * BrithDay is kept as a raw long, with no unit or conversion applied here.
	 */
	public long BrithDay;
	public String Interest;
	/**
	 * The notification switches are ints rather than booleans, and the class does not restrict
	 * them to any set of values.
	 */
	public int NotifySoundOn;
	public int NotifyShakeOn;
	/**
	 * AddTime, UpdateTime and LastLoginTime are raw longs with no conversion in this class.
	 */
	public long AddTime;
	public long UpdateTime;
	public long LastLoginTime;
	public int FollowCount;
	/**
	 * IsVerify and IsAnalyst are int flags, so their meaning comes from the values that callers
	 * store.
	 */
	public int IsVerify;
	public int IsAnalyst;
	/**
	 * QQ is held as a long while PhoneNumber stays a string, so only the phone number keeps its
	 * text exactly.
	 */
	public long QQ;
	public String PhoneNumber;
	public int Hots;
	public int RoomId;
	public String specialtyItems;
	/**
	 * getUId and setUId follow the field's capital U; each accessor pair below touches only its
	 * own field.
	 */
	public int getUId() {
		return UId;
	}
	public void setUId(int uId) {
		UId = uId;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	public String getIOSToken() {
		return IOSToken;
	}
	public void setIOSToken(String iOSToken) {
		IOSToken = iOSToken;
	}
	public String getAndroidToken() {
		return AndroidToken;
	}
	public void setAndroidToken(String androidToken) {
		AndroidToken = androidToken;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getPassword_New() {
		return Password_New;
	}
	public void setPassword_New(String password_New) {
		Password_New = password_New;
	}
	public String getPassword_Old() {
		return Password_Old;
	}
	public void setPassword_Old(String password_Old) {
		Password_Old = password_Old;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getHeadImg() {
		return HeadImg;
	}
	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}
	public int getUserSex() {
		return UserSex;
	}
	public void setUserSex(int userSex) {
		UserSex = userSex;
	}
	public String getArea() {
		return Area;
	}
	public void setArea(String area) {
		Area = area;
	}
	public String getDynamic() {
		return Dynamic;
	}
	public void setDynamic(String dynamic) {
		Dynamic = dynamic;
	}
	public int getDynamicCount() {
		return DynamicCount;
	}
	public void setDynamicCount(int dynamicCount) {
		DynamicCount = dynamicCount;
	}
	public String getIntro() {
		return Intro;
	}
	public void setIntro(String intro) {
		Intro = intro;
	}
	public long getBrithDay() {
		return BrithDay;
	}
	public void setBrithDay(long brithDay) {
		BrithDay = brithDay;
	}
	public String getInterest() {
		return Interest;
	}
	public void setInterest(String interest) {
		Interest = interest;
	}
	public int getNotifySoundOn() {
		return NotifySoundOn;
	}
	public void setNotifySoundOn(int notifySoundOn) {
		NotifySoundOn = notifySoundOn;
	}
	public int getNotifyShakeOn() {
		return NotifyShakeOn;
	}
	public void setNotifyShakeOn(int notifyShakeOn) {
		NotifyShakeOn = notifyShakeOn;
	}
	public long getAddTime() {
		return AddTime;
	}
	public void setAddTime(long addTime) {
		AddTime = addTime;
	}
	public long getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(long updateTime) {
		UpdateTime = updateTime;
	}
	public long getLastLoginTime() {
		return LastLoginTime;
	}
	public void setLastLoginTime(long lastLoginTime) {
		LastLoginTime = lastLoginTime;
	}
	public int getFollowCount() {
		return FollowCount;
	}
	public void setFollowCount(int followCount) {
		FollowCount = followCount;
	}
	public int getIsVerify() {
		return IsVerify;
	}
	public void setIsVerify(int isVerify) {
		IsVerify = isVerify;
	}
	public int getIsAnalyst() {
		return IsAnalyst;
	}
	public void setIsAnalyst(int isAnalyst) {
		IsAnalyst = isAnalyst;
	}
	public long getQQ() {
		return QQ;
	}
	public void setQQ(long qQ) {
		QQ = qQ;
	}
	public String getPhoneNumber() {
		return PhoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}
	public int getHots() {
		return Hots;
	}
	public void setHots(int hots) {
		Hots = hots;
	}
	public int getRoomId() {
		return RoomId;
	}
	public void setRoomId(int roomId) {
		RoomId = roomId;
	}
	public String getSpecialtyItems() {
		return specialtyItems;
	}
	public void setSpecialtyItems(String specialtyItems) {
		this.specialtyItems = specialtyItems;
	}
	
}
