/*
 * Keeps live-room traffic on the shared chat TCP channel in BaseApplication, registering itself as
 * a listener and offering a Binder whose calls build requests through a ServiceManager. Incoming
 * frames reach hasData and are routed by data type to handlers in three static lists that other
 * code fills. For room messages and images, only the first registered handler gets the data; new
 * forecasts go to every listener. netLinkOpen and netLinkClose track link state, and every reopen
 * after the first sends a room operation with value 3 for the current user. onDestroy removes the
 * listener using the id saved in onCreate.
 */
package com.zenmenix.investor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.ForecastInfo;
import com.zenmenix.investor.model.LiveResult;
import com.zenmenix.investor.netPart.MyNetManager;
import com.zenmenix.investor.netPart.MyNetTcpChannelListener;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 直播间通信服务
 */
public class LiveRoomService extends Service implements
        MyNetTcpChannelListener {
    /**
     * Static, so handlers can register without binding; hasData only reads index 0 of this list
     * and of mImageHandlers.
     */
    public static ArrayList<ServiceInterfaces.LiveRoomHandler> mRoomListeners = new ArrayList<ServiceInterfaces.LiveRoomHandler>();
    public static ArrayList<ServiceInterfaces.ImageHandler> mImageHandlers = new ArrayList<ServiceInterfaces.ImageHandler>();
    public static ArrayList<ServiceInterfaces.ReceiveNewForecast> mReceiveNewForecasts = new ArrayList<ServiceInterfaces.ReceiveNewForecast>();
    /**
     * Binder calls check isInited and isNetLinkOpen together to decide whether to make a new
     * ServiceManager before sending.
     */
    private boolean isInited = false;//是否初始化
    private boolean isNetLinkOpen = false;//连接是否已打开
    /**
     * Separates the first open of the link from later reconnects, which trigger re-entry into the
     * room.
     */
    private boolean firstIn = true;//是否第一次链接
    /**
     * Id from addListener, needed by onDestroy to cancel the registration; it stays 0 if the
     * channel was null at creation.
     */
    private int listenerId;

    private ServiceManager mServiceManager;

    // 直播间
    private LiveRoomBackService.Stub roomBackService = new LiveRoomBackService.Stub() {

        // 发送直播间聊天消息
        @Override
        public void sendRoomMessage(String chatMsg, int pattern, String imgUrl,
                                    long soundLong, String soundUrl) throws RemoteException {
            // init only makes a new ServiceManager and sets isInited; it leaves isNetLinkOpen as
            // it is, and the message is still passed on to the channel.
            if (!isInited || !isNetLinkOpen) {
                init();
            }
            mServiceManager.sendRoomMessage(chatMsg, pattern, imgUrl, soundLong,
                    soundUrl);
        }

        // 赞和分享操作
        @Override
        public void prideOrShare(int operatorType) throws RemoteException {
            if (!isInited || !isNetLinkOpen) {
                init();
            }
            mServiceManager.prideOrShare(operatorType);
        }

        // 直播间操作
        @Override
        public void operateLive(int active, int userId) throws RemoteException {
            if (!isInited || !isNetLinkOpen) {
                init();
            }
            // The UTF-8 encoding exception is printed here and not passed back to the remote
            // caller.
            try {
                mServiceManager.operateLive(active, userId);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // 发送直播间图片消息
        @Override
        public void sendRoomImage(String imgUrl, String imgThumUrl)
                throws RemoteException {
            // No init check here; this relies on the ServiceManager made in onCreate or by an
            // earlier call.
            mServiceManager.sendRoomImage(imgUrl, imgThumUrl);
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return roomBackService;
    }

    @Override
    public void onCreate() {
        if (null != BaseApplication.netTcpChannelChat) {
            listenerId = BaseApplication.netTcpChannelChat.addListener(this);
        }
        // onCreate always calls init, so mServiceManager is set before any Binder call arrives.
        init();
        CXLogger.d("xwl", "net ------投资者----------直播间长连接建立------------");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CXLogger.d("xwl", "LiveRoomService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        CXLogger.d("xwl", "----------投资者------直播间服务已停止------------");
        if (null != BaseApplication.netTcpChannelChat) {
            BaseApplication.netTcpChannelChat.cancelListener(listenerId);
        }
        isInited = false;
        super.onDestroy();
    }

    private void init() {
        mServiceManager = new ServiceManager();
        isInited = true;
    }

    @Override
    public void netLinkClose(int channelId) {
        CXLogger.d("xwl", "investor liveRoom netLinkClose!!!!!!!!!!!!!!!!!!!!!!!");
        // After this, the next checked Binder call runs init before sending.
        isNetLinkOpen = false;
    }

    @Override
    public void netLinkOpen(int channelId) {
        try {
            isNetLinkOpen = true;
            // Example: open, close, open — the first open only clears firstIn, and the second
            // sends operateLive(3, user).
            if (firstIn) {
                firstIn = false;
            } else {
                // 重连后重新进入直播间
                CXLogger.d("xwl",
                        "investor liveRoom netLinkOpen!!!!!!!!!!!!!!!!!!!!!!!");
                int user = CXContext.UID;
                // A UID of -1 falls back to the visitor's id; a null visitor throws and is caught
                // below, so nothing is sent.
                if (user == -1) {
                    user = CXContext.visitor.getId();
                }
                mServiceManager.operateLive(3, user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hasError(int channelId, int errCode, String errMsg) {
        CXLogger.d("xwl", "Investor liveRoom hasError && errCode = " + errCode);
    }

    @Override
    public void hasData(int channelId, short dataType, byte[] data, int pos) {
        switch (dataType) {
            case 10005:
                // 直播间消息
                try {
                    if (mRoomListeners.size() > 0) {
                        // Decodes the whole array with the platform default charset; pos is not
                        // used for this type.
                        LiveResult result = JsonUtil.fromJson(new String(data),
                                LiveResult.class);
                        mRoomListeners.get(0).onRoomOperated(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 30001:
                // 直播间图片
                if (mImageHandlers.size() > 0) {
                    try {
                        // The frame starts at pos: an 8-byte room id, a nickname as a 4-byte
                        // length plus that many bytes, then a 4-byte image length and the image.
                        // Example with pos 0 and a 6-byte nickname: room id 0–7, nickname length
                        // 8–11, nickname 12–17, image length 18–21, image from 22.
                        long roomId = MyNetManager.toLong(data, pos);
                        pos += 8;
                        String nickName = MyNetManager.toLongString(data, pos,
                                null);
                        pos += 4 + MyNetManager.toInt(data, pos);
                        int imageBuffLen = MyNetManager.toInt(data, pos);
                        pos += 4;
                        byte[] imageBuff = new byte[imageBuffLen];
                        // Throws if the stated length runs past the array; the catch below drops
                        // the frame.
                        System.arraycopy(data, pos, imageBuff, 0, imageBuffLen);
                        mImageHandlers.get(0).showImage(roomId, nickName,
                                imageBuff);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 30002:
                if (mImageHandlers.size() > 0) {
                    try {
                        long roomId = MyNetManager.toLong(data, pos);
                        pos += 8;
                        // After the 8-byte room id, 2 bytes are skipped and the rest is read as
                        // JSON text that must hold an integer liveType.
                        String liveRoomJson = new String(data, pos + 2, data.length - pos - 2);
                        JSONObject json = new JSONObject(liveRoomJson);
                        int liveType = json.getInt("liveType");
                        mImageHandlers.get(0).needShow(roomId, liveType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10029:
                // 新预测消息
                try {
                    if (mReceiveNewForecasts.size() > 0) {
                        // Any missing key makes the JSONObject getters throw, so the whole
                        // forecast is dropped and no listener is called.
                        JSONObject obj = new JSONObject(new String(data, "utf-8"));
                        ForecastInfo forecastInfo = new ForecastInfo();
                        forecastInfo.setComments(obj.getInt("Comments"));
                        forecastInfo.setShare(obj.getInt("Shares"));
                        forecastInfo.setPraise(obj.getInt("Praises"));
                        forecastInfo.setAudioUrl(obj.getString("SoundUrl"));
                        forecastInfo.setAnalystName(obj.getString("NickName"));
                        forecastInfo.setAnalystId(obj.getInt("OwnerId"));
                        forecastInfo.setTitle(obj.getString("Title"));
                        forecastInfo.setHeadImageUrl(obj.getString("HeadImg"));
                        forecastInfo.setContent(obj.getString("Contents"));
                        // AddTime is in seconds and Date needs milliseconds; for example, 60
                        // becomes 60000.
                        forecastInfo.setAddTime(new Date(obj.getLong("AddTime") * 1000L));
                        forecastInfo.setId(obj.getInt("Id"));

                        // Every listener receives the same ForecastInfo instance.
                        for (ServiceInterfaces.ReceiveNewForecast mReceiveNewForecast : mReceiveNewForecasts) {
                            mReceiveNewForecast.onReceiveNewForecast(forecastInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
