package com.zenmenix.investor.frame.constant;

import android.app.Activity;

import com.zenmenix.investor.model.FansInfo;
import com.zenmenix.investor.model.ForecastInfo;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory caches shared by the screens.
 */
public class CXCache {
	/** Screens of the pay and withdraw flow, finished together at its end. */
	public static List<Activity> activityList = new ArrayList<Activity>();
	/** Ids (as text) of the analysts the user follows. */
	public static List<String> cachedMyAnalystId = new ArrayList<String>();
	public static List<FansInfo> cachedFansInfos = new ArrayList<FansInfo>();
	/** The user's watch-list. */
	public static List<KindInfo> cachedSelectedKinds = new ArrayList<KindInfo>();
	public static List<LiveInfo> cachedLiveInfos = new ArrayList<LiveInfo>();
	public static List<ForecastInfo> cachedForecastInfos = new ArrayList<ForecastInfo>();

	/**
	 * Keeps the followed analysts and their ids.
	 */
	public static void cacheMyAnalyst(List<FansInfo> list) {
		cachedFansInfos.clear();
		cachedMyAnalystId.clear();
		if (list == null) {
			return;
		}
		cachedFansInfos.addAll(list);
		for (FansInfo info : list) {
			cachedMyAnalystId.add(String.valueOf(info.getUId()));
		}
	}

	/**
	 * True if the watch-list holds a kind with the same code.
	 */
	public static boolean isContained(KindInfo kindInfo) {
		if (kindInfo == null || kindInfo.getKind() == null) {
			return false;
		}
		for (KindInfo info : cachedSelectedKinds) {
			if (kindInfo.getKind().equals(info.getKind())) {
				return true;
			}
		}
		return false;
	}

	public static void clear() {
		activityList.clear();
		cachedMyAnalystId.clear();
		cachedFansInfos.clear();
		cachedSelectedKinds.clear();
		cachedLiveInfos.clear();
		cachedForecastInfos.clear();
	}
}
