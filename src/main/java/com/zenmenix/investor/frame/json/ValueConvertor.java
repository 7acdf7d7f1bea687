/*
 * Contract for turning a string value, plus a format string, into an object.
 */
package com.zenmenix.investor.frame.json;

public interface ValueConvertor {
	public Object convert(String value, String format);
}
