// Stand-in for the com.longau helper library, which no registry serves: date texts computed
// for real.
package com.longau.dialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for dialogs, chat rows and timestamps.
 */
public class DateUtil {
	/** Milliseconds since 1970 pass this in 1973; seconds only in the year 5138. */
	private static final long MIN_MILLIS = 100000000000L;

	/** "yyyy-MM-dd". */
	public static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** "yyyy-MM-dd-HH-mm": five numeric parts split by "-". */
	public static String format9(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.CHINA).format(date);
	}

	/**
	 * Chat time of a millisecond timestamp: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this
	 * year, else "yyyy-MM-dd HH:mm".
	 */
	public static String getChatTime(long millis) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		String pattern;
		if (!then.before(today)) {
			pattern = "HH:mm";
		} else {
			today.add(Calendar.DAY_OF_MONTH, -1);
			if (!then.before(today)) {
				pattern = "昨天 HH:mm";
			} else if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
				pattern = "MM-dd HH:mm";
			} else {
				pattern = "yyyy-MM-dd HH:mm";
			}
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(then.getTime());
	}

	/**
	 * True if the value is a millisecond timestamp; false for one in seconds, which the caller
	 * multiplies by 1000.
	 */
	public static boolean isCorrectDate(long time) {
		return time >= MIN_MILLIS;
	}
}
