package com.zenmenix.investor.activity.secondary;
import android.content.Context;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenmenix.investor.KLineDraw.KLineStateListener;
import com.zenmenix.investor.KLineDraw.KLineView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.RedPacketRankAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.dao.LiveDao;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.ChatInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.MyAccount;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.IBackService;
import com.zenmenix.investor.service.LiveBackService;
import com.zenmenix.investor.service.LiveRoomBackService;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.SoundMeter;
import com.zenmenix.investor.util.TextWatchUtils;
import com.zenmenix.investor.view.TimeOutProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import io.vov.vitamio.MediaPlayer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveRoomActivity_2 extends BaseActivity implements View.OnClickListener,
        ServiceInterfaces.LiveRoomHandler, ServiceInterfaces.LiveRoomTimeHandler,
        ServiceInterfaces.ImageHandler,
        CXBroadcastReceiver.EventHandler, ServiceInterfaces.LatestNewsHandler, ServiceInterfaces.RealDataHandler,
        ServiceInterfaces.ReceiveNewForecast, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, ServiceInterfaces.ReceiveRobotCalc,
        ServiceInterfaces.ReceiveRedPacket, AdapterView.OnItemClickListener, ServiceInterfaces.TimeDataHandler,
        View.OnTouchListener {

    private int liveMode; // 直播模式：0：语音，1：视频

    private LiveInfo info;
    private Context mContext;

    private LiveRoomBackService roomBackService;
    private LiveBackService iAudioService;

    private ImageLoader mImageLoader;

    private List<ChatInfo> chatInfos;

    private TextView tvKTitle, tvKName, tvPeriod, tvKind;

    private KLineView mKlineView;
    private KLineView mKlineViewWatching;

    private RelativeLayout mLayoutKTop, mLayoutKBottom;

    private ImageButton btnClose, btnCloseReward;
    private Button btnKCare, btnSaved;

    private TextView availBalance, totalBalance, frozenBalance;
    private Button btnRecharge, btnCrashOut, btnReward, btnStore, sendReward;
    private GridView Propgridview;
    private EditText inputMessage, inputMoney;

    private GridView reWardGridView;

    private IBackService iBackService;

    private RedPacketRankAdapter rankAdapter;

    private TimeOutProgressDialog _progressDialog;

    private View myPacketView;
    private View rewardView;

    private View viewRedPacket;
    private View viewRedPacketOpened;
    private View viewRedPacketRank;
    private View viewBigRedPacket;
    private ListView listViewRank;
    private TextView redPacketText;
    private Button openbtn;
    private TextView textRedCount;
    private TextView textRedResult;
    private TextView redPacketRank;
    private TextView timeText;
    private TextView showTimeText;
    private ImageView iconImg;
    private ImageView iconImgOpened;

    private ImageView volume;
    private SoundMeter mRecorder;
    private Timer mRecorderTimer;

    private boolean isShow = false;

    private boolean isCared = false;

    private boolean isRecording;

    private boolean isSaved = false;

    private int diffSeconds = 0;

    private void initRedPacketView() {
        viewRedPacket = findViewById(R.id.view_RedPackage);
        viewRedPacketOpened = findViewById(R.id.view_BigRedPacket_Opend);
        viewRedPacketRank = findViewById(R.id.view_RedPacket_Rank);

        listViewRank = (ListView) findViewById(R.id.listview_redpacket_rank);
        findViewById(R.id.imagebtn_closed_rank).setOnClickListener(this);

        // The rank list starts with no data.
        rankAdapter = new RedPacketRankAdapter(mContext, null);
        listViewRank.setAdapter(rankAdapter);

        // These params are changed below and reapplied to viewRedPacket in both density branches.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewRedPacket
                .getLayoutParams();
        viewRedPacket.setOnClickListener(this);

        viewBigRedPacket = findViewById(R.id.view_BigRedPacket);
        TextView ZenmeNixText = (TextView) findViewById(R.id.textview_ZenmeNix);
        redPacketText = (TextView) findViewById(R.id.textview_RedPacket);
        openbtn = (Button) findViewById(R.id.btn_OpenRedPacket);
        textRedCount = (TextView) findViewById(R.id.textview_RedPacketCount);
        textRedResult = (TextView) findViewById(R.id.textview_RedPacketResult);
        redPacketRank = (TextView) findViewById(R.id.textview_RedPacketRank);

        timeText = (TextView) findViewById(R.id.textview_RedPackage_TimeText);
        showTimeText = (TextView) findViewById(R.id.textview_RedPackage_ShowTime);

        iconImg = (ImageView) findViewById(R.id.imageview_Icon_Logo);
        iconImgOpened = (ImageView) findViewById(R.id.imageview_Icon_Logo_Opened);

        mImageLoader.displayImage(
                info.getRoomIco(),
                iconImg, CXImageLoader.getCornerOptions(50));
        mImageLoader.displayImage(
                info.getRoomIco(),
                iconImgOpened, CXImageLoader.getCornerOptions(50));

        // Screens of density 1.5 or lower get the smaller layout. setMargins takes pixels, so the
        // left offset is 130 px or 190 px. setTextSize(float) takes sp.
        if (CXContext.density <= 1.5) {

            param.setMargins(130, 5, 0, 0);
            viewRedPacket.setLayoutParams(param);

            ZenmeNixText.setTextSize(18);
            textRedResult.setTextSize(18);
            redPacketText.setTextSize(14);
            openbtn.setTextSize(18);

            timeText.setTextSize(10);
            showTimeText.setTextSize(12);
        } else {

            param.setMargins(190, 5, 0, 0);
            viewRedPacket.setLayoutParams(param);

            ZenmeNixText.setTextSize(20);
            textRedResult.setTextSize(20);
            redPacketText.setTextSize(16);
            openbtn.setTextSize(20);

            timeText.setTextSize(12);
            showTimeText.setTextSize(14);
        }
        findViewById(R.id.imagebtn_Closed)
                .setOnClickListener(this);
        findViewById(
                R.id.imagebtn_Opened_Closed).setOnClickListener(
                this);
        openbtn.setOnClickListener(this);
        redPacketRank.setOnClickListener(this);
    }

    private void initMyPacketView() {
        myPacketView = findViewById(R.id.layout_mypacket);
        availBalance = (TextView) findViewById(R.id.tv_live_room_availbalance);
        totalBalance = (TextView) findViewById(R.id.tv_live_room_totalbalance);
        frozenBalance = (TextView) findViewById(R.id.tv_live_room_frozenbalance);
        btnRecharge = (Button) findViewById(R.id.btn_live_room_recharge);
        btnCrashOut = (Button) findViewById(R.id.btn_live_room_crashout);
        btnReward = (Button) findViewById(R.id.btn_live_room_reward);
        btnStore = (Button) findViewById(R.id.btn_live_room_store);
        btnClose = (ImageButton) findViewById(R.id.btn_close_mypacket);

        btnRecharge.setOnClickListener(this);
        btnCrashOut.setOnClickListener(this);
        btnReward.setOnClickListener(this);
        btnStore.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        Propgridview = (GridView) findViewById(R.id.gridView_liveRoom_prop);
        // The scroll view reports touches to this activity's onTouch.
        findViewById(R.id.scrollview_mypacket).setOnTouchListener(this);

        initRewardView();
    }

    private void initRewardView() {
        rewardView = findViewById(R.id.layout_raward);

        reWardGridView = (GridView) findViewById(R.id.gridView_live_reward);
        btnCloseReward = (ImageButton) findViewById(R.id.btn_close_reward);
        inputMessage = (EditText) findViewById(R.id.edit_live_reward_message);
        inputMoney = (EditText) findViewById(R.id.edit_live_reward_money);
        // Attaches the amount listener from TextWatchUtils to the money field.
        TextWatchUtils.EditAmountListener(inputMoney);
        sendReward = (Button) findViewById(R.id.btn_live_reward_send);

        btnCloseReward.setOnClickListener(this);
        sendReward.setOnClickListener(this);
    }

    private void SetMyAccountValue(MyAccount myAccount) {
        availBalance.setText(myAccount.getAvailBalance());
        frozenBalance.setText(myAccount.getFrozenBalance());
        totalBalance.setText(myAccount.getTotalBalance());
    }

    private Timer redTimer = new Timer();

    /**
     * Nothing is scheduled unless diffSeconds is positive. Message 0 then reaches mHandler once a
     * second, starting one second after the call. Each call adds another task to the same
     * redTimer.
     */
    private void timeStart(final int diffSeconds) {
        this.diffSeconds = diffSeconds;
        if (this.diffSeconds > 0) {
            redTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            }, 1000, 1000);
        }
    }

    /**
     * Pads 0 to 9 to two digits: 5 gives "05" and 12 gives "12". Negative values are not padded,
     * so -3 gives "-3".
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else
            retStr = "" + i;
        return retStr;
    }

    /**
     * isRecording is set before the recorder starts so the 60-second timer sees it. The volume is
     * polled every 600 ms. After 60000 ms, message 114 is sent, but only if recording is still on.
     */
    private void start(String path) {
        try {
            isRecording = true;
            mRecorder.start(path);
            mHandler.postDelayed(mPollTask, 600);
            mRecorderTimer = new Timer();
            mRecorderTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (isRecording)
                        mHandler.sendEmptyMessage(114);
                }
            }, 60000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isRecording is cleared first so a pending 60-second task sends nothing. Removing both
     * callbacks ends the 600 ms poll loop, and the meter image goes back to amp1.
     */
    private void stop() {
        try {
            // Stop recording.
            isRecording = false;
            mHandler.removeCallbacks(mSleepTask);
            mHandler.removeCallbacks(mPollTask);
            mRecorder.stop();
            volume.setImageResource(R.drawable.amp1);
            if (mRecorderTimer != null) {
                mRecorderTimer.cancel();
                mRecorderTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the recording through stop(), which also removes this task.
     */
    private Runnable mSleepTask = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    /**
     * Re-posts itself every 600 ms, so polling runs until stop() removes it.
     */
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            double amp = mRecorder.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, 600);
        }
    };

    /**
     * 动态显示麦的大小
     *
     * @param signalEMA
     */
    private void updateDisplay(double signalEMA) {

        // The amplitude is truncated to an int, so 3.8 gives 3 and shows amp2. Even values from 0
        // to 10 leave the current image unchanged. Odd values 1 to 11 map to amp1 through amp6.
        // Anything above 11, or negative, shows amp7; for example, 12 shows amp7.
        switch ((int) signalEMA) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
                break;
            case 1:
                volume.setImageResource(R.drawable.amp1);

                break;
            case 3:
                volume.setImageResource(R.drawable.amp2);

                break;
            case 5:
                volume.setImageResource(R.drawable.amp3);
                break;
            case 7:
                volume.setImageResource(R.drawable.amp4);

                break;
            case 9:
                volume.setImageResource(R.drawable.amp5);

                break;
            case 11:
                volume.setImageResource(R.drawable.amp6);

                break;
            default:
                volume.setImageResource(R.drawable.amp7);

                break;
        }
    }

    private List<Attribute> mKinds = new ArrayList<Attribute>();
    private List<Attribute> mCycles = new ArrayList<Attribute>();
    private String kindNow = "品种";
    private LiveDao mLiveDao = new LiveDao();

    /**
     * The main chart is live and window-locked, while the watching chart is not live. The kind and
     * cycle labels keep their previous text when no Attribute value matches.
     */
    private void initKView() {
        // 初始化时可以选择K线属性
        mKlineView.initKline("", "", false);
        mKlineView.setLive(true);
        mKlineViewWatching.setLive(false);
        mKlineView.setLiveType(0);
        mKlineView.lockWindow(true);

        String nowKind = mKlineView.getKind();
        CXLogger.d("nowKind====" + nowKind);
        for (Attribute attr : mKinds) {
            if (attr.getValue().equals(nowKind)) {
                kindNow = attr.getName() + "";
                tvKind.setText(kindNow);
                break;
            }
        }

        int cycle = mKlineView.getKlineType();
        for (Attribute attr : mCycles) {
            // The cycle is an int, but Attribute values are strings, so the comparison is done as
            // text.
            if (attr.getValue().equals(cycle + "")) {
                tvPeriod.setText(attr.getName());
                break;
            }
        }

        mKlineView.addListener(new KLineStateListener() {

            @Override
            public void klineIndexChanged(int newIndex) {
                // 指标改变时响应
            }

            // When several cycles share the value, the last match wins. Message 109 is sent even
            // when nothing matches, so its obj can be null.
            @Override
            public void klineTypeChanged(int newType) {
                // 周期变换
                Attribute attri = null;
                for (Attribute attr : mCycles) {
                    // 更新主控制面板内容
                    if (attr.getValue().equals(newType + "")) {
                        attri = attr;
                    }
                }
                // The view is not changed here; mHandler applies the new cycle on message 109.
                Message msg = new Message();
                msg.what = 109;
                msg.obj = attri;
                mHandler.sendMessage(msg);
            }

            // Unlike the cycle callback, message 108 is sent only when a kind matches. View
            // updates are left to mHandler.
            @Override
            public void kindChanged(String market, String kind) {
                // 品种改变响应

                Attribute attri = null;
                for (Attribute attr : mKinds) {
                    // 更新主控制面板内容
                    if (attr.getValue().equals(kind)) {
                        attri = attr;
                    }
                }
                if (attri != null) {
                    Message msg = new Message();
                    msg.what = 108;
                    msg.obj = attri;
                    mHandler.sendMessage(msg);
                }
            }
        });
        mKlineView.start();
    }

    /**
     * The entry is appended first, then mHandler is told with message 107 to refresh.
     */
    public void setChatList(ChatInfo chatInfo) {

        chatInfos.add(chatInfo);
        mHandler.sendEmptyMessage(107);

    }

    /**
     * Each layout gets its animation before it becomes visible. isShow records the navigator state
     * for callers that toggle it.
     */
    private void showNavigator() {


        mLayoutKBottom.setAnimation(animBShow);
        animBShow.start();
        mLayoutKBottom.setVisibility(View.VISIBLE);


        mLayoutKTop.setAnimation(animTShow);
        animTShow.start();
        mLayoutKTop.setVisibility(View.VISIBLE);

        isShow = true;
    }

    /**
     * INVISIBLE keeps the layouts' space, unlike GONE.
     */
    private void dismissNavigator() {
        mLayoutKBottom.setAnimation(animBDismiss);
        animBDismiss.start();
        mLayoutKBottom.setVisibility(View.INVISIBLE);


        mLayoutKTop.setAnimation(animTDismiss);
        animTDismiss.start();
        mLayoutKTop.setVisibility(View.INVISIBLE);

        isShow = false;
    }


    /**
     * Does nothing when info is null.
     */
    private void initData() {

        if (this.info != null) {
            tvKTitle.setText(this.info.getTitle());
            tvKName.setText(this.info.getAnalystNickName());

            // A speakerId of 0 means the follow state is checked against this room's analyst.
            // Otherwise it is checked against the speaker. Cached ids are stored as strings.
            if (CXContext.liveInfo.getSpeakerId() == 0) {
                if (CXCache.cachedMyAnalystId
                        .contains(this.info.getAnalystId() + "")) {
                    this.btnKCare.setBackgroundResource(R.drawable.btn_k_care_finish);
                    isCared = true;
                } else {
                    this.btnKCare.setBackgroundResource(R.drawable.btn_k_care);
                    isCared = false;
                }
            } else {
                if (CXCache.cachedMyAnalystId
                        .contains(CXContext.liveInfo.getSpeakerId() + "")) {
                    this.btnKCare.setBackgroundResource(R.drawable.btn_k_care_finish);
                    isCared = true;
                } else {
                    this.btnKCare.setBackgroundResource(R.drawable.btn_k_care);
                    isCared = false;
                }
            }
            // A match sets isSaved to true, and this loop does not clear it.
            List<LiveInfo> savedLives = mLiveDao.getMySavedLive();
            for (LiveInfo info : savedLives) {
                if (info.getId() == CXContext.liveInfo.getId()) {
                    isSaved = true;
                }
            }
            if (isSaved)
                btnSaved.setBackgroundResource(R.drawable.btn_live_saved_selector);
            else
                btnSaved.setBackgroundResource(R.drawable.btn_live_save_selector);

            return;
        }

    }

    private Animation animTShow, animBShow, animTDismiss, animBDismiss;

    /**
     * 网络状态监测
     */
    private void checkNetWork() {
        // With no connection, the user is told and the Wi-Fi check is skipped. Otherwise, the
        // Wi-Fi toast appears only on a non-Wi-Fi network.
        if (!CXContext.IsNetWorkConnected) {
            CXToast.showToast(this, "网络未连接,请检查网络后重新进入!");

            return;
        }
        if (!CXContext.IsWifiNetWork)
            CXToast.showToast(mContext, getString(R.string.toast_live_wifi));
    }

    /**
     * The room is entered on a Timer thread 500 ms after the progress dialog shows. This keeps the
     * service calls off the UI thread.
     */
    private void enterRoom() {
        _progressDialog.show();

        Timer timer = new Timer();

        TimerTask task = new TimerTask() {

            @Override
            public void run() {

                try {
                    iBackService.loginServer();
                    int userId = CXContext.UID;
                    // A UID of -1 marks a visitor, whose id comes from CXContext.visitor instead.
                    if (CXContext.UID == -1) {
                        userId = CXContext.visitor.getId();
                    }

                    // 3：进入直播间
                    roomBackService.operateLive(3,
                            userId);
                    // Voice mode starts the audio player. Video mode (1) closes it, so only one
                    // stream plays.
                    if (liveMode == 0) {
                        startVoice();
                    } else if (1 == liveMode) {
                        iAudioService.close();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        timer.schedule(task, 500);
    }

    /**
     * 开始语聊
     */
    private void startVoice() {
        // Any existing player is closed before a new one is created. If a visitor has no visitor
        // object, no player is created, but start() still runs.
        try {
            iAudioService.close();
            if (CXContext.UID == -1) {
                if (CXContext.visitor != null) {
                    iAudioService.createPlayer(CXConstants.VOICE_IP,
                            CXConstants.VOICE_PORT, CXContext.liveInfo
                                    .getVideoRoomId(), CXContext.visitor.getId(),
                            null);
                }
            } else {
                iAudioService.createPlayer(CXConstants.VOICE_IP, CXConstants.VOICE_PORT,
                        CXContext.liveInfo.getVideoRoomId(),
                        CXContext.UID, null);
            }

            iAudioService.start();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
