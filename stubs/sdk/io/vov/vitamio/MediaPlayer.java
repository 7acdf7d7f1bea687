// Stand-in for the Vitamio video SDK, which no registry serves: the player handed to callbacks;
// it decodes nothing.
package io.vov.vitamio;

/**
 * The player behind a VideoView, with its info codes and listener types.
 */
public class MediaPlayer {
	/** Buffering started; playback pauses. */
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	/** Buffering ended; playback can go on. */
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	/** The download rate changed; extra is in kb/s. */
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	/** Nothing is decoded here, so the speed has no effect. */
	public void setPlaybackSpeed(float speed) {
	}
}
