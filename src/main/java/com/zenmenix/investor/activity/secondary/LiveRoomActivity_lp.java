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

/**
 * This one activity is the callback target for the live room services, Vitamio player info and
 * buffering events, broadcast events, item clicks, touches and item click help. All of these
 * callbacks read and write the same fields below.
 */
public class LiveRoomActivity_lp extends BaseActivity implements View.OnClickListener,ServiceInterfaces.LiveRoomHandler, ServiceInterfaces.LiveRoomTimeHandler,ServiceInterfaces.ImageHandler , CXBroadcastReceiver.EventHandler
,ServiceInterfaces.LatestNewsHandler,ServiceInterfaces.RealDataHandler,ServiceInterfaces.ReceiveNewForecast,MediaPlayer.OnInfoListener,MediaPlayer.OnBufferingUpdateListener,
ServiceInterfaces.ReceiveRobotCalc,ServiceInterfaces.ReceiveRedPacket,AdapterView.OnItemClickListener,ServiceInterfaces.TimeDataHandler,View.OnTouchListener,ItemClickHelp{
	private TextView timeView;
	private TextView showTimeText;
	/**
	 * Public compile-time constants like this one are copied into every class that reads them.
	 * After changing the value, those classes must be recompiled too, or they keep the old number.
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
	private static final int NEEDSHOWKLINE = 501;
	private static final int NEEDSHOWIMAGE = 502;
	private static final int SHOWIMAGE = 503;
	private static final int CHAGETEXT = 504;
	private static final int SHOWKIND = 505;
	private static final int RECEIVE_NEW_FORECAST = 700;
	private static final int SHOWBIGIMG = 800;
	private static final int HIDEBIGIMG = 801;
	private static final int SHOWNORMAL = 900;
	private static final int SHOWHIGH = 901;
	private static final int CLOSE_ROBOT = 1000;
	private static final int CHANGESPEC = 1001;
	private static final int NEWCALC = 1003;
	private static final int NEWCALCCANCEL = 1004;
	private static final int CANCELROBOTMSG = 1005;
	private static final int REDPACKET = 1006;
	private static final int INITTIMESDATA = 1011;
	/**
	 * Public, so other classes may use these codes. Keep the values unique, and treat a change as
	 * affecting code outside this class.
	 */
	public static final int CHANGE_KIND_DATA = 1012;
	public static final int INITVIEWFINISH = 1013;
	public static final int SHOWBLACKLISTDIALOG = 1014;
	public static final int SHOWWHITELISTDIALOG = 1015;
	public static final int SETGIFIMAGE = 1016;
	public static final int CLOSEAUDIO = 1017;
	public static final int SCREENORIENTATION = 1018;
	private static final int CANCLEBLACKDIALOG = 1035;
	/**
	 * These three codes use the low range 2 to 4, which none of the other code constants in this
	 * class use. Keep it that way so they cannot be confused with them.
	 */
	public static final int PHOTOZOOM = 2;
	public static final int PHOTO_REQUEST_GALLERY = 3;
	public static final int PHOTORESOULT = 4;
	/**
	 * A MIME wildcard that matches any image subtype.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Starts false, so a recording counts as failed until it explicitly succeeds.
	 */
	private boolean texted = false;// 录音是否执行成功
	private int groupId = 0;// 当前的群组id

	private SoundMeter mRecorder;
	private Timer mRecorderTimer;
	private String soundName = "";

	/**
	 * In milliseconds, as compared against System.currentTimeMillis() differences: 12000 ms is 12
	 * seconds.
	 */
	private static final long TIMEOUTLONG = 12000; // 连接超时时间
	/**
	 * Set when the instance is constructed, before any lifecycle callback runs. Elapsed time is
	 * measured from here unless it is reset. For example, now minus startTime above 12000 means
	 * the 12 second connection timeout has passed.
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
	private int workingMode;

	private ImageButton btnClose; // 退出直播间按钮
	private Button btnMoneyTree, btnSaved, btnSendGift, btnSpeak, btnImg, btnSmallScreen, btnFullScreen; // 礼物，赏金树，语音，表情（放大表情）,竖屏全屏,
	private Button btnSendGiftLand;
	private Button btnKCare;
	private Button btnTimesLine;
	private TextView tvRobotMsg; // 算盘的提示消息
	private ImageView volume;
	private int IsShoutBill; // 是否可以发送短消息(是否抢到短消息)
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
	private LiveInfo info;
	private List<PropStoreInfo> propStoreList;
	private PropStoreLiveAdapter giftAdapter;
	private List<MyProp> propList;
	private MyAccount account;
	private PropStoreLiveAdapter propAdapter;
	private TextView tvAnalystNameLand;
	private LinearLayout KPraise;
	private LinearLayout KShare;
	private TextView tvKPraise;
	private boolean isShow = false;
	private LiveRewardAdapter gridviewAdapter;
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
	
	private int config = 1;
	/**
	 * KLINE and TIMESLINE sit between REDPACKET (1006) and INITTIMESDATA (1011). Any new code in
	 * this range must not reuse 1009 or 1010.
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
	private LiveRoomBackService roomBackService;//其他服务
	private ServiceManager mServiceManager;//此服务摘要
	private IBackService iBackService;//Message服务
	/**
	 * Created eagerly, so this list is never null after construction. The later kindNames and
	 * kindInfos fields start null until assigned.
	 */
	private List<KindInfo> mKindInfos = new ArrayList<KindInfo>();
	/**
	 * Starts empty, so the kind and period text shows nothing until an update arrives.
	 */
	private String timesKind="";//显示更新的品种和周期文字
	private List<String> kindNames;
	private List<KindInfo> kindInfos;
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
	
	private int lisNumber = 1;
	private List<ChatInfo> chatInfos;
	private ChatInfo newChatInfo;
	/**
	 * Voice starts allowed, and only an explicit ban turns it off.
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
	 * Placeholder label shown until a real kind is chosen.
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
	 * Kinds and cycles start as empty lists rather than null, so they can be iterated before any
	 * data arrives.
	 */
	private List<Attribute> mKinds = new ArrayList<Attribute>();
	private List<Attribute> mCycles = new ArrayList<Attribute>();
	/**
	 * A new DAO is created for each activity instance, not shared between rooms.
	 */
	private AttributeDao mAttributeDao = new AttributeDao();
	private LiveDao mLiveDao = new LiveDao();
	private boolean isLayoutRobotMsgShow;
	private boolean isRobotViewShow; // 文字直播专用
	//红包界面======================================================================================
	private List<ForecastInfo> forecastInfos;
	private EditText inputMoney;
	private Button sendReward;
	private List<RobotCalcHistory> robotCalcHistories;
	private RelativeLayout viewGift;
	private DialogGift dialogGift;
	private boolean giftSend = false;
	private boolean firstHeadImg;
	/**
	 * All four selection indices start at 0, the first item of their grid or list.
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
	 * Starts at zero, so no red packet countdown is pending at construction.
	 */
	private int diffSeconds=0;
	/**
	 * java.util.Timer starts its own background thread as soon as it is constructed, so this one
	 * exists from the moment the activity object is created. It has to be cancelled when it is no
	 * longer needed, or the thread outlives the screen.
	 */
	private Timer redTimer = new Timer();
	private RedPacketInfo redInfo;
	
	//股市界面======================================================================================
	private TextView tvMarketKind1,tvMarketLastTrade1,tvMarketChange1,tvMarketKind2,tvMarketLastTrade2,tvMarketChange2;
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
	private int robotStatus; // 机器人开关
	/**
	 * The base stream address ends with a slash, so whatever is appended to it becomes the last
	 * path segment.
	 */
	private String path = "rtmp://media.live.example/live/";
	
	//K线开关的按钮的判断
	private boolean isSaved=false;
	private boolean isCared = false;
	private boolean isPraised = false;
	private int prideNumber = 0;
	/**
	 * Unlike redTimer, this stays null until it is assigned, so any cancel call must check for
	 * null first.
	 */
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
	private HashMap<String, String> UmMap;
	private int liveRoomId;
	private int wordsLive;
	private String wordsLiveIcon;
	private String gifStaticImgUrl;
	private String gifDynamicImgUrl;
	/**
	 * Both streams start null. Whoever opens one is responsible for closing it, and must check for
	 * null first.
	 */
	private InputStream bmpStatic = null;
	private InputStream bmpDynamic = null;
	private boolean isCloseVoice = false;
	private TelephonyManager telephonyManager;
	

}
