package com.zenmenix.investor.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import com.zenmenix.investor.frame.util.StringUtil;

import java.util.List;

public class Util {

	/**
	 * True when the mobile number is valid (StringUtil.isMobileNO); despite the name.
	 */
	public static boolean isIllegal(String mobile) {
		return StringUtil.isMobileNO(mobile);
	}

	/**
	 * True when the top activity's class name ends with className, e.g. the value of
	 * getLocalClassName().
	 */
	public static boolean isForeground(Context context, String className) {
		if (context == null || className == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return false;
		}
		return tasks.get(0).topActivity.getClassName().endsWith(className);
	}
}
