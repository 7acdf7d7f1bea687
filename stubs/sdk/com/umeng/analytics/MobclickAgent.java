// Stand-in for the Umeng analytics SDK, which no registry serves: reports nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Event counting. Nothing is sent anywhere.
 */
public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
	}
}
