// Stand-in for the iFlytek speech SDK, which no registry serves: a login that always succeeds
// and reaches no server.
package com.iflytek.cloud.speech;

import android.content.Context;

/**
 * The SDK user.
 */
public class SpeechUser {
	private static final SpeechUser sUser = new SpeechUser();

	public static SpeechUser getUser() {
		return sUser;
	}

	/** Succeeds at once: the listener is told of completion without an error. */
	public boolean login(Context context, String user, String pwd, String params, SpeechListener listener) {
		if (listener != null) {
			listener.onCompleted(null);
		}
		return true;
	}
}
