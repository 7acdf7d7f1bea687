/*
 * Runs the live-room screen where a user watches an analyst's broadcast, chats, follows market
 * quotes, receives robot trading calls and grabs or sends red packets. onStart binds three
 * services, and onResume adds the activity to static listener lists on LiveRoomService,
 * InvestorService and CXBroadcastReceiver. Service callbacks, HTTP request classes and timers
 * arrive on many threads; they only build a Message and post it to mHandler, which does every view
 * change on the main thread. init reads CXContext.liveInfo and builds the views, then requestData
 * starts the requests and posts code 100, whose enterRoom joins the room through the bound
 * services. Every way out (back, home key, screen off, answered call, kick) calls leaveRoom and
 * then finish, and onPause releases services, timers and streams only when the activity is
 * finishing.
 */
package com.zenmenix.investor.activity.secondary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ant.liao.GifView;
import com.zenmenix.investor.KLineDraw.KLineView;
import com.zenmenix.investor.adapter.LiveRewardAdapter;
import com.zenmenix.investor.adapter.LiveRoomChatAdapter;
import com.zenmenix.investor.adapter.LiveRoomHandanAdapter;
import com.zenmenix.investor.adapter.RedPacketRankAdapter;
import com.zenmenix.investor.adapter.RobotHandanAdapter;
import com.zenmenix.investor.adapter.RobotSpecAdapter;
import com.zenmenix.investor.base.BaseActivity;
import com.zenmenix.investor.dao.AttributeDao;
import com.zenmenix.investor.dao.LiveDao;
import com.zenmenix.investor.model.AnalystListInfo;
import com.zenmenix.investor.model.Attribute;
import com.zenmenix.investor.model.ChatInfo;
import com.zenmenix.investor.model.ForecastInfo;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.model.KindTimeInfo;
import com.zenmenix.investor.model.LiveInfo;
import com.zenmenix.investor.model.MyAccount;
import com.zenmenix.investor.model.MyProp;
import com.zenmenix.investor.model.RedPacketInfo;
import com.zenmenix.investor.model.RobotCalcHistory;
import com.zenmenix.investor.receiver.CXBroadcastReceiver;
import com.zenmenix.investor.receiver.ScreenObserver;
import com.zenmenix.investor.service.IBackService;
import com.zenmenix.investor.service.LiveBackService;
import com.zenmenix.investor.service.LiveRoomBackService;
import com.zenmenix.investor.service.ServiceManager;
import com.zenmenix.investor.service.interf.ServiceInterfaces;
import com.zenmenix.investor.util.CXBaseSoundPlayer;
import com.zenmenix.investor.util.SoundMeter;
import com.zenmenix.investor.view.CXListView;
import com.zenmenix.investor.view.ProgressWebView;
import com.zenmenix.investor.view.TimeDataView;
import com.zenmenix.investor.view.TimeOutProgressDialog;
import com.zenmenix.investor.view.dialog.DialogBlackList;
import com.zenmenix.investor.view.dialog.DialogClose;
import com.zenmenix.investor.view.dialog.DialogConfirm;
import com.nostra13.universalimageloader.core.ImageLoader;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.MyPropAdapter;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.http.HttpResult;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.model.AnalystInfo;
import com.zenmenix.investor.model.ImageEntity;
import com.zenmenix.investor.model.InfoEntity;
import com.zenmenix.investor.model.RedPacket;
import com.zenmenix.investor.model.RedPacketRankInfo;
import com.zenmenix.investor.model.RobotCalc;
import com.zenmenix.investor.model.TimeDataEntity;
import com.zenmenix.investor.util.CXToast;
import com.zenmenix.investor.util.Tools;
import com.longau.dialog.DateUtil;
import java.util.Date;
import java.util.TimerTask;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.common.http.ForcastRequest;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.common.http.NewsRequest;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.LiveAudioService_i;
import com.zenmenix.investor.service.LiveRoomService;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.sensor.UMSensor;
import java.util.HashMap;
import java.util.Map;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import com.zenmenix.investor.frame.util.CXUtils;
import com.zenmenix.investor.util.CXLogger;
import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.widget.MediaController;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import com.zenmenix.investor.KLineDraw.KLineStateListener;
import com.zenmenix.investor.frame.constant.CXConstants;
import com.zenmenix.investor.util.TextWatchUtils;
import android.database.Cursor;
import android.provider.MediaStore;
import com.zenmenix.investor.common.http.ChatRequest;
import com.zenmenix.investor.util.BaseUtil;
import com.longau.constant.LConstants;
import com.umeng.scrshot.adapter.UMAppAdapter;
import java.io.ByteArrayOutputStream;
import android.os.Environment;
import android.provider.Settings;
import com.zenmenix.investor.frame.util.StringUtil;
import android.webkit.WebSettings;
import com.zenmenix.investor.model.LiveResult;
import com.zenmenix.investor.util.Util;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.BitmapFactory;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;

/**
 * Live room screen: message codes together with the view, adapter,
 * service, and state fields the screen keeps.
 */
public class LiveRoomActivity_2 extends BaseActivity
        implements View.OnClickListener,
        ServiceInterfaces.LiveRoomHandler,
        ServiceInterfaces.LiveRoomTimeHandler, ServiceInterfaces.ImageHandler,
        CXBroadcastReceiver.EventHandler, ServiceInterfaces.LatestNewsHandler,
        ServiceInterfaces.RealDataHandler,
        ServiceInterfaces.ReceiveNewForecast,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        ServiceInterfaces.ReceiveRobotCalc,
        ServiceInterfaces.ReceiveRedPacket, AdapterView.OnItemClickListener,
        ServiceInterfaces.TimeDataHandler, View.OnTouchListener {

    /**
     * These constants name some of the codes that mHandler handles, but the switch in mHandler
     * uses the literal numbers. Changing a value here does not move its case, so both must be
     * changed together. For example, INITTIMESDATA matches the 1011 case that draws the time-share
     * chart.
     */
    private static final int INITTIMESDATA = 1011;
    private static final int KLINE = 1010;
    private static final int TIMESLINE = 1009;
    private static final int HIDEBIGIMG = 801;// 隐藏大图
    private static final int SHOWBIGIMG = 800;// 显示大图
    private static final int WATCHINGHIDE = 1008;
    private static final int WATCHINGSHOW = 1007;
    public static final int CHANGE_KIND_DATA = 1012;

    public static final int INITVIEWFINISH = 1013;// 初始化view完成

    private static final int SHOWHIGH = 901;
    private static final int SHOWNORMAL = 900;

    public static final int SHOWWHITELISTDIALOG = 1015;
    public static final int SHOWBLACKLISTDIALOG = 1014;
    public static final int SETGIFIMAGE = 1016;
    public static final int CLOSEAUDIO = 1017;

    /**
     * The hex codes are the same integers the handler cases use. 0x64 is 100, the enter-room case;
     * 0x3e8 is 1000, which hides the robot layer; 0x3eb is 1003, a new robot call; 0x3ec is 1004,
     * which hides the robot message.
     */
    private static final int ENTER_ROOM = 0x64;
    private static final int ADDMEMBER = 0x65;
    private static final int STOP = 0x66;
    private static final int NOVOICE = 0x67;
    private static final int ALLOWVOICE = 0x68;
    private static final int LIVETIME = 0x69;
    private static final int LIVEPRIDE = 0x6a;
    private static final int NOTIFY = 0x6b;
    private static final int CHANGEKIND = 0x6c;
    private static final int CHANGEPERIOD = 0x6d;
    private static final int CLOSE_ROBOT = 0x3e8;
    private static final int NEWCALC = 0x3eb;
    private static final int NEWCALCCANCEL = 0x3ec;
    /**
     * Equal to the 1006 case, which onReceiveRedPacket posts when the service pushes a red packet.
     */
    private static final int REDPACKET = 1006;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private static final int CHANGESPEC = 0x3e9;
    private static final int STOPRECORED = 0x72;
    private static final int REPEAT_ACCOUT = 0x71;
    private static final int KICKED2 = 0x6f;
    private static final int KICKED = 0x6e;
    private static final int CANCELROBOTMSG = 0x3ed;
    /**
     * The values 501 to 505 match the handler cases that switch the main area between the K-line
     * view and the pushed image and change the kind label.
     */
    private static final int NEEDSHOWKLINE = 501;
    private static final int NEEDSHOWIMAGE = 502;
    private static final int SHOWIMAGE = 503;
    private static final int CHAGETEXT = 504;
    private static final int SHOWKIND = 505;
    /**
     * Equals the 600 ms delay that start and mPollTask use between microphone amplitude samples.
     */
    private static final int POLL_INTERVAL = 600;
    private static final int RECEIVE_NEW_FORECAST = 700;
    private static final long TIMEOUTLONG = 12000L;

    /**
     * The sound room id from liveInfo. init appends it to the stream path, and needShow, showImage
     * and onReceiveRobotCalc compare it with the room id of a push, so pushes for other rooms are
     * dropped.
     */
    private int liveRoomId;
    private LiveInfo info;
    /**
     * Set by start and cleared by stop. The 60-second recorder timer and the speak button's
     * ACTION_UP check it, so buttonUp runs only while a recording is in progress.
     */
    private boolean isRecording;
    private GridView Propgridview;

    private View rewardView, rcChat_popup;
    private GridView reWardGridView;
    private ProgressWebView mWebView;
    private CXBaseSoundPlayer mPlayer;
    private SoundMeter mRecorder;
    /**
     * Created in requestData. It issues the real-time quote subscription and, from the 217 case,
     * the time-share data request.
     */
    private ServiceManager mServiceManager;
    /**
     * The three service proxies stay null until their ServiceConnection fires after the
     * bindService calls in onStart. enterRoom delays its service calls by 500 ms, and calls made
     * before binding completes fail inside the surrounding catch blocks.
     */
    private LiveRoomBackService roomBackService;
    private IBackService iBackService;
    private LiveBackService iAudioService;
    private TimeDataView mTimeslineView;
    private RobotHandanAdapter robotHandanAdapter;
    private RobotSpecAdapter specAdapter;
    private Intent mServiceIntent;
    private Intent mAudioServiceIntent;
    private Intent mLiveRoomIntent;
    private View robotLayout, myPacketView;
    private GifView gifNormal;
    private View viewRedPacket, viewBigRedPacket, viewRedPacketOpened;
    private View viewRedPacketRank;
    private TextView tvRobotMsg, textRedCount, textRedResult, redPacketText;
    private TextView tvRobotRate;
    private Timer mRecorderTimer, robotTimer;
    /**
     * Created at construction, so onPause and timeStart can always cancel it even if no countdown
     * ever started. A cancelled java.util.Timer cannot schedule again, which is why timeStart
     * replaces it.
     */
    private Timer redTimer = new Timer();
    /**
     * Incremented by each onDataReceived call. The 17 case uses groupId % 3 to choose which block
     * of three quotes the bottom ticker shows, so the ticker rotates through three blocks as quote
     * batches arrive.
     */
    private int groupId;
    private AnalystListInfo AnalystItem;
    private List<AnalystListInfo> AnalystList;
    private EditText inputMessage;
    private EditText etInput;
    private EditText inputMoney;

    /**
     * Quote codes in the order the ticker shows them. onDataReceived reorders incoming quotes to
     * follow this list.
     */
    private List<String> kindNames;
    private VideoView mVideoView;
    private TextView downloadRateView, loadRateView, showTimeText;
    private View mNetErrorView;
    private TextView availBalance, frozenBalance, totalBalance;
    private RedPacketInfo redInfo;
    private RedPacketRankAdapter rankAdapter;

    private ImageView volume;
    private ImageLoader mImageLoader;
    private ImageView mImageView;
    private ProgressBar pb;
    private LiveRoomChatAdapter mChatAdapter;
    private LiveRewardAdapter gridviewAdapter;
    private LiveRoomHandanAdapter handanAdapter;
    private TextView timeText;
    private TextView tvKName, timeView, tvNoAuthority, tvNoHandan, tvKind,
            tvKTitle;
    private TextView tvPeriod;
    private TextView redPacketRank;
    private TextView tvBottomKind;
    private TextView tvMarketKind1, tvMarketKind2, tvMarketKind3;
    private TextView tvMarketLastTrade1, tvMarketLastTrade2,
            tvMarketLastTrade3;
    private TextView tvMarketChange1, tvMarketChange2, tvMarketChange3;
    /**
     * The chat list, the analyst forecast list and the red-packet ranking list. Each adapter holds
     * the same list object the handler refills in place, so notifyDataSetChanged is enough to
     * redraw.
     */
    private ListView mListView, lvHandan, listViewRank;
    private CXListView lvRobotHandan;
    private ListView lvRobotSpec;
    private Button btnMoneyTree, btnStore, btnSaved, btnTimesLine, btnKLine,
            btnKBack, sendReward,
            btnKCare, btnKPride, btnKShare, btnReward, btnSpeak, btnSend,
            btnCrashOut, btnRecharge, btnSwitch, btnWatching;
    private ImageButton btnClose, btnCloseReward;
    private ImageButton imgBtnForecastDot;
    private ImageButton imgBtnMsgDot;
    private ImageButton imgHeadIcon;
    private ImageView iconImg, iconImgOpened;
    private ImageView imvHeadIcon;
    private ImageView imvShowBigImg;
    private Button btnImg;
    private Button openbtn;
    private Button cancelVoice;
    private ImageView checkView;
    private RelativeLayout layoutRobotMsg;
    private RelativeLayout layoutPersonalInfo;
    private RelativeLayout mLayoutKTop;
    private RelativeLayout mLayoutKBottom;
    private RelativeLayout layoutWatching;
    private RelativeLayout layoutVideo, myLayout;
    private LinearLayout layoutData;
    private LinearLayout layoutMessage;
    private LinearLayout layoutGif;
    private LinearLayout layoutHandan, layoutRobotIntroduce,
            layoutRobotHandan;
    private LinearLayout layoutMarket;
    private RelativeLayout layoutNewMessage;
    public static final int PHOTOZOOM = 2;
    public static final int PHOTO_REQUEST_GALLERY = 3;
    public static final int PHOTORESOULT = 4;
    private RelativeLayout layoutNormal;
    /**
     * Each of these flags records whether its slide-in panel is open. closeOthers, onBackPressed
     * and onClick keep them in step with the views' visibility, so a panel's flag must change
     * together with its setVisibility call.
     */
    private boolean msgOpened;
    private boolean personalInfoOpen;
    private boolean handanOpen;
    private boolean isLayoutRobotMsgShow;
    private boolean isRobotViewShow;
    private boolean modeWatching;
    private Animation animMessageShow, animMessageDismiss;
    private Animation animTShow, animTDismiss;
    private Animation leftToRight, rightToLeft;
    private Animation animBShow, animBDismiss;

    private TextView tvLast, tvRise, tvOpen, tvLow, tvHigh, tvClose;
    private Context mContext;

    private KLineView mKlineView;
    private KLineView mKlineViewWatching;
    private Button btnAnnouncement;
    private Button lis_Number;

    private TextView tvMarqueeNews;
    private List<KindInfo> kindInfos;
    /**
     * Holds at most one entry, the latest quote for timesKind. onDataReceived replaces it and the
     * 1012 case reads index 0 to fill the open, high, low and close panel.
     */
    private List<KindInfo> mKindInfos = new ArrayList<>();
    private KindTimeInfo kindTimeInfo;
    private List<ChatInfo> chatInfos;
    private ChatInfo newChatInfo;
    private List<ForecastInfo> forecastInfos;
    private List<RobotCalcHistory> robotCalcHistories;
    private List<MyProp> propList;

    /**
     * Kind and cycle attributes loaded from AttributeDao in init. initKView and the KLineView
     * listener use them to turn the chart's value codes into display names.
     */
    private List<Attribute> mKinds = new ArrayList<>();
    private List<Attribute> mCycles = new ArrayList<>();
    private AttributeDao mAttributeDao = new AttributeDao();
    private TimeOutProgressDialog _progressDialog;
    private DialogBlackList blackListDialog;
    private DialogClose closeDialog;
    private DialogConfirm confirmDialog;
    /**
     * Colors resolved once in initView from resources. The 1012 case uses them to color prices
     * against the close price.
     */
    private int colorRed, colorGreen, colorWhite;
    /**
     * The id and password of the current red packet, stored by the 26 and 1006 cases and sent with
     * grabRedPacket. password is kept from an earlier packet when a pushed packet has none.
     */
    private int packetId;
    private MyAccount account;
    private TelephonyManager telephonyManager;
    private MyPhoneState phoneStateListener;
    private Uri uri;

    private LiveDao mLiveDao = new LiveDao();
    /**
     * Base of the video stream address. init appends liveRoomId to it, and initView parses the
     * result into the VideoView URI when the video library is available.
     */
    private String path = "rtmp://media.stream.example/live/";

    private String lateNews;
    private String gifStaticImgUrl;
    private String gifDynamicImgUrl;
    /**
     * In-memory copies of the robot's static and animated GIFs, filled by GifDownLoadTask. They
     * are reset before each reuse so GifView reads from the first byte, and onPause closes them
     * when the activity finishes. They stay null if a download fails.
     */
    private InputStream bmpStatic = null;
    private InputStream bmpDynamic = null;
    private boolean firstHeadImg;
    private String headImgPath;
    private String headOrgImgPath;
    private ScreenObserver mScreenObserver;
    private String password = null;

    /**
     * Taken from liveInfo. initView shows the analyst head image when it is 0 and builds the robot
     * views when it is 1 or 2. The 4 and 1003 cases treat 0 as no robot-call permission.
     */
    private int IsShoutBill;
    private String count;
    /**
     * 0 selects the standard audio-plus-chart mode and 1 the video mode. enterRoom, needShow and
     * the status push in onRoomOperated all branch on it, and that push can overwrite it.
     */
    private int liveMode;
    /**
     * Status of the latest robot call, from the 1003 case. requestRobotHistoryCalc only fetches
     * history when it is 0, the initial value.
     */
    private int robotStatus;
    /**
     * The last live type from needShow: 1 shows the K-line and 2 shows pushed images. showImage
     * only decodes images while it is 2, and the 108 case shows a fixed label instead of the kind
     * name while it is 2.
     */
    private int showType;
    private int workingMode;
    /**
     * Reset on each press of the speak button. buttonUp subtracts it from the release time to get
     * the recording length.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * The file name of the current recording: the press time in milliseconds as a string, passed
     * to SoundMeter.start and later read back by BaseUtil.getBase.
     */
    private String soundName = "";
    /**
     * True while the input row shows the hold-to-talk button and false while it shows the text
     * field; send_msg_btn_switch flips it.
     */
    private boolean texted = false;
    private String robotIntroducePath = "";
    private String robotName = "";
    /**
     * Set after the first praise is sent. Later taps only show a toast, so each activity instance
     * sends at most one praise.
     */
    private boolean isPraised = false;
    private String kindName = "";
    private int prideNumber = 0;
    private boolean isShow = false;
    private boolean isCared = false;
    /**
     * The single quote code used by watching mode. initView takes the first code of liveItems, and
     * it is empty when watching is disabled.
     */
    private String timesKind = "";
    /**
     * Listener count from the room's enter result. The 101 case never shows less than 1.
     */
    private int lisNumber = 1;
    /**
     * True while live audio is audible. The voice button, the speak button, buttonUp and the
     * blacklist cases flip it together with iAudioService.setMute and the 103 or 104 icon update.
     */
    private boolean allowVoice = true;
    private String kindNow = "\u54c1\u79cd";
    private boolean isSaved = false;
    private boolean isChecked = false;
    /**
     * Seconds left on the red-packet countdown. It is set by timeStart and decremented once per
     * tick by the 0 case.
     */
    private int diffSeconds = 0;

    /**
     * Allows one grabRedPacket request at a time. The red-packet click clears it, and
     * ShowRedRusult sets it again when the grab result is shown.
     */
    private boolean click = true;


	/**
	 * The single main-thread handler for this screen. Service callbacks, HTTP request classes,
	 * timer threads and AsyncTasks post coded messages here, and each case does the matching view
	 * update. Most cases catch their own exceptions, so a bad payload only skips that one update.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Shows the praise count that onRoomOperated stored in prideNumber before posting this
			// code.
			case 106:
				btnKPride.setText("   " + prideNumber);
				break;
			// Code 10 removes this room from the local LiveDao store and code 9 adds it. Both
			// update the save button and re-enable it, because the save click disables it while
			// its request runs.
			case 10:
				mLiveDao.deleteLive(info);
				btnSaved.setBackgroundResource(R.drawable.btn_live_save_selector);
				isSaved = false;
				btnSaved.setEnabled(true);
				break;
			case 9:
				mLiveDao.createLive(info);
				btnSaved.setBackgroundResource(R.drawable.btn_live_saved_selector);
				isSaved = true;
				btnSaved.setEnabled(true);
				break;
			// Shows the server time string passed in by onTimeReceived.
			case 105: {
				String t = (String) msg.obj;
				timeView.setText(t);
				break;
			}
			// The forecast list is cleared and refilled in place because handanAdapter holds the
			// same list object. A null or empty result shows the no-data text instead of the list.
			case 1:// 分析师喊单数据
				try {
					forecastInfos.clear();
					@SuppressWarnings("unchecked")
					List<ForecastInfo> infos = (List<ForecastInfo>) msg.obj;
					if (infos != null && infos.size() != 0) {
						tvNoHandan.setVisibility(View.GONE);
						lvHandan.setVisibility(View.VISIBLE);
						forecastInfos.addAll(infos);
						handanAdapter.notifyDataSetChanged();
					} else {
						tvNoHandan.setVisibility(View.VISIBLE);
						lvHandan.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Joins the news items into one marquee string of the form time, two spaces, content,
			// six spaces. Timestamps arrive in seconds and are scaled to milliseconds, so
			// 1414985473 becomes 1414985473000. An empty list leaves the old marquee text, and any
			// exception is ignored.
			case 3://最新新闻
				try {
					@SuppressWarnings("unchecked")
					List<InfoEntity> newsInfoEntity = (List<InfoEntity>) msg.obj;
					if(newsInfoEntity != null){
						int counts = newsInfoEntity.size();
						if(counts != 0){
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < counts; i++) {
								sb.append(DateUtil.getChatTime(newsInfoEntity.get(i).getTimestamp()*1000L)).append("  ").append(newsInfoEntity.get(i).getContent()).append("      ");
							}
							lateNews = sb.toString();
							tvMarqueeNews.setText("");
							tvMarqueeNews.setFocusable(true);
							tvMarqueeNews.setFreezesText(true);
							tvMarqueeNews.setText(lateNews);
							tvMarqueeNews.startAnimation(animMessageShow);
						}
					}
				} catch (Exception e) {
				}
				break;
			// Forwards an uploaded image's original and thumbnail URLs to the room service so the
			// image is sent as a room message.
			case 7:// 发送图片
				try {
					ImageEntity entity = (ImageEntity) msg.obj;
					roomBackService.sendRoomImage(entity.getOrgimg(), entity.getImg());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Posted by requestData, by onNetChange when the network returns, and by the
			// live-started push. It logs in and joins the room after a short delay.
			case 100:// 进入直播间
				enterRoom();
				break;
			// Restores the analyst thumbnail after onBackPressed closes the personal info panel,
			// whose opening replaced it with a placeholder.
			case 16:
				try {
					mImageLoader.displayImage(headImgPath, imgHeadIcon, CXImageLoader.mOptions);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The followed id is the speaker id when it is non-zero and the analyst id otherwise.
			// initData and the follow button use the same rule, so the cached string ids stay
			// consistent.
			case 201:// 关注分析师
				if (CXContext.liveInfo.getSpeakerId() == 0) {
					CXCache.cachedMyAnalystId.add(info.getAnalystId() + "");
				} else {
					CXCache.cachedMyAnalystId.add(CXContext.liveInfo.getSpeakerId() + "");
				}
				btnKCare.setBackgroundResource(R.drawable.btn_k_care_finish);
				isCared = true;
				break;
			case 202:// 取消关注分析师
				if (CXContext.liveInfo.getSpeakerId() == 0) {
					CXCache.cachedMyAnalystId.remove(info.getAnalystId() + "");
				} else {
					CXCache.cachedMyAnalystId.remove(CXContext.liveInfo.getSpeakerId() + "");
				}
				btnKCare.setBackgroundResource(R.drawable.btn_k_care);
				isCared = false;
				break;
			// Fills the header from the analyst record. When firstHeadImg is set, the thumbnail
			// keeps the placeholder, while the large head image is always loaded.
			case 205:// 分析师信息
				try {
					AnalystInfo analystInfo = (AnalystInfo) msg.obj;
					headImgPath = analystInfo.getHeadImageUrl();
					headOrgImgPath = analystInfo.getPrxHeadImg();
					tvKName.setText(analystInfo.getNickName());
					if (firstHeadImg) {
						imgHeadIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_bg_selector));
						imgHeadIcon.setImageResource(R.drawable.ic_click_headimg_bg);
					} else {
						mImageLoader.displayImage(headImgPath, imgHeadIcon, CXImageLoader.mOptions);
					}
					mImageLoader.displayImage(headOrgImgPath, imvHeadIcon, CXImageLoader.mOptions);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Stores the packet's password and id, shows the red-packet icon and starts a
			// countdown of the given number of seconds.
			case 26://接收到红包
				try {
					redInfo = (RedPacketInfo) msg.obj;
					password = redInfo.getPassword();
					packetId = redInfo.getId();
					viewRedPacket.setVisibility(View.VISIBLE);
					timeStart(redInfo.getDiffSeconds());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			// Keeps the amount text for the open button, which shows it later, and calls
			// ShowRedRusult(1) so the open button appears.
			case 27:// 打开红包结果
				try {
					count = (String) msg.obj;
					ShowRedRusult(1);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			// Swaps the big red-packet view for the ranking view and replaces the ranking adapter
			// with one built on the new list.
			case 28:// 红包排行榜
				try {
					@SuppressWarnings("unchecked")
					List<RedPacketRankInfo> rankList = (List<RedPacketRankInfo>) msg.obj;
					viewBigRedPacket.setVisibility(View.GONE);
					viewRedPacketRank.setVisibility(View.VISIBLE);
					rankAdapter = new RedPacketRankAdapter(mContext, rankList);
					listViewRank.setAdapter(rankAdapter);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			// The service-pushed variant of case 26. A null password keeps the previous one, and
			// the long id and seconds are narrowed to int.
			case 1006:
				try {
					RedPacket packet = (RedPacket) msg.obj;
					viewRedPacket.setVisibility(View.VISIBLE);
					if (packet.getPassword() != null) {
						password = packet.getPassword();
					}
					packetId = (int) packet.getId();
					timeStart((int) packet.getDiffSeconds());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
			// Shows lisNumber but never less than 1. For example, a count of 0 displays as 1.
			case 101://房间用户列表刷新
				lis_Number.setText("   " + (lisNumber > 1 ? lisNumber : 1));
				break;
			// The live has ended: shows the placeholder image and hides both the chart and the
			// video area.
			case 102://直播结束
				try {
					mImageView.setImageResource(R.drawable.playlive);
					mImageView.setVisibility(View.VISIBLE);
					mKlineView.setVisibility(View.GONE);
					layoutVideo.setVisibility(View.GONE);
					CXToast.showToast(mContext, "当前直播已结束");
				} catch (Exception e3) {
					e3.printStackTrace();
				}
				break;
			// Codes 103 and 104 only change the voice button icon to muted or unmuted; the mute
			// itself is set by the caller.
			case 103:
				cancelVoice.setBackgroundResource(R.drawable.btn_k_voice_close);
				break;
			case 104:
				cancelVoice.setBackgroundResource(R.drawable.btn_k_voice_open);
				break;
			// Redraws the chat and scrolls to the last row. The newest message is kept in
			// newChatInfo, and the new-message bar runs its dismiss animation.
			case 107:// 刷新聊天列表
				mChatAdapter.notifyDataSetChanged();
				mListView.setSelection(chatInfos.size() - 1);
				if (chatInfos.size() > 0) {
					newChatInfo = chatInfos.get(chatInfos.size() - 1);
					layoutNewMessage.startAnimation(animMessageDismiss);
				}
				break;
			// In image mode (showType 2) the label stays on the live text. Otherwise the label
			// shows the name of the Attribute the chart listener found, and that name also becomes
			// kindNow for the 505 case.
			case 108:
				try {
					if (showType == 2) {
						tvKind.setText("直播");
					} else {
						Attribute kind = (Attribute) msg.obj;
						if (kind != null) {
							kindNow = kind.getName() + "";
							tvKind.setText(kindNow);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Shows the cycle name chosen by klineTypeChanged. A missing attribute throws inside
			// the catch and leaves the old text.
			case 109:
				try {
					Attribute cycle = (Attribute) msg.obj;
					tvPeriod.setText(cycle.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Codes 110 (removed from the room by the analyst) and 111 (refused entry) show a
			// toast, leave the room on the service and close the screen.
			case 110:// 被请出房间
				CXToast.showToast(mContext, "抱歉，该直播分析师请您离开房间！");
				leaveRoom();
				finish();
				break;
			case 111:// 被拒绝加入房间
				CXToast.showToast(mContext, "抱歉，该直播分析师拒绝您加入房间！");
				leaveRoom();
				finish();
				break;
			// The account is already in the room. Confirming shows a progress dialog, leaves the
			// room, and closes the screen after 500 ms so the leave call has time to go out.
			case 113:// 账号已在直播间
				try {
					confirmDialog = new DialogConfirm(LiveRoomActivity_2.this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
							_progressDialog.setMessage("正在退出直播间...");
							_progressDialog.show();
							leaveRoom();
							Timer timer = new Timer();
							TimerTask task = new TimerTask() {
								@Override
								public void run() {
									_progressDialog.dismiss();
									finish();
								}
							};
							timer.schedule(task, 500);
						}
					});
					confirmDialog.show();
					confirmDialog.setContent("该账号已在直播间,请退出后重新登录!");
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
			// Posted by the recorder timer 60 seconds after recording starts, so a held speak
			// button ends the recording as if it had been released.
			case 114:
				try {
					buttonUp();
				} catch (Exception e) {
				}
				break;
			// The new forecast goes to the front of the shared list by copying the old entries
			// after it; for example, [A, B] plus C becomes [C, A, B]. The red dot appears only
			// while the forecast panel is closed.
			case 700://接收到一条新的预测消息
				try {
					if (!handanOpen) {
						imgBtnForecastDot.setVisibility(View.VISIBLE);
					}
					ForecastInfo info = (ForecastInfo) msg.obj;
					List<ForecastInfo> infosTemp = new ArrayList<ForecastInfo>();
					infosTemp.addAll(forecastInfos);
					forecastInfos.clear();
					forecastInfos.add(info);
					forecastInfos.addAll(infosTemp);
					handanAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Standard mode (900): shows the placeholder image, voice button and elapsed time, and
			// hides the chart, period and video. Video mode (901) hides all of these except the
			// video area.
			case 900:
				tvKind.setText("直播");
				tvPeriod.setVisibility(View.GONE);
				cancelVoice.setVisibility(View.VISIBLE);
				timeView.setVisibility(View.VISIBLE);
				mImageView.setVisibility(View.VISIBLE);
				mKlineView.setVisibility(View.GONE);
				layoutVideo.setVisibility(View.GONE);
				break;
			case 901://切换到影音
				tvKind.setText("直播");
				cancelVoice.setVisibility(View.GONE);
				timeView.setVisibility(View.GONE);
				tvPeriod.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
				mKlineView.setVisibility(View.GONE);
				layoutVideo.setVisibility(View.VISIBLE);
				break;
			// Codes 501 and 502 switch the main area between the K-line chart and the pushed
			// image; needShow posts them.
			case 501:
				try {
					mKlineView.setVisibility(View.VISIBLE);
					mImageView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 502:
				try {
					mKlineView.setVisibility(View.GONE);
					mImageView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Shows the bitmap decoded by ShowImageTask. A null bitmap from a failed decode clears
			// the image.
			case 503:
				try {
					mImageView.setImageBitmap((Bitmap) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Code 504 shows the live label without a period for image mode, and 505 restores the
			// kind name and period for chart mode.
			case 504:
				tvKind.setText("直播");
				tvPeriod.setVisibility(View.GONE);
				break;
			case 505:
				tvKind.setText(kindNow);
				tvPeriod.setVisibility(View.VISIBLE);
				break;
			// Closes the robot layer; the close button in initRobotView posts this code.
			case 1000://隐藏智能机器人蒙版
				isRobotViewShow = false;
				robotLayout.setVisibility(View.GONE);
				break;
			// Row 0 of the robot tab list shows the call history and any other row shows the
			// introduction page, with the chosen row highlighted.
			case 1001:
				try {
					int position = (Integer) msg.obj;
					specAdapter.setSelectedPosition(position);
					specAdapter.notifyDataSetChanged();
					if(position == 0){
						layoutRobotHandan.setVisibility(View.VISIBLE);
						layoutRobotIntroduce.setVisibility(View.GONE);
					}else{
						layoutRobotIntroduce.setVisibility(View.VISIBLE);
						layoutRobotHandan.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
				break;
			// Every chat message goes through this case: messages sent here, gifts, voice and
			// image messages, and incoming pushes. setChatList appends it and posts 107. The
			// unread dot appears only while the message panel is closed.
			case 1002://产生了新的消息
				try {
					ChatInfo chatinfo = (ChatInfo) msg.obj;
					setChatList(chatinfo);
					if (!msgOpened) {
						imgBtnMsgDot.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Without permission (IsShoutBill 0) this shows the no-permission text. Otherwise a
			// non-empty result replaces the history, an empty one keeps the old entries, and the
			// pull-to-refresh always finishes.
			case 4:// 智能喊单历史
				try {
					if (IsShoutBill == 0) {
						tvNoAuthority.setVisibility(View.VISIBLE);
						lvRobotHandan.setVisibility(View.GONE);
					} else {
						@SuppressWarnings("unchecked")
						List<RobotCalcHistory> histories = (List<RobotCalcHistory>) msg.obj;
						if (histories != null && histories.size() > 0) {
							robotCalcHistories.clear();
							robotCalcHistories.addAll(histories);
						}
						robotHandanAdapter.notifyDataSetChanged();
						lvRobotHandan.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A new robot call is handled only when IsShoutBill is non-zero. It switches the robot
			// icon to the animated GIF, rewinding the stream first so the GIF plays from its first
			// frame.
			case 1003://有新的喊单
				try {
					if (IsShoutBill != 0) {
						if (bmpDynamic != null) {
							bmpDynamic.reset();
						}
						gifNormal.setGifImage(bmpDynamic);
						RobotCalc calc = (RobotCalc) msg.obj;
						robotStatus = calc.getStatus();
						// Status 0 shows the full call, 3 shows the same layout with entry and
						// stop prices replaced by dashes, and 1 and 2 show an upgrade or contact
						// prompt and hide the history. Any other status only shows the message
						// panel.
						switch (robotStatus) {
						case 0://有权限
							try {
								lvRobotHandan.setVisibility(View.VISIBLE);
								tvNoAuthority.setVisibility(View.GONE);
								int level = calc.getLevel();
								// A positive level is shown as a sell call with the down style and
								// a negative level as a buy call with the up style. Level 0 leaves
								// the previous text in place.
								if (level > 0) {//下跌
									tvRobotMsg.setText("品  种："+calc.getName()+"\n方  向：卖出\n入场价："+calc.getLast()+"\n目标价："+calc.getAverage()+"\n止损价："+ calc.getFail());
									tvRobotRate.setBackgroundResource(R.drawable.rate_down);
									tvRobotRate.setText("下跌概率：\n"+calc.getPercent()+"%");
								}else if (level < 0) {//上涨
									tvRobotMsg.setText("品  种："+calc.getName()+"\n方  向：买入\n入场价："+calc.getLast()+"\n目标价："+calc.getAverage()+"\n止损价："+ calc.getFail());
									tvRobotRate.setBackgroundResource(R.drawable.rate_up);
									tvRobotRate.setText("上涨概率：\n"+calc.getPercent()+"%");
								}
								tvRobotRate.setVisibility(View.VISIBLE);
								RobotCalcHistory calChis = new RobotCalcHistory();
								calChis.setName(calc.getName());
								String sMsg = (calc.getPercent()+"%概率"+"\r\n"+(calc.getLevel()>0?"下跌~":"上涨~")+"\r\n"+"入场价："+calc.getLast()+"\r\n"+"目标价："+calc.getAverage()+"\r\n"+"止损价："+calc.getFail());
								calChis.setMsg(sMsg);
								calChis.setResult(0);
								// The quote time arrives in seconds and is scaled to milliseconds.
								// The history entry is inserted at index 0 so the newest call is
								// listed first.
								calChis.setQuote_time(new Date(calc.getQuoteTime()*1000L));
								robotCalcHistories.add(0, calChis);
								robotHandanAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 1://没有权限,可升级
							tvRobotMsg.setText("智能机器人发现机会，您需充能激活智能喊单");
							tvRobotRate.setVisibility(View.GONE);
							lvRobotHandan.setVisibility(View.GONE);
							tvNoAuthority.setVisibility(View.VISIBLE);
							break;
						case 2://没有权限,不可升级
							tvRobotMsg.setText("智能机器人发现机会，请联系机构客服开通智能喊单");
							tvRobotRate.setVisibility(View.GONE);
							lvRobotHandan.setVisibility(View.GONE);
							tvNoAuthority.setVisibility(View.VISIBLE);
							break;
						case 3://有权限
							try {
								lvRobotHandan.setVisibility(View.VISIBLE);
								tvNoAuthority.setVisibility(View.GONE);
								int level = calc.getLevel();
								if (level > 0) {//下跌
									tvRobotMsg.setText("品  种："+calc.getName()+"\n方  向：卖出\n入场价："+" -- "+"\n目标价："+calc.getAverage()+"\n止损价："+" -- ");
									tvRobotRate.setBackgroundResource(R.drawable.rate_down);
									tvRobotRate.setText("下跌概率：\n"+calc.getPercent()+"%");
								}else if (level < 0) {//上涨
									tvRobotMsg.setText("品  种："+calc.getName()+"\n方  向：买入\n入场价："+" -- "+"\n目标价："+calc.getAverage()+"\n止损价："+" -- ");
									tvRobotRate.setBackgroundResource(R.drawable.rate_up);
									tvRobotRate.setText("上涨概率：\n"+calc.getPercent()+"%");
								}
								tvRobotRate.setVisibility(View.VISIBLE);
								RobotCalcHistory calChis = new RobotCalcHistory();
								calChis.setName(calc.getName());
								String sMsg = (calc.getPercent()+"%概率"+"\r\n"+(calc.getLevel()>0?"下跌~":"上涨~")+"\r\n"+"入场价："+" -- "+"\r\n"+"目标价："+calc.getAverage()+"\r\n"+"止损价："+" -- ");
								calChis.setMsg(sMsg);
								calChis.setResult(0);
								calChis.setQuote_time(new Date(calc.getQuoteTime()*1000L));
								robotCalcHistories.add(0, calChis);
								robotHandanAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
						layoutRobotMsg.setVisibility(View.VISIBLE);
						isLayoutRobotMsgShow = true;
						//开始定时器
						synchronized (robotTimer) {
							// Five seconds after a call is shown, the timer posts 1004 to hide it.
							// The flag check skips that post when a tap (1005) has already hidden
							// the panel.
							robotTimer.schedule(new TimerTask() {

								@Override
								public void run() {
									if (isLayoutRobotMsgShow) {
										mHandler.sendEmptyMessage(1004);
									}
								}
							}, 5000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Codes 1004 and 1005 hide the robot message and rewind the static GIF before showing
			// it again. 1004 comes from the five-second timer and 1005 from tapping the message.
			case 1004:
				try {
					layoutRobotMsg.setVisibility(View.GONE);
					if (bmpStatic != null) {
						bmpStatic.reset();
					}
					gifNormal.setGifImage(bmpStatic);
					isLayoutRobotMsgShow = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1005:
				try {
					if (bmpStatic != null) {
						bmpStatic.reset();
					}
					gifNormal.setGifImage(bmpStatic);
					layoutRobotMsg.setVisibility(View.GONE);
					isLayoutRobotMsgShow = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 1007 enters watching mode: it relabels the mode button and shows the watching layout
			// with the kind name. 1008 reverses both.
			case 1007:
				try {
					btnWatching.setText("直播模式");
					tvBottomKind.setText(kindName);
					layoutWatching.setVisibility(View.VISIBLE);
					layoutNormal.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1008:
				try {
					btnWatching.setText("盯盘模式");
					layoutWatching.setVisibility(View.GONE);
					layoutNormal.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Codes 1009 and 1010 highlight the chosen tab and show either the time-share view or
			// the watching K-line in the shared row.
			case 1009: //显示分时
				try {
					btnTimesLine.setTextColor(getResources().getColor(R.color.pink));
					btnKLine.setTextColor(getResources().getColor(R.color.gray));
					mTimeslineView.setVisibility(View.VISIBLE);
					mKlineViewWatching.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1010: //显示K线
				try {
					btnTimesLine.setTextColor(getResources().getColor(R.color.gray));
					btnKLine.setTextColor(getResources().getColor(R.color.pink));
					mKlineViewWatching.setVisibility(View.VISIBLE);
					mTimeslineView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A null list and an empty list each show their own toast; return simply ends
			// handleMessage. Otherwise the time-share view is drawn with the kindTimeInfo stored
			// by case 217, so that case must have run first.
			case 1011: //分时数据接收成功
				try {
					@SuppressWarnings("unchecked")
					List<TimeDataEntity> entities = (List<TimeDataEntity>) msg.obj;
					if(entities == null){
						CXToast.showToast(mContext, "分时数据请求失败");
						return;
					}else if(entities.size() == 0){
						CXToast.showToast(mContext, "暂无分时数据");
						return;
					}
					mTimeslineView.setTimesList(entities, kindTimeInfo, kindTimeInfo.getRoots(), 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Hides the chat list and shows the image enlarged. URLs containing http load through
			// ImageLoader, and any other string is treated as a local file path, which is what
			// gallery picks store, and is decoded scaled down.
			case 800:
				try {
					mListView.setVisibility(View.GONE);
					String url = (String) msg.obj;
					if (url.contains("http")) {
						mImageLoader.displayImage(url, imvShowBigImg);
					}else {
						Bitmap bitmap = Tools.getSmallBitmap(url);
						imvShowBigImg.setImageBitmap(bitmap);
					}
					imvShowBigImg.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 801:
				imvShowBigImg.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			// Fills the quote panel from the one entry in mKindInfos. Open, high and low are red
			// above the close, white equal to it and green below it. For example, with close
			// 1200.50, a high of 1210.00 is red and a low of 1195.30 is green.
			case 1012:
				try {
					KindInfo kindInfo = mKindInfos.get(0);
					//收
					float close = kindInfo.getClose();
					tvClose.setText("收:"+save2Decimal(close));
					tvClose.setTextColor(colorWhite);//白色
					//开
					float open = kindInfo.getOpen();
					tvOpen.setText("开:"+save2Decimal(open));
					//高
					float max = kindInfo.getMax();
					tvHigh.setText("高:"+save2Decimal(max));
					//低
					float low = kindInfo.getLow();
					tvLow.setText("低:"+save2Decimal(low));
					//开和收的颜色变更
					if(open==close){
						tvOpen.setTextColor(colorWhite);
					}else if(open>close){
						tvOpen.setTextColor(colorRed);
					}else{
						tvOpen.setTextColor(colorGreen);
					}

					//高、低和收的颜色变更：红色>收；白色=收；绿色<收
					if(max == close){
						tvHigh.setTextColor(colorWhite);
					}else if(max > close){
						tvHigh.setTextColor(colorRed);
					}else{
						tvHigh.setTextColor(colorGreen);
					}

					if(low == close){
						tvLow.setTextColor(colorWhite);
					}else if(low > close){
						tvLow.setTextColor(colorRed);
					}else{
						tvLow.setTextColor(colorGreen);
					}

					//最新
					//涨幅和最新的颜色变更：红色>0；白色=0；绿色<0
					tvLast.setText(save2Decimal(kindInfo.getLast())+"");
					// Last price and change are colored by the sign of highAndLow: green below
					// zero, red above, white at zero.
					float highAndLow = kindInfo.getHighAndLow();
					if(highAndLow < 0){
						tvLast.setTextColor(colorGreen);
						tvRise.setTextColor(colorGreen);
					}else if(highAndLow > 0){
						tvLast.setTextColor(colorRed);
						tvRise.setTextColor(colorRed);
					}else{
						tvLast.setTextColor(colorWhite);
						tvRise.setTextColor(colorWhite);
					}
					// The text is the change, a single backslash, then the percent. For example,
					// -3.456 and -0.289 become "-3.46 \ -0.29%" after save2Decimal rounds each
					// value.
					tvRise.setText(save2Decimal(highAndLow)+" \\ "+save2Decimal(kindInfo.getRise())+"%");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Runs init again, which reloads the layout and re-registers the listeners and
			// receivers that init sets up.
			case 1013:
				init();
				break;
			// Each block of three indices starts at 3 × (groupId % 3). groupId 1 shows quotes 3, 4
			// and 5, and groupId 3 shows 0, 1 and 2. With fewer matched quotes than an index
			// needs, get throws and the catch leaves the rest of the row unchanged.
			case 17: //左右滚动底部行情
				try {
					int p1 = (groupId % 3 +1) * 3 - 3;
					int p2 = (groupId % 3 +1) * 3 - 2;
					int p3 = (groupId % 3 +1) * 3 - 1;
					if(kindInfos != null && kindInfos.size() > 0){
						layoutMarket.startAnimation(animMessageShow);
						tvMarketKind1.setText(kindInfos.get(p1).getKindName());
						tvMarketLastTrade1.setText(kindInfos.get(p1).getLast()+"");
						tvMarketChange1.setText(String.format("%.02f", kindInfos.get(p1).getRise()) + "%");
						// A negative change shows green and anything else, zero included, shows
						// red. The two long silver and gold kind names are shortened for the
						// narrow ticker.
						if (kindInfos.get(p1).getHighAndLow() < 0 ) {
							tvMarketLastTrade1.setTextColor(Color.GREEN);
							tvMarketChange1.setTextColor(Color.GREEN);
						}else {
							tvMarketLastTrade1.setTextColor(Color.RED);
							tvMarketChange1.setTextColor(Color.RED);
						}
						if ("纸黄金(人民币)".equals(kindInfos.get(p2).getKindName())) {
							tvMarketKind2.setText("纸黄金");
						}else {
							tvMarketKind2.setText(kindInfos.get(p2).getKindName());
						}
						tvMarketLastTrade2.setText(kindInfos.get(p2).getLast()+"");
						tvMarketChange2.setText(String.format("%.02f", kindInfos.get(p2).getRise()) + "%");
						if (kindInfos.get(p2).getHighAndLow() < 0 ) {
							tvMarketLastTrade2.setTextColor(Color.GREEN);
							tvMarketChange2.setTextColor(Color.GREEN);
						}else {
							tvMarketLastTrade2.setTextColor(Color.RED);
							tvMarketChange2.setTextColor(Color.RED);
						}
						if ("纸白银(人民币)".equals(kindInfos.get(p3).getKindName())) {
							tvMarketKind3.setText("纸白银");
						}else {
							tvMarketKind3.setText(kindInfos.get(p3).getKindName());
						}
						tvMarketLastTrade3.setText(kindInfos.get(p3).getLast()+"");
						tvMarketChange3.setText(String.format("%.02f", kindInfos.get(p3).getRise()) + "%");
						if (kindInfos.get(p3).getHighAndLow() < 0 ) {
							tvMarketLastTrade3.setTextColor(Color.GREEN);
							tvMarketChange3.setTextColor(Color.GREEN);
						}else {
							tvMarketLastTrade3.setTextColor(Color.RED);
							tvMarketChange3.setTextColor(Color.RED);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Stores the account returned for the wallet panel and shows its three balances. The
			// send-reward check later reads the stored account for the balance.
			case 18:
				try {
					account = (MyAccount) msg.obj;
					if (account != null) {
						SetMyAccountValue(account);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Shows the user's props in the grid and routes taps to onItemClick, which starts the
			// gift or money-tree screen depending on the prop type.
			case 21:
				try {
					propList = (List<MyProp>) msg.obj;
					Propgridview.setVisibility(View.VISIBLE);
					MyPropAdapter PropAdapter = new MyPropAdapter(mContext, propList);
					Propgridview.setAdapter(PropAdapter);
					PropAdapter.notifyDataSetChanged();
					Propgridview.setOnItemClickListener(LiveRoomActivity_2.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Result code -2 on the prop request hides the grid, and any other failure shows a
			// request-failed toast.
			case -120:
				try {
					HttpResult httpResult = (HttpResult) msg.obj;
					if (httpResult.getResultCode() == -2) {
						Propgridview.setVisibility(View.GONE);
					}
					else {
						CXToast.showToast(mContext, "请求失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Codes -30, -102 and -101 carry failure details: -30 a send-reward result code for
			// SendFail, -102 a grab result code for ShowRedRusult, and -101 a server message shown
			// as a toast.
			case -30:
				try {
					int resultcode = (Integer) msg.obj;
					SendFail(resultcode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case -102:
				try {
					int plcode = (Integer) msg.obj;
					ShowRedRusult(plcode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case -101:
				try {
					HttpResult mHttpResult = (HttpResult) msg.obj;
					CXToast.showToast(LiveRoomActivity_2.this, mHttpResult.getResultMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// An empty analyst list leaves the wallet panel open. Otherwise the panel is swapped
			// for the reward panel, a grid of analysts whose taps reach onItemClick.
			case 29:
				try {
					AnalystList = (List<AnalystListInfo>) msg.obj;
					if (AnalystList.size() > 0) {
						myPacketView.setVisibility(View.GONE);
						rewardView.setVisibility(View.VISIBLE);
						gridviewAdapter = new LiveRewardAdapter(mContext, AnalystList);
						reWardGridView.setAdapter(gridviewAdapter);
						reWardGridView.setOnItemClickListener(LiveRoomActivity_2.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// After a successful reward, a chat message announcing the gift is sent and added
			// locally through 1002. The balance is requested again and the form is reset, with
			// LastPosition -1 meaning no analyst is selected.
			case 30:
				try {
					CXToast.showToast(LiveRoomActivity_2.this, "打赏成功");
					String content = "赠送给 " + AnalystItem.getNikeName() + " 一个大红包恭喜发财";
					roomBackService.sendRoomMessage(content, 1, "", 0L, "");
					ChatInfo itemInfo = new ChatInfo();
					itemInfo.setSend(true);
					itemInfo.setName(CXContext.loginUser.getNickName());
					itemInfo.setContent(content);
					itemInfo.setPattern(1);
					itemInfo.setImgUrl("");
					itemInfo.setImgThumUrl("");
					itemInfo.setSoundLength(0);
					itemInfo.setSoundUrl("");
					long time = System.currentTimeMillis();
					// When DateUtil.isCorrectDate rejects the value, it is treated as seconds and
					// scaled by 1000, the same rule used for the other locally built chat times.
					if (!DateUtil.isCorrectDate(time)) {
						time *= 1000;
					}
					itemInfo.setAddTime(new Date(time));
					itemInfo.setUserId(CXContext.UID);
					Message mag = new Message();
					mag.obj = itemInfo;
					mag.what = 1002;
					mHandler.sendMessage(mag);
					new UserRequest(mContext, mHandler).getMyAccountData("32244");
					inputMoney.getText().clear();
					rewardView.setVisibility(View.GONE);
					myPacketView.setVisibility(View.VISIBLE);
					LastPosition = -1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Each tick shows the remaining time, counts down one second and shows it again, so
			// the second write is what the user sees. For example, 3725 seconds show 01:02:05 and
			// then 01:02:04. At zero the timer is cancelled and 00:00:00 is shown.
			case 0:// 红包倒计时
				try {
					showTimeText.setText(unitFormat(diffSeconds/3600) + ":" + unitFormat((diffSeconds%3600)/60) + ":" + unitFormat(diffSeconds%60));
					diffSeconds --;
					if(diffSeconds <= 0){
						redTimer.cancel();
						showTimeText.setText("00:00:00");
					}else{
						showTimeText.setText(unitFormat(diffSeconds/3600) + ":" + unitFormat((diffSeconds%3600)/60) + ":" + unitFormat(diffSeconds%60));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Codes 1014 (blacklisted) and 1015 (members-only room) show a dialog that cannot be
			// cancelled. Its listener is this activity, so its confirm button reaches the
			// btn_black_list_confirm case, which leaves the room. Audio is marked off at once, the
			// icon changes, and the mute follows 1.5 s later through 1017.
			case 1014:
				try {
					if (_progressDialog != null) {
						_progressDialog.dismiss();
					}
					blackListDialog = new DialogBlackList(mContext, "您已被直播间管理员限制登录直播间，进入直播间需联系直播间的管理员", 1);
					blackListDialog.setCancelable(false);
					blackListDialog.setListener(LiveRoomActivity_2.this);
					blackListDialog.setWindowManager(getWindowManager());
					blackListDialog.show();
					allowVoice = false;
					mHandler.sendEmptyMessageDelayed(1017, 1500);
					mHandler.sendEmptyMessage(103);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1015:
				try {
					if (_progressDialog != null) {
						_progressDialog.dismiss();
					}
					blackListDialog = new DialogBlackList(mContext, "抱歉，您暂时无法进入，该直播间仅会员可进入，进入请联系直播间管理员", 1);
					blackListDialog.setCancelable(false);
					blackListDialog.setListener(LiveRoomActivity_2.this);
					blackListDialog.setWindowManager(getWindowManager());
					blackListDialog.show();
					allowVoice = false;
					mHandler.sendEmptyMessageDelayed(1017, 1500);
					mHandler.sendEmptyMessage(103);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Posted when GifDownLoadTask finishes. It shows the static robot image once it has
			// downloaded.
			case 1016:
				try {
					if (bmpStatic != null) {
						gifNormal.setGifImage(bmpStatic);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Mutes the live audio; posted 1.5 s after a blacklist or members-only dialog appears.
			case 1017:
				try {
					iAudioService.setMute(true);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			// Takes the first time-share descriptor and requests 24 units of data for its code.
			// The reply comes back through onTimeDataReceived as code 1011, which draws with this
			// stored kindTimeInfo.
			case 217:
				try {
					@SuppressWarnings("unchecked")
					List<KindTimeInfo> kindTimeInfos = (List<KindTimeInfo>) msg.obj;
					if (kindTimeInfos != null && kindTimeInfos.size() > 0) {
						kindTimeInfo = kindTimeInfos.get(0);
						mServiceManager.getTimeData(kindTimeInfo.getCoding(), 24);
					}else{
						CXToast.showToast(mContext, "分时数据请求失败");
					}
				} catch (Exception e) {
					CXToast.showToast(mContext, "分时数据请求失败");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Grid index of the selected analyst in the reward panel, or -1 when none is selected.
	 * lastView maps each tapped index to its check mark so a previous selection can be cleared.
	 */
	private int LastPosition = -1;

    /**
     * Answering a call (off-hook) leaves the room and closes the screen. Ringing and returning to
     * idle do nothing.
     */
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
                    leaveRoom();
                    finish();
                    break;
                //电话挂机
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
            }
        }
    }

    /**
     * The window feature and fullscreen flags are set before init, because init calls
     * setContentView and requestWindowFeature must come before that. The keep-screen-on flag stops
     * the device sleeping during the live.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //进入页面时屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        init();
    }

    /**
     * Each connection stores the proxy for one bound service when it connects and sets it to null
     * when it disconnects. The three connections are unbound in onPause only when the activity is
     * finishing.
     */
    private ServiceConnection roomConn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            roomBackService = null;
        }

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

    /**
     * Stops recording when run. stop removes it from the handler together with mPollTask.
     */
    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };
    /**
     * Samples the microphone amplitude, updates the level icon and posts itself again after 600
     * ms. This loop repeats until stop removes it.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mRecorder.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, 600);
        }
    };

    /**
     * Binding is asynchronous, so the service proxies are still null when onStart returns. Adding
     * this activity to the image handler list lets showImage and needShow receive pushed images
     * and live-type changes.
     */
    @Override
    protected void onStart() {
        mLiveRoomIntent = new Intent(this, LiveRoomService.class);
        mServiceIntent = new Intent(this, InvestorService.class);
        mAudioServiceIntent = new Intent(this, LiveAudioService_i.class);
        bindService(mLiveRoomIntent, roomConn, Service.BIND_AUTO_CREATE);
        bindService(mServiceIntent, conn, Service.BIND_AUTO_CREATE);
        bindService(mAudioServiceIntent, audioConn, Service.BIND_AUTO_CREATE);
        LiveRoomService.mImageHandlers.add(this);
        super.onStart();
    }

    /**
     * Starts the red-packet, news, forecast and analyst requests; their results return through
     * mHandler. The analyst is looked up by the speaker id, or by the analyst id when the speaker
     * id is 0.
     */
    private void requestData() {
        checkNetWork();
        //红包数据
        new LiveRequest(mContext, mHandler).getRedPacketReco(info.getId());
        //最新资讯 专家观点
        new NewsRequest(mContext, mHandler).getNewsFlash(5, 1);
        new ForcastRequest(mContext, mHandler).getForecastList(15, 1,
                CXContext.liveInfo.getSpeakerId());
        if (CXContext.liveInfo.getSpeakerId() != 0)
            new CommonRequest(mContext, mHandler).getAnalystInfoById(
                    CXContext.liveInfo.getSpeakerId());
        else
            new CommonRequest(mContext, mHandler).getAnalystInfoById(
                    CXContext.liveInfo.getAnalystId());
        //请求实时金融数据
        mServiceManager = new ServiceManager();
        // Subscribes to the same nine codes as kindNames plus timesKind, so one quote push fills
        // both the ticker and the watching-mode quote panel.
        mServiceManager.getRealData(1, "PMUDI,IXNECLA0,PMGT,GSL93S,PMAU,PMAG,DSL0S,ZAUCNY,ZAGCNY," + timesKind);
        // Joins the room last, after the requests are under way.
        mHandler.sendEmptyMessage(100);
    }

    /**
     * Rebuilds the whole screen: it sets the layout, copies the room settings from
     * CXContext.liveInfo, and registers the phone, home-key and screen-off listeners before
     * building views and requesting data. If reading the room fails, only the head image paths get
     * empty defaults.
     */
    private void init() {
        setContentView(R.layout.activity_live_room_1);

        try {
            info = CXContext.liveInfo;
            liveRoomId = info.getSoundRoomId();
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
        // Chart kind and cycle names come from the local attribute tables. initKView and the
        // KLineView listener search these lists.
        mKinds = mAttributeDao.getAttributesByType("kind");
        mCycles = mAttributeDao.getAttributesByType("cycle");

        kindInfos = new ArrayList<KindInfo>();
        kindNames = new ArrayList<String>();

        // This order fixes the ticker order: onDataReceived sorts incoming quotes by it, and the
        // 17 case shows them three at a time.
        kindNames.add("PMUDI");
        kindNames.add("IXNECLA0");
        kindNames.add("PMGT");
        kindNames.add("GSL93S");
        kindNames.add("PMAU");
        kindNames.add("PMAG");
        kindNames.add("DSL0S");
        kindNames.add("ZAUCNY");
        kindNames.add("ZAGCNY");

        // Listens for call state so an answered call leaves the room. The close-system-dialogs
        // broadcast is used to notice the home key.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new MyPhoneState();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        registerReceiver(this.mHomeKeyEventReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Turning the screen off leaves the room and closes the screen; turning it on does
        // nothing.
        mScreenObserver = new ScreenObserver(this);
        //关屏时退出直播室
        mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                leaveRoom();
                finish();
            }
        });
        initView();
        checkNetWork();
        requestData();
    }

    /**
     * The reason extra tells the home key apart from the recent-apps key. Only the home key leaves
     * the room and finishes; recent apps is ignored.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    leaveRoom();
                    finish();
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表
                }
            }
        }
    };
    private Map<Integer, View> lastView = new HashMap<Integer, View>();

    /**
     * Callbacks for shake-to-share, registered in onResume for logged-in users. Only a completed
     * share has an effect, a toast.
     */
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

	// 加载动态 图
	class GifDownLoadTask extends AsyncTask<Object, Void, Void> {
		/**
		 * Downloads the static and animated robot images one after the other into memory, so each
		 * can be reset and played again without another request. An IOException leaves the streams
		 * that were not yet read as null, and onPostExecute posts 1016 either way.
		 */
		@Override
		protected Void doInBackground(Object... params) {
			try {
				URL urlStatic = new URL((String) params[0]);
				HttpURLConnection connStatic = (HttpURLConnection) urlStatic.openConnection();

				URL urlDynamic = new URL((String) params[1]);
				HttpURLConnection connDynamic = (HttpURLConnection) urlDynamic.openConnection();

				bmpStatic = readAll(connStatic.getInputStream());

				bmpDynamic = readAll(connDynamic.getInputStream());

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

		/**
		 * Copies the whole stream in 4 KB chunks and closes it. The returned ByteArrayInputStream
		 * supports reset back to its start, which the GIF cases rely on.
		 */
		private InputStream readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return new ByteArrayInputStream(out.toByteArray());
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void initView() {
		// Finds and builds every view. The chart views and the image view are created in code and
		// inserted into the layouts, and the panels are sized from the screen size and density. It
		// ends by posting the audio or video mode when the video library is available.
		mImageLoader = ImageLoader.getInstance();

		mNetErrorView = findViewById(R.id.net_status_bar_top);
		mNetErrorView.setOnClickListener(this);
		// The network error bar follows CXContext.IsNetWorkConnected at start-up; onNetChange
		// keeps it up to date afterwards.
		if (CXContext.IsNetWorkConnected) {
			mNetErrorView.setVisibility(View.GONE);
		} else {
			mNetErrorView.setVisibility(View.VISIBLE);
		}

		tvKind = (TextView) findViewById(R.id.tvKind);
		tvPeriod = (TextView) findViewById(R.id.tvPeriod);
		colorRed = getResources().getColor(R.color.k_red);
		colorGreen = getResources().getColor(R.color.k_green);
		colorWhite = getResources().getColor(R.color.white);

		layoutNormal = (RelativeLayout) findViewById(R.id.layout_normal);
		layoutWatching = (RelativeLayout) findViewById(R.id.layout_watching);

		layoutData = (LinearLayout) findViewById(R.id.layout_real_data);
		tvLast = (TextView) layoutData.findViewById(R.id.tv_price_last);
		tvRise = (TextView) layoutData.findViewById(R.id.tv_price_rate);
		tvHigh = (TextView) layoutData.findViewById(R.id.tv_price_high);
		tvLow = (TextView) layoutData.findViewById(R.id.tv_price_low);

		// The time-share view and the watching K-line share one layout params object with width 0
		// and weight 1, so whichever is visible fills the row. The time-share view sits at index 0
		// and the K-line at index 1, with the K-line hidden at first.
		LinearLayout layoutK = (LinearLayout) findViewById(R.id.layout_watching_k_line);
		LinearLayout.LayoutParams paramsWatching = new LinearLayout.LayoutParams(0, -1);
		paramsWatching.weight = 1;
		mKlineViewWatching = new KLineView(mContext);
		mKlineViewWatching.setPadding(5, 5, 5, 5);
		mKlineViewWatching.setLayoutParams(paramsWatching);
		mKlineViewWatching.setVisibility(View.GONE);
		mKlineViewWatching.setFocusable(false);

		mTimeslineView = new TimeDataView(mContext);
		mTimeslineView.setPadding(5, 5, 5, 5);
		mTimeslineView.setLayoutParams(paramsWatching);
		layoutK.addView(mTimeslineView, 0);
		layoutK.addView(mKlineViewWatching, 1);

		// The main chart starts invisible and the placeholder image starts gone. The 900, 901, 501
		// and 502 cases decide which one shows.
		RelativeLayout.LayoutParams paramsKLine = new RelativeLayout.LayoutParams(-1, -1);
		mKlineView = new KLineView(mContext);
		mKlineView.setPadding(5, 5, 5, 5);
		mKlineView.setLayoutParams(paramsKLine);
		mKlineView.setVisibility(View.INVISIBLE);
		mKlineView.setFocusable(false);

		mImageView = new ImageView(mContext);

		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.setPadding(5, 5, 5, 5);
		mImageView.setLayoutParams(paramsKLine);
		mImageView.setVisibility(View.GONE);
		mImageView.setImageResource(R.drawable.playlive);

		layoutNormal.addView(mKlineView, 0);
		layoutNormal.addView(mImageView, 1);

		lis_Number = (Button) findViewById(R.id.btn_k_listener_count);
		timeView = (TextView) findViewById(R.id.tv_k_started_time);

		cancelVoice = (Button) findViewById(R.id.btn_k_voice);
		cancelVoice.setOnClickListener(this);

		animMessageDismiss = AnimationUtils.loadAnimation(this, R.anim.disappear);
		animMessageShow = AnimationUtils.loadAnimation(this, R.anim.anim_k_bottom_show);

		// Only returns in every callback, so the dismiss animation of the new-message bar has no
		// further effect.
		animMessageDismiss.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				return;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

				return;
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (newChatInfo == null) {
					return;
				}

			}
		});

		/********************* 爆单 机器人动态图 **********************/

		// 爆单提示
		robotLayout = findViewById(R.id.layout_robot);

		imgHeadIcon = (ImageButton) findViewById(R.id.live_room_analyst_img);
		imgHeadIcon.setOnClickListener(this);

		layoutGif = (LinearLayout) findViewById(R.id.layout_gif);
		// Shows a loading GIF at 60 dp until GifDownLoadTask finishes and the 1016 case swaps in
		// the static robot image.
		gifNormal = new GifView(mContext, 1);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
		gifNormal.setLayoutParams(lp);
		gifNormal.setEnabled(false);
		layoutGif.addView(gifNormal);
		gifNormal.setGifImage(R.drawable.gif_downloading);
		gifNormal.setShowDimension(Tools.dip2px(this, 60.0f), Tools.dip2px(this, 60.0f));

		layoutGif.setOnClickListener(this);

		// 启动线程下载静态和动态
		Object objects[] = { gifStaticImgUrl, gifDynamicImgUrl };
		GifDownLoadTask task = new GifDownLoadTask();
		task.execute(objects);

		// An IsShoutBill of 0 shows the analyst head image, while 1 or 2 builds the robot views
		// and replaces the head image with the robot GIF. Other values leave both as laid out.
		if (IsShoutBill == 0) {
			mImageLoader.displayImage(headImgPath, imgHeadIcon, CXImageLoader.mOptions);
		} else if (IsShoutBill == 1) {
			initRobotView();
			imgHeadIcon.setVisibility(View.GONE);
			layoutGif.setVisibility(View.VISIBLE);
		} else if (IsShoutBill == 2) {
			initRobotView();
			imgHeadIcon.setVisibility(View.GONE);
			layoutGif.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.live_room_analyst_handan).setOnClickListener(this);

		findViewById(R.id.live_room_analyst_msg).setOnClickListener(this);

		findViewById(R.id.live_room_analyst_mypacket).setOnClickListener(this);

		lvHandan = (ListView) findViewById(R.id.lv_live_room_handan);
		// The forecast list is created once here and shared with its adapter; the 1 and 700 cases
		// change it in place.
		forecastInfos = new ArrayList<ForecastInfo>();
		handanAdapter = new LiveRoomHandanAdapter(mContext, forecastInfos);
		lvHandan.setAdapter(handanAdapter);

		// 行情数据
		layoutMarket = (LinearLayout) findViewById(R.id.layout_live_room_market);
		tvMarketKind1 = (TextView) findViewById(R.id.tv_live_room_market_kind1);
		tvMarketLastTrade1 = (TextView) findViewById(R.id.tv_live_room_market_last_trade1);
		tvMarketChange1 = (TextView) findViewById(R.id.tv_live_room_market_change1);

		tvMarketKind2 = (TextView) findViewById(R.id.tv_live_room_market_kind2);
		tvMarketLastTrade2 = (TextView) findViewById(R.id.tv_live_room_market_last_trade2);
		tvMarketChange2 = (TextView) findViewById(R.id.tv_live_room_market_change2);

		tvMarketKind3 = (TextView) findViewById(R.id.tv_live_room_market_kind3);
		tvMarketLastTrade3 = (TextView) findViewById(R.id.tv_live_room_market_last_trade3);
		tvMarketChange3 = (TextView) findViewById(R.id.tv_live_room_market_change3);

		animTDismiss = AnimationUtils.loadAnimation(this, R.anim.anim_k_top_dismiss);
		animTShow = AnimationUtils.loadAnimation(this, R.anim.anim_k_top_show);
		animBDismiss = AnimationUtils.loadAnimation(this, R.anim.anim_k_bottom_dismiss);
		animBShow = AnimationUtils.loadAnimation(this, R.anim.anim_k_bottom_show);

		volume = (ImageView) findViewById(R.id.volume);

		mRecorder = new SoundMeter();

		mPlayer = new CXBaseSoundPlayer();

		imvShowBigImg = (ImageView) findViewById(R.id.imv_show_big_img);
		imvShowBigImg.setOnClickListener(this);

		/****************************** message ***************************/
		mListView = (ListView) findViewById(R.id.lv_live_room);
		// The chat list is shared with LiveRoomChatAdapter, which also uses mPlayer to play voice
		// messages.
		chatInfos = new ArrayList<ChatInfo>();
		mChatAdapter = new LiveRoomChatAdapter(this, mPlayer, chatInfos);
		mListView.setAdapter(mChatAdapter);

		// Only image messages (pattern 3) react to a tap, by opening the enlarged view through
		// code 800 with the image URL.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {

				ChatInfo chatInfo = chatInfos.get(position);
				int pattern = chatInfo.getPattern();
				// pattern 3 is an image message: show it enlarged
				if (3 == pattern) {
					Message msg = new Message();
					msg.obj = chatInfo.getImgUrl();
					msg.what = 800;
					mHandler.sendMessage(msg);

				}

			}
		});

		/********************** 实 况直播 soundView **********************/
		rcChat_popup = findViewById(R.id.live_chat_popup);

		btnSwitch = (Button) findViewById(R.id.send_msg_btn_switch);
		btnImg = (Button) findViewById(R.id.send_msg_image);
		btnSwitch.setOnClickListener(this);
		btnImg.setOnClickListener(this);

		btnSpeak = (Button) findViewById(R.id.send_msg_btn_speak);
		// Pressing the button mutes live audio if it was on, stops any chat voice playing, and
		// records to a file named by the press time. Returning false on a press without an SD card
		// means this listener gets no further events for that touch. Release ends recording only
		// while one is in progress.
		btnSpeak.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					try {
						if (allowVoice) {
							allowVoice = false;
							iAudioService.setMute(true);
							mHandler.sendEmptyMessage(103);
						}
						if (mPlayer.isPlaying()) {
							mPlayer.stopPlay();
						}
					} catch (Exception e) {
					}

					btnSpeak.setBackgroundResource(R.drawable.btn_please_loosen);
					btnSpeak.setText("松开结束录音");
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
					if (isRecording) {
						buttonUp();
					} else {

						return false;
					}
					break;
				}
				return true;

			}
		});

		etInput = (EditText) findViewById(R.id.send_msg_et_input);
		// A visitor touching the input opens the login screen. Returning false lets the touch
		// still focus the field.
		etInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (CXContext.UID == -1) {
						Intent intent = new Intent(LiveRoomActivity_2.this, SecondLoginActivity.class);
						startActivityForResult(intent, 500);
					}
				}
				return false;
			}
		});

		btnSend = (Button) findViewById(R.id.send_msg_btn_send);
		btnSend.setOnClickListener(this);
		rightToLeft = AnimationUtils.loadAnimation(this, R.anim.live_room_view_right_to_left);
		leftToRight = AnimationUtils.loadAnimation(this, R.anim.live_room_view_left_to_right);

		layoutPersonalInfo = (RelativeLayout) findViewById(R.id.layout_personal_info);

		layoutRobotMsg = (RelativeLayout) findViewById(R.id.layout_robot_msg);
		layoutRobotMsg.setOnClickListener(this);
		tvRobotMsg = (TextView) findViewById(R.id.tv_robot_msg_content);
		tvRobotRate = (TextView) findViewById(R.id.tv_robot_msg_rate);

		robotTimer = new Timer();
		// The personal info panel is a square 55% of the screen height; for example, a
		// 720-pixel-high screen gives 396 × 396. Its left margin grows with display density, using
		// the three bands below.
		int heights = this.getWindowManager().getDefaultDisplay().getHeight();
		int widths = this.getWindowManager().getDefaultDisplay().getWidth();

		RelativeLayout.LayoutParams person_params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		person_params.height = (int) (heights * 0.55);
		person_params.width = person_params.height;
		if (CXContext.density > 0 && CXContext.density <= 1.5) {
			person_params.setMargins(120, 0, 0, 0);
		} else if (CXContext.density > 1.5 && CXContext.density <= 2.0) {
			person_params.setMargins(170, 0, 0, 0);
		} else {
			person_params.setMargins(240, 0, 0, 0);
		}
		layoutPersonalInfo.setLayoutParams(person_params);
		layoutPersonalInfo.getBackground().setAlpha(200);

		// The same params object is given 38% of the screen width and set on the robot message
		// panel.
		person_params.width = (int) (widths * 0.38);
		layoutRobotMsg.setLayoutParams(person_params);

		imgBtnForecastDot = (ImageButton) findViewById(R.id.live_room_forecast_dot);

		layoutHandan = (LinearLayout) findViewById(R.id.layout_handan);
		layoutHandan.getBackground().setAlpha(200);
		tvNoHandan = (TextView) findViewById(R.id.tv_no_handan);

		// Handan and message panels are 320 dp wide and full height, with the same density-based
		// left margins as the personal info panel.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Tools.dip2px(mContext, 320.0f), -1);
		if (CXContext.density > 0 && CXContext.density <= 1.5) {
			params.setMargins(120, 0, 0, 0);
		} else if (CXContext.density > 1.5 && CXContext.density <= 2.0) {
			params.setMargins(170, 0, 0, 0);
		} else {
			params.setMargins(240, 0, 0, 0);
		}
		layoutHandan.setLayoutParams(params);

		RelativeLayout.LayoutParams handan_params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// 爆单和聊天框布局
		handan_params.width = (int) (widths * 0.5);
		handan_params.height = (int) (heights * 0.2);
		handan_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		if (CXContext.density > 0 && CXContext.density <= 1.5) {
			handan_params.setMargins(120, 0, 0, 0);
		} else if (CXContext.density > 1.5 && CXContext.density <= 2.0) {
			handan_params.setMargins(170, 0, 0, 0);
		} else {
			handan_params.setMargins(240, 0, 0, 0);
		}

		layoutMessage = (LinearLayout) findViewById(R.id.layout_message);
		layoutMessage.getBackground().setAlpha(200);
		layoutMessage.setLayoutParams(params);

		layoutNewMessage = (RelativeLayout) findViewById(R.id.layout_marquee_message);
		imgBtnMsgDot = (ImageButton) findViewById(R.id.live_room_msg_dot);
		tvMarqueeNews = (TextView) findViewById(R.id.tv_marquee_content);

		myLayout = (RelativeLayout) findViewById(R.id.myLayout);
		myLayout.setOnClickListener(this);
		/***************************** TopLayout ***************************/
		mLayoutKTop = (RelativeLayout) findViewById(R.id.layout_k_top);

		btnKBack = (Button) findViewById(R.id.btn_k_back);

		tvKTitle = (TextView) findViewById(R.id.tv_k_title);

		/***************************** Bottom **************************/
		mLayoutKBottom = (RelativeLayout) findViewById(R.id.layout_k_bottom);
		imvHeadIcon = (ImageView) findViewById(R.id.imv_head_icon);
		mImageLoader.displayImage(headOrgImgPath, imvHeadIcon, CXImageLoader.mOptions);

		tvKName = (TextView) findViewById(R.id.tv_live_room_analyst_name);

		btnKCare = (Button) findViewById(R.id.btn_k_care);

		btnKPride = (Button) findViewById(R.id.btn_k_praise);

		btnKShare = (Button) findViewById(R.id.btn_k_share);

		btnAnnouncement = (Button) findViewById(R.id.btn_k_announcement);

		btnMoneyTree = (Button) findViewById(R.id.btn_money_tree);

		btnWatching = (Button) findViewById(R.id.btn_mode_watching);

		tvBottomKind = (TextView) findViewById(R.id.tv_bottom_kind);

		btnTimesLine = (Button) findViewById(R.id.btn_TimesLine);

		btnKLine = (Button) findViewById(R.id.btn_kLine);

		btnSaved = (Button) findViewById(R.id.btn_k_save);
		// 设置细品按钮是否可点
		if (info.getStareIsOpen() == 1) {
			timesKind = info.getLiveItems();
			timesKind = timesKind.split(",")[0];
			AttributeDao attributeDao = new AttributeDao();
			kindName = attributeDao.getKindNameByValue(timesKind);
			tvBottomKind.setText(kindName);
			btnWatching.setEnabled(true);
			btnWatching.setBackgroundColor(getResources().getColor(R.color.pink));
		} else {
			btnWatching.setEnabled(false);
			btnWatching.setBackgroundColor(0xff888888);
		}

		btnKBack.setOnClickListener(this);
		btnKCare.setOnClickListener(this);
		btnKPride.setOnClickListener(this);
		btnKShare.setOnClickListener(this);
		btnAnnouncement.setOnClickListener(this);
		btnSaved.setOnClickListener(this);
		btnMoneyTree.setOnClickListener(this);
		btnWatching.setOnClickListener(this);
		btnTimesLine.setOnClickListener(this);
		btnKLine.setOnClickListener(this);

		layoutVideo = (RelativeLayout) findViewById(R.id.layout_video_view);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.layout_left_view);
		layoutVideo.setLayoutParams(layoutParams);

		// Shows the top and bottom bars, then fills the title, follow and save states, starts the
		// chart, and sets up the red-packet and wallet panels.
		showNavigator();
		initData();
		initKView();
		/***************************** RedPacket ***************************/
		initRedPacketView();
		/***************************** MyPacket ****************************/
		initMyPacketView();
		// 高清视频
		if (!LibsChecker.checkVitamioLibs(this)) {
			CXLogger.d("liveroom", "高清视频初始化失败");
		} else {
			mVideoView = (VideoView) findViewById(R.id.buffer);
			pb = (ProgressBar) findViewById(R.id.probar);

			downloadRateView = (TextView) findViewById(R.id.download_rate);
			loadRateView = (TextView) findViewById(R.id.load_rate);

			uri = Uri.parse(path);
			mVideoView.setVideoURI(uri);
			mVideoView.setMediaController(new MediaController(this));
			mVideoView.requestFocus();
			mVideoView.setOnInfoListener(this);
			mVideoView.setOnBufferingUpdateListener(this);
			// Sets normal playback speed once the stream is prepared.
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.setPlaybackSpeed(1.0f);
				}
			});
			// 标准视频
			if (liveMode == 0) {
				mHandler.sendEmptyMessage(900);
			}
			// 高清视频
			else if (1 == liveMode) {
				mHandler.sendEmptyMessage(901);
			}

		}
	}

    /**
     * Finds the red-packet views and wires their buttons. At density 1.5 or below, it uses a
     * smaller margin and smaller text sizes. The ranking list starts with an adapter over no data,
     * which the 28 case replaces.
     */
    private void initRedPacketView() {
        viewRedPacket = findViewById(R.id.view_RedPackage);
        viewRedPacketOpened = findViewById(R.id.view_BigRedPacket_Opend);
        viewRedPacketRank = findViewById(R.id.view_RedPacket_Rank);

        listViewRank = (ListView) findViewById(R.id.listview_redpacket_rank);
        findViewById(R.id.imagebtn_closed_rank).setOnClickListener(this);

        rankAdapter = new RedPacketRankAdapter(mContext, null);
        listViewRank.setAdapter(rankAdapter);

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

        // Both the closed and opened red-packet views show the room icon with corner radius 50.
        mImageLoader.displayImage(
                info.getRoomIco(),
                iconImg, CXImageLoader.getCornerOptions(50));
        mImageLoader.displayImage(
                info.getRoomIco(),
                iconImgOpened, CXImageLoader.getCornerOptions(50));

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

    /**
     * Finds the wallet panel with its balances and buttons. Touches on its scroll view go to
     * onTouch, which toggles the top and bottom bars on release.
     */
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
        findViewById(R.id.scrollview_mypacket).setOnTouchListener(this);

        initRewardView();
    }

    /**
     * The amount field gets TextWatchUtils.EditAmountListener; the send button's checks then read
     * its text as a double.
     */
    private void initRewardView() {
        rewardView = findViewById(R.id.layout_raward);

        reWardGridView = (GridView) findViewById(R.id.gridView_live_reward);
        btnCloseReward = (ImageButton) findViewById(R.id.btn_close_reward);
        inputMessage = (EditText) findViewById(R.id.edit_live_reward_message);
        inputMoney = (EditText) findViewById(R.id.edit_live_reward_money);
        TextWatchUtils.EditAmountListener(inputMoney);
        sendReward = (Button) findViewById(R.id.btn_live_reward_send);

        btnCloseReward.setOnClickListener(this);
        sendReward.setOnClickListener(this);
    }

    /**
     * Copies the three balance strings from the account into their text views as they are.
     */
    private void SetMyAccountValue(MyAccount myAccount) {
        availBalance.setText(myAccount.getAvailBalance());
        frozenBalance.setText(myAccount.getFrozenBalance());
        totalBalance.setText(myAccount.getTotalBalance());
    }

    /**
     * Nothing is scheduled unless diffSeconds is positive. Message 0 then reaches mHandler once a
     * second, starting one second after the call. Each call cancels any earlier countdown and
     * schedules on a new redTimer.
     */
    private void timeStart(final int diffSeconds) {
        this.diffSeconds = diffSeconds;
        if (this.diffSeconds > 0) {
            redTimer.cancel();
            // A cancelled java.util.Timer throws on schedule, so each new countdown needs a fresh
            // Timer.
            redTimer = new Timer();
            redTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            }, 1000, 1000);
        }
    }

    /**
     * Pads 0 to 9 to two digits and returns other values as they are. For example, 5 gives "05",
     * 12 gives "12" and -3 gives "-3".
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
     * Starts recording to the named file and the amplitude polling loop. A one-shot 60-second
     * timer posts 114 if recording is still on, which ends the recording through buttonUp.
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
     * Clears isRecording first so the 60-second timer skips its post. It removes both runnables,
     * stops the recorder, resets the level icon, and cancels and drops the recorder timer.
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
     * 动态显示麦的大小
     *
     * @param signalEMA
     */
    private void updateDisplay(double signalEMA) {

        // The amplitude is truncated to an int. Odd levels 1 to 11 select icons amp1 to amp6, even
        // levels 0 to 10 leave the icon unchanged, and anything above 11 or below 0 shows amp7.
        // For example, 3.8 becomes 3 and shows amp2.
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

    /**
     * Starts the main chart in live mode with its window locked and empty kind arguments. It then
     * shows the names of the chart's current kind and cycle, found by value in mKinds and mCycles.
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
            if (attr.getValue().equals(cycle + "")) {
                tvPeriod.setText(attr.getName());
                break;
            }
        }

        // Chart changes are passed to the UI thread as codes 109 and 108. For a cycle the last
        // matching attribute is sent even when none matched; for a kind only a match is sent.
        mKlineView.addListener(new KLineStateListener() {

            @Override
            public void klineIndexChanged(int newIndex) {
                // 指标改变时响应
            }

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
                Message msg = new Message();
                msg.what = 109;
                msg.obj = attri;
                mHandler.sendMessage(msg);
            }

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
     * Appends to the list the adapter shows and posts 107 so the redraw and scroll happen on the
     * main thread.
     */
    public void setChatList(ChatInfo chatInfo) {

        chatInfos.add(chatInfo);
        mHandler.sendEmptyMessage(107);

    }

    /**
     * Starts the slide-in animations on both bars and records isShow. Every tap toggle reads
     * isShow to choose show or dismiss.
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
     * Hides both bars as INVISIBLE rather than GONE, so they keep their space in the layout, and
     * clears isShow.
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
     * Sets the title, the analyst name, the follow state (by speaker id, or analyst id when the
     * speaker id is 0) and the saved state. The room counts as saved if its id appears in the
     * local saved list. Nothing happens when info is null.
     */
    private void initData() {

        if (this.info != null) {
            tvKTitle.setText(this.info.getTitle());
            tvKName.setText(this.info.getAnalystNickName());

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

    /**
     * 网络状态监测
     */
    private void checkNetWork() {
        // When offline, only the not-connected toast is shown. When connected but not on Wi-Fi, a
        // data-use toast is shown.
        if (!CXContext.IsNetWorkConnected) {
            CXToast.showToast(this, "网络未连接,请检查网络后重新进入!");

            return;
        }
        if (!CXContext.IsWifiNetWork)
            CXToast.showToast(mContext, getString(R.string.toast_live_wifi));
    }

    /**
     * The service calls run on a timer thread 500 ms later, giving the bound services time to
     * connect. The timer logs in, joins with operation 3 as the user or the visitor, and then
     * starts voice for mode 0 or closes audio for video mode 1.
     */
    private void enterRoom() {
        if (_progressDialog != null) {
            _progressDialog.show();
        }

        Timer timer = new Timer();

        TimerTask task = new TimerTask() {

            @Override
            public void run() {

                try {
                    iBackService.loginServer();
                    int userId = CXContext.UID;
                    if (CXContext.UID == -1) {
                        userId = CXContext.visitor.getId();
                    }

                    // 3：进入直播间
                    roomBackService.operateLive(3,
                            userId);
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
        // Closes any earlier player before creating a new one for the video room, using the
        // visitor id when not logged in. With no visitor and no login, no player is created, but
        // start is still called.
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

	/**
	 * 检查红包状态;
	 * 
	 * @param type
	 */

	private void ShowRedRusult(int type) {
		// Each result re-enables grabbing and shows the big red packet. Code 1 shows the open
		// button, and -1, -2, -3, -4 and -6 each show their failure text. Any other code shows the
		// packet as it was.
		click = true;
		viewBigRedPacket.setVisibility(View.VISIBLE);
		switch (type) {
			case 1:
				openbtn.setVisibility(View.VISIBLE);
				break;
			case -1:
				ShowFailedText("未到开抢时间");
				break;
			case -2:
				ShowFailedText("您已抢过该红包");
				break;
			case -3:
				ShowFailedText("抢钱失败");
				break;
			case -4:
				ShowFailedText("手慢了，红包抢完了");
				break;
			case -6:
				ShowFailedText("口令错误");
				break;
		}

	}

	/**
	 * 用户没抢到红包时不同状态的显示.
	 * 
	 * @param resultText
	 */
	private void ShowFailedText(String resultText) {
		// Replaces the open button and the packet text with the result text. The ranking link is
		// hidden only for the not-yet-open message, because a ranking exists only after grabbing
		// has started.
		openbtn.setVisibility(View.GONE);
		redPacketText.setVisibility(View.GONE);
		textRedResult.setVisibility(View.VISIBLE);
		textRedResult.setText(resultText);
		if (resultText.contains("未到开抢时间")) {
			redPacketRank.setVisibility(View.GONE);
		} else {
			redPacketRank.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 发红包失败
	 * 
	 * @param resultType
	 */
	private void SendFail(int resultType) {
		// Codes 1002 and 2002 mean no account and insufficient balance; 2003 and -2 mean the
		// amount is under the minimum. Anything else shows a generic failure.
		if (resultType == 1002) {
			CXToast.showToast(mContext, "未创建帐户");
		} else if (resultType == 2002) {
			CXToast.showToast(mContext, "您的余额不足，请充值");
		} else if (resultType == 2003 || resultType == -2) {
			CXToast.showToast(mContext, "红包金额不能少于1元");
		} else {
			CXToast.showToast(mContext, "打赏失败");
		}

	}

	/**
	 * Adds this activity to each service's listener list so pushes reach it while it is visible;
	 * onStop removes them. Shake-to-share and the balance and prop requests run only for logged-in
	 * users.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		/** 监听有助于更新数据. */
		LiveRoomService.mRoomListeners.add(this);
		LiveRoomService.mReceiveNewForecasts.add(this);
		InvestorService.mRoomTimeListeners.add(this);
		InvestorService.mLatestNewsHandlers.add(this);
		InvestorService.mDataListeners.add(this);
		InvestorService.mRobotCalcs.add(this);
		InvestorService.mRedPackets.add(this);
		InvestorService.mTimeListeners.add(this);
		CXBroadcastReceiver.mListeners.add(this);

		if (CXCache.activityList.size() > 0) {
			for (int i = 0; i < CXCache.activityList.size(); i++) {
				CXCache.activityList.remove(i);
			}
			CXCache.activityList.clear();
		}
		if (CXContext.UID != -1) {
			UMAppAdapter appAdapter = new UMAppAdapter(this);
			List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
			platforms.add(SHARE_MEDIA.TENCENT);
			platforms.add(SHARE_MEDIA.SINA);
			platforms.add(SHARE_MEDIA.WEIXIN);
			platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
			String shareContent = LConstants.shareLiving_i;
			String url = "http://www.share-host.example/page/wap/shareLive/[id]/[detailId]/[detailType]/".replace("[id]",
					CXContext.liveInfo.getSpeakerId() + "").replace("[detailId]", CXContext.liveInfo.getId() + "").replace("[detailType]",
					"1");
			initShareSDK(url);
			mShakeController.setShareContent(shareContent);
			mShakeController.registerShakeListender(this, appAdapter, platforms, mOnSensorListener);

			/** 获取剩余金额 */
			new UserRequest(mContext, mHandler).getMyAccountData("32244");
			/** 获取道具列表 */
			new UserRequest(this, mHandler).getMyPropList();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		mShakeController.unregisterShakeListener(this);
		// Cleanup runs only when the activity is finishing: it unregisters handlers, stops the
		// chart, closes audio, unbinds all three services, unregisters the home-key receiver,
		// releases the player, cancels timers, stops call listening and closes the GIF streams.
		if (this.isFinishing())
			try {
				/** 解除监听. */
				LiveRoomService.mImageHandlers.remove(this);
				mScreenObserver.stopScreenStateUpdate();
				mKlineView.stop();
				if (iAudioService != null) {
					iAudioService.close();
				}

				unbindService(roomConn);
				unbindService(conn);
				unbindService(audioConn);
				unregisterReceiver(mHomeKeyEventReceiver);
				CXBroadcastReceiver.mListeners.remove(this);
				mPlayer.release();
				if (robotTimer != null) {
					robotTimer.cancel();
					robotTimer = null;
				}
				redTimer.cancel();
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
				if (bmpStatic != null)
					bmpStatic.close();
				if (bmpDynamic != null)
					bmpDynamic.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	@Override
	protected void onStop() {
		/** 解除监听. */
		LiveRoomService.mRoomListeners.remove(this);
		LiveRoomService.mReceiveNewForecasts.remove(this);
		InvestorService.mRoomTimeListeners.remove(this);
		InvestorService.mLatestNewsHandlers.remove(this);
		InvestorService.mDataListeners.remove(this);
		InvestorService.mRobotCalcs.remove(this);
		InvestorService.mRedPackets.remove(this);
		InvestorService.mTimeListeners.remove(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back closes one open panel at a time, in the order personal info, forecasts, messages.
		// Only when none is open does it ask to leave, and then it leaves the room and finishes
		// after 500 ms.
		if (personalInfoOpen) {
			personalInfoOpen = false;
			layoutPersonalInfo.startAnimation(rightToLeft);
			layoutPersonalInfo.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(16);
		} else if (handanOpen) {
			handanOpen = false;
			layoutHandan.startAnimation(rightToLeft);
			layoutHandan.setVisibility(View.GONE);
		} else if (msgOpened) {
			msgOpened = false;
			layoutMessage.startAnimation(rightToLeft);
			layoutMessage.setVisibility(View.GONE);
		} else {
			confirmDialog = new DialogConfirm(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					_progressDialog.setMessage("正在退出直播间...");
					_progressDialog.show();
					leaveRoom();
					// 延迟关闭进度框并结束页面
					Timer timer = new Timer();
					TimerTask task = new TimerTask() {

						@Override
						public void run() {
							_progressDialog.dismiss();
							finish();
						}
					};
					timer.schedule(task, 500);

				}
			});
			confirmDialog.show();
			confirmDialog.setContent("确认退出直播间吗?");
		}
	}

	/**
	 * 退出房间
	 */
	private void leaveRoom() {
		// Closes live audio and sends operation 5 to leave the room, as the visitor when not
		// logged in. A RemoteException is only printed.
		try {
			iAudioService.close();
			int uid = CXContext.UID;
			if (uid == -1) {
				uid = CXContext.visitor.getId();
			}
			roomBackService.operateLive(5, uid);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}

	/******************************** 以下代码为图片获取***************************/

	/*******************************************************************************/
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 300 × 300 crop returned as data, with request
		// code 4.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes are checked before request codes. 13 sends the gift chosen on the gift
		// screen as a chat message. 101 and 102 follow a login or registration: the visitor leaves
		// the room with 5, the service logs in, the user re-enters with 3, and voice restarts.
		switch (resultCode) {

			// 礼物
			case 13:
				try {
					Bundle bundle = data.getExtras();
					String name = bundle.getString("name");
					MyProp prop = (MyProp) bundle.getSerializable("prop");
					String content = "赠送给 " + name + " 一个礼物 " + prop.getName();
					roomBackService.sendRoomMessage(content, 1, "", 0L, "");

					ChatInfo chatInfo = new ChatInfo();
					chatInfo.setSend(true);
					chatInfo.setName(CXContext.loginUser.getNickName());
					chatInfo.setContent(content);
					chatInfo.setPattern(1);
					chatInfo.setImgUrl("");
					chatInfo.setImgThumUrl("");
					chatInfo.setSoundLength(0);
					chatInfo.setSoundUrl("");
					long time = System.currentTimeMillis();
					if (!DateUtil.isCorrectDate(time))
						time *= 1000;
					chatInfo.setAddTime(new Date(time));
					chatInfo.setUserId(CXContext.UID);
					Message msg = new Message();
					msg.obj = chatInfo;
					msg.what = 1002;
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 登陆
			case 101:
				_progressDialog.setMessage("登录成功,请稍后...");
				_progressDialog.show();
				Timer timer = new Timer();
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						try {
							iAudioService.close();
							roomBackService.operateLive(5, CXContext.visitor.getId());
							iBackService.loginServer();
							roomBackService.operateLive(3, CXContext.UID);
							startVoice();
							_progressDialog.dismiss();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				};
				timer.schedule(task, 500);

				break;
			// 注册
			case 102:
				_progressDialog.setMessage("登录成功,请稍后...");
				_progressDialog.show();
				Timer timer2 = new Timer();
				TimerTask task2 = new TimerTask() {

					@Override
					public void run() {
						try {
							iAudioService.close();
							roomBackService.operateLive(5, CXContext.visitor.getId());
							iBackService.loginServer();
							roomBackService.operateLive(3, CXContext.UID);
							startVoice();
							_progressDialog.dismiss();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				};
				timer2.schedule(task2, 500);
				break;

			default:
				break;
		}

		switch (requestCode) {
			// 从相册获取图片
			case 3:
				try {
					Uri selectedImage = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = managedQuery(selectedImage, filePathColumns, null, null, null);
					if (c != null) {
						int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						c.moveToFirst();
						String picturePath = c.getString(columnIndex);
						if (!(picturePath.endsWith("jpg") || picturePath.endsWith("png") || picturePath.endsWith("jpeg") || picturePath
								.endsWith("bmp"))) {
							CXToast.showToast(mContext, "请确认选择的文件是否是图片");
						} else {

							ChatInfo chatInfo = new ChatInfo();
							chatInfo.setSend(true);
							chatInfo.setName(CXContext.loginUser.getNickName());
							chatInfo.setContent("");
							chatInfo.setPattern(3);
							chatInfo.setImgUrl(picturePath);
							chatInfo.setImgThumUrl(picturePath);
							chatInfo.setSoundLength(0);
							chatInfo.setSoundUrl("");
							long time = System.currentTimeMillis();
							if (!DateUtil.isCorrectDate(time))
								time *= 1000;
							chatInfo.setAddTime(new Date(time));
							chatInfo.setUserId(CXContext.UID);
							Message msg = new Message();
							msg.obj = chatInfo;
							msg.what = 1002;
							mHandler.sendMessage(msg);
							CompressImgTask task = new CompressImgTask();
							task.execute(picturePath);
						}
					} else {
						CXToast.showToast(mContext, "选择图片失败");
					}

				} catch (Exception e) {

				}
				break;

			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	class CompressImgTask extends AsyncTask<Object, Void, String> {
		@Override
		protected String doInBackground(Object... params) {
			String compress = "";
			try {
				String src = (String) params[0];
				Bitmap bitmap = Tools.getSmallBitmap(src);
				// 将bitmap压缩成 PNG 格式的输出流
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				compress = BaseUtil.encodeImage(bitmap);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return compress;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"".equals(result)) {
				ChatRequest chatRequest = new ChatRequest(mContext, mHandler);
				chatRequest.sendChatImg(result);
			}
		}
	}


    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Dispatches on view id. Buttons that need an account send visitors (UID -1) to the login
        // screen and return early. Panels that share screen space hide each other before opening.
        switch (v.getId()) {
            case R.id.net_status_bar_top: {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;
            }

            case R.id.myLayout:
                if (!isShow) {
                    showNavigator();
                } else {
                    dismissNavigator();
                }
                break;

            case R.id.live_room_analyst_img:
                // Opening personal info closes the other panels and replaces the thumbnail with a
                // placeholder; closing it reloads the thumbnail. When firstHeadImg is set, the tap
                // only clears it and hides the panel.
                if (firstHeadImg) {
                    firstHeadImg = false;

                    layoutPersonalInfo.startAnimation(rightToLeft);
                    layoutPersonalInfo.setVisibility(View.GONE);
                } else {

                    closeOthers(1);

                    if (personalInfoOpen) {
                        personalInfoOpen = false;

                        layoutPersonalInfo.startAnimation(rightToLeft);
                        layoutPersonalInfo.setVisibility(View.GONE);
                        mImageLoader.displayImage(headImgPath, imgHeadIcon, CXImageLoader.mOptions);
                    } else {
                        personalInfoOpen = true;

                        layoutPersonalInfo.startAnimation(leftToRight);
                        layoutPersonalInfo.setVisibility(View.VISIBLE);

                        imgHeadIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_btn_bg_selector));
                        imgHeadIcon.setImageResource(R.drawable.ic_click_headimg_bg);
                    }
                }
                break;

            // Tapping the robot icon toggles the robot layer. Opening it hides the wallet and
            // requests call history.
            case R.id.layout_gif:
                if (isRobotViewShow) {
                    isRobotViewShow = false;
                    robotLayout.setVisibility(View.GONE);
                } else {
                    robotLayout.setVisibility(View.VISIBLE);
                    myPacketView.setVisibility(View.GONE);
                    requestRobotHistoryCalc();
                    isRobotViewShow = true;
                }
                break;
            case R.id.live_room_analyst_msg:
                imgBtnMsgDot.setVisibility(View.INVISIBLE);
                closeOthers(3);

                if (msgOpened) {
                    msgOpened = false;

                    layoutMessage.startAnimation(rightToLeft);
                    layoutMessage.setVisibility(View.GONE);
                } else {
                    msgOpened = true;
                    layoutMessage.startAnimation(leftToRight);
                    layoutMessage.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.live_room_analyst_handan:

                imgBtnForecastDot.setVisibility(View.INVISIBLE);
                closeOthers(2);

                if (handanOpen) {
                    handanOpen = false;

                    layoutHandan.startAnimation(rightToLeft);
                    layoutHandan.setVisibility(View.GONE);
                } else {
                    handanOpen = true;
                    layoutHandan.startAnimation(leftToRight);
                    layoutHandan.setVisibility(View.VISIBLE);
                }
                break;


            // Opening the wallet refreshes the balance and closes the robot layer if it was open.
            case R.id.live_room_analyst_mypacket:
                if (CXContext.UID == -1) {
                    startActivityForResult(new Intent(mContext, SecondLoginActivity.class), 500);
                    return;
                }
                if (myPacketView.getVisibility() == View.GONE) {
                    new UserRequest(mContext, mHandler).getMyAccountData("32244");
                    if (isRobotViewShow) {
                        robotLayout.setVisibility(View.GONE);
                        myPacketView.setVisibility(View.VISIBLE);
                        isRobotViewShow = false;
                    } else {
                        myPacketView.setVisibility(View.VISIBLE);
                    }
                } else {
                    myPacketView.setVisibility(View.GONE);
                }
                break;

            case R.id.btn_kLine:
                mHandler.sendEmptyMessage(1010);
                break;
            case R.id.btn_TimesLine:
                mHandler.sendEmptyMessage(1009);
                break;
            // A red-packet tap counts only when no robot, wallet, reward or personal panel is
            // showing. The click flag keeps a second grab from starting before the first result
            // arrives.
            case R.id.view_RedPackage:

                if ((robotLayout.getVisibility() == View.GONE) && (myPacketView.getVisibility() == View.GONE)
                        && (rewardView.getVisibility() == View.GONE) && (layoutPersonalInfo.getVisibility() == View.GONE)) {


                    if (CXContext.UID == -1) {
                        startActivityForResult(new Intent(mContext, SecondLoginActivity.class), 500);
                    } else {
                        if (click) {
                            click = false;

                            new LiveRequest(mContext, mHandler).grabRedPacket(info.getId(), info.getTitle(), packetId,
                                    password);
                        }
                    }

                }
                break;


            // Tapping a robot message opens the robot layer if needed, then hides the message at
            // once through 1005.
            case R.id.layout_robot_msg:
                if (!isRobotViewShow) {
                    robotLayout.setVisibility(View.VISIBLE);
                    myPacketView.setVisibility(View.GONE);
                    requestRobotHistoryCalc();
                    isRobotViewShow = true;
                }
                mHandler.sendEmptyMessage(1005);
                break;

            case R.id.imv_show_big_img:
                mHandler.sendEmptyMessage(801);
                break;
            case R.id.btn_title_left:
                onBackPressed();
                break;
            // The blacklist dialog's confirm button lands here through the listener set in the
            // 1014 and 1015 cases. It leaves the room and closes the screen.
            case R.id.btn_black_list_confirm:
                try {
                    blackListDialog.cancel();
                    leaveRoom();
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imagebtn_Opened_Closed:
                viewRedPacketOpened.setVisibility(View.GONE);
                break;
            case R.id.btn_close_mypacket:
                myPacketView.setVisibility(View.GONE);
                break;

            /**
             * 提现
             */
            case R.id.btn_live_room_crashout:
                startActivity(new Intent(this, CrashOutActivity.class).putExtra("activity", 0));
                break;
            /**
             * 充值
             */
            case R.id.btn_live_room_recharge:
                startActivity(new Intent(this, PayActivity.class).putExtra("activity", 0));
                break;

            /**
             * 打赏
             */
            case R.id.btn_live_room_reward:
                // Clears the form and any earlier selection before requesting the analysts of this
                // room, whose list returns as code 29.
                inputMoney.getText().clear();
                inputMessage.getText().clear();

                if (checkView != null) {
                    checkView.setSelected(false);
                }
                // 如果有被点中的，就取消其选中状态
                LastPosition = -1;
                new LiveRequest(mContext, mHandler).getAnalystList(info.getAnalystId(), info.getId());
                break;


            /**
             * 道具
             */
            case R.id.btn_live_room_store:
                startActivity(new Intent(this, MyPropActivity.class).putExtra("activity", 1));
                break;
            case R.id.textview_RedPacketRank:
                new LiveRequest(mContext, mHandler).getRankRedPacket(packetId);
                break;
            case R.id.imagebtn_Closed:
                viewBigRedPacket.setVisibility(View.GONE);
                break;
            case R.id.btn_OpenRedPacket:
                openbtn.setVisibility(View.GONE);
                textRedCount.setText(count);
                viewRedPacketOpened.setVisibility(View.VISIBLE);
                viewBigRedPacket.setVisibility(View.GONE);
                break;
            case R.id.imagebtn_closed_rank:
                viewRedPacketRank.setVisibility(View.GONE);
                break;


            /**
             * 关闭打赏界面
             */
            case R.id.btn_close_reward:
                LastPosition = -1;
                rewardView.setVisibility(View.GONE);
                myPacketView.setVisibility(View.VISIBLE);
                break;


            // Sending needs a selected analyst, an amount and a loaded account. The amount must be
            // at least 1, the total balance at least 1, and the amount no more than the balance.
            // For example, 5 against a balance of "3.20" shows the insufficient-balance toast.
            case R.id.btn_live_reward_send:
                if (checkView != null && checkView.isSelected()) {
                    if (!inputMoney.getText().toString().isEmpty()) {
                        MyAccount myAccount = account;
                        if (myAccount != null) {
                            String balance = myAccount.getTotalBalance();

                            double vSum = Double.valueOf(inputMoney.getText().toString());
                            if (vSum < 1) {
                                CXToast.showToast(mContext, "打赏金额不能小于1元哦");
                                return;
                            } else {
                                double bSum = Double.valueOf(balance);
                                if (bSum < 1) {
                                    CXToast.showToast(mContext, "余额不足");
                                    return;
                                } else {
                                    if (vSum > bSum){
                                        CXToast.showToast(mContext, "余额不足");
                                        return;
                                    }
                                }
                            }

                            new LiveRequest(mContext, mHandler).sendRedPacket(info.getId(),
                                    AnalystItem.getInvitedId(), info.getOrganId(), Double.valueOf(inputMoney.getText().toString()));

                        } else {
                            CXToast.showToast(mContext, "没有可用余额");
                        }
                    } else {
                        CXToast.showToast(mContext, "请输入金额");
                    }
                } else {
                    CXToast.showToast(mContext, "请选择分析师");
                }
                break;

            default:
                break;

            // These cases come after default but still match by value, because a Java switch does
            // not depend on case order.
            case R.id.btn_k_back:// 返回
                onBackPressed();
                break;

            // Toggles live audio mute and the icon together with allowVoice, so buttonUp and the
            // speak button see the same state.
            case R.id.btn_k_voice:// 声音
                try {
                    if (allowVoice) {
                        allowVoice = false;
                        iAudioService.setMute(true);
                        mHandler.sendEmptyMessage(103);
                    } else {
                        allowVoice = true;
                        iAudioService.setMute(false);
                        mHandler.sendEmptyMessage(104);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_k_announcement:// 公告
                closeDialog = new DialogClose(mContext);
                closeDialog.show();
                closeDialog.setContent(CXContext.liveInfo.getNoticeContent());
                break;

            case R.id.btn_k_share:// 分享

                String shareContent = LConstants.shareLiving_i;
                String url = "http://www.live-share.example/page/wap/shareLive/[id]/[detailId]/[detailType]/"
                        .replace("[id]", String.valueOf(CXContext.liveInfo.getSpeakerId()))
                        .replace("[detailId]", String.valueOf(CXContext.liveInfo.getId())).replace("[detailType]", "1");
                initShareSDK(url);
                startShare(shareContent, null);
                mController.openShare(LiveRoomActivity_2.this, false);

                break;

            case R.id.btn_k_praise:// 点赞


                try {
                    if (isPraised) {
                        CXToast.showToast(LiveRoomActivity_2.this, "您已经点过赞了...");
                    } else {
                        roomBackService.prideOrShare(1);
                        isPraised = true;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;

            // Saving or cancelling depends on isSaved. The button stays disabled until the 9 or 10
            // case reports the outcome.
            case R.id.btn_k_save:// 保存

                if (CXContext.UID == -1) {
                    startActivityForResult(new Intent(LiveRoomActivity_2.this, SecondLoginActivity.class), 500);
                    return;
                }
                if (isSaved) {
                    new LiveRequest(LiveRoomActivity_2.this, mHandler).cancelLiveRoom(CXContext.liveInfo.getId(),
                            CXContext.UID);

                } else {
                    new LiveRequest(LiveRoomActivity_2.this, mHandler).saveLiveRoom(CXContext.liveInfo.getId(),
                            CXContext.UID);
                }
                btnSaved.setEnabled(false);
                break;

            // Follows or unfollows by speaker id, or by analyst id when the speaker id is 0. The
            // 201 or 202 result updates the cache and the button.
            case R.id.btn_k_care:// 关注

                if (CXContext.UID == -1) {
                    startActivityForResult(new Intent(LiveRoomActivity_2.this, SecondLoginActivity.class), 500);
                    return;
                }
                if (isCared) {
                    // 如果老师id为0，就传分析师id
                    if (CXContext.liveInfo.getSpeakerId() == 0) {
                        new CommonRequest(LiveRoomActivity_2.this, mHandler).cancelCared(info.getAnalystId());
                    } else {
                        new CommonRequest(LiveRoomActivity_2.this, mHandler).cancelCared(CXContext.liveInfo.getSpeakerId());
                    }
                } else {
                    if (CXContext.liveInfo.getSpeakerId() == 0) {
                        new CommonRequest(LiveRoomActivity_2.this, mHandler).addCared(info.getAnalystId());
                    } else {
                        new CommonRequest(LiveRoomActivity_2.this, mHandler).addCared(CXContext.liveInfo.getSpeakerId());
                    }
                }


                break;

            // Empty input is rejected before the login check. The message is sent through the room
            // service and then shown locally through 1002, because the push handler skips messages
            // from this user.
            case R.id.send_msg_btn_send:// 发送
                final String content = etInput.getText().toString();
                if (StringUtil.isNull(content)) {
                    CXToast.showToast(mContext, "发送内容不能为空!");
                    return;
                }
                if (CXContext.UID == -1) {
                    startActivityForResult(new Intent(mContext, SecondLoginActivity.class), 500);
                    return;
                }

                try {
                    roomBackService.sendRoomMessage(content, 1, "", 0, "");
                    ChatInfo chat = new ChatInfo();
                    chat.setSend(true);
                    chat.setName(CXContext.loginUser.getNickName());
                    chat.setContent(content);
                    chat.setPattern(1);
                    chat.setImgUrl("");
                    chat.setImgThumUrl("");
                    chat.setSoundLength(0);
                    chat.setSoundUrl("");
                    long time = System.currentTimeMillis();
                    if (!DateUtil.isCorrectDate(time)) {
                        time *= 1000;
                    }
                    chat.setAddTime(new Date(time));
                    chat.setUserId(CXContext.UID);
                    Message message = new Message();
                    message.obj = chat;
                    message.what = 1002;
                    mHandler.sendMessage(message);

                    etInput.setText("");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }


                break;

            // Opens the gallery only when external storage is mounted; the pick returns with
            // request code 3.
            case R.id.send_msg_image:// 图片

                if (CXContext.UID == -1) {
                    startActivityForResult(new Intent(mContext, SecondLoginActivity.class), 500);
                    return;
                }
                String status = Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED)) {

                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 3);
                } else {
                    CXToast.showToast(mContext, "没有找到SD卡或者正在使用请关闭usb连接模式");
                }
                break;

            // Switches the input row between the text field with the send button and the
            // hold-to-talk button.
            case R.id.send_msg_btn_switch:// 键盘
                if (CXContext.UID == -1) {
                    startActivityForResult(new Intent(LiveRoomActivity_2.this, SecondLoginActivity.class), 500);
                    return;
                }
                if (texted) {
                    etInput.setVisibility(View.VISIBLE);
                    btnSpeak.setVisibility(View.GONE);
                    texted = false;
                    btnSend.setVisibility(View.VISIBLE);
                    btnSwitch.setBackgroundResource(R.drawable.btn_live_chat_voice_selector);
                } else {
                    etInput.setVisibility(View.GONE);
                    btnSpeak.setVisibility(View.VISIBLE);
                    texted = true;
                    btnSend.setVisibility(View.GONE);
                    btnSwitch.setBackgroundResource(R.drawable.btn_live_keyboard_selector);
                }


                break;


            // Entering watching mode requests time-share info for timesKind, starts the watching
            // chart on that kind and takes the main chart out of live mode. Leaving restores the
            // main chart and posts 1008.
            case R.id.btn_mode_watching:
                try {
                    if (modeWatching) {
                        modeWatching = false;
                        mKlineView.setLive(true);
                        mKlineView.setLiveType(0);
                        mKlineViewWatching.setLiveType(0 + 1);
                        mKlineViewWatching.setLive(false);
                        mHandler.sendEmptyMessage(1008);
                    } else {
                        modeWatching = true;
                        mHandler.sendEmptyMessage(1007);
                        new CommonRequest(mContext, mHandler).getKindTimeInfo(timesKind);
                        mKlineView.setLive(false);
                        CXLogger.d("timesKind===" + timesKind);
                        mKlineViewWatching.initKline("1", timesKind, true);
                        mKlineViewWatching.setLiveType(0 + 1);
                        mKlineView.setLiveType(0 + 1);
                        mKlineViewWatching.setLive(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_money_tree:
                try {
                    if (CXContext.UID == -1) {
                        startActivityForResult(new Intent(LiveRoomActivity_2.this, SecondLoginActivity.class), 500);
                        return;
                    }

                    startActivityForResult(new Intent(mContext, MoneyTreeActivity.class), 1024);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * History is fetched only while robotStatus is 0. The user id falls back to the visitor id,
     * then to 0. A page size of 100 with page 1 fetches the whole history in one request.
     */
    private void requestRobotHistoryCalc() {
        // 判断机器人状态
        if (robotStatus != 0) {
            return;
        }
        if (CXContext.UID != -1) {
            new ForcastRequest(mContext, mHandler).getRobotCalc(1, 100, // 以非常大的数字取出所有的信息
                    info.getSoundRoomId(), info.getRobotId(), CXContext.UID, workingMode);
        } else if (CXContext.visitor != null) {
            new ForcastRequest(mContext, mHandler).getRobotCalc(1, 100, // 以非常大的数字取出所有的信息
                    info.getSoundRoomId(), info.getRobotId(), CXContext.visitor.getId(), workingMode);
        } else {
            new ForcastRequest(mContext, mHandler).getRobotCalc(1, 100, // 以非常大的数字取出所有的信息
                    info.getSoundRoomId(), info.getRobotId(), 0, workingMode);
        }
    }

    /**
     * 机器人控件初始化
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initRobotView() {
        // 底单关闭按钮
        ImageButton btnClose = (ImageButton) robotLayout.findViewById(R.id.btn_close_robot);
        // Wires the robot layer: the close button, the two-tab list (history, introduction), the
        // pull-to-refresh history list backed by robotCalcHistories, and the introduction web page
        // at robotIntroducePath with JavaScript and zoom on.
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mHandler.sendEmptyMessage(1000);
            }
        });
        // 底单和简介的切换列表
        lvRobotSpec = (ListView) robotLayout.findViewById(R.id.lv_robot_spec);
        List<String> list = new ArrayList<String>();
        list.add("喊单\n历史");
        list.add("智能\n简介");
        specAdapter = new RobotSpecAdapter(mContext, list, getWindowManager());
        lvRobotSpec.setAdapter(specAdapter);
        specAdapter.setSelectedPosition(0);
        lvRobotSpec.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Message msg = new Message();
                msg.what = 1001;
                msg.obj = arg2;
                mHandler.sendMessage(msg);
            }
        });
        // 历史底单
        layoutRobotHandan = (LinearLayout) robotLayout.findViewById(R.id.layout_robot_handan);
        tvNoAuthority = (TextView) layoutRobotHandan
                .findViewById(R.id.tv_no_authority);
        lvRobotHandan = (CXListView) layoutRobotHandan.findViewById(R.id.lv_scroll_content);
        // Pull-to-refresh reloads history through requestRobotHistoryCalc; the 4 case ends the
        // refresh when the result arrives.
        lvRobotHandan.setOnRefreshListener(new CXListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                requestRobotHistoryCalc();
            }

        });
        lvRobotHandan.setCanRefresh(true);
        lvRobotHandan.setCanLoadMore(false);
        lvRobotHandan.setMoveToFirstItemAfterRefresh(false);
        lvRobotHandan.setDoRefreshOnUIChanged(false);
        robotCalcHistories = new ArrayList<RobotCalcHistory>();
        robotHandanAdapter = new RobotHandanAdapter(mContext, robotCalcHistories);
        lvRobotHandan.setAdapter(robotHandanAdapter);
        lvRobotHandan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                if (!isShow) {
                    showNavigator();
                } else {
                    dismissNavigator();
                }
            }
        });
        // 机器人简介
        layoutRobotIntroduce = (LinearLayout) robotLayout.findViewById(R.id.layout_robot_introduce);

        TextView tvName = (TextView) findViewById(R.id.tv_robot_name);
        tvName.setText("智能喊单机器人：" + robotName);
        mWebView = (ProgressWebView) robotLayout.findViewById(R.id.web_robot_introduce);
        mWebView.getSettings().setDefaultFontSize(14);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        mWebView.loadUrl(robotIntroducePath);
    }


    /**
     * 关闭上一个打开的面板
     */
    private void closeOthers(int location) {
        // Closes the two panels that share space with the one about to open. The head image passes
        // 1, the forecast button 2 and the message button 3. Closing personal info also restores
        // the analyst thumbnail.
        switch (location) {
            case 1: // 个人信息
                if (handanOpen) {
                    handanOpen = false;
                    layoutHandan.startAnimation(rightToLeft);
                    layoutHandan.setVisibility(View.GONE);
                }
                if (msgOpened) {
                    msgOpened = false;
                    layoutMessage.startAnimation(rightToLeft);
                    layoutMessage.setVisibility(View.GONE);
                }
                break;
            case 2: // 消息
                if (personalInfoOpen) {
                    personalInfoOpen = false;
                    layoutPersonalInfo.startAnimation(rightToLeft);
                    layoutPersonalInfo.setVisibility(View.GONE);

                    mImageLoader.displayImage(headImgPath, imgHeadIcon, CXImageLoader.mOptions);
                }
                if (msgOpened) {
                    msgOpened = false;
                    layoutMessage.startAnimation(rightToLeft);
                    layoutMessage.setVisibility(View.GONE);
                }
                break;
            case 3: // 底单
                if (personalInfoOpen) {
                    personalInfoOpen = false;
                    layoutPersonalInfo.startAnimation(rightToLeft);
                    layoutPersonalInfo.setVisibility(View.GONE);

                    mImageLoader.displayImage(headImgPath, imgHeadIcon, CXImageLoader.mOptions);
                }
                if (handanOpen) {
                    handanOpen = false;
                    layoutHandan.startAnimation(rightToLeft);
                    layoutHandan.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * 接收服务器发送的时间
     */
    @Override
    public void onTimeReceived(String time) {
        // Runs on the service's thread, so the time string is handed to mHandler as code 105.
        Message message = new Message();
        message.obj = time;
        message.what = 105;
        mHandler.sendMessage(message);
    }

    /**
     * 直播间操作（获取历史聊天消息、接收消息等）
     */
    @Override
    public void onRoomOperated(LiveResult liveResult) {
        // Code -8118 means entry was refused. Otherwise sendKind 1 carries room commands and
        // sendKind 2 carries chat. Each command reads its JSON fields and posts the matching
        // handler code, because this method runs on the service's thread.
        if (liveResult != null) {
            if (liveResult.getCode() == -8118) {
                mHandler.sendEmptyMessage(111);
            } else {

                switch (liveResult.getSendKind()) {
                    case 1:
                        switch (liveResult.getSendCommand()) {
                            // Command 18 is the enter result. It dismisses the progress dialog and
                            // reads the praise and listener counts.
                            case 18:
                                try {
                                    _progressDialog.dismiss();
                                    JSONObject jsonObject = new JSONObject(liveResult.getJson());
                                    prideNumber = jsonObject.getInt("praises");
                                    lisNumber = new JSONObject(liveResult.getJson()).getInt("lineuses");

                                    mHandler.sendEmptyMessage(101);
                                    // 发送消息更新点赞数目
                                    mHandler.sendEmptyMessage(106);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 17:// 获取实时点赞数
                                try {
                                    JSONObject jsonObject = new JSONObject(liveResult.getJson());
                                    prideNumber = jsonObject.getInt("count");
                                    mHandler.sendEmptyMessage(106);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Command 11 is a status change: active 12 means the live ended.
                            // Active 2 means it started: it reloads forecasts and the analyst for
                            // the operator, switches mode and re-enters the room.
                            case 11:
                                try {
                                    int msg = new JSONObject(liveResult.getJson()).getInt("active");
                                    int operatorId = new JSONObject(liveResult.getJson()).getInt("operatorId");
                                    liveMode = new JSONObject(liveResult.getJson()).getInt("mode");
                                    if (12 == msg) {
                                        mHandler.sendEmptyMessage(102);

                                    } else if (2 == msg) {
                                        new ForcastRequest(mContext, mHandler).getForecastList(15, 1, operatorId);
                                        new CommonRequest(mContext, mHandler).getAnalystInfoById(operatorId);

                                        if (liveMode == 0) {
                                            mHandler.sendEmptyMessage(900);
                                        } else if (1 == liveMode) {
                                            mHandler.sendEmptyMessage(901);
                                        }
                                        mHandler.sendEmptyMessage(100);
                                    }
                                } catch (JSONException e) {
                                }
                                break;
                            // Command 23 removes this user only when the id it names equals the
                            // logged-in UID.
                            case 23:// 判断是否被踢出房间
                                try {
                                    JSONObject jsonObject = new JSONObject(liveResult.getJson());
                                    if (jsonObject != null) {
                                        int bybooterid = jsonObject.getInt("bybooterid");
                                        if (bybooterid == CXContext.UID) {
                                            mHandler.sendEmptyMessage(110);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Command 4 is the access result: -3 shows the blacklist dialog and -2
                            // the members-only dialog.
                            case 4:
                                int resultCode = liveResult.getCode();
                                switch (resultCode) {
                                    case -3:
                                        mHandler.sendEmptyMessage(1014);
                                        break;
                                    case -2:
                                        mHandler.sendEmptyMessage(1015);
                                        break;
                                    default:
                                        break;
                                }

                                break;
                            case 12:// 获取历史聊天内容
                                try {
                                    // {"count":5,"chart_records":[{
                                    // "chatMsg":"niaho","chartTime":1414985473}]}
                                    JSONObject jsonObject = new JSONObject(liveResult.getJson());
                                    int count = jsonObject.getInt("count");
                                    if (count > 0) {
                                        chatInfos.clear();
                                        JSONArray array = jsonObject.getJSONArray("chart_records");
                                        // Records are read from last to first, so the chat list
                                        // ends up in the reverse of the server's order. Times are
                                        // seconds scaled to milliseconds, and sender ids equal to
                                        // UID are marked as sent by this user.
                                        for (int i = array.length() - 1; i >= 0; i--) {
                                            ChatInfo info = new ChatInfo();
                                            // 记录时间与普通时间差1000倍
                                            Date date = new Date(((JSONObject) array.get(i)).getLong("chartTime") * 1000);
                                            info.setAddTime(date);
                                            info.setContent(((JSONObject) array.get(i)).getString("chatMsg"));

                                            int accountFrom = ((JSONObject) array.get(i)).getInt("accountFrom");
                                            info.setUserId(accountFrom);
                                            if (CXContext.UID == accountFrom) {
                                                info.setSend(true);
                                            } else {
                                                info.setSend(false);
                                            }
                                            info.setName(((JSONObject) array.get(i)).getString("nickName"));
                                            info.setPattern(((JSONObject) array.get(i)).getInt("pattern"));
                                            info.setImgUrl(((JSONObject) array.get(i)).getString("imgUrl"));
                                            info.setImgThumUrl(((JSONObject) array.get(i)).getString("imgThumUrl"));
                                            info.setSoundLength(((JSONObject) array.get(i)).getInt("soundLong"));
                                            info.setSoundUrl(((JSONObject) array.get(i)).getString("soundUrl"));

                                            setChatList(info);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    case 2:
                        switch (liveResult.getSendCommand()) {
                            case 7:// 接收消息
                                try {
                                    JSONObject jsonObject = new JSONObject(liveResult.getJson());
                                    ChatInfo info = new ChatInfo();
                                    int accountFrom = jsonObject.getInt("accountFrom");
                                    // Messages from this user are skipped because sending already
                                    // added them locally. Chat times are scaled by 1000 only when
                                    // DateUtil.isCorrectDate rejects them.
                                    if (accountFrom != CXContext.UID) {
                                        info.setSend(false);
                                        info.setName(jsonObject.getString("nickName"));
                                        info.setContent(jsonObject.getString("chatMsg"));
                                        info.setPattern(jsonObject.getInt("pattern"));

                                        info.setImgThumUrl(jsonObject.getString("imgThumUrl"));
                                        info.setImgUrl(jsonObject.getString("imgUrl"));
                                        info.setSoundLength((int) jsonObject.getLong("soundLong"));
                                        info.setSoundUrl(jsonObject.getString("soundUrl"));

                                        long time = jsonObject.getLong("chartTime");
                                        if (!DateUtil.isCorrectDate(time)) {
                                            time *= 1000;
                                        }
                                        Date date = new Date(time);
                                        info.setAddTime(date);
                                        info.setUserId(accountFrom);
                                        Message message = new Message();
                                        message.obj = info;
                                        message.what = 1002;
                                        mHandler.sendMessage(message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        break;
                }
            }
        }

    }

    /**
     * Acts only while this screen is in the foreground. isChecked makes a reconnect re-enter the
     * room once, until the next disconnect clears it.
     */
    @Override
    public void onNetChange() {
        // 是否正处于该界面，如果不是就不做接收广播的处理
        if (Util.isForeground(mContext, getLocalClassName())) {
            if (CXContext.IsNetWorkConnected) {
                if (!isChecked) {
                    isChecked = true;
                    mHandler.sendEmptyMessage(100);
                }
                mNetErrorView.setVisibility(View.GONE);
            } else {
                isChecked = false;
                mNetErrorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLatestNewsReceived(InfoEntity info) {
        new NewsRequest(mContext, mHandler).getNewsFlash(5, 1);
    }

    @Override
    public void onDataReceived(List<KindInfo> infos) {
        CXLogger.d("infos====" + infos);
        if (infos != null && infos.size() > 0) {
            // 将infos内容按照用户所需的品种排序
            List<KindInfo> newInfos = new ArrayList<KindInfo>();
            for (int i = 0; i < kindNames.size(); i++) {
                for (KindInfo info2 : infos) {
                    if (kindNames.get(i).equals(info2.getKind())) {
                        newInfos.add(info2);
                    }
                }
            }
            kindInfos.clear();
            kindInfos.addAll(newInfos);
            groupId++;
            mHandler.sendEmptyMessage(17);

            // 添加短线精灵专属品种
            for (KindInfo info : infos) {
                if (info.getKind().equals(timesKind)) {
                    mKindInfos.clear();
                    mKindInfos.add(info);
                    mHandler.sendEmptyMessage(1012);
                } else {
                    CXLogger.d("buyizhi");
                }
            }
        }
    }

    @Override
    public void needShow(long roomId, final int liveType) {
        try {
            //直播间ID
            if (1 != liveMode && roomId == liveRoomId) {
                showType = liveType;
                Message msg = new Message();
                if (showType == 1) {
                    mHandler.sendEmptyMessage(505);
                    msg.what = 501;
                } else if (showType == 2) {
                    mHandler.sendEmptyMessage(504);
                    msg.what = 502;
                }
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void showImage(long roomId, String fromId, byte[] buf) {
		try {
			if (roomId == liveRoomId && showType == 2) {
				new ShowImageTask().execute(buf);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes on a background thread as RGB_565, which uses less memory than ARGB_8888. The
	 * bitmap, or null if decoding failed, is posted to mHandler as 503.
	 */
	class ShowImageTask extends AsyncTask<Object, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = null;
			try {
				byte[] data = (byte[]) params[0];
				InputStream buf = new ByteArrayInputStream(data);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				bitmap = BitmapFactory.decodeStream(buf, null, opt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			Message msg = new Message();
			msg.obj = result;
			msg.what = 503;
			mHandler.sendMessage(msg);
		}

	}

	/** 接受松开按钮后按钮状态改变 */
	private void buttonUp() {
		// Restores live audio and the button, then measures the recording in whole seconds, so
		// anything under 1000 ms counts as 0 and is rejected as too short. Otherwise the file is
		// encoded and sent on a new thread and shown locally through 1002.
		try {
			if (!allowVoice) {
				allowVoice = true;
				iAudioService.setMute(false);
				mHandler.sendEmptyMessage(104);
			}
		} catch (Exception e) {
		}
		btnSpeak.setBackgroundResource(R.drawable.btn_please_press);
		btnSpeak.setText("按下开始录音");
		if (CXUtils.hasSdcard()) {
			final long endTime = System.currentTimeMillis();
			// Integer division truncates: 2900 ms gives 2 seconds, and the same value is sent as
			// the sound length.
			final long recordTime = (endTime - startTime) / 1000;

			rcChat_popup.setVisibility(View.GONE);
			stop();
			if (recordTime < 0.5) {
				CXToast.showToast(mContext, "录音时间太短");
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String soundBase = BaseUtil.getBase(soundName)
									.toString();
							roomBackService.sendRoomMessage(
									"",
									2,
									"",
									recordTime,
									soundBase);
							ChatInfo info = new ChatInfo();
							info.setSend(true);
							info.setName(CXContext.loginUser.getNickName());
							info.setContent("");
							info.setPattern(2);
							info.setImgUrl("");
							info.setImgThumUrl("");
							info.setSoundLength((int) recordTime);
							info.setSoundUrl(soundBase);
							long time = System.currentTimeMillis();
							if (!DateUtil.isCorrectDate(time)) {
								time = time * 1000;
							}
							info.setAddTime(new Date(time));
							info.setUserId(CXContext.UID);
							Message msg = new Message();
							msg.obj = info;
							msg.what = 1002;
							mHandler.sendMessage(msg);

						} catch (RemoteException e) {

						}
					}
				}).start();

			}
		}
	}

	/** 保留小数点后两位 */
	private float save2Decimal(float f) {
		// BigDecimal(float) uses the float's exact binary value, and the result is rounded half up
		// to two places and turned back into a float. For example, 1234.567f becomes 1234.57. On
		// any exception the input is returned unchanged.
		float ff = f;
		try {
			BigDecimal mBigDecimal = new BigDecimal(f);
			ff = mBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		} catch (Exception e) {
		}
		return ff;
	}

	@Override
	public void onReceiveNewForecast(ForecastInfo info) {
		// Only forecasts from this room's analyst id are shown; they go to code 700.
		if (info != null) {
			try {
				int id = info.getAnalystId();

				if (id == CXContext.liveInfo.getAnalystId()) {
					Message msg = new Message();
					msg.what = 700;
					msg.obj = info;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// 解析开始，暂停视频播放，开始显示控制块信息
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// 解析完成，开始播放视频，控制快信息隐藏
			mVideoView.start();
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;

		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// 显示 下载速度
			downloadRateView.setText(extra + "kb/s" + "  ");
			break;

		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// 显示 缓冲进度
		loadRateView.setText(percent + "%");
	}

	// 机器人收益计算结果
	@Override
	public void onReceiveRobotCalc(RobotCalc calc) {

		// Robot calls are shown only when their room id equals liveRoomId.
		if (liveRoomId == calc.getRoomId()) {
			Message msg = new Message();
			msg.what = 1003;
			msg.obj = calc;
			mHandler.sendMessage(msg);
		}
	}

	// 收到红包
	@Override
	public void onReceiveRedPacket(RedPacket packet) {
		// Every pushed red packet is posted to case 1006 without a room check.
		Message msg = new Message();
		msg.what = 1006;
		msg.obj = packet;
		mHandler.sendMessage(msg);
	}

	// 道具与打赏列表点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// Prop grid: GIFT opens the analyst picker with result 13, and ROCKMONEYTREE opens the
		// money tree; other types do nothing. Reward grid: a tap checks the item and unchecks the
		// previous one. Tapping a checked item again unchecks it. Sending requires the current
		// check view to be selected, and AnalystItem is always the last tapped analyst.
		switch (parent.getId()) {
		case R.id.gridView_liveRoom_prop:
			MyProp prop = propList.get(position);
			String type = prop.getType();
			if ("GIFT".equals(type)) {
				// 直播间礼物
				startActivityForResult(new Intent(mContext,
						AnalysListActivity.class).putExtra("info", info)
						.putExtra("prop", prop), 13);
			} else if ("ROCKMONEYTREE".equals(type)) {
				// 摇钱树
				startActivityForResult(new Intent(mContext,
						MoneyTreeActivity.class).putExtra("prop", prop), 1024);
			} 
			break;
		case R.id.gridView_live_reward:
			RelativeLayout relayout = (RelativeLayout) view;
			checkView = (ImageView) relayout.findViewById(R.id.img_live_reward_check);
			if (-1 == LastPosition) {
				checkView.setSelected(true);
			} else {
				if (position == LastPosition) {
					if (checkView.isSelected()) {
						checkView.setSelected(false);
						LastPosition = -1;
					} else {
						checkView.setSelected(true);
					}
				} else {
					lastView.get(LastPosition).setSelected(false);
					checkView.setSelected(true);
				}
			}
			LastPosition = position;
			lastView.put(LastPosition, checkView);
			AnalystItem = AnalystList.get(position);
			break;
		default:
			break;
		}
	}

	// 接收服务端发送的机器人计时数据
	@Override
	public void onTimeDataReceived(int RoomId, List<TimeDataEntity> entity) {

		// Time-share data comes from the service thread and is passed on unchanged as code 1011;
		// the room id is not checked.
		Message msg = new Message();
		msg.what = 1011;
		msg.obj = entity;
		mHandler.sendMessage(msg);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!isShow) {
				showNavigator();
			} else {
				dismissNavigator();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {  
	        case MotionEvent.ACTION_UP:  
	            if(!isShow) {  
	            	showNavigator();
	            } else {
	            	dismissNavigator();
	            }  
	            break;  
		}
		return false;
	}
}
