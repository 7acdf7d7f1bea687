package com.zenmenix.investor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 基础数据最后同步时间, one row per type. Stored by BaseTimeDao.
 */
@DatabaseTable(tableName = "BaseTime")
public class BaseTime {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String type;// kind / cycle / index / marketKind
	@DatabaseField
	private long updateTime;// 时间戳(秒)

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

}
