// Stand-in for the Umeng social share SDK, which no registry serves: keeps the shake-to-share
// content; watches no sensor.
package com.umeng.socialize.sensor.controller;

import android.app.Activity;

import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sensor.UMSensor;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shake-to-share. Registering records which text an activity would share on a shake, readable
 * through getShakeContent; no shake is ever detected here.
 */
public class UMShakeService {
	private static final Map<Activity, String> sRegistered = new WeakHashMap<Activity, String>();
	private String mShareContent;

	/** Text shared on a shake. */
	public void setShareContent(String content) {
		mShareContent = content;
	}

	/** Spelling as in the SDK. */
	public void registerShakeListender(Activity activity, UMAppAdapter adapter, List<SHARE_MEDIA> platforms,
			UMSensor.OnSensorListener listener) {
		synchronized (sRegistered) {
			sRegistered.put(activity, mShareContent);
		}
	}

	public void unregisterShakeListener(Activity activity) {
		synchronized (sRegistered) {
			sRegistered.remove(activity);
		}
	}

	/** The text the activity shares on a shake while registered, or null. */
	public static String getShakeContent(Activity activity) {
		synchronized (sRegistered) {
			return sRegistered.get(activity);
		}
	}
}
