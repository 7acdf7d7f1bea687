// Stand-in for the iFlytek speech SDK, which no registry serves: the login callback.
package com.iflytek.cloud.speech;

import android.os.Bundle;

/**
 * Told about a login's data, events and completion.
 */
public interface SpeechListener {
	void onData(byte[] data);

	void onCompleted(SpeechError error);

	void onEvent(int eventType, Bundle params);
}
