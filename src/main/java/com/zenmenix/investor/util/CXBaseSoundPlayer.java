/*
 * Plays voice clips that arrive as Base64 text, with a wave animation on an ImageView while a clip
 * plays. displaySound either toggles the current clip or records a new one and calls
 * startStopPlay. startStopPlay plays at once if prepared; otherwise it starts a thread that
 * decodes the text to an .amr file and prepares the single shared MediaPlayer. When onPrepared
 * fires, the clip is marked prepared and startStopPlay runs again to play it.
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

public class CXBaseSoundPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener {

    public MediaPlayer mediaPlayer;
    /**
     * Set on the worker thread before each prepare and never cleared, so every later onPrepared
     * also starts playback.
     */
    private boolean playAfterDownload;
    /**
     * Cleared whenever a new clip is chosen and set only in onPrepared. While it is true,
     * startStopPlay plays without preparing again.
     */
    private boolean mIsprepared;
    /**
     * Volatile because the worker thread reads it after decoding, to skip preparing a clip that is
     * no longer current.
     */
    private volatile String soundName;
    private boolean isDownloading;
    private String soundBase;
    private ImageView mWave;
    private boolean mFlag = false;

    private AnimationDrawable mAnimationDrawable;

    public CXBaseSoundPlayer() {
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

    public void displaySound(String base, String soundname, ImageView wave, boolean flag) {
        // Choosing the current clip again toggles it: a playing clip is stopped and rewound, and a
        // stopped one plays.
        if (soundName != null && soundName.equals(soundname)) {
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
            soundBase = base;
            soundName = soundname;
            mFlag = flag;
            mIsprepared = false;
            startStopPlay();
        }
    }

    public void stopPlay() {
        doStop();
    }

    public void startStopPlay() {
        if (mediaPlayer.isPlaying()) {
            doStop();
        }
        if (mIsprepared) {
            doPlay();
        } else {
            if (!StringUtil.isNull(soundBase)) {
                // Decoding and prepare() block, so they run on a new thread rather than the
                // caller's. If soundBase is empty, nothing happens and the clip stays unprepared.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        playAfterDownload = true;
                        downLoadPrepareFile(soundBase, soundName);
                    }
                }).start();
            }
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * url is the clip name that forms the file name. Calls are serialised: a second call waits for
     * a decode in progress, and a decode that ends after another clip was chosen is not prepared.
     */
    public synchronized void downLoadPrepareFile(String base, String url) {
        // A file already present is prepared without decoding, so the clip name works as a cache
        // key.
        File soundFile = new File(CXConstants.SOUND_PATH + url + ".amr");
        if (!soundFile.exists()) {
            if (!isDownloading) {
                CXLogger.d("xwl", "start sound download");
                try {
                    isDownloading = true;
                    if (!new File(CXConstants.SOUND_PATH).exists()) {
                        new File(CXConstants.SOUND_PATH).mkdirs();
                    }
                    // createFile swallows its own errors, so a failed write leaves no file, and
                    // doPrepare then fails inside its own catch.
                    BaseUtil.decodeToArm(base, url);
                    if (url.equals(soundName)) {
                        doPrepare(soundFile);
                    }
                    isDownloading = false;
                    CXLogger.d("xwl", "download sound finish");
                } catch (Exception e) {
                    e.printStackTrace();
                    isDownloading = false;
                }
            }
        } else {
            doPrepare(soundFile);
        }
    }

    private boolean doPrepare(File soundFile) {
        try {
            // reset returns the player to its idle state, which setDataSource requires when an
            // earlier clip was loaded.
            mediaPlayer.reset();
            CXLogger.d("xwl", "soundFile path:" + soundFile.getAbsolutePath());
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
            CXLogger.d("xwl", "start play sound");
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
        Log.d("xwl", "stop media player");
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
