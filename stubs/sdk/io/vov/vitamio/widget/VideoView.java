// Stand-in for the Vitamio video SDK, which no registry serves: keeps the path and gives the
// callbacks; plays nothing.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

/**
 * A video surface that shows nothing. After setVideoURI it reports, on the main thread, prepared,
 * buffering start, 100% buffered and buffering end, as a stream that loads at once would;
 * start and pause only switch the playing state.
 */
public class VideoView extends View {
	private final MediaPlayer mPlayer = new MediaPlayer();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Uri mUri;
	private boolean mPlaying;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;

	private final Runnable mOpen = new Runnable() {
		public void run() {
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mPlayer);
			}
			if (mOnInfoListener != null) {
				mOnInfoListener.onInfo(mPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
			}
			if (mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate(mPlayer, 100);
			}
			if (mOnInfoListener != null) {
				mOnInfoListener.onInfo(mPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
			}
		}
	};

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Keeps the stream address and opens it. */
	public void setVideoURI(Uri uri) {
		mUri = uri;
		mPlaying = false;
		mHandler.removeCallbacks(mOpen);
		if (uri != null) {
			mHandler.post(mOpen);
		}
	}

	/** No controls are shown here. */
	public void setMediaController(MediaController controller) {
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	/** Nothing is buffered here. */
	public void setBufferSize(int bufSize) {
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/** Plays once a stream is set. */
	public void start() {
		mPlaying = mUri != null;
	}

	public void pause() {
		mPlaying = false;
	}

	/** Nothing is drawn, so the layout mode and aspect ratio change nothing. */
	public void setVideoLayout(int layout, float aspectRatio) {
	}
}
