package com.zenmenix.investor.Talking;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.zenmenix.investor.util.CXLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Plays a live room's voice. Stream form: connect to the voice server over TCP, send one ASCII
 * line "roomId userId\n", then read raw PCM (16-bit signed little-endian, mono, 8000 Hz) until
 * either side closes.
 */
public class MyAudioManager {
	private static final int SAMPLE_RATE = 8000;
	private static final int CONNECT_TIMEOUT = 5000;

	private final String mIp;
	private final int mPort;
	private final long mRoomId;
	private final long mUserId;
	private volatile boolean mRunning;
	private volatile boolean mMute;
	private volatile AudioTrack mTrack;
	private Socket mSocket;
	private Thread mThread;

	private MyAudioManager(String ip, int port, long roomId, long userId) {
		mIp = ip;
		mPort = port;
		mRoomId = roomId;
		mUserId = userId;
	}

	/**
	 * Makes a player for the room; nothing connects until start(). The password is not used.
	 */
	public static MyAudioManager creatPlayer(String ip, int port, long roomid, long userid, String password) {
		return new MyAudioManager(ip, port, roomid, userid);
	}

	/**
	 * Connects and plays on a background thread; a second call does nothing.
	 */
	public synchronized void start() {
		if (mThread != null) {
			return;
		}
		mRunning = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				play();
			}
		}, "live-voice");
		mThread.start();
	}

	public void setMute(boolean mute) {
		mMute = mute;
		AudioTrack track = mTrack;
		if (track != null) {
			track.setVolume(mute ? 0f : 1f);
		}
	}

	/**
	 * Stops playing and closes the connection.
	 */
	public synchronized void closeAudio() {
		mRunning = false;
		closeSocket();
	}

	@SuppressWarnings("deprecation")
	private void play() {
		Socket socket = new Socket();
		AudioTrack track = null;
		try {
			synchronized (this) {
				if (!mRunning) {
					return;
				}
				mSocket = socket;
			}
			socket.connect(new InetSocketAddress(mIp, mPort), CONNECT_TIMEOUT);
			OutputStream out = socket.getOutputStream();
			out.write((mRoomId + " " + mUserId + "\n").getBytes("US-ASCII"));
			out.flush();
			InputStream in = socket.getInputStream();
			int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200);
			track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
			mTrack = track;
			setMute(mMute);
			track.play();
			// 100 ms of sound; an odd trailing byte is kept for the next read
			byte[] buffer = new byte[1600];
			int kept = 0;
			int count;
			while (mRunning && (count = in.read(buffer, kept, buffer.length - kept)) != -1) {
				int total = kept + count;
				int whole = total & ~1;
				track.write(buffer, 0, whole);
				kept = total - whole;
				if (kept == 1) {
					buffer[0] = buffer[whole];
				}
			}
		} catch (IOException e) {
			if (mRunning) {
				CXLogger.d("xwl", "语音连接异常: " + e);
			}
		} finally {
			closeSocket();
			mTrack = null;
			if (track != null) {
				track.release();
			}
		}
	}

	private synchronized void closeSocket() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
			}
			mSocket = null;
		}
	}
}
