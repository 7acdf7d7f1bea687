/*
 * Static helpers that query system services through a passed Context and turn failures into
 * fallback values instead of exceptions. checkNetWork writes its result into shared static flags
 * on CXContext rather than returning it, so readers see whatever the last call stored.
 */
package com.zenmenix.investor.frame.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenmenix.investor.activity.secondary.AnalystInformationActivity;
import com.zenmenix.investor.frame.constant.CXContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Device, network and navigation helpers.
 */
public class CXUtils {

	/**
	 * Sets CXContext.IsNetWorkConnected and IsWifiNetWork from the active network.
	 */
	public static void checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		CXContext.IsNetWorkConnected = info != null && info.isConnected();
		// When not connected, the && stops early, so info.getType() only runs on a non-null info.
		CXContext.IsWifiNetWork = CXContext.IsNetWorkConnected && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Opens the analyst's page.
	 */
	public static void openAnalystInfo(Context context, int analystId) {
		Intent intent = new Intent(context, AnalystInformationActivity.class);
		intent.putExtra("analystId", analystId);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Deletes everything inside dir, keeping dir itself.
	 * 
	 * @return true if nothing is left
	 */
	public static boolean clearCache(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			// listFiles gives null for a missing, unreadable or non-directory path; of these, only
			// a missing one counts as cleared.
			return !dir.exists();
		}
		boolean cleared = true;
		for (File file : files) {
			if (file.isDirectory()) {
				// Children are emptied first because File.delete fails on a non-empty directory;
				// &= does not short-circuit, so every entry is still tried after a failure.
				cleared &= clearCache(file);
			}
			cleared &= file.delete();
		}
		return cleared;
	}

	/**
	 * The IMEI, or the Android id where the phone state may not be read.
	 */
	public static String getDeviceId(Context context) {
		try {
			// A SecurityException thrown without phone-state permission and a null id both fall
			// through to the Android id.
			String id = getTelephony(context).getDeviceId();
			if (id != null) {
				return id;
			}
		} catch (Exception e) {
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getSimSerial(Context context) {
		try {
			return getTelephony(context).getSimSerialNumber();
		} catch (Exception e) {
			// Only an exception maps to an empty string; a null from the platform is returned as
			// is.
			return "";
		}
	}

	public static String getSubscriberId(Context context) {
		try {
			return getTelephony(context).getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * True if this app's activity is on top.
	 */
	public static boolean isRunningForeground(Context context) {
		List<RunningTaskInfo> tasks = getTasks(context, 1);
		return tasks.size() > 0 && tasks.get(0).topActivity != null
				&& context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
	}

	/**
	 * True if a task of this app is running.
	 */
	public static boolean isRunning(Context context) {
		// Matches each task's base activity, so a task this app started counts even when another
		// app's activity is on top of it.
		for (RunningTaskInfo task : getTasks(context, 100)) {
			if (task.baseActivity != null && context.getPackageName().equals(task.baseActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	private static TelephonyManager getTelephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static List<RunningTaskInfo> getTasks(Context context, int max) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			return am.getRunningTasks(max);
		} catch (Exception e) {
			// Any failure becomes an empty list, so both callers answer false instead of throwing.
			return new ArrayList<RunningTaskInfo>();
		}
	}
}
