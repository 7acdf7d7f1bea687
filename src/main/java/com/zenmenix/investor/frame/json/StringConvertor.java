/*
 * Passes the value through unchanged as the converted object and ignores the format argument.
 */
package com.zenmenix.investor.frame.json;

/**
 * 转换为String类型的转换器
 * 
 */
public class StringConvertor implements ValueConvertor {

	/* (non-Javadoc)
	 * @see com.zenmenix.investor.frame.json.ValueConvertor#convert(java.lang.String, java.lang.String)
	 */
	@Override
	public Object convert(String value, String format) {
		return value;
	}

}
