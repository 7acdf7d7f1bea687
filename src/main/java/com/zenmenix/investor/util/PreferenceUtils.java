/*
 * Typed getters and setters over one private SharedPreferences file; each call fetches the file,
 * and each setter writes a single key with commit(), which saves synchronously and whose success
 * result is ignored.
 */
package com.zenmenix.investor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's preference file; the key names are in PreferenceConstants.
 */
public class PreferenceUtils {

	private static SharedPreferences getPrefs(Context context) {
		// Every method goes through this file name, so all keys share one namespace.
		return context.getSharedPreferences(PreferenceConstants.DEFAULT_PREF_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
		// Getters return defaultValue when the key is absent; a key stored under a different type
		// makes SharedPreferences throw ClassCastException.
		return getPrefs(context).getBoolean(key, defaultValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getPrefInt(Context context, String key, int defaultValue) {
		return getPrefs(context).getInt(key, defaultValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static String getPrefString(Context context, String key, String defaultValue) {
		return getPrefs(context).getString(key, defaultValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static long getPrefLong(Context context, String key, long defaultValue) {
		return getPrefs(context).getLong(key, defaultValue);
	}

	/**
	 * Stores a long; getPrefLong reads it back.
	 */
	public static void setSettingLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}
}
