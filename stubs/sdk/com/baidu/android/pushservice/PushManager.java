// Stand-in for the Baidu push SDK, which no registry serves: records the start of push work and
// binds to no push service.
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Push service control. startWork is recorded, readable through getStartedApiKey and
 * getStartedLoginType; with no service here no bind result follows.
 */
public class PushManager {
	private static String sApiKey;
	private static int sLoginType = -1;

	/** loginType 0 logs in with the API key. */
	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		sLoginType = loginType;
		sApiKey = apiKey;
	}

	/** API key of the last startWork, or null before the first. */
	public static synchronized String getStartedApiKey() {
		return sApiKey;
	}

	/** Login type of the last startWork, or -1 before the first. */
	public static synchronized int getStartedLoginType() {
		return sLoginType;
	}
}
