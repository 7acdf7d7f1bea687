package com.zenmenix.investor.activity.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.LiveRoomChatAdapter;
import com.zenmenix.investor.adapter.MyViewPagerAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.dao.AttributeDao;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.model.ChatInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.service.LiveBackService;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXBaseSoundPlayer;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.ItemClickHelp;
import com.zenmenix.investor.util.SoundMeter;
import com.zenmenix.investor.util.Tools;
import com.zenmenix.investor.view.MyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveRoomActivity_lp extends BaseActivity implements
        View.OnClickListener, ServiceInterfaces.LiveRoomHandler, ServiceInterfaces.LiveRoomTimeHandler,
        ServiceInterfaces.ImageHandler, CXBroadcastReceiver.EventHandler, ServiceInterfaces.LatestNewsHandler,
        ServiceInterfaces.RealDataHandler, ServiceInterfaces.ReceiveNewForecast, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, ServiceInterfaces.ReceiveRobotCalc,
        ServiceInterfaces.ReceiveRedPacket, AdapterView.OnItemClickListener, ServiceInterfaces.TimeDataHandler,
        View.OnTouchListener, ItemClickHelp {
    private Button btnKCare, btnFullScreen, btnMoneyTree, btnWatching,
            btnSaved;
    private RelativeLayout layoutDown;
    private RelativeLayout layoutNormal;
    private TextView tvKTitle, tvBottomKind;
    private TextView timeView, tvKPraise, tvChat, tvHandan, tvDingpan,
            tvMarketKind1, tvMarketKind2, tvMarketLastTrade1,
            tvMarketLastTrade2, tvMarketChange1, downloadRateView,
            loadRateView;
    private TextView tvChatLine, tvHandanLine, tvDingpanLine, tvMarketChange2;
    private LiveRoomChatAdapter mChatAdapter;
    private Context mContext;
    private Button btnSpeak, btnSend, btnSmallScreen;
    private boolean isRecording;
    private SoundMeter mRecorder;
    private CXBaseSoundPlayer mPlayer;
    private LiveBackService iAudioService;
    private EditText etInput;
    private ListView mListView;
    private RelativeLayout myLayout, mLayoutKTop, mLayoutPlayRight,
            mLayoutPlayLeft, layoutVideo;
    private LinearLayout mVideoViewRight, mVideoViewTop;
    private ChatInfo newChatInfo;
    private Bitmap playliveImg;// 加载图
    private ImageView imgTop;
    private View rcChat_popup;
    private ImageView volume; // 音量
    private Button btnKBack;

    private LinearLayout KPraise, KShare;

    private int liveRoomId;

    private ImageLoader mImageLoader;
    private int IsShoutBill;
    private View mNetErrorView;
    private HashMap<String, String> UmMap;
    private LinearLayout layoutMarket;
    private LiveInfo info;
    private MyViewPager viewpage;
    private View viewMessage, viewHandan, viewDingpan;
    private RelativeLayout layoutMessageContent;
    private Button btnSwitch, btnImg;
    private RelativeLayout viewChat;
    private long startTime = System.currentTimeMillis();
    private String soundName = "";
    private String timesKind = "";
    private boolean allowVoice = true;
    private List<ChatInfo> chatInfos;
    private ImageButton imgBtnMsgDot;
    private ImageView imgWordsLive;
    private String path = "rtmp://media.live.example/live/";
    private VideoView mVideoView;
    private ProgressBar pb;
    private int wordsLive, liveMode;
    private Uri uri;
    private int colorRed, colorGreen, colorWhite;
    private Animation animMessageDismiss, animMessageShow;
    private Animation animTDismiss, animTShow, animBDismiss, animBShow;
    private String gifStaticImgUrl, gifDynamicImgUrl;
    private Drawable playdrawable;

    private ImageView imvShowBigImg;
    private ImageView mImageView;

    /**
     * Builds the whole room screen. liveRoomId, info, IsShoutBill, wordsLive, liveMode and the gif
     * URLs must be set before this runs, since they are read here.
     */
    @SuppressLint("SimpleDateFormat")
    private void initView() {
        mImageLoader = ImageLoader.getInstance();
        UmMap = new HashMap<String, String>();
        // Captures liveRoomId at this moment. If it is not set yet, the map holds "0".
        UmMap.put("roomId", String.valueOf(liveRoomId));
        playliveImg = Tools.readBitMap(mContext, R.drawable.playlive);
        playdrawable = new BitmapDrawable(playliveImg);
        mNetErrorView = findViewById(R.id.net_status_bar_top);
        mNetErrorView.setOnClickListener(this);
        // Checks the network flag only once, here. The bar's visibility is not updated again in
        // this method.
        if (CXContext.IsNetWorkConnected) {
            mNetErrorView.setVisibility(View.GONE);
        } else {
            mNetErrorView.setVisibility(View.VISIBLE);
        }
        // mPlayer must exist before initViewMessage runs, because the chat adapter is built with
        // it.
        mPlayer = new CXBaseSoundPlayer();
        mRecorder = new SoundMeter();
        layoutNormal = (RelativeLayout) findViewById(R.id.layout_normal);
        layoutNormal.setOnClickListener(this);

        layoutDown = (RelativeLayout) findViewById(R.id.downLayout);

        mImageView = (ImageView) findViewById(R.id.image_playlive);
        mImageView.setBackgroundDrawable(playdrawable);
        mImageView.setVisibility(View.GONE);

        myLayout = (RelativeLayout) findViewById(R.id.myLayout);
        myLayout.setOnClickListener(this);
        mLayoutKTop = (RelativeLayout) findViewById(R.id.layout_k_top);
        btnKBack = (Button) findViewById(R.id.btn_k_back);
        tvKTitle = (TextView) findViewById(R.id.tv_k_title);
        if (info != null) {
            tvKTitle.setText(info.getTitle());
        }
        mLayoutPlayRight = (RelativeLayout) findViewById(R.id.layout_player_right);
        mLayoutPlayLeft = (RelativeLayout) findViewById(R.id.layout_player_left);
        findViewById(R.id.btn_back_fullsrcren).setOnClickListener(this);
        findViewById(R.id.btn_k_gift).setOnClickListener(this);
        findViewById(R.id.btn_k_redpacket).setOnClickListener(this);
        mVideoViewTop = (LinearLayout) findViewById(R.id.view_live_room_time);
        mVideoViewRight = (LinearLayout) findViewById(R.id.view_live_room_praise);
        timeView = (TextView) findViewById(R.id.tv_k_started_time);
        btnKCare = (Button) findViewById(R.id.btn_k_care);
        btnFullScreen = (Button) findViewById(R.id.btn_k_fullscreen);
        // Looked up inside the right-hand player layout, not in the whole window.
        btnSmallScreen = (Button) mLayoutPlayRight
                .findViewById(R.id.btn_k_smallscreen);

        KPraise = (LinearLayout) findViewById(R.id.layout_k_praise);
        tvKPraise = (TextView) findViewById(R.id.tv_k_praise);
        KShare = (LinearLayout) findViewById(R.id.layout_k_share);

        btnMoneyTree = (Button) findViewById(R.id.btn_money_tree);
        btnWatching = (Button) findViewById(R.id.btn_mode_watching);
        btnSaved = (Button) findViewById(R.id.btn_k_save);

        // Order matters: initViewPager inflates viewMessage, and initViewMessage reads its
        // children, so swapping these two throws a NullPointerException.
        initViewMarekt();
        initViewPager();
        initViewMessage();
        initViewHandan();
        initViewDingpan();
		initViewGift(); // 初始化礼物界面
        initRedPacketView();
        initCenterLayout();
		initViewRedPacket(); // 初始化红包界面
		initViewGiftLand(); // 初始化礼物横屏界面
		initViewRedPacketLand(); // 初始化红包横屏界面

        colorRed = getResources().getColor(R.color.k_red);
        colorGreen = getResources().getColor(R.color.k_green);
        colorWhite = getResources().getColor(R.color.white);

        animMessageDismiss = AnimationUtils.loadAnimation(this, R.anim.disappear);
        animMessageShow = AnimationUtils.loadAnimation(this, R.anim.anim_k_bottom_show);
        animMessageDismiss.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (newChatInfo == null) {
                }
            }
        });

        // The task falls back to message 1016 even when a URL is null or malformed, because that
        // surfaces as an IOException and is caught.
        Object params[] = new Object[]{gifStaticImgUrl, gifDynamicImgUrl};
        new GifDownLoadTask().execute(params);
        if (IsShoutBill == 0 || IsShoutBill == 1) {

        }

        animTDismiss = AnimationUtils.loadAnimation(LiveRoomActivity_lp.this, R.anim.anim_k_top_dismiss);
        animTShow = AnimationUtils.loadAnimation(LiveRoomActivity_lp.this, R.anim.anim_k_top_show);
        animBDismiss = AnimationUtils.loadAnimation(LiveRoomActivity_lp.this, R.anim.anim_k_bottom_dismiss);
        animBShow = AnimationUtils.loadAnimation(LiveRoomActivity_lp.this, R.anim.anim_k_bottom_show);
        rcChat_popup = findViewById(R.id.live_chat_popup);

        volume = (ImageView) findViewById(R.id.volume);

        int heights = getWindowManager().getDefaultDisplay().getHeight();
        int widths = getWindowManager().getDefaultDisplay().getWidth();

        RelativeLayout.LayoutParams handan_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        handan_params.width = (int) (widths * 0.5);
        handan_params.height = (int) (heights * 0.2);
        handan_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  //根据密度改变margin
        if (CXContext.density > 0 && CXContext.density <= 1.5) {
            handan_params.setMargins(120, 0, 0, 0);
        } else if (CXContext.density > 1.5 && CXContext.density <= 2.0) {
            handan_params.setMargins(170, 0, 0, 0);
        } else
            handan_params.setMargins(240, 0, 0, 0);

        // Unlike the title lookup above, this branch reads info with no null check, so info must
        // be set by now.
        if (info.getStareIsOpen() == 1) {
            timesKind = info.getLiveItems();
            // Only the first comma-separated item is used, e.g. "3,5" gives "3". A string with no
            // comma is used whole. An empty string gives "".
            timesKind = timesKind.split(",")[0];
            AttributeDao attributeDao = new AttributeDao();
            String kindName = attributeDao.getKindNameByValue(timesKind);
            tvBottomKind.setText(kindName);
            btnWatching.setEnabled(true);
            btnWatching.setBackgroundColor(this.getResources().getColor(R.color.pink));
        } else {
            btnWatching.setEnabled(false); //未开通则钱袋子不能点
            btnWatching.setBackgroundColor(Color.GRAY);
        }

        btnKBack.setOnClickListener(this);
        btnKCare.setOnClickListener(this);
        btnFullScreen.setOnClickListener(this);
        btnSmallScreen.setOnClickListener(this);
        KPraise.setOnClickListener(this);
        KShare.setOnClickListener(this);
        btnSaved.setOnClickListener(this);
        btnMoneyTree.setOnClickListener(this);
        btnWatching.setOnClickListener(this);

        layoutVideo = (RelativeLayout) findViewById(R.id.layout_video_view);

        // Navigator, data and K view are set up before the video block, so they still run when the
        // Vitamio check fails.
        showNavigator();
        initData();
        initKView();
        // When the check fails, mVideoView, pb, imgTop and the rate views are left unassigned. Any
        // later use of them must allow for null.
        if (!LibsChecker.checkVitamioLibs(this)) {
            CXLogger.d("devlog", "高清视频初始化失败");
        } else {
            imgWordsLive = (ImageView) findViewById(R.id.image_textlive);
            imgTop = (ImageView) findViewById(R.id.img_top);
            imgTop.setVisibility(View.INVISIBLE);
            mVideoView = (VideoView) findViewById(R.id.buffer);
            pb = (ProgressBar) findViewById(R.id.probar);
            downloadRateView = (TextView) findViewById(R.id.download_rate);
            loadRateView = (TextView) findViewById(R.id.load_rate);
            uri = Uri.parse(path);
            // Only wordsLive == 0 gives the video view a source. Any other value leaves it without
            // a URI.
            if (wordsLive == 0) {
                mVideoView.setVideoURI(uri);
            }
            // 设置视频缓冲大小
            if (liveMode == 1) {
                mVideoView.setBufferSize(256 * 1024);// 256K大小的缓冲区
            } else if (liveMode == 2) {
                mVideoView.setBufferSize(512 * 1024);// 512K大小的缓冲区
            }

            mVideoView.requestFocus();

            mVideoView.setOnInfoListener(this);

            mVideoView.setOnBufferingUpdateListener(this);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setPlaybackSpeed(1.0f);

                }
            });
            // Modes 1 and 2 both send 901. Any mode other than 0, 1 or 2 sends nothing.
            if (liveMode == 0)
                mHandler.sendEmptyMessage(900);
            else if(1 == liveMode)
                mHandler.sendEmptyMessage(901);
            else if(2 == liveMode)
                mHandler.sendEmptyMessage(901);
        }
    }

    /**
     * Opens both image streams on a background thread and then notifies the handler on the UI
     * thread with 1016. The static stream is opened first, so if only the dynamic one fails,
     * bmpStatic is set and bmpDynamic is not. If the first URL fails, neither is set. The handler
     * gets 1016 in every case.
     */
    class GifDownLoadTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            try {
                URL staticUrl = new URL((String) params[0]);
                HttpURLConnection staticConnection = (HttpURLConnection) staticUrl.openConnection();
                URL dynamicUrl = new URL((String) params[1]);
                HttpURLConnection dynamicConnection = (HttpURLConnection) dynamicUrl.openConnection();
                bmpStatic = staticConnection.getInputStream();
                bmpDynamic = dynamicConnection.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mHandler.sendEmptyMessage(1016);
        }
    }

    private void initViewMarekt() {
        layoutMarket = (LinearLayout) findViewById(R.id.layout_live_room_market);
        tvMarketKind1 = (TextView) findViewById(R.id.tv_live_room_market_kind1);
        tvMarketLastTrade1 = (TextView) findViewById(R.id.tv_live_room_market_last_trade1);
        tvMarketChange1 = (TextView) findViewById(R.id.tv_live_room_market_change1);
        tvMarketKind2 = (TextView) findViewById(R.id.tv_live_room_market_kind2);
        tvMarketLastTrade2 = (TextView) findViewById(R.id.tv_live_room_market_last_trade2);
        tvMarketChange2 = (TextView) findViewById(R.id.tv_live_room_market_change2);
    }

    /**
     * The page order here is the index contract: 0 is messages, 1 is handan, 2 is dingpan. The tab
     * listeners below pass the same indices.
     */
    private void initViewPager() {
        List<View> listviews = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        viewMessage = inflater.inflate(R.layout.layout_message, null);
        viewHandan = inflater.inflate(R.layout.layout_handan, null);
        viewDingpan = inflater.inflate(R.layout.layout_dingpan, null);
        listviews.add(viewMessage);
        listviews.add(viewHandan);
        listviews.add(viewDingpan);

        viewpage = (MyViewPager) findViewById(R.id.vp_liveroom);

        // With scrolling off, pages change only through the three tab listeners.
        viewpage.setNoScroll(true);
        viewpage.setAdapter(new MyViewPagerAdapter(listviews));
        viewpage.setCurrentItem(0);

        tvChat = (TextView) findViewById(R.id.tv_downLayout_chat);
        tvChat.setOnClickListener(new myOnclickListener(0));
        imgBtnMsgDot = (ImageButton) findViewById(R.id.live_room_msg_dot);

        tvChatLine = (TextView) findViewById(R.id.tv_downLayout_chatline);
        tvHandan = (TextView) findViewById(R.id.tv_downLayout_handan);
        tvHandan.setOnClickListener(new myOnclickListener(1));

        tvHandanLine = (TextView) findViewById(R.id.tv_downLayout_handanline);
        tvDingpan = (TextView) findViewById(R.id.tv_downLayout_dingpan);
        tvDingpan.setOnClickListener(new myOnclickListener(2));
        tvDingpanLine = (TextView) findViewById(R.id.tv_downLayout_dingpanline);
        // Density 1.5 and below, including an unset 0, gets 14 sp tab text.
        if (CXContext.density <= 1.5) {
            tvChat.setTextSize(14);
            tvHandan.setTextSize(14);
            tvDingpan.setTextSize(14);
        }
        setSelector(0);
    }

    /**
     * Must run after initViewPager, since layoutMessageContent comes from viewMessage.
     */
    public void initViewMessage() {
        viewChat = (RelativeLayout) findViewById(R.id.layout_down_viewpager);
        layoutMessageContent = (RelativeLayout) viewMessage
                .findViewById(R.id.layout_chatview);
        imvShowBigImg = (ImageView) layoutMessageContent.findViewById(R.id.imv_show_big_img);
        imvShowBigImg.setOnClickListener(this);
        mListView = (ListView) layoutMessageContent
                .findViewById(R.id.lv_live_room);
        // chatInfos is the adapter's backing list. The item-click handler indexes it directly by
        // the ListView position, which holds only while no header views are added.
        chatInfos = new ArrayList<ChatInfo>();
        mChatAdapter = new LiveRoomChatAdapter(this, mPlayer, chatInfos);
        mListView.setAdapter(mChatAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                ChatInfo chatInfo = chatInfos.get(position);
                int pattern = chatInfo.getPattern();
                // Only pattern 3 entries react to a tap. Their image URL is sent as message 800.
                if (3 == pattern) {
                    Message msg = new Message();
                    msg.obj = chatInfo.getImgUrl();
                    msg.what = 800;
                    mHandler.sendMessage(msg);
                }
            }
        });
        btnSwitch = (Button) layoutMessageContent
                .findViewById(R.id.send_msg_btn_switch);
        btnImg = (Button) layoutMessageContent
                .findViewById(R.id.send_msg_image);
        btnSwitch.setOnClickListener(this);
        btnImg.setOnClickListener(this);
        btnSpeak = (Button) layoutMessageContent.findViewById(R.id.send_msg_btn_speak);
        btnSpeak.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press starts a recording and release ends it. The sound file is named after the
                // press time in milliseconds, e.g. "1700000000123".
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
						try {
							// Muting the service and sending 103 happen only on the first press,
							// since allowVoice is cleared here and not set back in this listener.
							if (allowVoice) {
								allowVoice = false;

								iAudioService.setMute(true);
								mHandler.sendEmptyMessage(103);
							}
							if (mPlayer.isPlaying())
								mPlayer.stopPlay();
							
						} catch (Exception e) {
						}
                        btnSpeak.setBackgroundResource(R.drawable.btn_please_loosen);
						btnSpeak.setText("松开结束录音");
                        // Returning false on ACTION_DOWN tells Android this listener wants no more
                        // events for the gesture, so the matching ACTION_UP never arrives and
                        // buttonUp is not called.
                        if (!CXUtils.hasSdcard()) {
                            CXToast.showToast(mContext, "No SDCard");
                            return false;
                        }
						rcChat_popup.setVisibility(View.VISIBLE);
                        startTime = System.currentTimeMillis();
                        soundName = startTime + "";
                        start(soundName);
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release with no active recording is passed on unhandled.
                        if (isRecording) {
                            buttonUp();
                        } else {
                            return false;
                        }
                }
                return true;
            }
        });
        // 点击EditText的时候，判断当前用户是否登录，若未登录则弹出登录界面
        etInput = (EditText) layoutMessageContent
                .findViewById(R.id.send_msg_et_input);
        // Returning false lets the EditText still take focus and open the keyboard after the login
        // screen is started.
        etInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A UID of -1 is treated as not logged in.
                    if (CXContext.UID == -1) {
                        startSecondLogin();
                    }
                }
                return false;
            }
        });
        btnSend = (Button) layoutMessageContent.findViewById(R.id.send_msg_btn_send);
        btnSend.setOnClickListener(this);

		layoutMessageContent.findViewById(R.id.imgbtn_gift).setOnClickListener(this);
		layoutMessageContent.findViewById(R.id.imgbtn_redpacket).setOnClickListener(this);
    }

}
