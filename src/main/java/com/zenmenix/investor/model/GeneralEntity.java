package com.zenmenix.investor.model;

/**
 * 一条配置(key/value), e.g. SYS_API. Filled by JSONConvertor from cmd 90385.
 */
public class GeneralEntity {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

}
