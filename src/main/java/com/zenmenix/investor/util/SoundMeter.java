package com.zenmenix.investor.util;

import android.media.MediaRecorder;

import com.zenmenix.investor.frame.constant.CXConstants;

import java.io.File;

/**
 * Records one voice message as AMR to CXConstants.SOUND_PATH + name + ".amr".
 */
public class SoundMeter {
	private MediaRecorder mRecorder;

	/**
	 * Starts recording; a failure is logged and leaves the meter idle.
	 */
	public void start(String name) {
		if (mRecorder != null) {
			return;
		}
		new File(CXConstants.SOUND_PATH).mkdirs();
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(CXConstants.SOUND_PATH + name + ".amr");
			recorder.prepare();
			recorder.start();
			mRecorder = recorder;
		} catch (Exception e) {
			CXLogger.d("xwl", "录音开始失败: " + e);
			recorder.release();
		}
	}

	public void stop() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stop() throws when nothing was recorded yet
			CXLogger.d("xwl", "录音停止失败: " + e);
		}
		mRecorder.release();
		mRecorder = null;
	}

	/**
	 * The peak level since the last call on a 0-12 scale; 0 when not recording.
	 */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		return mRecorder.getMaxAmplitude() / 2700.0;
	}
}
