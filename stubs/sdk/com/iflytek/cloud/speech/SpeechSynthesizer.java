// Stand-in for the iFlytek speech SDK, which no registry serves: speaks silently, taking as long
// as speech would, and calls back.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Text to speech without sound. startSpeaking reports the start, then completion (a null error)
 * after 250 ms a character at "speed" 50, less when faster (the range is 0 to 100). Pause holds
 * the remaining time; stop ends without a callback. Callbacks run on the main thread.
 */
public class SpeechSynthesizer {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mSpeed = 50;
	private SynthesizerListener mListener;
	private boolean mSpeaking;
	private boolean mPaused;
	private long mEndTime;
	private long mRemaining;

	private final Runnable mDone = new Runnable() {
		public void run() {
			SynthesizerListener listener = mListener;
			mSpeaking = false;
			mPaused = false;
			mListener = null;
			if (listener != null) {
				listener.onCompleted(null);
			}
		}
	};

	public static SpeechSynthesizer createSynthesizer(Context context) {
		return new SpeechSynthesizer();
	}

	/** Only "speed" (0 to 100) changes anything here. */
	public boolean setParameter(String key, String value) {
		if ("speed".equals(key)) {
			try {
				mSpeed = Math.max(0, Math.min(100, Integer.parseInt(value)));
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}

	/** Starts the text, ending any text still being spoken without a callback. */
	public void startSpeaking(String text, final SynthesizerListener listener) {
		stopSpeaking();
		mListener = listener;
		mSpeaking = true;
		long duration = (text == null ? 0 : text.length()) * 25000L / (50 + mSpeed);
		mEndTime = SystemClock.uptimeMillis() + duration;
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener == listener && listener != null) {
					listener.onSpeakBegin();
				}
			}
		});
		mHandler.postAtTime(mDone, mEndTime);
	}

	public void stopSpeaking() {
		mHandler.removeCallbacks(mDone);
		mSpeaking = false;
		mPaused = false;
		mListener = null;
	}

	public void pauseSpeaking() {
		if (mSpeaking && !mPaused) {
			mHandler.removeCallbacks(mDone);
			mRemaining = Math.max(0, mEndTime - SystemClock.uptimeMillis());
			mPaused = true;
			if (mListener != null) {
				mListener.onSpeakPaused();
			}
		}
	}

	public void resumeSpeaking() {
		if (mSpeaking && mPaused) {
			mPaused = false;
			mEndTime = SystemClock.uptimeMillis() + mRemaining;
			mHandler.postAtTime(mDone, mEndTime);
			if (mListener != null) {
				mListener.onSpeakResumed();
			}
		}
	}

	/** True from startSpeaking until the text is done or stopped, also while paused. */
	public boolean isSpeaking() {
		return mSpeaking;
	}
}
