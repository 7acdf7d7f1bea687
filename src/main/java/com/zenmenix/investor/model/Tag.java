/*
 * Maps a selectable tag to ORMLite columns. Because kindName is the primary key, two tags with the
 * same name map to one row, and privateId does not keep them apart.
 */
package com.zenmenix.investor.model;

import com.j256.ormlite.field.DatabaseField;

public class Tag {
	@DatabaseField(id = true)
	private String kindName;
	@DatabaseField
	private int kindCode;
	@DatabaseField
	private boolean isSelect;
	@DatabaseField
	private int privateId;
	
	
	public int getPrivateId() {
		return privateId;
	}

	public void setPrivateId(int privateId) {
		this.privateId = privateId;
	}

	public String getKindName() {
		return kindName;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	/**
	 * Returns Integer although the field is an int, so the value is autoboxed and never null,
	 * while the setter still takes an int.
	 */
	public Integer getKindCode() {
		return kindCode;
	}

	public void setKindCode(int kindCode) {
		this.kindCode = kindCode;
	}

	/**
	 * The pair isSelect and setSelect gives the bean property the name select.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	

	@Override
	public String toString() {
		return "Tag [privateId=" + privateId + ", kindName=" + kindName + ", kindCode="
				+ kindCode + ", isSelect=" + isSelect + "]";
	}
	
}
