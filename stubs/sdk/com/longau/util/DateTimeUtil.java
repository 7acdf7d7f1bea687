// Stand-in for the com.longau helper library, which no registry serves: "time ago" texts
// computed for real.
package com.longau.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Relative time texts.
 */
public class DateTimeUtil {

	/**
	 * How long ago the date was: "刚刚" under a minute, then "N分钟前", "N小时前", "N天前" up to a
	 * month, else "yyyy-MM-dd". A future date counts as now.
	 */
	public static String getTimeDiff(Date date) {
		long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 30 * 86400L) {
			return diff / 86400 + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
