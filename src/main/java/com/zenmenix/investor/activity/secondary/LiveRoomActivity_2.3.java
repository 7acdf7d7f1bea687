package com.zenmenix.investor.activity.secondary;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.common.http.ForcastRequest;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.common.http.NewsRequest;
import com.zenmenix.investor.dao.AttributeDao;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.receiver.ScreenObserver;
import com.zenmenix.investor.service.IBackService;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.LiveAudioService_i;
import com.zenmenix.investor.service.LiveBackService;
import com.zenmenix.investor.service.LiveRoomBackService;
import com.zenmenix.investor.service.LiveRoomService;
import com.zenmenix.investor.service.ServiceManager;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.SoundMeter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.sensor.UMSensor;
import io.vov.vitamio.MediaPlayer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播室
 */
public class LiveRoomActivity_2 extends BaseActivity implements View.OnClickListener,
        ServiceInterfaces.LiveRoomHandler, ServiceInterfaces.LiveRoomTimeHandler, ServiceInterfaces.ImageHandler, CXBroadcastReceiver.EventHandler,
        ServiceInterfaces.LatestNewsHandler, ServiceInterfaces.RealDataHandler, ServiceInterfaces.ReceiveNewForecast, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, ServiceInterfaces.ReceiveRobotCalc,
        ServiceInterfaces.ReceiveRedPacket, AdapterView.OnItemClickListener, ServiceInterfaces.TimeDataHandler, View.OnTouchListener {

    private ScreenObserver mScreenObserver;
    private TelephonyManager telephonyManager;
    private LiveInfo info;

    private String headImgPath, headOrgImgPath;
    private String gifStaticImgUrl;
    private String gifDynamicImgUrl;
    private List<KindInfo> kindInfos;
    private List<String> kindNames;

    private int liveRoomId;
    private int liveMode;
    private int IsShoutBill;
    private int workingMode;

    private Context mContext;
    private Intent mServiceIntent;
    private Intent mLiveRoomIntent;

    private ServiceManager mServiceManager;

    private IBackService iBackService;
    private LiveBackService iAudioService;
    private SoundMeter mRecorder;
    private Intent mAudioServiceIntent;
    private LiveRoomBackService roomBackService;
    private String path = "rtmp://media.live-stream.example/live/";

    class MyPhoneState extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                //电话等待接听
                case TelephonyManager.CALL_STATE_RINGING:
                    break;
                //电话接听
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Taking a call leaves the room and closes the screen; ringing and hang-up
                    // change nothing.
                    leaveRoom();
                    finish();
                    break;
                //电话挂机
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init() calls setContentView, because Android rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //进入页面时屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set before init(), since the request objects built in requestData() take mContext.
        mContext = this;
        init();
    }

    private ServiceConnection roomConn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            roomBackService = null;
        }

        // The binder is wrapped with the AIDL stub so calls work across processes.
        public void onServiceConnected(ComponentName name, IBinder service) {
            roomBackService = LiveRoomBackService.Stub.asInterface(service);
        }
    };
    private ServiceConnection conn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            iBackService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            iBackService = IBackService.Stub.asInterface(service);
        }
    };
    private ServiceConnection audioConn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            iAudioService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            iAudioService = LiveBackService.Stub.asInterface(service);
        }
    };

    private Runnable mSleepTask = new Runnable() {
        public void run() {
            // Runs stop() when mSleepTask is posted.
            stop();
        }
    };
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mRecorder.getAmplitude();
            updateDisplay(amp);
            // Reposts itself every 600 ms, so amplitude polling runs until the task is removed
            // from mHandler.
            mHandler.postDelayed(mPollTask, 600);
        }
    };

    private String robotIntroducePath = "";
    private String robotName = "";
    private String timesKind = "";

    @Override
    protected void onStart() {
        mLiveRoomIntent = new Intent(this, LiveRoomService.class);
        mServiceIntent = new Intent(this, InvestorService.class);
        mAudioServiceIntent = new Intent(this, LiveAudioService_i.class);
        // Each service reference is set only once its connection reports in and reset to null on
        // disconnect, so it can be null right after binding.
        bindService(mLiveRoomIntent, roomConn, Service.BIND_AUTO_CREATE);
        bindService(mServiceIntent, conn, Service.BIND_AUTO_CREATE);
        bindService(mAudioServiceIntent, audioConn, Service.BIND_AUTO_CREATE);
        // Registers this activity for image callbacks from LiveRoomService on every start.
        LiveRoomService.mImageHandlers.add(this);
        super.onStart();
    }

    private List<Attribute> mKinds = new ArrayList<Attribute>();
    private List<Attribute> mCycles = new ArrayList<Attribute>();
    private AttributeDao mAttributeDao = new AttributeDao();

    private void requestData() {
        checkNetWork();
        //红包数据
        new LiveRequest(mContext, mHandler).getRedPacketReco(info.getId());
        //最新资讯 专家观点
        new NewsRequest(mContext, mHandler).getNewsFlash(5, 1);
        // Asks for 15 forecasts starting at page 1 for the current speaker.
        new ForcastRequest(mContext, mHandler).getForecastList(15, 1,
                CXContext.liveInfo.getSpeakerId());
        // A speaker id of 0 falls back to the analyst id for the analyst profile request.
        if (CXContext.liveInfo.getSpeakerId() != 0)
            new CommonRequest(mContext, mHandler).getAnalystInfoById(
                    CXContext.liveInfo.getSpeakerId());
        else
            new CommonRequest(mContext, mHandler).getAnalystInfoById(
                    CXContext.liveInfo.getAnalystId());
        //请求实时金融数据
        mServiceManager = new ServiceManager();
        // The codes match kindNames in the same order, with timesKind appended last; a change to
        // one list should be made to the other.
        mServiceManager.getRealData(1, "PMUDI,IXNECLA0,PMGT,GSL93S,PMAU,PMAG,DSL0S,ZAUCNY,ZAGCNY," + timesKind);
        mHandler.sendEmptyMessage(100);
    }

    private void init() {
        setContentView(R.layout.activity_live_room_1);

        // If a getter throws, the fields after it keep their defaults; only the two head-image
        // paths are reset to "".
        try {
            info = CXContext.liveInfo;
            liveRoomId = info.getSoundRoomId();
            // Gives the stream URL the sound-room id, e.g. room 12 ends in "/live/12". If the
            // room-id getter throws, the URL keeps only the base.
            path += liveRoomId;
            liveMode = info.getMode();
            IsShoutBill = info.getIsShoutBill();
            workingMode = info.getWorkingMode();
            headImgPath = info.getAnalystHeadImgUrl(); //直播间分析师头像
            headOrgImgPath = info.getAnalystOrgHeadImg();
            gifStaticImgUrl = info.getStaticImg();
            gifDynamicImgUrl = info.getDynamicImg();
            robotIntroducePath = info.getRobotPro();
            robotName = info.getRobotName();
        } catch (Exception e) {
            headImgPath = "";
            headOrgImgPath = "";
        }
        mKinds = mAttributeDao.getAttributesByType("kind");
        mCycles = mAttributeDao.getAttributesByType("cycle");

        kindInfos = new ArrayList<KindInfo>();
        kindNames = new ArrayList<String>();

        kindNames.add("PMUDI");
        kindNames.add("IXNECLA0");
        kindNames.add("PMGT");
        kindNames.add("GSL93S");
        kindNames.add("PMAU");
        kindNames.add("PMAG");
        kindNames.add("DSL0S");
        kindNames.add("ZAUCNY");
        kindNames.add("ZAGCNY");

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new MyPhoneState(), PhoneStateListener.LISTEN_CALL_STATE);
        // mHomeKeyEventReceiver is already set here although declared further down, because field
        // initializers run in the constructor before onCreate.
        registerReceiver(this.mHomeKeyEventReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        mScreenObserver = new ScreenObserver(this);
        //关屏时退出直播室
        mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                // Turning the screen off ends the session rather than leaving audio running.
                leaveRoom();
                finish();
            }
        });
        // Views are set up before the network check and data requests so that responses have
        // targets.
        initView();
        checkNetWork();
        requestData();
    }

    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is registered, so the check passes for every broadcast delivered
            // here.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // TextUtils.equals tolerates a null reason, so a broadcast without the extra does
                // nothing.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    // Pressing Home leaves the room like a call or screen-off would; the
                    // recent-apps key does not.
                    leaveRoom();
                    finish();
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表
                }
            }
        }
    };
    private int LastPosition = -1;
    private Map<Integer, View> lastView = new HashMap<Integer, View>();

    UMSensor.OnSensorListener mOnSensorListener = new UMSensor.OnSensorListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            CXToast.showToast(LiveRoomActivity_2.this, "分享完成");
        }

        @Override
        public void onButtonClick(UMSensor.WhitchButton which) {
            if (which == UMSensor.WhitchButton.BUTTON_CANCEL) {

            }
        }

        @Override
        public void onActionComplete(SensorEvent event) {

        }
    };
}
