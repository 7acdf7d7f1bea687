/*
 * Parses the value as a Double, ignoring format; text that does not parse yields the Integer 0
 * instead of an exception.
 */
package com.zenmenix.investor.frame.json;

/**
 * 转换为double类型的转换器
 * 
 */
public class DoubleConvertor implements ValueConvertor {

	/* (non-Javadoc)
	 * @see com.zenmenix.investor.frame.json.ValueConvertor#convert(java.lang.String, java.lang.String)
	 */
	@Override
	public Object convert(String value, String format) {
		Number i;
		try { 
		    i = Double.valueOf(value); 
		} catch (NumberFormatException e) { 
			i = 0; 
		} 
		return i;
	}

}
