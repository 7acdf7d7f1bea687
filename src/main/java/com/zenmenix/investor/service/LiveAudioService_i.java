/*
 * Exposes a Binder to clients that drives one MyAudioManager held in _audioManager; each remote
 * call is forwarded to a private method that creates, starts, mutes or closes it. createPlayer
 * must come before start or setMute, because those calls do nothing while the manager is null.
 * After closeAudio the manager is gone, so a later start needs a new createPlayer call; onDestroy
 * closes it as well.
 */
package com.zenmenix.investor.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenmenix.investor.Talking.MyAudioManager;
import com.zenmenix.investor.util.CXLogger;

/**
 * 直播间音频服务
 *
 */
@SuppressLint("HandlerLeak")
public class LiveAudioService_i extends Service {
    /**
     * Returned by onBind; every method runs the matching private helper on the service's shared
     * _audioManager.
     */
    private LiveBackService.Stub iBackService = new LiveBackService.Stub() {

        @Override
        public void start() throws RemoteException {
            startVoice();
        }

        @Override
        public void close() throws RemoteException {
            closeAudio();
        }

        @Override
        public void createPlayer(String ip, int port, long roomid, long userid, String password) throws RemoteException {
            createVideoPlayer(ip, port, roomid, userid, password);
        }

        @Override
        public void setMute(boolean setMute) throws RemoteException {
            setVoiceMute(setMute);
        }

    };
    private MyAudioManager _audioManager;

    @Override
    public IBinder onBind(Intent intent) {
        return iBackService;
    }

    @Override
    public void onCreate() {
        CXLogger.d("xwl", "net ------投资者----------音频服务开启成功------------ ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    private void createVideoPlayer(String ip, int port, long roomid, long userid, String password) {
        // Each call replaces the reference the service holds, so later start, mute and close calls
        // act on the newest manager.
        _audioManager = MyAudioManager.creatPlayer(ip, port, roomid, userid, password);
    }

    private void startVoice() {
        if (_audioManager != null) {
            _audioManager.start();
        }
    }

    private void closeAudio() {
        if (_audioManager != null) {
            _audioManager.closeAudio();
            // Nulling makes a second close, such as onDestroy after a client's close, a no-op.
            _audioManager = null;
        }
    }

    private void setVoiceMute(boolean isMute) {
        CXLogger.d("xwl", "net setVoiceMute ");
        if (_audioManager != null) {
            _audioManager.setMute(isMute);
        }
    }


    @Override
    public void onDestroy() {
        // Releases audio when the service stops, even if no client called close.
        closeAudio();
        super.onDestroy();
        CXLogger.d("xwl", "---------投资者-------音频服务已停止------------");
    }

}
