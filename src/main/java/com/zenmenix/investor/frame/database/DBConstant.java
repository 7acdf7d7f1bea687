/*
 * Shared flag values for stored records: lower- and upper-case y/n strings, 0/1 integers, and
 * booleans marking whether a record should be uploaded.
 */
package com.zenmenix.investor.frame.database;

/**
 * 数据库相关常量
 * 
 */
public class DBConstant {
	// 数据库相关
	public static final String IS_TRUE = "y";
	public static final String IS_FALSE = "n";
	public static final String IS_TRUE_UPPERCASE = "Y";
	public static final String IS_FALSE_UPPERCASE = "N";
	public static final int IS_FALSE_INT = 0;
	public static final int IS_TRUE_INT = 1;
	

	/** 是否上传服务器 */
	public static final boolean UPLOAD = true;
	public static final boolean NOT_UPLOAD = false;
	
}
