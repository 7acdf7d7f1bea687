package com.zenmenix.investor.activity.secondary;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenmenix.investor.KLineDraw.KLineView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.AnalystListRoomAdapter;
import com.zenmenix.investor.adapter.LiveRoomHandanAdapter;
import com.zenmenix.investor.adapter.PropStoreLiveAdapter;
import com.zenmenix.investor.adapter.RedPacketRankAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.model.AnalystListInfo;
import com.zenmenix.investor.model.ForecastInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.PropStoreInfo;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.ItemClickHelp;
import com.zenmenix.investor.util.SoundMeter;
import com.zenmenix.investor.util.TextWatchUtils;
import com.zenmenix.investor.view.TimeDataView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import io.vov.vitamio.MediaPlayer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live room screen. The gift and red packet panels each exist in a portrait view and a landscape
 * view with their own fields, and both sets send clicks to this activity.
 */
public class LiveRoomActivity_lp extends BaseActivity implements View.OnClickListener,
        ServiceInterfaces.LiveRoomHandler, ServiceInterfaces.LiveRoomTimeHandler, ServiceInterfaces.ImageHandler,
        CXBroadcastReceiver.EventHandler, ServiceInterfaces.LatestNewsHandler, ServiceInterfaces.RealDataHandler,
        ServiceInterfaces.ReceiveNewForecast, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        ServiceInterfaces.ReceiveRobotCalc, ServiceInterfaces.ReceiveRedPacket, AdapterView.OnItemClickListener,
        ServiceInterfaces.TimeDataHandler, View.OnTouchListener, ItemClickHelp {

    // 直播间礼物布局
    private RelativeLayout viewGift,viewGiftLand;
    private RelativeLayout viewChat;
    private ListView listViewRank;
    private EditText inputMoney,inputMoneyLand;
    private TextView textAnalystName,textAnalystNameLand;
    private Button btnSendGift,btnSendGiftLand;
    private TextView giftNum,giftNumLand;
    private RelativeLayout giftAnalyst,giftAnalystLand;   //分析师列表选择弹窗
    // 礼物Grid
    private GridView gridviewGift,gridviewGiftLand;
    private AnalystListRoomAdapter analystlistAdapter;
    private RelativeLayout centerLayout;// 分析师列表
    private ListView listAnalyst;
    private List<AnalystListInfo> AnalystList;
    private int propId;
    private PropStoreLiveAdapter giftAdapter;
    private List<PropStoreInfo> propStoreList;
    private String propName;// 礼物名称
    private String propPrice;// 礼物价格
    private SoundMeter mRecorder;
    private boolean isRecording;
    private TextView showTimeText; //红包雨时间
    private Timer mRecorderTimer;
    private Context mContext;
    private TextView tvAnalystName,tvAnalystNameLand;
    private EditText inputMessage;
    private Button sendReward,sendRewardLand;
    private RedPacketRankAdapter rankAdapter;
    private LinearLayout layoutRedpacket,layoutRedpacketLand;
    private RelativeLayout layoutAnalyst,layoutAnalystLand;
    // 指数图布局
    private RelativeLayout layoutWatching;
    private RelativeLayout layoutShowDingpan;
    private TextView tvBottomKind, tvLast,tvShowDingpan, tvRise;
    private Button btnKLine, btnTimesLine;
    private KLineView mKlineViewWatching;
    private TimeDataView mTimeslineView;
    //红包雨布局
    private View viewRedPacket;
    private TextView textRedCount, textRedResult;
    /**
     * Stays false until a gift is picked in either grid.
     */
    private boolean giftSend = false;
    private ImageLoader mImageLoader;
    private View viewRedPacketOpened;
    private View viewRedPacketRank;
    private View viewDingpan, viewHandan;
    private int diffSeconds = 0;
    /**
     * Every red packet countdown task runs on this one timer.
     */
    private Timer redTimer = new Timer();
    private TextView redPacketText, timeText;
    private LinearLayout layoutHandan;
    private TextView tvNoHandan;
    private Button openbtn;
    private TextView redPacketRank;
    private ImageView iconImg, iconImgOpened;
    private PropStoreLiveAdapter propAdapter;
    private boolean msgOpened, handanOpen;
    private LiveInfo info;
    private TextView tvChat, tvHandan, tvDingpan;
    private TextView tvChatLine, tvHandanLine, tvDingpanLine;
    private ImageButton imgBtnMsgDot, imgBtnForecastDot;
    private List<ForecastInfo> forecastInfos;
    private LiveRoomHandanAdapter handanAdapter;
    private ListView lvHandan;
    private HashMap<String, String> UmMap;
    private ImageView volume;
    private View viewBigRedPacket;//红包开红包弹窗
    public void initViewGift() {
        viewGift = (RelativeLayout) findViewById(R.id.view_gift);
        viewGift.findViewById(R.id.imgbtn_giftview_close).setOnClickListener(
                this);
        gridviewGift = (GridView) viewGift
                .findViewById(R.id.gridView_live_gift);
        propStoreList = new ArrayList<PropStoreInfo>();
        propAdapter = new PropStoreLiveAdapter(mContext, propStoreList);
        gridviewGift.setAdapter(propAdapter);
        gridviewGift
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        PropStoreInfo info = propStoreList.get(position);
                        propId = info.getId();
                        propName = info.getName();
                        propPrice = info.getPrice();
                        propAdapter.setSelectedPosition(position);
                        // Marks that a gift is now chosen. Both grids set this flag.
                        giftSend = true;
                        // Every new pick resets the count to 1.
                        giftNum.setText("1");
                    }
                });

        giftNum = (TextView) viewGift.findViewById(R.id.tv_giftview_num);
        giftAnalyst = (RelativeLayout) viewGift.findViewById(R.id.giftview_selector);
        giftAnalyst.setOnClickListener(this);
        textAnalystName = (TextView) viewGift.findViewById(R.id.tv_giftview_analystName);
        btnSendGift = (Button) viewGift.findViewById(R.id.btn_live_gift_send);
        btnSendGift.setOnClickListener(this);
    }

    /**
     * Must run after initViewGift, which creates propStoreList.
     */
    public void initViewGiftLand() {
        viewGiftLand = (RelativeLayout) findViewById(R.id.view_gift_land);
        gridviewGiftLand = (GridView) viewGiftLand.findViewById(R.id.gridView_live_gift_land);
        // The landscape adapter is built on the same propStoreList as the portrait one, so both
        // grids always show the same items. It needs initViewGift to have run first, because that
        // is where the list is created.
        giftAdapter = new PropStoreLiveAdapter(mContext, propStoreList);
        gridviewGiftLand.setAdapter(giftAdapter);
        gridviewGiftLand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shared propStoreList, and propId, propName and
                // propPrice are shared fields, so a pick here replaces a pick made in the portrait
                // grid. Only this adapter's highlight moves.
                PropStoreInfo info = propStoreList.get(position);
                propId = info.getId();
                propName = info.getName();
                propPrice = info.getPrice();
                giftAdapter.setSelectedPosition(position);
                giftSend = true;
                giftNumLand.setText("1");
            }
        });
        giftNumLand = (TextView) viewGiftLand.findViewById(R.id.tv_giftview_num_land);
        giftAnalystLand = (RelativeLayout) viewGiftLand.findViewById(R.id.giftview_selector_land);
        giftAnalystLand.setOnClickListener(this);
        textAnalystNameLand = (TextView) viewGiftLand.findViewById(R.id.tv_giftview_analystName_land);
        btnSendGiftLand = (Button) viewGiftLand.findViewById(R.id.btn_live_gift_send_land);
        btnSendGiftLand.setOnClickListener(this);
    }

    public void initCenterLayout() {
        centerLayout = (RelativeLayout) this.findViewById(R.id.centerLayout);
        centerLayout.setOnClickListener(this);
        listAnalyst = (ListView) findViewById(R.id.listview_liveroom_analystlist);
        AnalystList = new ArrayList<AnalystListInfo>();
        analystlistAdapter = new AnalystListRoomAdapter(mContext, AnalystList);
        listAnalyst.setAdapter(analystlistAdapter);
        analystlistAdapter.setItemSelectorListener(this);
    }

    public void initViewRedPacket() {
        layoutRedpacket = (LinearLayout) findViewById(R.id.view_redpacket);
        layoutRedpacket.findViewById(R.id.imgbtn_redpacketview_close).setOnClickListener(this);
        tvAnalystName = (TextView) layoutRedpacket.findViewById(R.id.tv_liveroom_analystname);
        layoutAnalyst = (RelativeLayout) layoutRedpacket.findViewById(R.id.layout_liveroom_analyst);
        layoutAnalyst.setOnClickListener(this);

        inputMoney = (EditText) layoutRedpacket.findViewById(R.id.edit_live_reward_money);
        inputMessage = (EditText) layoutRedpacket.findViewById(R.id.edit_live_reward_message);
        TextWatchUtils.EditAmountListener(inputMoney);

        sendReward = (Button) layoutRedpacket.findViewById(R.id.btn_live_reward_send);
        sendReward.setOnClickListener(this);
    }

    public void initViewRedPacketLand() {
        layoutRedpacketLand = (LinearLayout) findViewById(R.id.view_redpacket_land);
        tvAnalystNameLand = (TextView) layoutRedpacketLand.findViewById(R.id.tv_liveroom_analystname_land);
        layoutAnalystLand = (RelativeLayout) layoutRedpacketLand.findViewById(R.id.layout_liveroom_analyst_land);
        layoutAnalystLand.setOnClickListener(this);
        inputMoneyLand = (EditText) layoutRedpacketLand.findViewById(R.id.edit_live_reward_money_land);
        TextWatchUtils.EditAmountListener(inputMoneyLand);
        sendRewardLand = (Button) layoutRedpacketLand.findViewById(R.id.btn_live_reward_send_land);
        sendRewardLand.setOnClickListener(this);

    }


    // 设置聊天、礼物、红包窗口的显示状态，未登录时先去登录
    public void setMessageViewShow(int msgViewShow, int giftViewShow, int RedPacketViewShow) {
        // A UID of -1 means no user is logged in. In that case no panel visibility changes, and
        // the login screen opens instead.
        if (CXContext.UID == -1) {
            startSecondLogin();
        } else {
            // Each argument is a View visibility constant such as VISIBLE or GONE, applied to the
            // chat, gift and red packet panels in that order.
            viewChat.setVisibility(msgViewShow);
            viewGift.setVisibility(giftViewShow);
            layoutRedpacket.setVisibility(RedPacketViewShow);
        }
    }

    // 初始化喊单弹窗
    public void initViewHandan() {
        // viewHandan must be inflated before this is called, because every handan view is looked
        // up inside it.
        layoutHandan = (LinearLayout) viewHandan.findViewById(R.id.layout_handan);
        imgBtnForecastDot = (ImageButton) this.findViewById(R.id.live_room_handan_dot);
        tvNoHandan = (TextView) layoutHandan.findViewById(R.id.tv_no_handan);
        lvHandan = (ListView) layoutHandan.findViewById(R.id.lv_live_room_handan);
        forecastInfos = new ArrayList<ForecastInfo>();
        handanAdapter = new LiveRoomHandanAdapter(mContext, forecastInfos);
        lvHandan.setAdapter(handanAdapter);
    }

    //初始化盯盘弹窗
    public void initViewDingpan() {
        // viewDingpan must be inflated before this is called.
        layoutWatching = (RelativeLayout) viewDingpan.findViewById(R.id.layout_watching);
        layoutShowDingpan = (RelativeLayout) viewDingpan.findViewById(R.id.layout_show_dingpan);
        tvShowDingpan = (TextView) viewDingpan.findViewById(R.id.tv_show_dingpan);
        tvBottomKind = (TextView) layoutWatching.findViewById(R.id.tv_bottom_kind);
        tvLast = (TextView) layoutWatching.findViewById(R.id.tv_price_last);
        tvRise = (TextView) layoutWatching.findViewById(R.id.tv_price_rate);
        // Screens at density 1.5 or lower get smaller price text.
        if (CXContext.density <= 1.5) {
            tvBottomKind.setTextSize(13);
            tvLast.setTextSize(13);
            tvRise.setTextSize(13);
        }
        btnKLine = (Button) layoutWatching.findViewById(R.id.btn_kLine);
        btnKLine.setOnClickListener(this);
        btnTimesLine = (Button) layoutWatching.findViewById(R.id.btn_TimesLine);
        btnTimesLine.setOnClickListener(this);
        mKlineViewWatching = (KLineView) layoutWatching.findViewById(R.id.dingpan_mKlineViewWatching);
        mTimeslineView = (TimeDataView) layoutWatching.findViewById(R.id.dingpan_mTimeslineView);
    }

    // 切换选中聊，手，盯
    public void setSelector(int selector) {
        // 0 is chat, 1 is handan and 2 is dingpan; any other value changes nothing. At most one of
        // msgOpened and handanOpen is true afterwards. Opening chat or handan hides that tab's
        // new-item dot, and the tab's event is logged with UmMap.
        switch (selector) {
            case 0:
                msgOpened = true;
                handanOpen = false;
                imgBtnMsgDot.setVisibility(View.INVISIBLE);
                tvChat.setSelected(true);
                tvChatLine.setBackgroundResource(android.R.color.holo_red_light);
                tvHandan.setSelected(false);
                tvHandanLine.setBackgroundResource(R.color.live_divider_color);
                tvDingpan.setSelected(false);
                tvDingpanLine.setBackgroundResource(R.color.live_divider_color);
                MobclickAgent.onEvent(mContext, "liveRoomChat", UmMap);
                break;
            case 1:
                msgOpened = false;
                handanOpen = true;
                imgBtnForecastDot.setVisibility(View.INVISIBLE);
                tvChat.setSelected(false);
                tvChatLine.setBackgroundResource(R.color.live_divider_color);
                tvHandan.setSelected(true);
                tvHandanLine.setBackgroundResource(android.R.color.holo_red_light);
                tvDingpan.setSelected(false);
                tvDingpanLine.setBackgroundResource(R.color.live_divider_color);
                MobclickAgent.onEvent(mContext, "liveRoomHanDan", UmMap);
                break;
            case 2:
                msgOpened = false;
                handanOpen = false;
                tvChat.setSelected(false);
                tvChatLine.setBackgroundResource(R.color.live_divider_color);
                tvHandan.setSelected(false);
                tvHandanLine.setBackgroundResource(R.color.live_divider_color);
                tvDingpan.setSelected(true);
                tvDingpanLine.setBackgroundResource(android.R.color.holo_red_light);
                MobclickAgent.onEvent(mContext, "liveRoomHangqing", UmMap);
                break;
        }
    }

    //初始化红包雨
    private void initRedPacketView() {
        viewRedPacket = findViewById(R.id.view_RedPackage);

        viewRedPacketOpened = findViewById(R.id.view_BigRedPacket_Opend);

        viewRedPacketRank = findViewById(R.id.view_RedPacket_Rank);
        listViewRank = (ListView) findViewById(R.id.listview_redpacket_rank);
        findViewById(R.id.imagebtn_closed_rank).setOnClickListener(this);
        // The rank list starts with no data.
        rankAdapter = new RedPacketRankAdapter(mContext,null);
        listViewRank.setAdapter(rankAdapter);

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
        // info and mImageLoader must already be set before this runs. The same room icon is shown
        // on both the closed and the opened packet views.
        mImageLoader.displayImage(info.getRoomIco(), iconImg, CXImageLoader.getCornerOptions(70));
        mImageLoader.displayImage(info.getRoomIco(), iconImgOpened, CXImageLoader.getCornerOptions(70));
        // Screens at density 1.5 or lower use sizes 2 points smaller throughout.
        if (CXContext.density <= 1.5) {
            ZenmeNixText.setTextSize(18);
            textRedResult.setTextSize(18);
            redPacketText.setTextSize(14);
            openbtn.setTextSize(18);
            timeText.setTextSize(10);
            showTimeText.setTextSize(12);
        } else {
            ZenmeNixText.setTextSize(20);
            textRedResult.setTextSize(20);
            redPacketText.setTextSize(16);
            openbtn.setTextSize(20);
            timeText.setTextSize(12);
            showTimeText.setTextSize(14);
        }

        findViewById(R.id.imagebtn_Closed).setOnClickListener(this);
        findViewById(R.id.imagebtn_Opened_Closed).setOnClickListener(this);
        openbtn.setOnClickListener(this);
        redPacketRank.setOnClickListener(this);

    }

    /**
     * Each tick is sent to mHandler as message 0, because TimerTask runs off the UI thread. The
     * first tick comes after 1 s and then one comes every 1 s. A time of zero or less schedules
     * nothing, and each call adds one more task to the single redTimer.
     */
    private void timeStart(int time) {
        diffSeconds = time;
        if (diffSeconds > 0) {
            redTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            }, 1 * 1000, 1 * 1000);
        }
    }

    // 不足两位时在前面补零
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    // 录音相关
    private void start(String name) {
        try {
            // The flag is set before the recorder starts, so the 60 s watchdog below sees it as
            // true.
            isRecording = true;
            mRecorder.start(name);
            // The first volume poll runs 600 ms after recording starts.
            mHandler.postDelayed(mPollTask, 600);
            mRecorderTimer = new Timer();
            // 监听录音时长
            mRecorderTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (isRecording) {
                        mHandler.sendEmptyMessage(114);
                    }
                }
            }, 60 * 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stop() {
        try {
            // The flag is cleared first, so a watchdog task that is already queued sends no 114.
            isRecording = false;
            mHandler.removeCallbacks(mSleepTask);
            mHandler.removeCallbacks(mPollTask);
            mRecorder.stop();
            // The volume icon goes back to its lowest level, whatever the last poll showed.
            volume.setImageResource(R.drawable.amp1);
            // The timer is set to null after it is cancelled, so a later stop skips the cancel.
            if(mRecorderTimer != null){
                mRecorderTimer.cancel();
                mRecorderTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops recording when it is posted. stop() also removes it from mHandler.
     */
    private Runnable mSleepTask = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    private void updateDisplay(double signalEMA) {

        // The cast truncates toward zero, so 3.7 becomes 3 and shows amp2, and -0.5 becomes 0. Odd
        // values 1 to 11 pick amp1 to amp6. Even values 0 to 10 leave the icon as it is, and
        // anything else, such as 12 or -1, shows amp7.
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

}
