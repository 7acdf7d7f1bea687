/*
 * Plays voice clips fetched by URL, with a wave animation on an ImageView during playback.
 * displaySoundUrl toggles the current clip, or records a new URL and calls startStopPlay.
 * startStopPlay plays a prepared clip at once; otherwise it starts a thread that downloads the
 * clip into the sound directory, or reuses a cached copy, and prepares the single shared
 * MediaPlayer. When onPrepared fires, the clip is marked prepared and startStopPlay runs again to
 * play it. All state lives in fields shared by every clip, so a new URL resets the player.
 */
package com.zenmenix.investor.util;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;

import com.zenmenix.investor.R;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class CXSoundPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener {

    public MediaPlayer mediaPlayer;
    /**
     * Set on the download thread before each prepare and never cleared, so every later onPrepared
     * also starts playback, including one that follows a cached file.
     */
    private boolean playAfterDownload;
    private boolean mIsprepared;
    /**
     * Volatile because the download thread reads it after the transfer, to skip preparing a URL
     * that is no longer current.
     */
    private volatile String mUrl;
    private boolean isDownloading;
    private ImageView mWave;
    private boolean mFlag = false;

    private AnimationDrawable mAnimationDrawable;

    public CXSoundPlayer() {
        initMediaPlayer();
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
    }

    public void displaySoundUrl(String url, ImageView wave, boolean flag) {
        // Choosing the current URL again toggles it: a playing clip is stopped and rewound, and a
        // stopped one plays.
        if (mUrl != null && mUrl.equals(url)) {
            if (mediaPlayer.isPlaying()) {
                doStop();
            } else {
                doPlay();
            }
        } else {
            if (mediaPlayer.isPlaying()) {
                doStop();
            }
            mWave = wave;
            mUrl = url;
            mFlag = flag;
            mIsprepared = false;
            startStopPlay();
        }
    }

    public void startStopPlay() {
        if (mediaPlayer.isPlaying()) {
            doStop();
        }
        if (mIsprepared) {
            doPlay();
        } else {
            if (!StringUtil.isNull(mUrl)) {
                // The network transfer and prepare() block, so they run on a new thread. The
                // thread reads mUrl when it runs, so a URL set in the meantime is the one fetched.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        playAfterDownload = true;
                        downLoadPrepareFile(mUrl);
                    }
                }).start();
            }
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    public synchronized void downLoadPrepareFile(String url) {
        // cached under the hash code of the URL
        File soundFile = new File(CXConstants.SOUND_PATH + url.hashCode());
        // The name is the decimal hash code with no extension. For example, a URL whose hashCode
        // is -42 maps to SOUND_PATH + "-42", so SOUND_PATH must end with a separator.
        if (!soundFile.exists()) {
            // Calls are serialised, so another call waits until a download in progress ends.
            if (!isDownloading) {
                CXLogger.v("start download");
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    isDownloading = true;
                    if (!new File(CXConstants.SOUND_PATH).exists()) {
                        new File(CXConstants.SOUND_PATH).mkdirs();
                    }
                    // This system property applies to every later HTTP connection in the process,
                    // not only this one.
                    System.setProperty("http.keepAlive", "false");
                    URL connectUrl = new URL(url);
                    URLConnection conection = connectUrl.openConnection();
                    conection.connect();
                    is = conection.getInputStream();
                    fos = new FileOutputStream(soundFile);
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    is.close();
                    // Skip preparing if another clip was chosen while this one was downloading.
                    if (url.equals(mUrl)) {
                        doPrepare(soundFile);
                    }
                    isDownloading = false;
                    CXLogger.v("download finish");
                    // FileOutputStream has no buffer of its own, so the bytes were already written
                    // to the file before doPrepare read it, even though flush comes after.
                    fos.flush();
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    // On failure the flag is cleared so a later call can retry. A partly written
                    // file is removed so it is not treated as cached.
                    e.printStackTrace();
                    soundFile.delete();
                    isDownloading = false;
                } finally {
                    // Closing in finally covers the failure paths, and a second close of a stream
                    // already closed above has no effect.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            doPrepare(soundFile);
        }
    }

    private boolean doPrepare(File soundFile) {
        try {
            // reset returns the player to idle, which setDataSource needs when a clip was loaded
            // before. Any failure returns false.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(soundFile.getAbsolutePath());
            mediaPlayer.prepare();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void doPlay() {
        try {
            // Any exception here, such as a null mWave or a drawable that is not an
            // AnimationDrawable, is printed, and playback does not start.
            if (mFlag) {
                mWave.setImageResource(R.anim.anim_wave_right);
            } else {
                mWave.setImageResource(R.anim.anim_wave_left);
            }
            mAnimationDrawable = (AnimationDrawable) mWave.getDrawable();
            mAnimationDrawable.start();
            mediaPlayer.start();
            Log.v("", "start media player");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void doStop() {
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
            if (mFlag) {
                mWave.setImageResource(R.drawable.iv_wave_right_normal);
            } else {
                mWave.setImageResource(R.drawable.iv_wave_left_normal);
            }
        }
        // Pausing and seeking to 0 rewinds without leaving the prepared state, so the next doPlay
        // starts from the beginning without another prepare.
        mediaPlayer.pause();
        mediaPlayer.seekTo(0);
        Log.v("", "stop media player");
    }

    public void pause() {
        mediaPlayer.pause();
    }

    /**
     * Afterwards mediaPlayer is null: isPlaying returns false, but any other public call throws
     * NullPointerException.
     */
    public void release() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
        mAnimationDrawable = null;
        mediaPlayer = null;
    }

    @Override
    public void onPrepared(MediaPlayer arg0) {
        Log.e("mediaPlayer", "onPrepared");
        mIsprepared = true;
        if (playAfterDownload) {
            startStopPlay();
        }
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        Log.e("mediaPlayer", "onCompletion");

        // Only the animation and image are reset. The player stays at its end, and a later start()
        // plays from the beginning.
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
            mWave.clearAnimation();
            if (mFlag) {
                mWave.setImageResource(R.drawable.iv_wave_right_normal);
            } else {
                mWave.setImageResource(R.drawable.iv_wave_left_normal);
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
    }

    @Override
    public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
        return false;
    }
}
