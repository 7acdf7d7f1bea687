// Stand-in for the iFlytek speech SDK, which no registry serves: the speech synthesis callback.
package com.iflytek.cloud.speech;

/**
 * Told about the progress of a text being spoken. onCompleted with a null error means it was
 * spoken to the end.
 */
public interface SynthesizerListener {
	void onSpeakBegin();

	void onBufferProgress(int progress, int beginPos, int endPos, String info);

	void onSpeakPaused();

	void onSpeakResumed();

	void onSpeakProgress(int progress, int beginPos, int endPos);

	void onCompleted(SpeechError error);
}
