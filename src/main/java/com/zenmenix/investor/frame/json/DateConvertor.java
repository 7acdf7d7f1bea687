package com.zenmenix.investor.frame.json;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数值转换为日期类型
 * 
 */
public class DateConvertor implements ValueConvertor {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zenmenix.investor.frame.json.ValueConvertor#convert(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public Object convert(String value, String format) {
		 // This stays null when the formatted text cannot be parsed back.
		 Date date = null;
		try {
			 // 输入为秒级时间戳
			 long d = Long.parseLong(value)*1000;
			 Date d2 = new Date(d);
			 SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
			 // This formats and reparses with a full pattern down to seconds, including
			 // the zone offset.
			 String dd = sdf2.format(d2); 
			 SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
			 date = sdf3.parse(dd);
		} catch (ParseException e) {
		}

		return date;
	}

}
