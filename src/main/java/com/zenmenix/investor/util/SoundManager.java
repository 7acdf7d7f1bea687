/*
 * Plays a bundled sound effect, the default notification sound or a vibration pattern, through one
 * process-wide instance that keeps the Context and SoundPool from its first creation.
 */
package com.zenmenix.investor.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;

import com.zenmenix.investor.R;

import java.util.HashMap;

public class SoundManager {

	private static SoundManager soundManager = null;
	public static final int SHOOT = 1;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private Context context;

	private SoundManager(Context context) {
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(SHOOT, soundPool.load(context, R.raw.office, 1));
		this.context = context;
	}

	/**
	 * Later calls ignore their Context and return the instance built from the first one.
	 */
	public static SoundManager newInstance(Context context) {
		if (soundManager == null)
			soundManager = new SoundManager(context);
		return soundManager;
	}

	public void playSound(int sound) {
		AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Scales playback to the music stream's current level, e.g. level 5 of 15 plays at about
		// 0.33.
		float volume = streamVolumeCurrent / streamVolumeMax;
		// Any id other than SHOOT maps to null, and unboxing it throws NullPointerException.
		soundPool.play((Integer) soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
	}

	public void playSysSound() {
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(context, notification);
		r.play();
	}

	public void shake() {
		// 获得系统震动服务
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Waits 100 ms, vibrates 10 ms, pauses 100 ms, then vibrates 1000 ms; -1 plays the pattern
		// once without repeating.
		long[] pattern = { 100, 10, 100, 1000 };
		vibrator.vibrate(pattern, -1);
	}
}
