/*
 * Describes one published app version: its level, version number, description number, download
 * address, publish time and text. Each public String constant spells one field's name exactly, so
 * code that reads or writes these values by key can use the constants instead of literals.
 * Renaming a field without also changing its constant breaks that match.
 */
package com.zenmenix.investor.model;

import java.util.Date;

/**
 * 版本信息实体
 * 
 */
public class VersionInfo {
	public static final String NATURE = "nature";
	public static final String VERSION_NO = "versionNo";
	public static final String VERSION_DES_NO = "versionDesNo";
	public static final String DOWN_URL = "downUrl";
	public static final String PUBLISH_TIME = "publishTime";
	public static final String DESCRIPTION = "description";

	/**
	 * 版本级别
	 */
	private int nature;
	/**
	 * 版本号
	 */
	private String versionNo;
	/**
	 * 版本描述号
	 */
	private String versionDesNo;
	/**
	 * 下载地址
	 */
	private String downUrl;
	/**
	 * 发布时间
	 */
	private Date publishTime;
	/**
	 * 版本描述
	 */
	private String description;

	public int getNature() {
		return nature;
	}

	public void setNature(int nature) {
		this.nature = nature;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getVersionDesNo() {
		return versionDesNo;
	}

	public void setVersionDesNo(String versionDesNo) {
		this.versionDesNo = versionDesNo;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	/**
	 * Stays null until set, so callers that format the time must handle null.
	 */
	public Date getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
