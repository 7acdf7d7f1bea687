package com.zenmenix.investor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Stored in its own MarketKind table (Attribute is AttributeDao's). Columns are named after the
 * fields, so ChilrenList has to keep its spelling to match saved rows.
 */
@DatabaseTable(tableName = "MarketKind")
public class MarketKind implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The database assigns CategoryId when a row is created, and ORMLite writes the new value back
	 * into the field.
	 */
	@DatabaseField(generatedId = true)
	private int CategoryId;
	@DatabaseField
	private String CategoryName;
	@DatabaseField
	private String ChilrenList;
	public int getCategoryId() {
		return CategoryId;
	}
	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
	public String getChilrenList() {
		return ChilrenList;
	}
	public void setChilrenList(String chilrenList) {
		ChilrenList = chilrenList;
	}
	@Override
	public String toString() {
		return "MarketKind [CategoryId=" + CategoryId + ", CategoryName=" + CategoryName + ", ChilrenList=" + ChilrenList + "]";
	}
	
	
}
