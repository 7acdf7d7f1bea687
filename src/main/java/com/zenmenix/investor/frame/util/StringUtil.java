package com.zenmenix.investor.frame.util;

/**
 * Checks on user input.
 */
public class StringUtil {

	/**
	 * True for null or blank text.
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * A mainland mobile number: 1 followed by ten digits.
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/**
	 * Letters, digits and underscores only; callers check the length.
	 */
	public static boolean accountIsLegal(String account) {
		return account != null && account.matches("[A-Za-z0-9_]+");
	}

	/**
	 * Digits only; true for the empty string.
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]*");
	}

	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
