/*
 * Turns an integer string into a Boolean, true only when it parses to 1, ignoring format; other
 * text throws NumberFormatException.
 */
package com.zenmenix.investor.frame.json;

/**
 * 转换为boolean对象的转换器
 * 
 */
public class BooleanConvertor implements ValueConvertor {

	/* (non-Javadoc)
	 * @see com.zenmenix.investor.frame.json.ValueConvertor#convert(java.lang.String, java.lang.String)
	 */
	@Override
	public Object convert(String value, String format) {
		return Integer.parseInt(value) == 1 ? true : false;
	}

}
