/*
 * One ORMLite row of the Attribute table: each annotated field is a column named after the field,
 * since none sets columnName, and toString lists every column.
 */
package com.zenmenix.investor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 基础数据字典(品种、周期、指标), stored by AttributeDao. type is "kind", "cycle" or "index".
 */
@DatabaseTable(tableName = "Attribute")
public class Attribute {
	/**
	 * Generated on insert; the parsers never set it.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int code;
	@DatabaseField
	private String name;
	@DatabaseField
	private int parentCode;// 父级编号(-1=根)
	@DatabaseField
	private long updateTime;
	@DatabaseField
	private String value;// 品种代码(Coding)
	@DatabaseField
	private String type;
	/**
	 * order has no accessor in this class, so only toString reads it.
	 */
	@DatabaseField
	private int order;// 排序

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * parentCode and updateTime can be written from outside but not read back, except through
	 * toString.
	 */
	public void setParentCode(int parentCode) {
		this.parentCode = parentCode;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// id prints as 0 until ORMLite assigns a value to it on insert.
		return "Attribute [id=" + id + ", code=" + code + ", name=" + name + ", parentCode=" + parentCode + ", updateTime=" + updateTime
				+ ", value=" + value + ", type=" + type + ", order=" + order + "]";
	}

}
