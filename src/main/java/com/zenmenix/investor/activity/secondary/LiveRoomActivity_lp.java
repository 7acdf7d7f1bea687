/*
 * Runs a live room screen: video or voice playback, chat, strategy and robot call lists, a market
 * ticker, gifts and red packets. Service callbacks, timers and HTTP replies are funnelled into
 * mHandler as integer what codes, and it changes views on the main thread. onCreate runs init,
 * which builds views, fires requests and queues entry code 100. onStart binds three services whose
 * proxy fields stay null until connected, so entry waits 500 ms on a timer. onResume adds this
 * screen to static listener lists that onStop takes it out of, and the exit paths call leaveRoom
 * before finish.
 */
package com.zenmenix.investor.activity.secondary;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.zenmenix.investor.KLineDraw.KLineView;
import com.zenmenix.investor.adapter.AnalystListRoomAdapter;
import com.zenmenix.investor.adapter.LiveRewardAdapter;
import com.zenmenix.investor.adapter.LiveRoomChatAdapter;
import com.zenmenix.investor.adapter.LiveRoomHandanAdapter;
import com.zenmenix.investor.adapter.PropStoreLiveAdapter;
import com.zenmenix.investor.adapter.RedPacketRankAdapter;
import com.zenmenix.investor.adapter.RobotHandanAdapter;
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
import com.zenmenix.investor.model.PropStoreInfo;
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
import com.zenmenix.investor.util.ItemClickHelp;
import com.zenmenix.investor.util.SoundMeter;
import com.zenmenix.investor.view.CXListView;
import com.zenmenix.investor.view.MyViewPager;
import com.zenmenix.investor.view.ProgressWebView;
import com.zenmenix.investor.view.TimeDataView;
import com.zenmenix.investor.view.TimeOutProgressDialog;
import com.zenmenix.investor.view.dialog.DialogBlackList;
import com.zenmenix.investor.view.dialog.DialogClose;
import com.zenmenix.investor.view.dialog.DialogConfirm;
import com.zenmenix.investor.view.dialog.DialogGift;
import com.nostra13.universalimageloader.core.ImageLoader;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import com.zenmenix.investor.R;
import com.zenmenix.investor.adapter.MyPropAdapter;
import com.zenmenix.investor.common.http.UserRequest;
import com.zenmenix.investor.frame.constant.CXCache;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.frame.http.HttpResult;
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
import java.util.Collections;
import java.util.Date;
import java.util.TimerTask;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import com.zenmenix.investor.common.http.CommonRequest;
import com.zenmenix.investor.common.http.ForcastRequest;
import com.zenmenix.investor.common.http.LiveRequest;
import com.zenmenix.investor.service.InvestorService;
import com.zenmenix.investor.service.LiveAudioService_i;
import com.zenmenix.investor.service.LiveRoomService;
import com.zenmenix.investor.util.CXLogger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import java.util.Map;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import com.zenmenix.investor.adapter.MyViewPagerAdapter;
import com.zenmenix.investor.frame.util.CXUtils;
import io.vov.vitamio.LibsChecker;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import com.zenmenix.investor.frame.util.CXImageLoader;
import com.zenmenix.investor.util.TextWatchUtils;
import com.umeng.analytics.MobclickAgent;
import com.zenmenix.investor.KLineDraw.KLineStateListener;
import com.zenmenix.investor.frame.constant.CXConstants;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import com.zenmenix.investor.common.http.ChatRequest;
import com.zenmenix.investor.frame.util.StringUtil;
import com.zenmenix.investor.util.BaseUtil;
import com.longau.constant.LConstants;
import java.io.ByteArrayOutputStream;
import android.graphics.BitmapFactory;
import com.zenmenix.investor.common.http.NewsRequest;
import com.zenmenix.investor.model.LiveResult;
import com.zenmenix.investor.util.Util;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each implemented interface brings its own callbacks: room and chat events, played time, cover
 * images, latest news, quotes, new strategies, robot calls, red packets, time-share data, player
 * buffering, grid item clicks, touches and analyst row picks. Services reach this object through
 * the static listener lists filled in onResume. The callback methods near the end of the class
 * mostly wrap their data in a Message for mHandler rather than touching views themselves.
 */
public class LiveRoomActivity_lp extends BaseActivity implements View.OnClickListener,ServiceInterfaces.LiveRoomHandler, ServiceInterfaces.LiveRoomTimeHandler,ServiceInterfaces.ImageHandler , CXBroadcastReceiver.EventHandler
,ServiceInterfaces.LatestNewsHandler,ServiceInterfaces.RealDataHandler,ServiceInterfaces.ReceiveNewForecast,MediaPlayer.OnInfoListener,MediaPlayer.OnBufferingUpdateListener,
ServiceInterfaces.ReceiveRobotCalc,ServiceInterfaces.ReceiveRedPacket,AdapterView.OnItemClickListener,ServiceInterfaces.TimeDataHandler,View.OnTouchListener,ItemClickHelp{
	/**
	 * Shows the played-time text delivered by code 105; codes 900 and 901 make it visible.
	 */
	private TextView timeView;
	private TextView showTimeText;
	/**
	 * mHandler handles this code by leaving the room and finishing; MyPhoneState posts it when a
	 * call goes off-hook, so answering or dialling ends the session.
	 */
	public static final int CALLPHONE = 1020;//来电打电话
	
	/**
	 * 直播间mode
	 */
	private int liveMode;
	/**
	 * 进入直播间
	 */
	private static final int ENTER_ROOM = 100;
	/**
	 * 添加聊天消息
	 */
	private static final int ADDMEMBER = 101;
	/**
	 * 禁言
	 */
	private static final int STOP = 102;
	private static final int NOVOICE = 103;
	/**
	 * 允许语音
	 */
	private static final int ALLOWVOICE = 104;
	/**
	 * 直播时长
	 */
	private static final int LIVETIME = 105;
	/**
	 * Code 106 redraws tvKPraise from prideNumber, which room commands 17 and 18 set.
	 */
	private static final int LIVEPRIDE= 106;
	/**
	 * 全员禁言/取消
	 */
	private static final int NOTIFY = 107;
	/**
	 * 更换品种和周期
	 */
	private static final int CHANGEKIND = 108;
	/**
	 * 更换时长
	 */
	private static final int CHANGEPERIOD = 109;
	/**
	 * 被踢
	 */
	private static final int KICKED = 110;
	/**
	 * 被踢
	 */
	private static final int KICKED2 = 111;

	/**
	 * 系统禁止账号
	 */
	private static final int REPEAT_ACCOUT = 113;
	/**
	 * 强制关闭录音线程
	 */
	private static final int STOPRECORED = 114;
	/**
	 * Codes 501 and 502 both show the cover image for video lives (wordsLive 0) and hide it for
	 * text lives (wordsLive 1); needShow posts 501 for type 1 and 502 for type 2.
	 */
	private static final int NEEDSHOWKLINE = 501;
	private static final int NEEDSHOWIMAGE = 502;
	private static final int SHOWIMAGE = 503;
	private static final int CHAGETEXT = 504;
	private static final int SHOWKIND = 505;
	/**
	 * Code 700 carries a ForecastInfo from onReceiveNewForecast; the handler pops a notice,
	 * dismisses it 5 s later with 1035 and puts the item at the head of the strategy list.
	 */
	private static final int RECEIVE_NEW_FORECAST = 700;
	/**
	 * Code 800 carries the image path or URL of a tapped picture chat item and swaps the chat list
	 * for the full-size image; 801 reverses that.
	 */
	private static final int SHOWBIGIMG = 800;
	private static final int HIDEBIGIMG = 801;
	/**
	 * Code 900 shows the cover state (cover image for video lives, the text-live icon or black for
	 * text lives) and 901 the live state (video layout for video lives); initView and live-state
	 * pushes choose between them from liveMode.
	 */
	private static final int SHOWNORMAL = 900;
	private static final int SHOWHIGH = 901;
	private static final int CLOSE_ROBOT = 1000;
	private static final int CHANGESPEC = 1001;
	/**
	 * Code 1003 carries a RobotCalc; it is acted on only when IsShoutBill is non-zero, and it
	 * schedules 1004 after 5 s to hide the robot panel again.
	 */
	private static final int NEWCALC = 1003;
	private static final int NEWCALCCANCEL = 1004;
	private static final int CANCELROBOTMSG = 1005;
	/**
	 * Code 1006 carries a pushed RedPacket; the handler shows the red packet icon, keeps the
	 * previous password when the new one is null, and restarts the countdown.
	 */
	private static final int REDPACKET = 1006;
	/**
	 * Code 1011 carries the time-share list from onTimeDataReceived; a null, an empty and a filled
	 * list give a failure toast, a no-data toast and a redraw of mTimeslineView respectively.
	 */
	private static final int INITTIMESDATA = 1011;
	/**
	 * Code 1012 redraws the watched kind's last price and change from mKindInfos, which
	 * onDataReceived fills just before posting it.
	 */
	public static final int CHANGE_KIND_DATA = 1012;
	public static final int INITVIEWFINISH = 1013;
	/**
	 * Codes 1014 and 1015 come from an entry result of -3 or -2; both show a non-cancelable
	 * notice, mark voice as muted and mute the room audio 1.5 s later through 1017.
	 */
	public static final int SHOWBLACKLISTDIALOG = 1014;
	public static final int SHOWWHITELISTDIALOG = 1015;
	public static final int SETGIFIMAGE = 1016;
	public static final int CLOSEAUDIO = 1017;
	/**
	 * Code 1018 hands orientation back to the sensor; setShowView posts it 5 s after every
	 * orientation change.
	 */
	public static final int SCREENORIENTATION = 1018;
	/**
	 * Code 1035 dismisses blackListDialog when it is set; the new-strategy notice posts it 5 s
	 * after showing.
	 */
	private static final int CANCLEBLACKDIALOG = 1035;
	public static final int PHOTOZOOM = 2;
	/**
	 * Request code for the gallery pick started by the image button; onActivityResult reads the
	 * chosen file under requestCode 3.
	 */
	public static final int PHOTO_REQUEST_GALLERY = 3;
	/**
	 * Request code used by startPhotoZoom for the 300 by 300 crop.
	 */
	public static final int PHOTORESOULT = 4;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * True while the hold-to-talk button is shown in place of the text input and send button; the
	 * switch button flips it each time.
	 */
	private boolean texted = false;// 录音是否执行成功
	/**
	 * Cycles 1, 2, 3, 4, 1 on each quote batch in onDataReceived; code 17 shows kindInfos entries
	 * 2*groupId-2 and 2*groupId-1, so groupId 3 shows entries 4 and 5.
	 */
	private int groupId = 0;// 当前的群组id

	/**
	 * Records voice into a file named by soundName; mPollTask samples its amplitude every 600 ms
	 * while recording.
	 */
	private SoundMeter mRecorder;
	/**
	 * Fires 60 s after a recording starts and posts 114, which ends the recording through
	 * buttonUp; stop cancels it.
	 */
	private Timer mRecorderTimer;
	/**
	 * File name for the current clip: the press time in milliseconds as text, reused by buttonUp
	 * to read the recorded data.
	 */
	private String soundName = "";

	private static final long TIMEOUTLONG = 12000; // 连接超时时间
	/**
	 * Reset on each hold-to-talk press; buttonUp subtracts it from the release time to get whole
	 * seconds recorded.
	 */
	private long startTime = System.currentTimeMillis(); // 连接开始时间
	private static final int POLL_INTERVAL = 600;

	private ImageView imgWordsLive, iconImg, iconImgOpened;
	private TextView tvKTitle;
	private ImageButton imgBtnForecastDot;
	private ImageButton imgBtnMsgDot;
	private RelativeLayout layoutShowDingpan; // 聊天界面的分析师点评气泡按钮
	private TextView tvShowDingpan;
	private ImageView checkView; // 看空看多按钮
	private TextView textRedCount; // 红包个数
	private TextView textRedResult; // 显示抢到的红包
	private ImageView imgTop; // 直播更换强制封面
	private LinearLayout layoutMarket;
	private View viewHandan, viewRedPacket;
	private RelativeLayout viewChat;
	private ListView lvHandan;
	private LinearLayout layoutHandan;
	private CXListView lvRobotHandan;
	private RelativeLayout layoutVideo; // 视频底部bar
	private ListView mListView; // 聊天消息列表
	private Button openbtn; // 点击大图直播间红包展开的按钮
	private ListView listViewRank;
	private LinearLayout layoutRedpacket;
	private LinearLayout layoutRedpacketLand;
	/**
	 * Read from liveInfo in init and passed unchanged to the robot history request.
	 */
	private int workingMode;

	private ImageButton btnClose; // 退出直播间按钮
	private Button btnMoneyTree, btnSaved, btnSendGift, btnSpeak, btnImg, btnSmallScreen, btnFullScreen; // 礼物，赏金树，语音，表情（放大表情）,竖屏全屏,
	private Button btnSendGiftLand;
	private Button btnKCare;
	private Button btnTimesLine;
	private TextView tvRobotMsg; // 算盘的提示消息
	private ImageView volume;
	/**
	 * Zero blocks robot calls: code 1003 ignores its message and code 4 shows tvNoAuthority
	 * instead of the history list. Read from liveInfo in init.
	 */
	private int IsShoutBill; // 是否可以发送短消息(是否抢到短消息)
	/**
	 * Last display type given by needShow for this room; 2 lets showImage decode incoming frames
	 * and makes code 108 ignore kind changes.
	 */
	private int showType;
	private TextView tvNoHandan; // 分析师点评禁言状态
	private Button btnSwitch; // 键盘图标
	private EditText etInput; // 聊天输入框
	private EditText inputMessage;
	private TextView tvNoAuthority;
	private GridView Propgridview; // 道具Gridview
	private GridView reWardGridView;
	private TextView giftNum;
	private ImageButton btnCloseReward;
	private RelativeLayout giftAnalyst;
	private RelativeLayout giftAnalystLand;
	private TextView tvAnalystName;
	private TextView textAnalystName;
	private TextView textAnalystNameLand;
	private ImageView imvShowBigImg;
	private ImageView mImageView;
	private View mNetErrorView;
	private RobotHandanAdapter robotHandanAdapter;
	private LiveRoomHandanAdapter handanAdapter;
	private LiveRoomChatAdapter mChatAdapter;
	private ScreenObserver mScreenObserver;
	private RelativeLayout layoutWatching; // 观看时的画面
	
	/**
	 * 礼物金id
	 */
	private int packetId;
	/**
	 * 礼物名字
	 */
	private String propName;
	/**
	 * 礼物价格
	 */
	private String propPrice;
	/**
	 * 礼物id
	 */
	private int propId;
	private GridView gridviewGift;
	private GridView gridviewGiftLand;
	/**
	 * Snapshot of CXContext.liveInfo taken in init; most requests read ids from it, while several
	 * branches read CXContext.liveInfo directly.
	 */
	private LiveInfo info;
	/**
	 * Gift catalogue shared by the portrait and landscape gift grids, so a position picked in
	 * either maps to the same PropStoreInfo.
	 */
	private List<PropStoreInfo> propStoreList;
	private PropStoreLiveAdapter giftAdapter;
	/**
	 * Owned props from code 21, indexed by the prop grid's item clicks in onItemClick.
	 */
	private List<MyProp> propList;
	/**
	 * Latest account reply; sendRedPacket and sendGift compare amounts with its total balance and
	 * send nothing while it is null.
	 */
	private MyAccount account;
	private PropStoreLiveAdapter propAdapter;
	private TextView tvAnalystNameLand;
	private LinearLayout KPraise;
	private LinearLayout KShare;
	private TextView tvKPraise;
	/**
	 * Whether the navigator overlay counts as shown; showNavigator and onLandGiftandRedView set
	 * it, dismissNavigator clears it, and the touch handlers toggle on it.
	 */
	private boolean isShow = false;
	private LiveRewardAdapter gridviewAdapter;
	/**
	 * Joined text of the latest news flash items built by code 3.
	 */
	private String lateNews;
	/**
	 * 底部期货开关按钮
	 */
	private Button btnKLine;
	/**
	 * 底部开关bar
	 */
	private RelativeLayout layoutDown;
	/**
	 * 边播边聊
	 */
	private RelativeLayout layoutNormal;
	/**
	 * mvideo
	 */
	private VideoView mVideoView;
	/**
	 * 横屏ktop
	 */
	private RelativeLayout mLayoutKTop;
	/**
	 * 视频上的time
	 */
	private TimeDataView mTimeslineView;
	/**
	 * main
	 */
	private RelativeLayout myLayout;
	/**
	 * 视频左侧黑边
	 */
	private RelativeLayout mLayoutPlayLeft;
	private LinearLayout mVideoViewTop;
	/**
	 * 视频右侧黑边
	 */
	private RelativeLayout mLayoutPlayRight;
	/**
	 * 视频一侧
	 */
	private LinearLayout mVideoViewRight;
	/**
	 * 全屏下的k线
	 */
	private KLineView mKlineViewWatching;
	/**
	 * True from start until stop; the release handler only finishes a recording while it is set,
	 * and the 60 s timer only posts 114 while it stays set.
	 */
	private boolean isRecording;
	//K线
	private Button btnKBack;
	private RelativeLayout centerLayout;
	private EditText inputMoneyLand;
	private Button btnWatching;
	/**
	 * 横屏赏金树
	 */
	private Button sendRewardLand;
	private TextView redPacketRank;
	private RedPacketRankAdapter rankAdapter;
	private View viewRedPacketRank;
	private RelativeLayout viewGiftLand;
	private TextView giftNumLand;
	private TextView tvBottomKind;
	/**
	 * 本账号抢到的红包数量
	 */
	private String count;
	
	/**
	 * 1 for portrait and 2 for landscape, the same values as Configuration.ORIENTATION_PORTRAIT
	 * and ORIENTATION_LANDSCAPE, which showNavigator, dismissNavigator and onBackPressed compare
	 * it with.
	 */
	private int config = 1;
	/**
	 * Codes 1010 and 1009 switch the watching panel between the K-line view and the time-share
	 * view and recolour their buttons.
	 */
	private static final int KLINE = 1010;
	private static final int TIMESLINE = 1009;
	
	private RelativeLayout layoutRobotMsg, layoutMessageContent;
	private View rewardView;
	private TextView tvRise;
	private TextView tvLast;
	// 断网情况显示的控件
	private ProgressBar pb;
	private TextView downloadRateView, loadRateView;
	//动画初始化===================================================================================
	private Animation animMessageShow, animMessageDismiss;//聊天栏动画
	private Animation animBShow, animBDismiss;//底部bar的显隐动画
	private Animation animTShow, animTDismiss;
	
	
	//启用服务用
	private LiveBackService iAudioService;//音频服务
	/**
	 * Bound in onStart through audioConn, roomConn and conn; each proxy stays null until its
	 * connection is made and goes back to null when the service disconnects.
	 */
	private LiveRoomBackService roomBackService;//其他服务
	private ServiceManager mServiceManager;//此服务摘要
	private IBackService iBackService;//Message服务
	/**
	 * Holds at most one quote, the last one in a batch whose kind equals timesKind, for code 1012
	 * to show.
	 */
	private List<KindInfo> mKindInfos = new ArrayList<KindInfo>();
	/**
	 * First entry of the live item list when watching is open, otherwise empty; it is appended to
	 * the quote subscription, matched against incoming quotes and passed to the K-line and
	 * time-share requests.
	 */
	private String timesKind="";//显示更新的品种和周期文字
	/**
	 * Fixed display order for the market ticker; onDataReceived keeps only quotes whose kind
	 * appears here, in this order.
	 */
	private List<String> kindNames;
	private List<KindInfo> kindInfos;
	/**
	 * First entry from code 217; its coding drives the time-share request and its roots are passed
	 * along when drawing.
	 */
	private KindTimeInfo kindTimeInfo;
	/**
	 * 服务Intent
	 */
	private Intent mServiceIntent;
	/**
	 * 音频服务Intent
	 */
	private Intent mAudioServiceIntent;
	/**
	 * 其他服务Intent
	 */
	private Intent mLiveRoomIntent;
	
	/**
	 * Viewer count from room stats (command 18); code 101 shows it in the chat tab, never below 1.
	 */
	private int lisNumber = 1;
	private List<ChatInfo> chatInfos;
	private ChatInfo newChatInfo;
	/**
	 * False while this screen has muted the room audio: holding the talk button or a blacklist
	 * notice clears it, and buttonUp unmutes and sets it again.
	 */
	private boolean allowVoice = true;  //判断语音是否被禁(是否被禁)
	private Button btnSend;//发送短消息
	private TextView timeText;
	
	/**
	 * gridview点评数据源
	 */
	private AnalystListRoomAdapter analystlistAdapter;
	private List<AnalystListInfo> AnalystList;
	private AnalystListInfo AnalystItem;
	private ListView listAnalyst;
	/**
	 * Label of the kind shown by the K-line view, set in initKView and by code 108.
	 */
	private String kindNow = "品种";
	/**
	 * 品种选择布局
	 */
	private RelativeLayout layoutAnalyst;
	/**
	 * 品种选择布局 横屏
	 */
	private RelativeLayout layoutAnalystLand;
	
	/**
	 * Kind and cycle attributes loaded from AttributeDao in init; the K-line listener matches
	 * attribute values against the view's kind and cycle.
	 */
	private List<Attribute> mKinds = new ArrayList<Attribute>();
	private List<Attribute> mCycles = new ArrayList<Attribute>();
	private AttributeDao mAttributeDao = new AttributeDao();
	private LiveDao mLiveDao = new LiveDao();
	/**
	 * Set when the robot panel is shown; the 5 s task only posts 1004 while it is still set.
	 */
	private boolean isLayoutRobotMsgShow;
	private boolean isRobotViewShow; // 文字直播专用
	//红包界面======================================================================================
	private List<ForecastInfo> forecastInfos;
	private EditText inputMoney;
	private Button sendReward;
	/**
	 * Robot call history, newest first: code 1003 inserts at index 0 and code 4 replaces the whole
	 * list only when the reply is non-empty.
	 */
	private List<RobotCalcHistory> robotCalcHistories;
	private RelativeLayout viewGift;
	private DialogGift dialogGift;
	/**
	 * True once a gift is picked in either grid; sendGift refuses without it, and a sent gift (31)
	 * or closing the gift view clears it.
	 */
	private boolean giftSend = false;
	private boolean firstHeadImg;
	/**
	 * Positions in AnalystList last picked from the portrait gift, landscape gift, portrait red
	 * packet and landscape red packet panels; code 29 sets all four to the last index, and
	 * onCenterViewShow reopens the picker at the stored one.
	 */
	private int giftSelectoItem = 0;
	private int giftLandSelectoItem = 0;
	private int redpacketSelectorItem = 0;
	private int redpacketLandSelectorItem = 0;

	//摇红包界面====================================================================================
	private View viewBigRedPacket;
	private Bitmap playliveImg;
	private View viewRedPacketOpened;
	private View myPacketView;
	private Drawable playdrawable;
	private TextView redPacketText;
	/**
	 * Seconds left in the red packet countdown; each code 0 tick shows it and lowers it by one.
	 */
	private int diffSeconds=0;
	/**
	 * Replaced by timeStart on every new countdown, since a cancelled java.util.Timer cannot
	 * schedule again; also cancelled in onDestroy.
	 */
	private Timer redTimer = new Timer();
	private RedPacketInfo redInfo;
	
	//股市界面======================================================================================
	private TextView tvMarketKind1,tvMarketLastTrade1,tvMarketChange1,tvMarketKind2,tvMarketLastTrade2,tvMarketChange2;
	/**
	 * Resolved in initView and used by code 1012 to colour falls, rises and no change.
	 */
	private int colorRed;
	private int colorGreen;
	private int colorWhite;
	
    //Fragment切换开关+语音开关
    private View viewMessage,viewDingpan;
	private TextView tvHandan,tvChat;
	private TextView tvDingpan;
	
	private TextView tvHandanLine,tvChatLine,tvDingpanLine;
	private MyViewPager viewpage;
	private ProgressWebView mWebView;
	private View rcChat_popup;
	/**
	 * handanOpen and msgOpened record which tab is open, so new strategies and chat lines only
	 * show their unread dot while their own tab is closed.
	 */
	private boolean handanOpen;
	private boolean msgOpened;
	private boolean personalInfoOpen;
	
    //topbar栏控件
    private TextView tvRobotRate;
	
	//直播间更多
	private DialogBlackList blackListDialog;
	private DialogClose closeDialog ;
	private DialogConfirm confirmDialog;
	private TimeOutProgressDialog _progressDialog;
	/**
	 * Status of the last robot call from code 1003; requestRobotHistoryCalc only asks for history
	 * while it is 0.
	 */
	private int robotStatus; // 机器人开关
	/**
	 * Stream address prefix; init appends the sound room id and initView parses the result into
	 * uri.
	 */
	private String path = "rtmp://media.live.example/live/";
	
	//K线开关的按钮的判断
	private boolean isSaved=false;
	private boolean isCared = false;
	/**
	 * Allows one praise per screen; set after the first prideOrShare(1) call.
	 */
	private boolean isPraised = false;
	private int prideNumber = 0;
	private Timer robotTimer=null;
	private boolean isChecked = false; // 是否打开选择模式
	private Uri uri;
	//房间密码
	private String password = null;
	
	//点击延迟处理
	private boolean click =true;

	private Context mContext;
	private ImageLoader mImageLoader;
	private CXBaseSoundPlayer mPlayer;
	/**
	 * Analytics attributes sent with each tab switch; holds the room id, filled in initView.
	 */
	private HashMap<String, String> UmMap;
	private int liveRoomId;
	/**
	 * 0 for video lives and 1 for text lives; it picks between the cover image, the video layout
	 * and the text-live icon in the display codes, and startVoice only plays for 0.
	 */
	private int wordsLive;
	private String wordsLiveIcon;
	/**
	 * Static and dynamic image URLs from liveInfo, opened by GifDownLoadTask.
	 */
	private String gifStaticImgUrl;
	private String gifDynamicImgUrl;
	/**
	 * Response streams opened by GifDownLoadTask and closed in onDestroy when set.
	 */
	private InputStream bmpStatic = null;
	private InputStream bmpDynamic = null;
	/**
	 * Set when sharing closes the audio; onResume restarts voice and clears it.
	 */
	private boolean isCloseVoice = false;
	private TelephonyManager telephonyManager;
	/**
	 * Listens to call state from init until onDestroy passes LISTEN_NONE.
	 */
	private MyPhoneState phoneStateListener;

	/**
	 * Position checked in the reward grid, -1 for none; lastView maps each checked position to its
	 * check image so the previous one can be cleared.
	 */
	private int LastPosition = -1;

	// 监听Handler
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the thread that created the activity, so view updates from services, timers
			// and tasks land here. Most branches catch any exception from a wrong obj type or a
			// missing view and only print it. The request classes were given mHandler, so their
			// replies arrive here under their own what codes.
			switch (msg.what) {
			// Owned props: shows the prop grid with a fresh adapter and routes its item clicks to
			// onItemClick.
			case 21:

				try {
					propList = (List<MyProp>) msg.obj;
					Propgridview.setVisibility(View.VISIBLE);
					MyPropAdapter adapter = new MyPropAdapter(mContext,
							propList);
					Propgridview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					Propgridview.setOnItemClickListener(LiveRoomActivity_lp.this);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// Analyst list: the reply is reversed and appended, and the last entry becomes the
			// default recipient in all four panels. With an empty list and a reply of [A, B, C],
			// AnalystList becomes [C, B, A], so index 2 selects A, the first entry of the reply.
			case 29:
				try {

					List<AnalystListInfo> analystlist = (List<AnalystListInfo>) msg.obj;
					Collections.reverse(analystlist);
					AnalystList.addAll(analystlist);
					if (AnalystList.size() > 0) {
						int selector = AnalystList.size() - 1;
						giftSelectoItem = selector;
						giftLandSelectoItem = selector;
						redpacketSelectorItem = selector;
						redpacketLandSelectorItem = selector;
						AnalystItem = AnalystList.get(AnalystList.size() - 1);
						String name = AnalystList.get(AnalystList.size() - 1)
								.getNikeName();
						onSetTextViewValue(tvAnalystName, name);
						onSetTextViewValue(tvAnalystNameLand, name);
						onSetTextViewValue(textAnalystName, name);
						onSetTextViewValue(textAnalystNameLand, name);

						analystlistAdapter.setSelector(AnalystList.size() - 1);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 30: // 直播打赏
				try {
					CXToast.showToast(LiveRoomActivity_lp.this, "打赏成功");
					String content = ("赠送给 " + AnalystItem.getNikeName()
							+ " 一个大红包恭喜发财");
					// Announces the reward to the room, then echoes it locally as a text item
					// (pattern 1) through code 1002, because the chat broadcast handler skips
					// messages whose sender is this user.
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
					// When DateUtil rejects the current time as a date, it is multiplied by 1000
					// before the Date is built; the same step appears wherever a chat item is
					// made.
					if (!DateUtil.isCorrectDate(time)) {
						time *= 1000L;
					}
					chatInfo.setAddTime(new Date(time));
					chatInfo.setUserId(CXContext.UID);
					Message chat = new Message();
					chat.obj = chatInfo;
					chat.what = 1002;
					mHandler.sendMessage(chat);

					// 重新刷新账户余额
					UserRequest mUserRequest = new UserRequest(mContext,
							mHandler);
					// Refreshes the account so the next amount check in sendRedPacket uses the new
					// balance.
					mUserRequest.getMyAccountData("32244");
					inputMoney.getText().clear();
					// Closes the reward view and clears the reward grid selection.
					rewardView.setVisibility(View.GONE);
					myPacketView.setVisibility(View.VISIBLE);
					LastPosition=-1;
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Gift sent: announced and echoed like code 30, then the gift choice is cleared in
			// both grids so sendGift needs a new pick.
			case 31: // 礼物打赏
				CXToast.showToast(mContext, "赠送成功");

				try {
					String content = ("赠送给 " + AnalystItem.getNikeName() + " 一个礼物 " + propName);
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
					if (!DateUtil.isCorrectDate(time)) {
						time *= 1000L;
					}
					chatInfo.setAddTime(new Date(time));
					chatInfo.setUserId(CXContext.UID);
					Message chat = new Message();
					chat.obj = chatInfo;
					chat.what = 1002;
					mHandler.sendMessage(chat);
				} catch (Exception e) {
					e.printStackTrace();
				}

				giftSend = false;
				propAdapter.setSelectedPosition(-1);
				giftAdapter.setSelectedPosition(-1);
				giftNum.setText("0");
				giftNumLand.setText("0");
				break;

			// Failed prop request: result code -2 hides the prop grid, any other code shows a
			// generic failure.
			case -120: // 判断余额是否不足
				try {

					HttpResult result = (HttpResult) msg.obj;

					int resultcode = result.getResultCode();
					if (resultcode == -2) {

						Propgridview.setVisibility(View.GONE);

					} else {
						CXToast.showToast(mContext, "请求失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// Red packet send failure code, turned into a message by SendFail.
			case -30:

				try {
					int resultCode = (Integer) msg.obj;
					SendFail(resultCode);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Countdown tick from redTimer. The value is drawn, lowered, then drawn again, so the
			// user sees the lowered value: 3661 shows 01:01:00 after the tick. At zero or below
			// the timer is cancelled and the text fixed at 00:00:00.
			case 0: // 红包倒计时
				try {
					showTimeText.setText(unitFormat(diffSeconds / 3600) + ":"
							+ unitFormat((diffSeconds % 3600) / 60) + ":"
							+ unitFormat(diffSeconds % 60));
					diffSeconds = diffSeconds - 1;
					if (diffSeconds <= 0) {
						redTimer.cancel();
						showTimeText.setText("00:00:00");
					} else {
						showTimeText.setText(unitFormat(diffSeconds / 3600) + ":"
								+ unitFormat((diffSeconds % 3600) / 60) + ":"
								+ unitFormat(diffSeconds % 60));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 106: // 直播赞
				tvKPraise.setText("   " + prideNumber);
				break;
			// Grab succeeded: count holds the amount string, shown when the open button is
			// pressed, and ShowRedRusult(1) reveals that button.
			case 27:
				try {
					count = (String) msg.obj;
					ShowRedRusult(1);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Recommended red packet for this live: its password and id feed the next grab and
			// rank requests, and its diffSeconds starts the countdown.
			case 26: // 红包信息
				try {
					redInfo = (RedPacketInfo) msg.obj;
					password = redInfo.getPassword();
					packetId = redInfo.getId();
					viewRedPacket.setVisibility(View.VISIBLE);

					timeStart(redInfo.getDiffSeconds());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Rank reply: swaps the result view for the rank list with a new adapter.
			case 28: // 红包排行榜
				try {
					List<RedPacketRankInfo> rankList = (List<RedPacketRankInfo>) msg.obj;
					viewBigRedPacket.setVisibility(View.GONE);
					viewRedPacketRank.setVisibility(View.VISIBLE);
					rankAdapter = new RedPacketRankAdapter(mContext, rankList);
					listViewRank.setAdapter(rankAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Generic request error: result code -1 shows a fixed text, any other code shows the
			// server's message.
			case -101:
				try {
					HttpResult result = (HttpResult) msg.obj;
					if (result.getResultCode() == -1) {
						CXToast.showToast(mContext, "异常");
					} else {
						CXToast.showToast(LiveRoomActivity_lp.this,
								result.getResultMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Grab result code, mapped to a view by ShowRedRusult.
			case -102:
				try {
					int resultCode = (Integer) msg.obj;
					ShowRedRusult(resultCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Kicked (110) and refused (111) both leave the room before finishing, so the exit is
			// sent to the room service.
			case 110:
				// 被分析师请离房间
				CXToast.showToast(mContext, "抱歉，该直播分析师请您离开房间！");
				leaveRoom();
				finish();
				break;

			case 111:
				// 被分析师拒绝进入房间
				CXToast.showToast(mContext, "抱歉，该直播分析师拒绝您加入房间！");
				leaveRoom();
				finish();
				break;

			case 18: // 获取我的资产信息
				try {
					account = (MyAccount) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 105: // 播放的时间
				String playTime = (String) msg.obj;
				timeView.setText(playTime);
				break;
			case 900: // 显示直播封面
				timeView.setVisibility(View.VISIBLE);
				// wordsLive values other than 0 and 1 change only the time text.
				if (wordsLive == 0) {
					mImageView.setVisibility(View.VISIBLE);
					layoutVideo.setVisibility(View.GONE);

				} else if (wordsLive == 1) {
					imgWordsLive.setVisibility(View.VISIBLE);
					if (wordsLiveIcon != null) {
						mImageLoader.displayImage(wordsLiveIcon, imgWordsLive);
					} else {
						imgWordsLive.setBackgroundColor(Color.BLACK);
					}

					mImageView.setVisibility(View.GONE);
					layoutVideo.setVisibility(View.GONE);

				}

				break;
			case 901: // 显示直播
				timeView.setVisibility(View.VISIBLE);
				if (wordsLive == 0) {
					mImageView.setVisibility(View.GONE);
					layoutVideo.setVisibility(View.VISIBLE);
				} else if (wordsLive == 1) {
					imgWordsLive.setVisibility(View.VISIBLE);
					if (wordsLiveIcon != null) {
						Log.i("info", wordsLiveIcon);
						mImageLoader.displayImage(wordsLiveIcon, imgWordsLive);
					} else {
						imgWordsLive.setBackgroundColor(Color.BLACK);
					}

					mImageView.setVisibility(View.GONE);
					layoutVideo.setVisibility(View.GONE);

				}
				break;

			// Entry request; init queues it, and live-state pushes (active 2) and reconnection in
			// onNetChange queue it again.
			case 100: // 进入直播间
				enterRoom();
				break;

			case 101: // 修改聊天室人数

				// Example: lisNumber 0 or 1 shows (1), 25 shows (25).
				tvChat.setText("聊天  ("
						+ (lisNumber > 1 ? lisNumber : 1) + ")");

				break;

			// Follow and unfollow replies update the cached analyst ids with the same key as
			// initData and the follow button: speakerId when non-zero, else the live's analystId,
			// as a string.
			case 201: // 直播添加收藏
				if (CXContext.liveInfo.getSpeakerId() == 0) {
					CXCache.cachedMyAnalystId.add(info.getAnalystId() + "");
				} else {
					CXCache.cachedMyAnalystId.add(CXContext.liveInfo
							.getSpeakerId() + "");
				}
				btnKCare.setBackgroundResource(R.drawable.btn_live_cared);
				isCared = true;
				break;

			case 202: // 直播删除收藏
				if (CXContext.liveInfo.getSpeakerId() == 0) {
					CXCache.cachedMyAnalystId.remove(info.getAnalystId() + "");
				} else {
					CXCache.cachedMyAnalystId.remove(CXContext.liveInfo
							.getSpeakerId() + "");
				}

				btnKCare.setBackgroundResource(R.drawable.btn_live_care);
				isCared = false;

				break;

			case 501:
				if (wordsLive == 0) {// 看视频
					mImageView.setVisibility(View.VISIBLE);
				} else if (wordsLive == 1) {
					mImageView.setVisibility(View.GONE);
				}
				break;

			case 502:
				if (wordsLive == 0) {// 看视频
					mImageView.setVisibility(View.VISIBLE);
				} else if (wordsLive == 1) {
					mImageView.setVisibility(View.GONE);
				}

				break;

			case 503: // 设置封面图
				try {
					if (wordsLive == 0) {// 看视频
						mImageView.setVisibility(View.VISIBLE);
					} else if (wordsLive == 1) {
						mImageView.setVisibility(View.GONE);
					}
					// Cover bitmap from ShowImageTask; a failed decode arrives here as null.
					Bitmap roundedBitmap = (Bitmap) msg.obj;
					Drawable playdrawable = new BitmapDrawable(roundedBitmap);
					mImageView.setBackgroundDrawable(playdrawable);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Kind time info reply: the first entry is kept for drawing and its coding requests
			// time-share data, which returns through onTimeDataReceived as code 1011; a null or
			// empty list only toasts.
			case 217:
				try {
					List<KindTimeInfo> infos = (List<KindTimeInfo>) msg.obj;
					if (infos != null && infos.size() > 0) {
						kindTimeInfo = infos.get(0);
						mServiceManager.getTimeData(
								kindTimeInfo.getCoding(), 24);
					} else
						CXToast.showToast(mContext, "分时数据请求失败");
				} catch (Exception e) {
					CXToast.showToast(mContext, "分时数据请求失败");
				}
				break;
			case 1009:
				try {
					btnTimesLine.setTextColor(getResources().getColor(
							R.color.pink));
					btnKLine.setTextColor(getResources().getColor(R.color.gray));
					mTimeslineView.setVisibility(View.VISIBLE);
					mKlineViewWatching.setVisibility(View.GONE);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1010:
				try {
					btnTimesLine.setTextColor(getResources().getColor(
							R.color.gray));
					btnKLine.setTextColor(getResources().getColor(R.color.pink));
					mKlineViewWatching.setVisibility(View.VISIBLE);
					mTimeslineView.setVisibility(View.GONE);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1011: // 分时数据
				try {
					List<TimeDataEntity> timesList = (List<TimeDataEntity>) msg.obj;
					if (timesList == null) {
						CXToast.showToast(mContext, "分时数据请求失败");
					} else if (timesList.size() == 0) {
						CXToast.showToast(mContext, "暂无分时数据");
					} else {
						mTimeslineView.setTimesList(timesList, kindTimeInfo,
								kindTimeInfo.getRoots(), 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Runs init again, which resets the content view and every view field.
			case 1013:

				init();
				break;

			case 1000:
				isRobotViewShow = false;
				break;

			case 1020:
				leaveRoom();
				finish();
				break;
			// Colour follows the sign of getHighAndLow: below zero green, above zero red, zero
			// white. With high -0.456 and rise -1.2, tvRise reads -0.46 \ -1.2% in green.
			case 1012:
				try {
					KindInfo kind = mKindInfos.get(0);
					tvLast.setText(save2Decimal(kind.getLast()) + "");
					float high = kind.getHighAndLow();
					if (high < 0) {
						tvLast.setTextColor(colorGreen);
						tvRise.setTextColor(colorGreen);
					} else if (high > 0) {
						tvLast.setTextColor(colorRed);
						tvRise.setTextColor(colorRed);
					} else {
						tvLast.setTextColor(colorWhite);
						tvRise.setTextColor(colorWhite);
					}

					tvRise.setText(save2Decimal(high) + " \\ "
							+ save2Decimal(kind.getRise()) + "%");
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Local and remote chat items enter here and are re-posted as code 107 by setChatList,
			// so the append happens on a later pass of the queue; the unread dot shows only while
			// the chat tab is closed.
			case 1002:
				try {
					ChatInfo obj = (ChatInfo) msg.obj;
					setChatList(obj);

					if (!msgOpened) {
						imgBtnMsgDot.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// K-line kind change from initKView's listener; kindNow follows it except while
			// showType is 2.
			case 108: // 市场：品种
				try {
					if (showType != 2) {
						Attribute data = (Attribute) msg.obj;
						if (data != null)
							kindNow = data.getName() + "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 109: // 市场：方向
				try {
					Attribute data = (Attribute) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 205:
				try {
					AnalystInfo bean = (AnalystInfo) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Appends the chat item, scrolls to it and keeps it as newChatInfo.
			case 107: // 聊天信息处理
				ChatInfo newChatInfo = (ChatInfo) msg.obj;
				chatInfos.add(newChatInfo);
				mChatAdapter.notifyDataSetChanged();
				mListView.setSelection(chatInfos.size() - 1);
				if (chatInfos.size() > 0)
					LiveRoomActivity_lp.this.newChatInfo = chatInfos
							.get(chatInfos.size() - 1);
				break;

			// News flash: each item becomes its chat-style time (timestamp in seconds times 1000),
			// two spaces, its content and six spaces, all joined into lateNews; a null or empty
			// list leaves lateNews as it was.
			case 3:
				try {
					List<InfoEntity> infoList = (List<InfoEntity>) msg.obj;
					if (infoList != null) {
						int len = infoList.size();
						if (len != 0) {
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < len; i++) {
								sb.append(
										DateUtil.getChatTime(infoList.get(i)
												.getTimestamp() * 1000L))
										.append("  ")
										.append(infoList.get(i).getContent())
										.append("      ");
							}
							lateNews = sb.toString();
						}
					}
				} catch (Exception e) {
				}
				break;
			// Live stopped (active 12): a video live goes back to the default cover and hides the
			// video layout; a text live keeps its icon shown.
			case 102: // 停止了视频
				try {
					if (wordsLive == 0) {// 看视频
						imgWordsLive.setVisibility(View.GONE);
						mImageView.setBackgroundDrawable(playdrawable);
						mImageView.setVisibility(View.VISIBLE);
						layoutVideo.setVisibility(View.GONE);
						CXToast.showToast(mContext, "当前直播已结束");
					} else if (wordsLive == 1) {
						imgWordsLive.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Uploaded chat image: forwards its original and thumbnail URLs to the room.
			case 7:
				try {
					ImageEntity img = (ImageEntity) msg.obj;
					roomBackService.sendRoomImage(img.getOrgimg(), img.getImg());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// 直播收藏
			case 9:
				// Save reply: stores the live in the local table and re-enables the button
				// disabled on click.
				mLiveDao.createLive(info);
				btnSaved.setBackgroundResource(R.drawable.btn_live_saved_selector);
				isSaved = true;
				btnSaved.setEnabled(true);
				break;
			// 取消直播收藏
			case 10:
				// Unsave reply: removes the live from the local table and re-enables the button.
				mLiveDao.deleteLive(info);
				btnSaved.setBackgroundResource(R.drawable.btn_live_save_selector);
				isSaved = false;
				btnSaved.setEnabled(true);
				break;

			// 直播行情
			case 17:
				try {
					// Pairs with all eight ticker kinds present: groupId 1 shows entries 0 and 1,
					// 2 shows 2 and 3, 3 shows 4 and 5, 4 shows 6 and 7. Prices turn green when
					// getHighAndLow is below zero and red otherwise, and the ticker only refreshes
					// while it is visible.
					int one = (groupId * 2) - 2;
					int two = (groupId * 2) - 1;
					if (kindInfos != null && kindInfos.size() > 0) {
						if (layoutMarket.getVisibility() == View.VISIBLE) {
							layoutMarket.startAnimation(animMessageShow);
							tvMarketKind1.setText(kindInfos.get(one)
									.getKindName());
							tvMarketLastTrade1.setText(kindInfos.get(one)
									.getLast() + "");
							tvMarketChange1.setText(String.format("%.02f",
									kindInfos.get(one).getRise())
									+ "%");
							if (kindInfos.get(one).getHighAndLow() < 0) {
								tvMarketLastTrade1.setTextColor(Color.GREEN);
								tvMarketChange1.setTextColor(Color.GREEN);
							} else {
								tvMarketLastTrade1.setTextColor(Color.RED);
								tvMarketChange1.setTextColor(Color.RED);
							}

							// Two long kind names are replaced by shorter labels; others are shown
							// as they come.
							if ("纸黄金(人民币)".equals(kindInfos.get(one)
									.getKindName())) {
								tvMarketKind1.setText("纸黄金");
							} else {
								tvMarketKind1.setText(kindInfos.get(one)
										.getKindName());
							}

							tvMarketLastTrade2.setText(kindInfos.get(two)
									.getLast() + "");
							tvMarketChange2.setText(String.format("%.02f",
									kindInfos.get(two).getRise())
									+ "%");

							if (kindInfos.get(two).getHighAndLow() < 0) {
								tvMarketLastTrade2.setTextColor(Color.GREEN);
								tvMarketChange2.setTextColor(Color.GREEN);
							} else {
								tvMarketLastTrade2.setTextColor(Color.RED);
								tvMarketChange2.setTextColor(Color.RED);
							}

							if ("纸白银(人民币)".equals(kindInfos.get(two)
									.getKindName())) {
								tvMarketKind2.setText("纸白银");
							} else {
								tvMarketKind2.setText(kindInfos.get(two)
										.getKindName());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 1001:
				try {
					((Integer) msg.obj).intValue();
				} catch (Exception e) {
				}
				break;

			// Robot call. Status 0 shows entry, target and stop prices; 3 shows the target with
			// dashes for entry and stop; 1 and 2 show a locked message in place of the list. A
			// level above zero reads as a sell and fall, below zero a buy and rise, and 0 leaves
			// the previous call's text.
			case 1003:
				try {
					if (IsShoutBill != 0) {
						RobotCalc bean = (RobotCalc) msg.obj;
						int status = bean.getStatus();
						robotStatus = status;
						switch (status) {
						case 0: // 显示机会，生成列表

							try {
								lvRobotHandan.setVisibility(View.VISIBLE);
								tvNoAuthority.setVisibility(View.GONE);
								int level = bean.getLevel();
								if (level > 0) {// 跌
									tvRobotMsg.setText("品  种："
											+ bean.getName()
											+ "\n方  向：卖出"
											+ "\n入场价："
											+ bean.getLast()
											+ "\n目标价："
											+ bean.getAverage()
											+ "\n止损价："
											+ bean.getFail());
									tvRobotRate
											.setBackgroundResource(R.drawable.rate_down);
									tvRobotRate.setText("下跌概率：\n"
											+ bean.getPercent()
											+ "%");
								} else if (level < 0) {
									tvRobotMsg.setText("品  种："
											+ bean.getName()
											+ "\n方  向：买入"
											+ "\n入场价："
											+ bean.getLast()
											+ "\n目标价："
											+ bean.getAverage()
											+ "\n止损价："
											+ bean.getFail());
									tvRobotRate
											.setBackgroundResource(R.drawable.rate_up);
									tvRobotRate.setText("上涨概率：\n"
											+ bean.getPercent()
											+ "%");
								}

								tvRobotRate.setVisibility(View.VISIBLE);

								// Each shown call also becomes a history item at index 0, keeping
								// the list newest first; quoteTime is scaled by 1000 for the Date.
								RobotCalcHistory robotCalcHistory = new RobotCalcHistory();
								robotCalcHistory.setName(bean.getName());
								String robotMsg = bean.getPercent() + "%概率\r\n"
										+ (bean.getLevel() > 0 ? "下跌~" : "上涨~")
										+ "\r\n入场价："
										+ bean.getLast()
										+ "\r\n目标价："
										+ bean.getAverage()
										+ "\r\n止损价：" + bean.getFail();
								robotCalcHistory.setMsg(robotMsg);
								robotCalcHistory.setResult(0);
								robotCalcHistory.setQuote_time(new Date(bean
										.getQuoteTime() * 1000L));
								robotCalcHistories.add(0, robotCalcHistory);
								robotHandanAdapter.notifyDataSetChanged();

							} catch (Exception e) {
								e.printStackTrace();
							}

							break;
						case 1:
							tvRobotMsg
									.setText("智能机器人发现机会，您需充能激活智能喊单");
							tvRobotRate.setVisibility(View.GONE);
							lvRobotHandan.setVisibility(View.GONE);
							tvNoAuthority.setVisibility(View.VISIBLE);
							break;

						case 2:
							tvRobotMsg
									.setText("智能机器人发现机会，请联系机构客服开通智能喊单");
							tvRobotRate.setVisibility(View.GONE);
							lvRobotHandan.setVisibility(View.GONE);
							tvNoAuthority.setVisibility(View.VISIBLE);
							break;

						case 3: // 不显示入场价和止损价
							try {
								lvRobotHandan.setVisibility(View.VISIBLE);
								tvNoAuthority.setVisibility(View.GONE);
								int level = bean.getLevel();
								if (level > 0) {// 跌
									tvRobotMsg
											.setText("品  种："
													+ bean.getName()
													+ "\n方  向：卖出"
													+ "\n入场价： -- "
													+ "\n目标价："
													+ bean.getAverage()
													+ "\n止损价： -- ");
									tvRobotRate
											.setBackgroundResource(R.drawable.rate_down);
									tvRobotRate.setText("下跌概率：\n"
											+ bean.getPercent()
											+ "%");

								} else if (level < 0) {
									tvRobotMsg
											.setText("品  种："
													+ bean.getName()
													+ "\n方  向：买入"
													+ "\n入场价： -- "
													+ "\n目标价："
													+ bean.getAverage()
													+ "\n止损价： -- ");
									tvRobotRate
											.setBackgroundResource(R.drawable.rate_up);
									tvRobotRate.setText("上涨概率：\n"
											+ bean.getPercent()
											+ "%");
								}
								tvRobotRate.setVisibility(View.VISIBLE);

								RobotCalcHistory robotCalcHistory = new RobotCalcHistory();
								robotCalcHistory.setName(bean.getName());
								String robotMsg = bean.getPercent()
										+ "%概率\r\n"
										+ (bean.getLevel() > 0 ? "下跌~" : "上涨~")
										+ "\r\n入场价："
										+ " -- "
										+ "\r\n目标价："
										+ bean.getAverage()
										+ "\r\n止损价："
										+ " -- ";
								robotCalcHistory.setMsg(robotMsg);
								robotCalcHistory.setResult(0);
								robotCalcHistory.setQuote_time(new Date(bean
										.getQuoteTime() * 1000L));
								robotCalcHistories.add(0, robotCalcHistory);
								robotHandanAdapter.notifyDataSetChanged();

							} catch (Exception e) {
								e.printStackTrace();
							}

							break;
						}

						// Whatever the status, the panel is shown and a 5 s task posts 1004 to
						// hide it unless 1004 or 1005 already did.
						layoutRobotMsg.setVisibility(View.VISIBLE);
						isLayoutRobotMsgShow=true;
						synchronized (robotTimer) {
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

			case 1004:
				try {
					layoutRobotMsg.setVisibility(View.GONE);
					isLayoutRobotMsgShow=false;
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 1005:
				
				try {
					layoutRobotMsg.setVisibility(View.GONE);
					isLayoutRobotMsgShow=false;
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;

			case 1006: // 接收到红包
				try {
					RedPacket redPacket = (RedPacket) msg.obj;
					viewRedPacket.setVisibility(View.VISIBLE);
					if (redPacket.getPassword() != null) {
						password = redPacket.getPassword();
					}
					packetId = (int) redPacket.getId();
					timeStart((int) redPacket.getDiffSeconds());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// 查看大图
			case 800:
				// A path containing http is loaded by the image loader; anything else is read from
				// local storage through Tools.getSmallBitmap, which covers pictures picked in this
				// session and echoed with their local path.
				try {
					mListView.setVisibility(View.GONE);
					String pathLocalimage = (String) msg.obj;
					if (pathLocalimage.contains("http")) {
						mImageLoader.displayImage(pathLocalimage, imvShowBigImg);
					} else {
						Bitmap bitmap = Tools.getSmallBitmap(pathLocalimage);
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

			case 1018: // 跟随传感器旋转
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;

			// Same account already in the room: either button closes the dialog, and confirming
			// shows progress, leaves the room and finishes 500 ms later from a timer thread.
			case 113: // 强制退出
				try {
					
					confirmDialog = new DialogConfirm(
							LiveRoomActivity_lp.this, new View.OnClickListener() {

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
					confirmDialog
							.setContent("该账号已在直播间,请退出后重新登录!");
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// Recording hit the 60 s limit set in start; buttonUp ends and sends it as if the
			// button were released.
			case 114:
				try {
					buttonUp();
				} catch (Exception e) {
				}

				break;

			// Blacklisted entry: the dialog's listener is this activity, so its confirm button
			// reaches onClick, which leaves and finishes. The delayed 1017 mutes the room audio
			// once the dialog is up.
			case 1014:
				try {
					if (_progressDialog != null) {
						_progressDialog.dismiss();
					}
					blackListDialog = new DialogBlackList(mContext,
							"您已被直播间管理员限制登录直播间，进入直播间需联系直播间的管理员,", 1);
					blackListDialog.setCancelable(false);
					blackListDialog.setListener(LiveRoomActivity_lp.this);
					blackListDialog.setWindowManager(getWindowManager());
					blackListDialog.show();
					allowVoice = false;
					mHandler.sendEmptyMessageDelayed(1017, 1500L);
					mHandler.sendEmptyMessage(103);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Members-only entry refused; handled like 1014 with a different text.
			case 1015:
				try {
					if (_progressDialog != null) {
						_progressDialog.dismiss();
					}
					blackListDialog = new DialogBlackList(mContext,
							"抱歉，您暂时无法进入，该直播间仅会员可进入，进入请联系直播间管理员", 1);
					blackListDialog.setCancelable(false);
					blackListDialog.setListener(LiveRoomActivity_lp.this);
					blackListDialog.setWindowManager(getWindowManager());
					blackListDialog.show();
					allowVoice = false;
					mHandler.sendEmptyMessageDelayed(1017, 1500L);
					mHandler.sendEmptyMessage(103);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1017:
				try {
					iAudioService.setMute(true);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;

			case 1035:			
				if (blackListDialog!=null) {
					blackListDialog.dismiss();
				}
				
				break;
				
			// Balance too low for a gift: switches dialogGift to the recharge text, which onSure
			// checks to open the pay screen instead of sending.
			case 2001:
				HttpResult result = (HttpResult) msg.obj;
				if (result.getResultCode() == -1) {
					CXToast.showToast(mContext, "异常");
				} else {
					if (dialogGift != null) {
						dialogGift.setContent("对不起，您的账户余额不足，无法完成礼物赠送");
						dialogGift.setTextSure("确认充值");
						dialogGift.show();
					}
				}
				
				break;
				
			case 700:
				try {
					if (!handanOpen) {
						imgBtnForecastDot.setVisibility(View.VISIBLE);
					}
					ForecastInfo robotForecastInfo = (ForecastInfo) msg.obj;
					if (_progressDialog != null) {
						_progressDialog.dismiss();
					}
					if (blackListDialog!=null) {
						blackListDialog.dismiss();
					}
					blackListDialog = new DialogBlackList(mContext,
							robotForecastInfo.getAnalystName()+"新发布一条策略消息", config);
					blackListDialog.setCancelable(false);
					blackListDialog.setListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (blackListDialog!=null) {
								blackListDialog.dismiss();
							}
						}
					});
					blackListDialog.setWindowManager(getWindowManager());
					blackListDialog.show();
					mHandler.sendEmptyMessageDelayed(1035,5000);
					// Prepends by copying the old items out, clearing, adding the new one and
					// adding the copies back, so the newest strategy sits at index 0.
					List<ForecastInfo> holder = new ArrayList<ForecastInfo>();
					holder.addAll(forecastInfos);
					forecastInfos.clear();
					forecastInfos.add(robotForecastInfo);
					forecastInfos.addAll(holder);
					handanAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Strategy list: cleared first, then filled and shown, or the empty notice shown for a
			// null or empty reply.
			case 1: {// 策略列表
				try {
					forecastInfos.clear();
					List<ForecastInfo> forecastInfos_temp = (List<ForecastInfo>) msg.obj;
					if (forecastInfos_temp != null && forecastInfos_temp.size()!=0) {
						tvNoHandan.setVisibility(View.GONE);
						lvHandan.setVisibility(View.VISIBLE);
						forecastInfos.addAll(forecastInfos_temp);
						handanAdapter.notifyDataSetChanged();
					}else{
						tvNoHandan.setVisibility(View.VISIBLE);
						lvHandan.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
				break;

			// Robot history: with IsShoutBill 0 the list is hidden behind the no-authority text;
			// otherwise the list is only replaced when the reply has items, and the
			// pull-to-refresh is completed either way.
			case 4: {// 机器人喊单历史
				try {
					if (IsShoutBill != 0) {
						List<RobotCalcHistory> robotCalcHistories_temp = (List<RobotCalcHistory>) msg.obj;
						if (robotCalcHistories_temp != null && robotCalcHistories_temp.size()>0) {
							robotCalcHistories.clear();
							robotCalcHistories.addAll(robotCalcHistories_temp);
						}
						robotHandanAdapter.notifyDataSetChanged();
						lvRobotHandan.onRefreshComplete();
					} else {
						tvNoAuthority.setVisibility(View.VISIBLE);
						lvRobotHandan.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
				break;

			// Gift catalogue: appended to the list both gift adapters read.
			case 22: // 礼品列表
				try {
					List<PropStoreInfo> propList = (List<PropStoreInfo>) msg.obj;
					propStoreList.addAll(propList);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			}
		}
	};
	/**
	 * Check image last selected at each reward grid position.
	 */
	private Map<Integer, View> lastView = new HashMap<Integer, View>();

	/**
	 * Builds the room from CXContext.liveInfo: reads the live's settings, loads kind and cycle
	 * attributes, hooks call, home key and screen-off exits, queues entry code 100, builds the
	 * views and fires the first requests. Code 100 is handled only after init returns on this
	 * thread, so enterRoom sees the views initView created.
	 */
	private void init() {
		setContentView(R.layout.activity_live_room_lp);

		try {
			info = CXContext.liveInfo;
			CXLogger.d("info==" + info);
			liveRoomId = info.getSoundRoomId();
			path = path + liveRoomId;
			wordsLive = info.getIsOpenWordsLive();
			wordsLiveIcon = info.getWordsLiveIco();
			liveMode = info.getMode();
			IsShoutBill = info.getIsShoutBill();
			workingMode = info.getWorkingMode();
			gifStaticImgUrl = info.getStaticImg();
			gifDynamicImgUrl = info.getDynamicImg();
		}
		 catch (Exception e) {
		}

		mKinds = mAttributeDao.getAttributesByType("kind");
		mCycles = mAttributeDao.getAttributesByType("cycle");
		kindInfos = new ArrayList<KindInfo>();
		kindNames = new ArrayList<String>();
		kindNames.add("IXNECLA0");
		kindNames.add("PMGT");
		kindNames.add("GSL93S");
		kindNames.add("PMAU");
		kindNames.add("PMAG");
		kindNames.add("DSL0S");
		kindNames.add("ZAUCNY");
		kindNames.add("ZAGCNY");

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new MyPhoneState();
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// Home key presses arrive as ACTION_CLOSE_SYSTEM_DIALOGS; onDestroy unregisters this
		// receiver.
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		// 锁屏时离开直播间
		mScreenObserver = new ScreenObserver(this);
		// Turning the screen off leaves the room and finishes; stopScreenStateUpdate in onDestroy
		// ends this watch.
		mScreenObserver
				.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
					@Override
					public void onScreenOn() {
					}

					@Override
					public void onScreenOff() {
						leaveRoom();
						finish();
					}
				});

		mHandler.sendEmptyMessage(100);

		initView();

		requestData();
	}

	/**
	 * Only CALL_STATE_OFFHOOK acts, posting 1020 so leaving runs on the main thread; ringing and
	 * idle are ignored.
	 */
	class MyPhoneState extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				mHandler.sendEmptyMessage(1020);
				break;
			default:
				break;
			}
		}
	}

	// 服务连接对象
	private ServiceConnection roomConn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			roomBackService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface turns the binder into the room service proxy used for entry, exit, chat
			// and praise calls.
			roomBackService = LiveRoomBackService.Stub.asInterface(service);
		}
	};

	private ServiceConnection conn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			iBackService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			// Proxy used for loginServer before entering the room.
			iBackService = IBackService.Stub.asInterface(service);
		}
	};

	// 服务连接对象
	private ServiceConnection audioConn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			iAudioService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			// Proxy for the room audio player: close, createPlayer, start and setMute.
			iAudioService = LiveBackService.Stub.asInterface(service);
		}
	};

	/**
	 * Stops recording when run; stop also removes it from the queue.
	 */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	// 定时读取录音音量并刷新显示
	private Runnable mPollTask = new Runnable() {
		// Samples the amplitude and reposts itself every 600 ms until stop removes it.
		public void run() {
			double amp = mRecorder.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, 600);
		}
	};

	// 分享时暂停音频，分享完成后恢复播放
	SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
		// Sharing closes the room audio and sets isCloseVoice, so onResume restarts voice if the
		// share leaves the screen.
		@Override
		public void onStart() {
			try {
				iAudioService.close();
				isCloseVoice = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			// On completion voice restarts and, when the video layout is showing, the video
			// restarts with the spinner on.
			startVoice();
			if (layoutVideo.getVisibility() == View.VISIBLE) {
				pb.setVisibility(View.VISIBLE);
				mVideoView.start();
			}
		}
	};

	// 按下 Home 键时离开直播间
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		// Extra key and reason values of the system close-dialogs broadcast.
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reason homekey leaves and finishes; recentapps and other reasons change nothing.
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					leaveRoom();
					finish();
				} else {
					TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which init calls below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉标题栏，全屏显示

		// Starts in portrait; config keeps its initial 1 to match.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContext = this;
		// Shared progress dialog built with a 12000 ms timeout whose listener toasts a retry
		// message; entry, exit and the login switch reuse it with new messages.
		_progressDialog = TimeOutProgressDialog.createProgressDialog(this,
				12000L, new TimeOutProgressDialog.OnTimeOutListener() {

					@Override
					public void onTimeOut(ProgressDialog dialog) {
						CXToast.showToast(LiveRoomActivity_lp.this, "操作超时，请重试");
					}
				});
		_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_progressDialog.setMessage("正在初始化直播间...");
		_progressDialog.setIndeterminate(false);
		_progressDialog.setCanceledOnTouchOutside(false);
		_progressDialog.setCancelable(true);
		init();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Other orientation values leave config and the layout as they were.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			config = 1;
			setShowView(config);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			config = 2;
			setShowView(config);
		}

	}

	/**
	 * Portrait (1) shows the top bar, bottom tabs, ticker and side panels; landscape (2) hides
	 * them and shows the side black bars. Both first hide the navigator and landscape pickers.
	 * Five seconds after each change code 1018 returns orientation to the sensor, so a
	 * button-forced orientation only holds that long before rotation follows the device.
	 */
	private void setShowView(int config) {

		dismissNavigator();
		if (config == 1) {

			if (imgTop != null) {
				imgTop.setVisibility(View.INVISIBLE);
			}


			mLayoutKTop.setVisibility(View.VISIBLE);
			mLayoutPlayLeft.setVisibility(View.GONE);
			mLayoutPlayRight.setVisibility(View.GONE);

			layoutDown.setVisibility(View.VISIBLE);
			layoutMarket.setVisibility(View.VISIBLE);
			mVideoViewTop.setVisibility(View.VISIBLE);
			mVideoViewRight.setVisibility(View.VISIBLE);
		} else if (config == 2) {


			if (imgTop != null) {
				imgTop.setVisibility(View.GONE);
			}


			layoutDown.setVisibility(View.GONE);
			layoutMarket.setVisibility(View.GONE);
			mVideoViewRight.setVisibility(View.GONE);

			mLayoutPlayLeft.setVisibility(View.VISIBLE);
			mLayoutPlayRight.setVisibility(View.VISIBLE);
			mVideoViewTop.setVisibility(View.GONE);
		}

		// The video is laid out again after the visibility changes above, when the Vitamio check
		// in init assigned it.
		if (mVideoView != null) {
			mVideoView.setVideoLayout(1, 0);
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(1018);

			}
		}, 5000);
	}

	public void onSetTextViewValue(final TextView tv, final String value) {
		tv.setText(value);
	}

	/**
	 * Binds the room, message and audio services with BIND_AUTO_CREATE; the proxies arrive later
	 * through the connection callbacks and onDestroy unbinds them.
	 */
	@Override
	protected void onStart() {
		mLiveRoomIntent = new Intent(this, LiveRoomService.class);
		mServiceIntent = new Intent(this, InvestorService.class);
		mAudioServiceIntent = new Intent(this, LiveAudioService_i.class);
		// 绑定服务对象
		bindService(mLiveRoomIntent, roomConn, Context.BIND_AUTO_CREATE);

		bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);

		bindService(mAudioServiceIntent, audioConn, Context.BIND_AUTO_CREATE);

		super.onStart();
	}
	/**
	 * 获取数据
	 */
	private void requestData() {
		// Only toasts when offline or off Wi-Fi; the requests below are sent either way.
		checkNetWork();


		new LiveRequest(mContext, mHandler).getAnalystList(
				info.getAnalystId(), info.getId());
		new UserRequest(mContext, mHandler).getMyAccountData("32244");

		new UserRequest(this, mHandler).getPropStoreList("GIFT");

		 new LiveRequest(mContext, mHandler).getRedPacketReco(info.getId());

		 new ForcastRequest(mContext, mHandler).getForecastList(15, 1,
		 CXContext.liveInfo.getSpeakerId());
		// Analyst details use the speaker id when non-zero and fall back to the live's analyst id,
		// the same choice the follow button makes.
		if (CXContext.liveInfo.getSpeakerId() != 0) {
			new CommonRequest(mContext, mHandler)
					.getAnalystInfoById(CXContext.liveInfo.getSpeakerId());
		} else {
			new CommonRequest(mContext, mHandler).getAnalystInfoById(CXContext
					.liveInfo.getAnalystId());
		}
		mServiceManager = new ServiceManager();
		// Subscribes to quotes for the ticker kinds plus timesKind; when timesKind is empty the
		// list ends in a trailing comma. Quotes return through onDataReceived.
		mServiceManager.getRealData(1, "PMUDI,IXNECLA0,PMGT,GSL93S,PMAU,"
				+ "PMAG," + "DSL0S,"
				+ "ZAUCNY," + "ZAGCNY," + timesKind);

	}

    /**
     * Binds views, sets listeners and prepares playback. The sub-initialisers run in this order
     * because later ones read earlier fields: initViewPager inflates the pages that
     * initViewMessage, initViewHandan and initViewDingpan search, initViewGift creates
     * propStoreList before initViewGiftLand shares it, and tvBottomKind from initViewDingpan is
     * set below.
     */
    @SuppressLint("SimpleDateFormat")
    private void initView() {
        mImageLoader = ImageLoader.getInstance();
        UmMap = new HashMap<String, String>();
        UmMap.put("roomId", String.valueOf(liveRoomId));
        // Default cover drawable, reused when a live stops; playliveImg is recycled in onDestroy.
        playliveImg = Tools.readBitMap(mContext, R.drawable.playlive);
        playdrawable = new BitmapDrawable(playliveImg);
        mNetErrorView = findViewById(R.id.net_status_bar_top);
        mNetErrorView.setOnClickListener(this);
        if (CXContext.IsNetWorkConnected) {
            mNetErrorView.setVisibility(View.GONE);
        } else {
            mNetErrorView.setVisibility(View.VISIBLE);
        }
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
        btnSmallScreen = (Button) mLayoutPlayRight
                .findViewById(R.id.btn_k_smallscreen);

        KPraise = (LinearLayout) findViewById(R.id.layout_k_praise);
        tvKPraise = (TextView) findViewById(R.id.tv_k_praise);
        KShare = (LinearLayout) findViewById(R.id.layout_k_share);

        btnMoneyTree = (Button) findViewById(R.id.btn_money_tree);
        btnWatching = (Button) findViewById(R.id.btn_mode_watching);
        btnSaved = (Button) findViewById(R.id.btn_k_save);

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

        // animMessageShow also plays on the ticker each time code 17 refreshes it.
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

        // Display size in pixels, used for the half-width, one-fifth-height params below.
        int heights = getWindowManager().getDefaultDisplay().getHeight();
        int widths = getWindowManager().getDefaultDisplay().getWidth();

        RelativeLayout.LayoutParams handan_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        handan_params.width = (int) (widths * 0.5);
        handan_params.height = (int) (heights * 0.2);
        handan_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  //根据密度改变margin
        // Example: density 1.5 gives a left margin of 120, 2.0 gives 170, 3.0 gives 240.
        if (CXContext.density > 0 && CXContext.density <= 1.5) {
            handan_params.setMargins(120, 0, 0, 0);
        } else if (CXContext.density > 1.5 && CXContext.density <= 2.0) {
            handan_params.setMargins(170, 0, 0, 0);
        } else
            handan_params.setMargins(240, 0, 0, 0);

        // Watching open: the first comma-separated live item becomes timesKind, its name labels
        // the bottom panel and the watching button is enabled. Example: live items A,B give
        // timesKind A.
        if (info.getStareIsOpen() == 1) {
            timesKind = info.getLiveItems();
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

        showNavigator();
        initData();
        initKView();
        // When the Vitamio libraries are not ready, the video view, text-live icon, spinner and
        // rate labels stay unassigned, and setShowView skips relayout because mVideoView is null.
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
            // Only video lives get the stream URI; text lives leave the view without a source.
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

            // Buffering info and fill percentage reach onInfo and onBufferingUpdate on this
            // activity.
            mVideoView.setOnInfoListener(this);

            mVideoView.setOnBufferingUpdateListener(this);
            // Prepared streams play at normal speed.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setPlaybackSpeed(1.0f);

                }
            });
            // liveMode 0 starts in the cover state and 1 or 2 in the live state; other values post
            // nothing.
            if (liveMode == 0)
                mHandler.sendEmptyMessage(900);
            else if(1 == liveMode)
                mHandler.sendEmptyMessage(901);
            else if(2 == liveMode)
                mHandler.sendEmptyMessage(901);
        }
    }

    /**
     * Opens both image URLs off the main thread and keeps the two response streams in fields;
     * onDestroy closes them. If the first URL fails, the second is not tried, and onPostExecute
     * posts 1016 either way.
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
     * Three pages: chat (0), strategies (1) and watching (2); swiping is disabled, so only the tab
     * texts change pages, through myOnclickListener.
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
        // Screens of density 1.5 or less get 14 sp tab text.
        if (CXContext.density <= 1.5) {
            tvChat.setTextSize(14);
            tvHandan.setTextSize(14);
            tvDingpan.setTextSize(14);
        }
        setSelector(0);
    }

    public void initViewMessage() {
        viewChat = (RelativeLayout) findViewById(R.id.layout_down_viewpager);
        layoutMessageContent = (RelativeLayout) viewMessage
                .findViewById(R.id.layout_chatview);
        imvShowBigImg = (ImageView) layoutMessageContent.findViewById(R.id.imv_show_big_img);
        imvShowBigImg.setOnClickListener(this);
        mListView = (ListView) layoutMessageContent
                .findViewById(R.id.lv_live_room);
        chatInfos = new ArrayList<ChatInfo>();
        mChatAdapter = new LiveRoomChatAdapter(this, mPlayer, chatInfos);
        mListView.setAdapter(mChatAdapter);
        // Tapping a picture item (pattern 3) opens it full size through code 800.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                ChatInfo chatInfo = chatInfos.get(position);
                int pattern = chatInfo.getPattern();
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
                switch (event.getAction()) {
                    // Press: mutes the room audio once (allowVoice guards repeats), stops any clip
                    // being played, then records into a file named after the press time. Without
                    // external storage it returns false before starting, so isRecording stays
                    // false and the release is ignored.
                    case MotionEvent.ACTION_DOWN:
						try {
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
                        if (!CXUtils.hasSdcard()) {
                            CXToast.showToast(mContext, "No SDCard");
                            return false;
                        }
						rcChat_popup.setVisibility(View.VISIBLE);
                        startTime = System.currentTimeMillis();
                        soundName = startTime + "";
                        start(soundName);
                        break;
                    // Release: only a running recording is finished; otherwise the event is
                    // reported unhandled.
                    case MotionEvent.ACTION_UP:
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
        etInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Guests (UID -1) are sent to login on touch; returning false lets the field take
                // focus as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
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
    }//红包开红包弹窗
    public void initViewGift() {
        viewGift = (RelativeLayout) findViewById(R.id.view_gift);
        viewGift.findViewById(R.id.imgbtn_giftview_close).setOnClickListener(
                this);
        gridviewGift = (GridView) viewGift
                .findViewById(R.id.gridView_live_gift);
        propStoreList = new ArrayList<PropStoreInfo>();
        propAdapter = new PropStoreLiveAdapter(mContext, propStoreList);
        gridviewGift.setAdapter(propAdapter);
        // Picking a gift stores its id, name and price for sendGift and sets the count to 1, which
        // the send button checks.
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
                        giftSend = true;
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

    public void initViewGiftLand() {
        viewGiftLand = (RelativeLayout) findViewById(R.id.view_gift_land);
        gridviewGiftLand = (GridView) viewGiftLand.findViewById(R.id.gridView_live_gift_land);
        // Shares propStoreList with the portrait adapter, so catalogue changes reach both grids.
        giftAdapter = new PropStoreLiveAdapter(mContext, propStoreList);
        gridviewGiftLand.setAdapter(giftAdapter);
        gridviewGiftLand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
        // Row clicks reach itemOnclick through the ItemClickHelp interface.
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
        // TextWatchUtils watches the amount field; sendRedPacket parses whatever text it allows.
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
        // Guests are sent to login and no panel changes. The arguments are View visibility values,
        // 0 for VISIBLE and 8 for GONE, so (8, 0, 8) shows only the gift panel.
        if (CXContext.UID == -1) {
            startSecondLogin();
        } else {
            viewChat.setVisibility(msgViewShow);
            viewGift.setVisibility(giftViewShow);
            layoutRedpacket.setVisibility(RedPacketViewShow);
        }
    }

    // 初始化喊单弹窗
    public void initViewHandan() {
        layoutHandan = (LinearLayout) viewHandan.findViewById(R.id.layout_handan);
        imgBtnForecastDot = (ImageButton) this.findViewById(R.id.live_room_handan_dot);
        tvNoHandan = (TextView) layoutHandan.findViewById(R.id.tv_no_handan);
        lvHandan = (ListView) layoutHandan.findViewById(R.id.lv_live_room_handan);
        // handanAdapter reads forecastInfos directly, so codes 1 and 700 edit this list in place
        // and notify.
        forecastInfos = new ArrayList<ForecastInfo>();
        handanAdapter = new LiveRoomHandanAdapter(mContext, forecastInfos);
        lvHandan.setAdapter(handanAdapter);
    }

    //初始化盯盘弹窗
    public void initViewDingpan() {
        layoutWatching = (RelativeLayout) viewDingpan.findViewById(R.id.layout_watching);
        layoutShowDingpan = (RelativeLayout) viewDingpan.findViewById(R.id.layout_show_dingpan);
        tvShowDingpan = (TextView) viewDingpan.findViewById(R.id.tv_show_dingpan);
        tvBottomKind = (TextView) layoutWatching.findViewById(R.id.tv_bottom_kind);
        tvLast = (TextView) layoutWatching.findViewById(R.id.tv_price_last);
        tvRise = (TextView) layoutWatching.findViewById(R.id.tv_price_rate);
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
        // Index 0 opens chat and clears its dot, 1 opens strategies and clears theirs, 2 opens
        // watching with both flags false. Each switch logs an analytics event with the room id.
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
        // Starts with a null list; code 28 replaces the adapter with real data.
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
        // Room icon with corner radius 70 on the closed and opened packet views.
        mImageLoader.displayImage(info.getRoomIco(), iconImg, CXImageLoader.getCornerOptions(70));
        mImageLoader.displayImage(info.getRoomIco(), iconImgOpened, CXImageLoader.getCornerOptions(70));
        // Density 1.5 or less gets the smaller text sizes.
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
     * nothing, and each call cancels any earlier countdown and schedules on a new redTimer.
     */
    private void timeStart(int time) {
        diffSeconds = time;
        if (diffSeconds > 0) {
            redTimer.cancel();
            redTimer = new Timer();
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
        // Pads 0 to 9 with a leading zero: 7 gives 07, 12 gives 12, and negatives such as -3 stay
        // -3.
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
            // Set before the recorder starts, so the 60 s timer and the release handler see it.
            isRecording = true;
            mRecorder.start(name);
            mHandler.postDelayed(mPollTask, 600);
            // A fresh Timer for each recording; stop cancels and drops it.
            mRecorderTimer = new Timer();
            // 监听录音时长
            mRecorderTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Posting 114 keeps buttonUp on the main thread.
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
            // Cleared first, so a pending limit task posts nothing after stopping.
            isRecording = false;
            mHandler.removeCallbacks(mSleepTask);
            mHandler.removeCallbacks(mPollTask);
            mRecorder.stop();
            volume.setImageResource(R.drawable.amp1);
            if(mRecorderTimer != null){
                mRecorderTimer.cancel();
                mRecorderTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the integer part of the amplitude: odd values 1 to 11 select amp1 to amp6, even values
     * 0 to 10 leave the icon as it is, and anything else, such as 12 or more or a negative value,
     * shows amp7. Example: 5.8 truncates to 5 and shows amp3.
     */
    private void updateDisplay(double signalEMA) {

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
	 * Sets up the watching K-line with no kind, type 0 and the window locked, looks up kindNow
	 * from the view's current kind, and registers a listener that relays cycle changes as 109 and
	 * kind changes as 108 before starting the view. onDestroy stops it.
	 */
	private void initKView() {
		mKlineViewWatching.initKline("", "", false);
		mKlineViewWatching.setLive(true);
		mKlineViewWatching.setLive(false);
		mKlineViewWatching.setLiveType(0);
		mKlineViewWatching.lockWindow(true);

		String nowKind = mKlineViewWatching.getKind();
		for (Attribute attribute : mKinds) {
			if (attribute.getValue().equals(nowKind)) {
				kindNow = "" + attribute.getName();
				break;
			}
		}

		int cycle = mKlineViewWatching.getKlineType();
		for (Attribute attribute : mCycles) {
			if (attribute.getValue().equals(cycle + "")) {
				break;
			}
		}
		mKlineViewWatching.addListener(new KLineStateListener() {
			@Override
			public void klineTypeChanged(int type) {
				// Keeps the last matching cycle attribute and sends it even when none matched, so
				// 109 may carry null.
				Attribute attri = null;
				for (Attribute attribute : mCycles) {
					if (attribute.getValue().equals(type + "")) {
						attri = attribute;
					}
				}
				Message msg = new Message();
				msg.what = 109;
				msg.obj = attri;
				mHandler.sendMessage(msg);
			}

			@Override
			public void klineIndexChanged(int index) {

			}

			@Override
			public void kindChanged(String market, String kind) {
				// Kind changes are only sent when the kind matches a known attribute.
				Attribute attri = null;
				for (Attribute attribute : mKinds) {
					if (attribute.getValue().equals(kind)) {
						attri = attribute;
					}
				}
				if (null != attri) {
					Message msg = new Message();
					msg.what = 108;
					msg.obj = attri;
					mHandler.sendMessage(msg);
				}
			}
		});
		mKlineViewWatching.start();
	}

	/**
	 * 接收文字直播
	 */

	public void setChatList(ChatInfo chat) {
		// Posting instead of appending directly lets callers outside the handler, such as the
		// history loop in onRoomOperated, hand items to the main thread.
		Message msg = mHandler.obtainMessage();
		msg.what = 107;
		msg.obj = chat;
		mHandler.sendMessage(msg);
	}

	/**
	 * In landscape (config 2) it hides the K-line top bar; in portrait it animates the time bar
	 * in. Either way isShow becomes true.
	 */
	private void showNavigator() {
		if (config == Configuration.ORIENTATION_LANDSCAPE) {
			mLayoutKTop.setVisibility(View.GONE);
		} else {
			mVideoViewTop.startAnimation(animBShow);
			animBShow.start();
			mVideoViewTop.setVisibility(View.VISIBLE);
		}
		isShow = true;
	}

	/**
	 * Also hides the analyst picker and both landscape panels; in landscape it clears the
	 * landscape gift choice.
	 */
	private void dismissNavigator() {
        centerLayout.setVisibility(View.GONE);
        onLandGiftandRedView(View.GONE, View.GONE);
        if (config == Configuration.ORIENTATION_LANDSCAPE) {
			mLayoutKTop.setVisibility(View.GONE);
			giftAdapter.setSelectedPosition(-1);
			giftNumLand.setText("0");
		} else {
			mVideoViewTop.startAnimation(animBDismiss);
			animBDismiss.start();
			mVideoViewTop.setVisibility(View.INVISIBLE);
		}
		isShow = false;
	}

	/**
	 * Follow state keys on speakerId when non-zero, else on the live's analystId, matched against
	 * cached analyst ids as strings. Saved state is true when any locally saved live has this
	 * live's id.
	 */
	private void initData() {
		if (info != null) {
			if (0 == CXContext.liveInfo.getSpeakerId()) {
				if (CXCache.cachedMyAnalystId.contains(info.getAnalystId() + "")) {
					btnKCare.setBackgroundResource(R.drawable.btn_live_cared);
					isCared = true;
				} else {
					btnKCare.setBackgroundResource(R.drawable.btn_live_care);
					isCared = false;
				}
			} else {
				if (CXCache.cachedMyAnalystId.contains(CXContext.liveInfo.getSpeakerId() + "")) {
					btnKCare.setBackgroundResource(R.drawable.btn_live_cared);
					isCared = true;
				} else {
					btnKCare.setBackgroundResource(R.drawable.btn_live_care);
					isCared = false;
				}
			}

			List<LiveInfo> savedLives = mLiveDao.getMySavedLive();
			for (LiveInfo info : savedLives) {
				if (info.getId() == CXContext.liveInfo.getId()) {
					isSaved = true;
				}
			}
			if (isSaved) {
				btnSaved.setBackgroundResource(R.drawable.btn_live_saved_selector);
			} else {
				btnSaved.setBackgroundResource(R.drawable.btn_live_save_selector);
			}
		}
	}

	/**
	 * @Description: 检查是否是WIFI网络
	 */
	private void checkNetWork() {
		if (!CXContext.IsNetWorkConnected) {
			CXToast.showToast(LiveRoomActivity_lp.this, "网络未连接,请检查网络后重新进入!");
		} else if (!CXContext.IsWifiNetWork) {
			CXToast.showToast(mContext, getString(R.string.toast_live_wifi));
		}
	}

	/**
	 * @Description: 进入直播间的时候请求直播的服务器
	 */
	private void enterRoom() {
		// Waits 500 ms on a timer thread so the bindings from onStart can connect, then logs in,
		// enters as the user or as the visitor when UID is -1 (operation 3), and starts voice for
		// liveMode 0 or closes audio for 1 and 2. Any exception, such as an unconnected service,
		// is printed and entry is not retried here.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					iBackService.loginServer();
					int userId = CXContext.UID;
					if (userId == -1) {
						userId = CXContext.visitor.getId();
					}
					roomBackService.operateLive(3, userId);
					if (0 == liveMode) {
						startVoice();
					} else if (1 == liveMode) {
						iAudioService.close();
					} else if (2 == liveMode) {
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
	 * @Description: 开启语音
	 */
	private void startVoice() {
		// Closes any running player first so restarts do not stack. Plays only for video lives
		// (wordsLive 0), as the visitor when UID is -1 (player creation skipped when there is no
		// visitor) or as the user. Called on entry, login switch, share completion, onResume and
		// most activity results.
		try {
			iAudioService.close();
			if(wordsLive == 0){
				if (CXContext.UID == -1) {
					if (null != CXContext.visitor) {
						iAudioService.createPlayer(CXConstants.VOICE_IP,
								CXConstants.VOICE_PORT,
								CXContext.liveInfo.getVideoRoomId(), CXContext.visitor.getId(), null);
					}
				} else {
					iAudioService.createPlayer(CXConstants.VOICE_IP,
							CXConstants.VOICE_PORT, CXContext.liveInfo.getVideoRoomId(), CXContext.UID, null);
				}
				iAudioService.start();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result 1 shows the open button; -1, -2, -3, -4 and -6 show a failure text; other codes only
	 * show the packet view. click is reset first so the packet icon can be tapped again.
	 */
	private void ShowRedRusult(int result) {
		click = true;
		viewBigRedPacket.setVisibility(View.VISIBLE);
		switch (result) {
		case -1:
			ShowFailedText("未到开抢时间");
			break;
		case -2:
			ShowFailedText("您已抢过该红包");
			break;
		case -4:
			ShowFailedText("手慢了，红包抢完了");
			break;
		case -6:
			ShowFailedText("口令错误");
			break;
		case -3:
			ShowFailedText("抢钱失败");
			break;
		case 1:
			openbtn.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Hides the open button and prompt, shows the reason and offers the rank link, except when the
	 * packet is not open yet.
	 */
	private void ShowFailedText(String string) {
		openbtn.setVisibility(View.GONE);
		redPacketText.setVisibility(View.GONE);
		textRedResult.setVisibility(View.VISIBLE);
		textRedResult.setText(string);
		if (string.contains("未到开抢时间"))
			redPacketRank.setVisibility(View.GONE);
		else
			redPacketRank.setVisibility(View.VISIBLE);
	}

	/**
	 * 1002 means no account, 2002 low balance, 2003 or -2 an amount under 1, anything else a
	 * general failure.
	 */
	private void SendFail(int result) {
		if (result == 1002) {
			CXToast.showToast(mContext, "未创建帐户");
		} else if (result == 2002) {
			CXToast.showToast(mContext, "您的余额不足，请充值");
		} else if (result == 2003 || result == -2) {
			CXToast.showToast(mContext, "红包金额不能少于1元");
		} else {
			CXToast.showToast(mContext, "打赏失败");
		}
	}

	/**
	 * Restarts voice stopped for sharing, then registers this screen in each static listener list
	 * once; the contains checks keep a second resume from adding a duplicate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isCloseVoice) {
			startVoice();
			isCloseVoice = false;
		}
			
		if (!LiveRoomService.mRoomListeners.contains(this)) {
			LiveRoomService.mRoomListeners.add(this);
		}
		if (!LiveRoomService.mImageHandlers.contains(this)) {
			LiveRoomService.mImageHandlers.add(this);
		}
		if (!LiveRoomService.mReceiveNewForecasts.contains(this)) {
			LiveRoomService.mReceiveNewForecasts.add(this);
		}
		if (!InvestorService.mRoomTimeListeners.contains(this)) {
			InvestorService.mRoomTimeListeners.add(this);
		}
		if (!InvestorService.mLatestNewsHandlers.contains(this)) {
			InvestorService.mLatestNewsHandlers.add(this);
		}
		if (!InvestorService.mDataListeners.contains(this)) {
			InvestorService.mDataListeners.add(this);
		}
		if (!InvestorService.mRedPackets.contains(this)) {
			InvestorService.mRedPackets.add(this);
		}
		if (!InvestorService.mTimeListeners.contains(this)) {
			InvestorService.mTimeListeners.add(this);
		}
		if (!CXBroadcastReceiver.mListeners.contains(this)) {
			CXBroadcastReceiver.mListeners.add(this);
		}
		if(CXCache.activityList.size()>0) {//清除自己所认为多余的activity
			for(int i=0;i<CXCache.activityList.size();i++) {
				CXCache.activityList.remove(i);
			}
			CXCache.activityList.clear();
		}
		mController.registerListener(snsPostListener);
	}

	/**
	 * Removes this screen from the service listener lists so those callbacks stop while it is
	 * hidden. CXBroadcastReceiver.mListeners is only left in onDestroy, so network changes still
	 * arrive and onNetChange checks the foreground itself.
	 */
	@Override
	protected void onStop() {
		LiveRoomService.mRoomListeners.remove(this);
		LiveRoomService.mImageHandlers.remove(this);
		LiveRoomService.mReceiveNewForecasts.remove(this);
		InvestorService.mRoomTimeListeners.remove(this);
		InvestorService.mLatestNewsHandlers.remove(this);
		InvestorService.mDataListeners.remove(this);
		InvestorService.mRedPackets.remove(this);
		InvestorService.mTimeListeners.remove(this);
		super.onStop();
	}

	/**
	 * Releases in order: share listeners, screen watcher, K-line, audio, the three bindings, the
	 * home receiver, broadcast listener, sound player, timers, call listener and image streams. An
	 * exception skips the rest of this try, but the adapter cleanup, bitmap recycle and super call
	 * after it still run.
	 */
	@Override
	protected void onDestroy() {
		try {
			mController.unregisterListener(snsPostListener);
			mController.getConfig().cleanListeners();
			mScreenObserver.stopScreenStateUpdate();
			mKlineViewWatching.stop();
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
			if(bmpStatic != null){
				bmpStatic.close();
			}
			if(bmpDynamic != null){
				bmpDynamic.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		propAdapter.gc();
		giftAdapter.gc();
		playliveImg.recycle();
		super.onDestroy();
	}

	/**
	 * In landscape it returns to portrait instead of leaving. In portrait it asks for
	 * confirmation, then shows progress, leaves the room and finishes 500 ms later from a timer
	 * thread.
	 */
	@Override
	public void onBackPressed() {
		if (config == Configuration.ORIENTATION_LANDSCAPE) {
			dismissNavigator();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			confirmDialog = new DialogConfirm(LiveRoomActivity_lp.this,
					new View.OnClickListener() {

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
							leaveRoom();// 在结束直播前调用离开直播间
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
	 * @Description: 离开直播间
	 */
	private void leaveRoom() {
		// Closes the voice player and sends operation 5 with the user id, or the visitor id for
		// guests: the exit counterpart of operation 3 in enterRoom.
		try {
			iAudioService.close();// 关闭语音线程
			int userId = CXContext.UID;
			if (userId == -1) {
				userId = CXContext.visitor.getId();
			}
			roomBackService.operateLive(5, userId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	// 头像
	public void startPhotoZoom(Uri uri) {
		// Square crop (aspect 1:1) returning a 300 by 300 bitmap in the result extras under
		// request code 4.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 宽高比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);// 图片大小
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 4);
	}

	// compress image task
	class CompressImgTask extends AsyncTask<Object, Void, String> {
		/**
		 * Shrinks the picked image with Tools.getSmallBitmap and encodes it with
		 * BaseUtil.encodeImage off the main thread; an empty result string means failure and
		 * onPostExecute sends nothing.
		 */
		@Override
		protected String doInBackground(Object... params) {
			String results = "";
			try {
				String imgUrl = (String) params[0];
				Bitmap bitmap = Tools.getSmallBitmap(imgUrl);
				// 原图压缩
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				results = BaseUtil.encodeImage(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return results;
		}

		@Override
		protected void onPostExecute(String results) {
			super.onPostExecute(results);
			if (!"".equals(results)) {
				new ChatRequest(mContext, mHandler).sendChatImg(results);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode first, then on requestCode. RESULT_OK (-1) and RESULT_CANCELED
		// (0) reach the default branch, so ordinary returns, including the gallery pick, restart
		// voice.
		switch (resultCode) {
		// Gift sent from the analyst list: announced to the room and echoed locally through 1002.
		case 13:
			try {
				final Bundle bundle = data.getExtras();
				String anlystName = bundle.getString("name");// 分析师昵称
				MyProp po = (MyProp) bundle.getSerializable("prop");
				String message = "赠送给 " + anlystName + " 一个礼物 " + po.getName();
				roomBackService.sendRoomMessage(message, 1, "", 0, "");
				ChatInfo model = new ChatInfo();
				model.setSend(true);
				model.setName(CXContext.loginUser.getNickName());
				model.setContent(message);
				model.setPattern(1);
				model.setImgUrl("");
				model.setImgThumUrl("");
				model.setSoundLength(0);
				model.setSoundUrl("");
				long currentTime = System.currentTimeMillis();
				if (!DateUtil.isCorrectDate(currentTime)) {
					currentTime = currentTime * 1000;
				}
				model.setAddTime(new Date(currentTime));
				model.setUserId(CXContext.UID);
				Message sendmessage = new Message();
				sendmessage.obj = model;
				sendmessage.what = 1002;
				mHandler.sendMessage(sendmessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Login finished: after 500 ms the visitor session exits (5), the message service logs in
		// again, the user enters (3) and voice restarts; the balance is refreshed. Landscape is
		// requested again when the screen was in landscape.
		case 101:
			_progressDialog.setMessage("登录成功,请稍后...");
			_progressDialog.show();
			Timer timer101 = new Timer();
			TimerTask task101 = new TimerTask() {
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
			timer101.schedule(task101, 500);

			CXToast.showToast(mContext, "config==" + config);
			if (config == 2) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			new UserRequest(mContext, mHandler).getMyAccountData("32244");
			break;
		// Same session switch as 101.
		case 102:
			_progressDialog.setMessage("登录成功,请稍后...");
			_progressDialog.show();
			Timer timer102 = new Timer();
			TimerTask task102 = new TimerTask() {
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
			timer102.schedule(task102, 500);
			CXToast.showToast(mContext, "config==" + config);
			if (config == 2) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			new UserRequest(mContext, mHandler).getMyAccountData("32244");
			break;
		// Returns that resume the video when its layout is showing; 1014 also refreshes the
		// balance.
		case 1013:
			if (layoutVideo.getVisibility() == View.VISIBLE) {
				pb.setVisibility(View.VISIBLE);
				mVideoView.start();
			}
			break;
		case 1014:
			if (layoutVideo.getVisibility() == View.VISIBLE) {
				pb.setVisibility(View.VISIBLE);
				mVideoView.start();
			}
			new UserRequest(mContext, mHandler).getMyAccountData("32244");
			break;
		// 1025 leaves voice as it is instead of reaching the default restart.
		case 1025:
			break;
		default:
			startVoice();
			break;
		}
		switch (requestCode) {
		case 3:// 发送聊天图片，结果返回
			try {
				// Resolves the picked URI to a file path through the media store; only jpg, png,
				// jpeg and bmp endings are accepted. The item is echoed with the local path, which
				// code 800 reads from storage, and the upload runs in CompressImgTask. Exceptions,
				// such as a null data intent, are ignored.
				Uri uri = data.getData();
				String[] pojo = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, pojo, null, null, null);
				if (cursor != null) {
					int colunm_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(colunm_index);
					if (path.endsWith("jpg") || path.endsWith("png")
							|| path.endsWith("jpeg") || path.endsWith("bmp")) {
						// 界面显示选择的图片
						ChatInfo model = new ChatInfo();
						model.setSend(true);
						model.setName(CXContext.loginUser.getNickName());
						model.setContent("");
						model.setPattern(3);
						model.setImgUrl(path);
						model.setImgThumUrl(path);
						model.setSoundLength(0);
						model.setSoundUrl("");
						long currentTime = System.currentTimeMillis();
						if (!DateUtil.isCorrectDate(currentTime)) {
							currentTime = currentTime * 1000;
						}
						model.setAddTime(new Date(currentTime));
						model.setUserId(CXContext.UID);
						Message message = new Message();
						message.obj = model;
						message.what = 1002;
						mHandler.sendMessage(message);
						new CompressImgTask().execute(path);
					} else {
						CXToast.showToast(mContext, "请确认选择的文件是否是图片");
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

	@Override
	public void onClick(View v) {
		String shareUrl;
		switch (v.getId()) {
		// Opens system settings from the offline bar.
		case R.id.net_status_bar_top:
			Intent wifiSettingsIntent = new Intent("android.settings.SETTINGS");
			startActivity(wifiSettingsIntent);
			break;
		// Guests go to login; users open the money tree with request code 1024.
		case R.id.btn_money_tree:// 摇钱树
			try {
				if (CXContext.UID == -1) {
					startSecondLogin();
				} else {
					startActivityForResult(new Intent(mContext,
							MoneyTreeActivity.class), 1024);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_k_back:// 关闭
			onBackPressed();
			break;
		case R.id.btn_title_left:
			onBackPressed();
			break;
		// Empty text is refused before the login check; sent text is echoed locally as pattern 1
		// and the field cleared.
		case R.id.send_msg_btn_send:// 发送聊天内容
			String message = etInput.getText().toString();
			if (StringUtil.isNull(message)) {
				CXToast.showToast(mContext, "发送内容不能为空!");
				return;
			}
			if (CXContext.UID == -1) {
				startSecondLogin();
			} else {
				try {
					roomBackService.sendRoomMessage(message, 1, "", 0, "");
					ChatInfo modele = new ChatInfo();
					modele.setSend(true);
					modele.setName(CXContext.loginUser.getNickName());
					modele.setContent(message);
					modele.setPattern(1);
					modele.setImgUrl("");
					modele.setImgThumUrl("");
					modele.setSoundLength(0);
					modele.setSoundUrl("");
					long currentTime = System.currentTimeMillis();
					if (!DateUtil.isCorrectDate(currentTime)) {
						currentTime = currentTime * 1000;
					}
					modele.setAddTime(new Date(currentTime));
					modele.setUserId(CXContext.UID);
					Message msg = new Message();
					msg.obj = modele;
					msg.what = 1002;
					mHandler.sendMessage(msg);
					etInput.setText("");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.send_msg_image:// 发送图片
			if (CXContext.UID == -1) {
				startSecondLogin();
			} else {
				// Picking needs mounted external storage; the result returns under request code 3.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent i = new Intent(Intent.ACTION_PICK, null);
					i.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(i, 3);
				} else {
					CXToast.showToast(mContext, "没有找到SD卡或者正在使用请关闭usb连接模式");
				}
			}
			break;
		case R.id.send_msg_btn_switch: // 文字、语音切换（右）
			if (CXContext.UID == -1) {
				startSecondLogin();
			} else {
				if (texted) {// 语音切换（右）
					etInput.setVisibility(View.VISIBLE);
					btnSpeak.setVisibility(View.GONE);
					texted = false;
					btnSend.setVisibility(View.VISIBLE);
					btnSwitch
							.setBackgroundResource(R.drawable.btn_live_chat_voice_selector);
				} else {// 文字切换（右）
					etInput.setVisibility(View.GONE);
					btnSpeak.setVisibility(View.VISIBLE);
					texted = true;
					btnSend.setVisibility(View.GONE);
					btnSwitch
							.setBackgroundResource(R.drawable.btn_live_keyboard_selector);
				}
			}
			break;
		case R.id.imv_show_big_img:
			mHandler.sendEmptyMessage(801);
			break;
		case R.id.btn_TimesLine:
			mHandler.sendEmptyMessage(1009);
			break;
		case R.id.btn_kLine:
			mHandler.sendEmptyMessage(1010);
			break;
		// Follow toggle: sends cancel or add for speakerId when non-zero, else for the analyst id;
		// codes 201 and 202 update the button.
		case R.id.btn_k_care:
			if (CXContext.UID == -1) {
				startSecondLogin();
			} else {
				if (isCared) {
					if (CXContext.liveInfo.getSpeakerId() == 0) {
						new CommonRequest(LiveRoomActivity_lp.this, mHandler)
								.cancelCared(info.getAnalystId());
					} else {
						new CommonRequest(LiveRoomActivity_lp.this, mHandler)
								.cancelCared(CXContext.liveInfo.getSpeakerId());
					}

				} else {
					if (CXContext.liveInfo.getSpeakerId() == 0) {
						new CommonRequest(LiveRoomActivity_lp.this, mHandler)
								.addCared(info.getAnalystId());
					} else {
						new CommonRequest(LiveRoomActivity_lp.this, mHandler)
								.addCared(CXContext.liveInfo.getSpeakerId());
					}
				}
			}
			break;
		// Disabled until the save or unsave reply re-enables it, which blocks repeated taps.
		case R.id.btn_k_save:// 收藏
			if (CXContext.UID == -1) {
				startSecondLogin();
				break;
			} else if (isSaved) {
				new LiveRequest(this, mHandler).cancelLiveRoom(
						CXContext.liveInfo.getId(), CXContext.UID);
			} else {
				new LiveRequest(this, mHandler).saveLiveRoom(
						CXContext.liveInfo.getId(), CXContext.UID);
			}
			btnSaved.setEnabled(false);
			break;
		// Orientation requests lead to onConfigurationChanged, which sets config and the layout.
		case R.id.btn_k_fullscreen:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case R.id.btn_k_smallscreen:
			dismissNavigator();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		// Fills the share template's placeholders with the speaker id, the live id and 1, then
		// opens the share panel; snsPostListener pauses and resumes audio around the share.
		case R.id.layout_k_share:
			shareUrl = LConstants.shareLiving_i;
			String tempUrl = "http://www.investor-app.example/page/wap/shareLive/[id]/[detailId]/[detailType]/";
			tempUrl = tempUrl
					.replace("[id]", "" + CXContext.liveInfo.getSpeakerId());
			tempUrl = tempUrl.replace("[detailId]", "" + CXContext.liveInfo.getId());
			tempUrl = tempUrl.replace("[detailType]", "" + 1);
			initShareSDK(tempUrl);
			startShare(shareUrl, null);
			mController.openShare(LiveRoomActivity_lp.this, false);
			break;
		// One praise per screen; later taps only toast.
		case R.id.layout_k_praise:
			try {
				if (isPraised) {
					CXToast.showToast(LiveRoomActivity_lp.this, "您已经点过赞了...");
				} else {
					roomBackService.prideOrShare(1);
					isPraised = true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		// The landscape gift (0, 8) and red packet (8, 0) panels take View visibility values.
		case R.id.btn_k_gift:
			if (CXContext.UID == -1) {
				startSecondLogin();
			} else {
				onLandGiftandRedView(0, 8);
			}
			break;
		case R.id.btn_k_redpacket:
			if (CXContext.UID == -1) {
				startSecondLogin();
			} else {
				onLandGiftandRedView(8, 0);
			}
			break;
		case R.id.btn_live_reward_send:
			sendRedPacket(inputMoney);
			break;
		case R.id.btn_close_reward:
			LastPosition = -1;
			rewardView.setVisibility(View.GONE);
			myPacketView.setVisibility(View.VISIBLE);

			break;
		// Opening shows the amount saved by code 27.
		case R.id.btn_OpenRedPacket:
			openbtn.setVisibility(View.GONE);
			textRedCount.setText(count);
			viewRedPacketOpened.setVisibility(View.VISIBLE);
			viewBigRedPacket.setVisibility(View.GONE);
			break;
		case R.id.imagebtn_Opened_Closed:
			viewRedPacketOpened.setVisibility(View.GONE);
			break;
		case R.id.imagebtn_Closed:
			viewBigRedPacket.setVisibility(View.GONE);
			break;
		case R.id.imagebtn_closed_rank:
			viewRedPacketRank.setVisibility(View.GONE);
			break;
		// Tapping the packet icon grabs with the stored id and password; click blocks further taps
		// until ShowRedRusult runs.
		case R.id.view_RedPackage:// 打开红包
			if (CXContext.UID == -1) {
				startSecondLogin();
			} else if (click) {
				click = false;
				new LiveRequest(mContext, mHandler).grabRedPacket(
						info.getId(), info.getTitle(), packetId, password);
			}
			break;
		case R.id.textview_RedPacketRank:
			new LiveRequest(mContext, mHandler).getRankRedPacket(packetId);
			break;
		case R.id.btn_live_room_crashout:
			startActivity(new Intent(this, CrashOutActivity.class).putExtra(
					"activity", 0));
			break;
		case R.id.btn_live_room_recharge:
			startActivity(new Intent(this, PayActivity.class).putExtra(
					"activity", 0));
			break;
		case R.id.btn_close_mypacket:
			myPacketView.setVisibility(View.GONE);
			break;
		case R.id.btn_live_room_store:
			startActivity(new Intent(this, MyPropActivity.class).putExtra(
					"activity", 1));
			break;
		// The count text is 1 only after a gift was picked, so it doubles as a selection check.
		case R.id.btn_live_gift_send_land:
			if (giftNumLand.getText().toString().equals("1")) {
				sendGift();
			} else {
				CXToast.showToast(mContext, "请选择礼物");
			}
			break;
		case R.id.btn_live_gift_send:
			if (giftNum.getText().toString().equals("1")) {
				sendGift();
			} else {
				CXToast.showToast(mContext, "请选择礼物");
			}
			break;
		case R.id.imgbtn_gift:
			setMessageViewShow(8, 0, 8);
			break;
		case R.id.btn_back_fullsrcren:
			dismissNavigator();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.imgbtn_redpacket:
			setMessageViewShow(8, 8, 0);
			break;
		case R.id.imgbtn_redpacketview_close:
			inputMoney.getText().clear();
			inputMessage.getText().clear();
			setMessageViewShow(0, 8, 8);
			break;
		// Confirm button of the blacklist dialog, whose listener is this activity: leaves and
		// finishes.
		case R.id.btn_black_list_confirm:
			try {
				blackListDialog.cancel();
				leaveRoom();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.imgbtn_giftview_close:
			propAdapter.setSelectedPosition(-1);
			giftNum.setText("0");
			centerLayout.setVisibility(View.GONE);
			giftSend = false;
			setMessageViewShow(0, 8, 8);
			break;
		case R.id.giftview_selector:
			onCenterViewShow(giftSelectoItem);
			break;
		case R.id.giftview_selector_land:
			onCenterViewShow(giftLandSelectoItem);
			break;
		// Tapping the main layout toggles the navigator only in landscape.
		case R.id.myLayout:
			if (config != 1) {
				if (!isShow) {// 全屏左右下弹出
					showNavigator();
				} else {
					dismissNavigator();
				}
			}
			break;
		case R.id.layout_normal:
			if (!isShow) {// 全屏左右下弹出
				showNavigator();
			} else {
				dismissNavigator();
			}
			break;
		case R.id.btn_live_reward_send_land:
			sendRedPacket(inputMoneyLand);// 横屏
			break;
		// Cycles firstHeadImg and personalInfoOpen; no view changes here.
		case R.id.live_room_analyst_img:
			if (firstHeadImg) {
				firstHeadImg = false;
			} else if (personalInfoOpen) {
				personalInfoOpen = false;
			} else {
				personalInfoOpen = true;
			}
			break;
		case R.id.layout_liveroom_analyst:
			onCenterViewShow(redpacketSelectorItem);
			break;
		case R.id.layout_liveroom_analyst_land:
			onCenterViewShow(redpacketLandSelectorItem);
			break;
		case R.id.centerLayout:
			centerLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Decodes frame bytes off the main thread as RGB_565 and posts the result, null on failure, as
	 * code 503.
	 */
	class ShowImageTask extends AsyncTask<Object, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Object... arg0) {
			Bitmap bitmap = null;
			try {
				byte[] data = (byte[]) arg0[0];
				InputStream inputStream = new ByteArrayInputStream(data);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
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

	/**
	 * Opens login with request code 500 and stops room audio; the login screen's result codes 101
	 * and 102 trigger the session switch in onActivityResult.
	 */
	public void startSecondLogin() {
		Intent data = new Intent(this, SecondLoginActivity.class);
		startActivityForResult(data, 500);
		try {
			iAudioService.close();
		} catch (RemoteException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets the landscape gift and red packet panel visibilities and marks the navigator as shown.
	 */
	public void onLandGiftandRedView(int type_gift, int type_redpacket) {
		viewGiftLand.setVisibility(type_gift);
		layoutRedpacketLand.setVisibility(type_redpacket);
		isShow = true;

	}

	/**
	 * Checks run in order: empty amount, missing account, amount under 1, balance under 1, amount
	 * over balance; only then is the reward sent to the selected analyst. Example: amount 5 with
	 * balance 3.2 is refused as low balance; amount 0.5 is refused before the balance is read.
	 */
	public void sendRedPacket(EditText etmoney) {
		String strMoney = etmoney.getText().toString();

		if (!strMoney.isEmpty()) {
			if (account != null) {
				String balance = account.getTotalBalance();
				double vSum = Double.valueOf(strMoney);
				if (vSum < 1) {
					CXToast.showToast(mContext, "打赏金额不能小于1元哦");
					return;
				}
				double bSum = Double.valueOf(balance);
				if (bSum < 1) {
					CXToast.showToast(mContext, "余额不足");
				} else if (vSum > bSum) {
					CXToast.showToast(mContext, "余额不足");
				} else {
					new LiveRequest(mContext, mHandler).sendRedPacket(info.getId(), AnalystItem.getInvitedId(), info.getOrganId(),Double.valueOf(strMoney)
							);
				}
			} else {
				CXToast.showToast(mContext, "没有可用余额");
			}
		} else {
			CXToast.showToast(mContext, "请输入金额");
		}

	}// 作为dialog的连接

	/**
	 * Shows a confirm dialog with the gift's name and price. On confirm the price is propPrice
	 * times the portrait count text and is compared with the balance; a low balance turns the
	 * dialog into a recharge prompt, and the next confirm opens the pay screen with request code
	 * 14 and stops audio. Example: price 10, count 1, balance 8 shows the recharge prompt. With no
	 * account loaded, confirm does nothing.
	 */
	public void sendGift() {
		if (giftSend) {
			dialogGift = new DialogGift(mContext, getWindowManager(), "”"
					+ propName + "”该礼物价格人民币" + propPrice + "元需从您的帐户余额扣除!",
					config);
			dialogGift.show();
			dialogGift.setTextSure("确认");
			dialogGift.setonClick(new DialogGift.onSureClick() {

				@Override
				public void onSure(View v) {
					if (dialogGift.getTextSure().equals("确认充值")) {
						dialogGift.dismiss();
						Intent intent = new Intent(mContext,
								PayActivity.class)
								.putExtra("account", account);
						startActivityForResult(intent, 14);
						try {
							iAudioService.close();

						} catch (RemoteException e) {

							e.printStackTrace();
						}
						viewGiftLand.setVisibility(View.GONE);
					} else {

						int price = Integer.valueOf(propPrice)
								* Integer.valueOf(giftNum.getText().toString());
						if (account != null) {
							double balance = Double.valueOf(account
									.getTotalBalance());
							if (balance < price) {
								dialogGift.setContent("对不起，您的账户余额不足，无法完成礼物赠送");
								dialogGift.setTextSure("确认充值");
							} else {
								new LiveRequest(mContext, mHandler).sendProp(
										propId, info.getOrganId(),
										info.getId(),
										AnalystItem.getInvitedId());
								dialogGift.dismiss();
							}

						}

					}
				}
			});

		} else {
			CXToast.showToast(mContext, "请选择礼物");
		}
	}


	/**
	 * Opens the analyst picker with the given row highlighted.
	 */
	public void onCenterViewShow(int id) {
		analystlistAdapter.setSelector(id);
		centerLayout.setVisibility(View.VISIBLE);

	}// 排麦数量

	/**
	 * 请求机器人历史计算数据
	 */
	private void requestRobotHistoryCalc() {
		// Asks for robot history only while robotStatus is 0, passing the user id, else the
		// visitor id, else 0.
		if (robotStatus == 0) {
			if (CXContext.UID != -1) {
				new ForcastRequest(mContext, mHandler).getRobotCalc(1, 100,
						info.getSoundRoomId(), info.getRobotId(), CXContext.UID,
						workingMode);
			} else {
				if (CXContext.visitor != null) {
					new ForcastRequest(mContext, mHandler).getRobotCalc(1, 100,
							info.getSoundRoomId(), info.getRobotId(),
							CXContext.visitor.getId(), workingMode);
				} else {
					new ForcastRequest(mContext, mHandler).getRobotCalc(1, 100,
							info.getSoundRoomId(), info.getRobotId(), 0,
							workingMode);
				}
			}
		}
	}

	@Override
	// 接口获取时间的回调接口
	public void onTimeReceived(String time) {
		// Posts the played-time text as 105 for the main thread.
		Message message = new Message();
		CXLogger.d("time====================================" + time);
		message.obj = time;
		message.what = 105;
		mHandler.sendMessage(message);

	}
	/**
	 * Routes room service results by sendKind and sendCommand. Code -8118 means refused (111)
	 * whatever the kind. Kind 1 covers the entry result (4), live state (11), chat history (12),
	 * praise count (17), room stats (18) and kicks (23); kind 2 command 7 is a chat broadcast.
	 * View changes mostly go through mHandler.
	 */
	@Override
	public void onRoomOperated(LiveResult result) {
		
		if (result!=null){
			if(result.getCode()==-8118){
				mHandler.sendEmptyMessage(111);
			}else{
			switch (result.getSendKind()) {
			case 1:
				switch (result.getSendCommand()) {
				// Entry result: -3 blacklisted (1014), -2 members only (1015); other codes change
				// nothing.
				case 4:
					int code = result.getCode();
					switch (code) {
					case -3:
						mHandler.sendEmptyMessage(1014);

						break;
					case -2:
						mHandler.sendEmptyMessage(1015);
						break;

					}
					break;
				// Live state: active 12 means the live stopped (102). Active 2 reloads strategies
				// and analyst info for the operator, switches the cover or live display by the new
				// mode and re-enters the room (100). Other values only update liveMode.
				case 11:
					try {
						int active = new JSONObject(result.getJson())
								.getInt("active");
						int operatorId = new JSONObject(result.getJson())
								.getInt("operatorId");

						liveMode = new JSONObject(result.getJson())
								.getInt("mode");

						if (12 == active) {
							mHandler.sendEmptyMessage(102);
						} else {
							if (2 == active) {
								new ForcastRequest(mContext, mHandler)
										.getForecastList(15, 1, operatorId);
								new CommonRequest(mContext, mHandler)
										.getAnalystInfoById(operatorId);

								if (liveMode == 0) {

									mHandler.sendEmptyMessage(900);

								} else if (1 == liveMode) {

									mHandler.sendEmptyMessage(901);

								} else if (2 == liveMode) {
									mHandler.sendEmptyMessage(901);

								}
								mHandler.sendEmptyMessage(100);
							}
						}
					} catch (JSONException e) {

					}
					break;

				case 12:
					try {
						JSONObject jsObj = new JSONObject(result.getJson());
						int recordCount = jsObj.getInt("count");
						if (recordCount > 0) {
							chatInfos.clear();
							JSONArray array = jsObj.getJSONArray("chart_records");
							// Walks the history array from the end back to the start, so chat
							// items are posted in reverse array order after chatInfos was cleared.
							for (int i = array.length() - 1; i >= 0; i--) {
								ChatInfo info = new ChatInfo();
								info.setAddTime(new Date(
										((JSONObject) array.get(i))
												.getLong("chartTime") * 1000));
								info.setContent(((JSONObject) array.get(i))
										.getString("chatMsg"));
								int uid = ((JSONObject) array.get(i))
										.getInt("accountFrom");
								info.setUserId(uid);

								boolean isSend = false;
								if (CXContext.UID == uid) {
									isSend = true;
								}
								info.setSend(isSend);
								info.setName(((JSONObject) array.get(i))
										.getString("nickName"));
								info.setPattern(((JSONObject) array.get(i))
										.getInt("pattern"));
								info.setImgUrl(((JSONObject) array.get(i))
										.getString("imgUrl"));
								info.setImgThumUrl(((JSONObject) array.get(i))
										.getString("imgThumUrl"));
								info.setSoundLength(((JSONObject) array.get(i))
										.getInt("soundLong"));
								info.setSoundUrl(((JSONObject) array.get(i))
										.getString("soundUrl"));
								setChatList(info);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 17:
					try {
						prideNumber = new JSONObject(result.getJson())
								.getInt("count");
						mHandler.sendEmptyMessage(106);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Room stats after entry: ends the initialising dialog and refreshes the praise
				// and viewer counts.
				case 18:
					try {
						_progressDialog.dismiss();
						prideNumber = new JSONObject(result.getJson())
								.getInt("praises");
						lisNumber = new JSONObject(result.getJson())
								.getInt("lineuses");
						mHandler.sendEmptyMessage(101);
						mHandler.sendEmptyMessage(106);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Kick notice: acts only when the kicked id equals this user's UID.
				case 23:
					try {
						JSONObject obj = new JSONObject(result.getJson());
						if (obj != null) {
							int userid = obj.getInt("bybooterid");

							if (userid == CXContext.UID) {
								mHandler.sendEmptyMessage(110);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				break;
			case 2:
				switch (result.getSendCommand()) {
				// 发送聊天广播回调
				case 7:
					try {
						JSONObject j = new JSONObject(result.getJson());

						ChatInfo info = new ChatInfo();
						int id = j.getInt("accountFrom");
						// Messages from this user are skipped because the send paths already
						// echoed them locally.
						if (id != CXContext.UID) {
							info.setSend(false);
							info.setName(j.getString("nickName"));
							info.setContent(j.getString("chatMsg"));

							info.setPattern(j.getInt("pattern"));
							info.setImgThumUrl(j.getString("imgThumUrl"));
							info.setImgUrl(j.getString("imgUrl"));
							info.setSoundLength((int) j.getLong("soundLong"));
							info.setSoundUrl(j.getString("soundUrl"));
							// Chat time follows the same rule as local items: values DateUtil
							// rejects are multiplied by 1000.
							long time = j.getLong("chartTime");
							if (!DateUtil.isCorrectDate(time)) {
								time *= 1000;
							}
							info.setAddTime(new Date(time));
							info.setUserId(id);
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
			default:
				break;
			}}
		}
		
	}



	@Override
	public void onNetChange() {
		// Acts only while this screen is in front. After a disconnect, the first connected event
		// re-enters the room once (isChecked) and hides the offline bar.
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
	public void onLatestNewsReceived(InfoEntity latestInfo) {
		// The pushed item is not read; the news flash list is requested instead and its reply
		// reaches mHandler.
		new NewsRequest(mContext, mHandler).getNewsFlash(5, 1);
	}

	/**
	 * Rebuilds kindInfos in kindNames order, keeping every quote whose kind matches and dropping
	 * the rest, then advances groupId to the next ticker pair and posts 17. Example: groupId 4
	 * becomes 5, which wraps to 1. Separately, a quote for timesKind replaces mKindInfos and posts
	 * 1012.
	 */
	@Override
	public void onDataReceived(List<KindInfo> infos) {
		if (infos != null && infos.size() > 0) {
			List<KindInfo> newInfos = new ArrayList<KindInfo>();
			for (int i = 0; i < kindNames.size(); i++) {
				for (KindInfo info : infos) {
					if (kindNames.get(i).equals(info.getKind())) {
						newInfos.add(info);
					}
				}
			}
			kindInfos.clear();
			kindInfos.addAll(newInfos);

			groupId++;
			if (groupId >= 5) {
				groupId = 1;
			}
			mHandler.sendEmptyMessage(17);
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

	/**
	 * Only for liveMode other than 1 and 2 and only for this room: remembers the type, then type 1
	 * sends 505 and 501, type 2 sends 504 and 502.
	 */
	@Override
	public void needShow(long roomId, int type) {
		try {
			
			if(1!=liveMode&&2!=liveMode){
			
			if (roomId == liveRoomId) {
				showType = type;
				Message msg = new Message();
				if (showType == 1) {
					mHandler.sendEmptyMessage(505);
					msg.what = 501;
				} else if (showType == 2) {
					mHandler.sendEmptyMessage(504);
				
					msg.what = 502;
				}
				mHandler.sendMessage(msg);
			}}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示图片

	@Override
	public void showImage(long roomId, String kind, byte[] buffer) {
		// Frames are decoded only for this room while showType is 2.
		try {
			if (roomId == liveRoomId && showType == 2) {
				Object[] objects = { buffer };
				new ShowImageTask().execute(objects);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Unmutes the room audio if this screen muted it and resets the button. With external storage
	 * present it hides the popup, stops the recorder and measures whole seconds by integer
	 * division: 900 ms gives 0 and is rejected as too short, 1500 ms gives 1 and is sent. Sending
	 * reads the file on a new thread, sends it as pattern 2 with its length and echoes it through
	 * 1002.
	 */
	private void buttonUp(){
		try{
			if(!allowVoice){
				allowVoice = true;
				iAudioService.setMute(false);
				mHandler.sendEmptyMessage(104);
			}
		}catch(Exception e){}
		btnSpeak.setBackgroundResource(R.drawable.btn_please_press);
		btnSpeak.setText("按下开始录音");
		if(CXUtils.hasSdcard()){
		long endTime = System.currentTimeMillis();
		final long recordTime = (endTime - startTime) / 1000;
		rcChat_popup.setVisibility(View.GONE);
		stop();
		if (recordTime < 0.5) {
			CXToast.showToast(mContext, "录音时间太短");
		} else {
			new Thread(new Runnable() {
				public void run() {
					try {
						String soundBase = BaseUtil.getBase(soundName)
								.toString();
						roomBackService.sendRoomMessage("", 2, "", recordTime,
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
							time *= 1000;
						}
						info.setAddTime(new Date(time));
						info.setUserId(CXContext.UID);
						Message message = new Message();
						message.obj = info;
						message.what = 1002;
						mHandler.sendMessage(message);
					} catch (RemoteException e) {
					}
				}
			}).start();
		}
	}
	}
	/**
	 * Rounds half up to two places (mode 4 is BigDecimal.ROUND_HALF_UP), starting from the float's
	 * exact binary value: 3.14159f gives 3.14. On any exception the input is returned unchanged.
	 */
	private float save2Decimal(float f) {
		float dd;
		try {
			BigDecimal a = new BigDecimal(f);
			BigDecimal b = a.setScale(2, 4);
			dd = b.floatValue();
		} catch (Exception e) {
			dd = f;
		}
		return dd;

	}

	/**
	 * Only strategies from this live's analyst id are shown, as code 700.
	 */
	@Override
	public void onReceiveNewForecast(ForecastInfo info) {
		if (info != null) {
			try {
				int analystid = info.getAnalystId();
				if (analystid == CXContext.liveInfo.getAnalystId()) {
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

	/**
	 * Buffering start pauses the video if playing and shows the spinner with blank rate labels;
	 * buffering end resumes and hides them; rate changes show extra as kb/s. Returning true marks
	 * every info event as handled.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// 开始缓存，暂停播放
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
			// 缓存完成，继续播放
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

	/**
	 * Buffer fill percentage for loadRateView, shown while buffering.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		loadRateView.setText(percent + "%");
	}

	@Override
	public void onReceiveRobotCalc(RobotCalc robotcalcinfo) {
		robotcalcinfo.getRoomId();
	}

	/**
	 * Posts the pushed red packet as 1006 for the main thread.
	 */
	@Override
	public void onReceiveRedPacket(RedPacket redpacketInfo) {
		Message msg = new Message();
		msg.what = 1006;
		msg.obj = redpacketInfo;
		mHandler.sendMessage(msg);
	}

	/**
	 * Serves the owned-prop grid and the reward grid by parent id. A GIFT prop opens the analyst
	 * list (its result 13 posts the gift message); a ROCKMONEYTREE prop opens the money tree.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		switch (parent.getId()) {
		case R.id.gridView_liveRoom_prop:
			MyProp mPorpItem = propList.get(position); 
			
			String type = mPorpItem.getType();
			if("GIFT".equals(type)){
				//送礼物
				startActivityForResult(new Intent(mContext, AnalysListActivity.class).putExtra("info", info).putExtra("prop", mPorpItem), 13);
			}else if("ROCKMONEYTREE".equals(type)){
				//摇钱树
				startActivityForResult(new Intent(mContext, MoneyTreeActivity.class).putExtra("prop", mPorpItem), 1024);
			}
			break;
		case R.id.gridView_live_reward:   
			RelativeLayout   mRewardItem = (RelativeLayout) v;
			checkView = (ImageView) mRewardItem.findViewById(R.id.img_live_reward_check);
			// Reward grid: with nothing checked the tapped item is checked; tapping the checked
			// item toggles it; tapping another unchecks the previous check image from lastView and
			// checks the new one.
			if(LastPosition==-1){
				checkView.setSelected(true);
			}else if(position==LastPosition){
				if(checkView.isSelected()){
					checkView.setSelected(false);
					LastPosition = -1;
				}else{
					checkView.setSelected(true);
				}
			}else{
				lastView.get(LastPosition).setSelected(false);
				checkView.setSelected(true);
			}
			LastPosition = position;
			lastView.put(LastPosition, checkView);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the time-share list as 1011; the request uid is not read.
	 */
	@Override
	public void onTimeDataReceived(int http_RequestUid,
			List<TimeDataEntity> timeDataInfos) {
		Message msg = new Message();
		msg.what = 1011;
		msg.obj = timeDataInfos;
		mHandler.sendMessage(msg);
	}

	/**
	 * Touches not consumed by views toggle the navigator on press.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(!isShow){
				showNavigator();
			}else{
				dismissNavigator();
			}
			break;
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Toggles the navigator on release and returns false so the touched view still handles the
	 * event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_UP){
			if(!isShow){
				showNavigator();
			}else{
				dismissNavigator();
			}
		}
		return false;
	}

	/**
	 * Makes the tapped analyst the recipient and closes the picker. Only the first visible panel,
	 * checked in the order portrait gift, landscape gift, portrait red packet, landscape red
	 * packet, stores the position and shows the name.
	 */
	@Override
	public void itemOnclick(View parent,View v,final int position) {
		analystlistAdapter.setSelector(position);
		AnalystItem = AnalystList.get(position);
		centerLayout.setVisibility(View.GONE);
		if(viewGift.getVisibility()==View.VISIBLE){
			giftSelectoItem = position;
			textAnalystName.setText(AnalystList.get(position).getNikeName());
		}else if(viewGiftLand.getVisibility()==View.VISIBLE){
			giftLandSelectoItem = position;
			textAnalystNameLand.setText(AnalystList.get(position).getNikeName());
		}else if(layoutRedpacket.getVisibility()==View.VISIBLE){
			redpacketSelectorItem = position;
			tvAnalystName.setText(AnalystList.get(position).getNikeName());
		}else if(layoutRedpacketLand.getVisibility()==View.VISIBLE){
			redpacketLandSelectorItem = position;
			tvAnalystNameLand.setText(AnalystList.get(position).getNikeName());
		}
	}
	/**
	 * Tab click handler for index 0, 1 or 2. Index 2 with watching open shows the panel, requests
	 * kind time info for timesKind and reloads the K-line for that kind in live mode; with
	 * watching closed it shows the notice instead. Every index then moves the pager and updates
	 * the tab state.
	 */
	class myOnclickListener implements View.OnClickListener{
		private int index;
		public myOnclickListener(int index){
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			if(index==2){
				if(info.getStareIsOpen()==1){
					layoutShowDingpan.setVisibility(View.VISIBLE);
					tvShowDingpan.setVisibility(View.GONE);
					new CommonRequest(mContext, mHandler).getKindTimeInfo(timesKind);
					mKlineViewWatching.setLive(false);
					mKlineViewWatching.initKline("1",timesKind,true);
					mKlineViewWatching.setLiveType(1);
					mKlineViewWatching.setLiveType(1);
					mKlineViewWatching.setLive(true);
				}else{
					layoutShowDingpan.setVisibility(View.GONE);
					tvShowDingpan.setVisibility(View.VISIBLE);
				}
			}
			viewpage.setCurrentItem(index);
			setSelector(index);
		}
	}
}
